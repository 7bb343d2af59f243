// Stand-in for magicshow's camera device (not served): no sensor, it renders a flat frame tinted by the filter.
package com.zero.magicshow.core.camera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import androidx.core.graphics.ColorUtils
import com.zero.magicshow.common.iface.TakePhotoListener
import com.zero.magicshow.core.filter.utils.MagicFilterType

class CameraEngine2 {

    interface OnFocusCompleteListener {
        fun OnFocusComplete()
    }

    internal var filter = MagicFilterType.NONE
    // Height / width of the captured frame.
    internal var ratio = 16f / 9
    internal var front = false
    internal var listener: TakePhotoListener? = null
    private var flash = false
    private val main = Handler(Looper.getMainLooper())
    private val paint = Paint().apply { textAlign = Paint.Align.CENTER; color = Color.WHITE }

    // The flash fires once, then is off.
    fun takePicture() {
        val bmp = Bitmap.createBitmap(720, (720 * ratio).toInt(), Bitmap.Config.ARGB_8888)
        drawFrame(Canvas(bmp), 720, bmp.height, flash)
        flash = false
        main.post { listener?.onTakePhoto(bmp) }
    }

    fun switchFlash(on: Boolean) = on.also { flash = it }

    fun clickFocus(x: Float, y: Float, listener: OnFocusCompleteListener) {
        main.postDelayed({ listener.OnFocusComplete() }, 300)
    }

    // Darker for the front camera, brighter under flash, with the camera's name.
    internal fun drawFrame(c: Canvas, w: Int, h: Int, lit: Boolean = false) {
        var bg = if (front) ColorUtils.blendARGB(filter.tint, Color.BLACK, 0.35f) else filter.tint
        if (lit) bg = ColorUtils.blendARGB(bg, Color.WHITE, 0.3f)
        c.drawColor(bg)
        paint.textSize = w / 8f
        c.drawText(if (front) "FRONT" else "BACK", w / 2f, h / 2f, paint)
    }
}
