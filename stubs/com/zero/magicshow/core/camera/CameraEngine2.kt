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
import kotlin.math.roundToInt

class CameraEngine2 internal constructor() {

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
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    // Captures a 720-wide frame and hands it over on the main thread; the flash fires once, then is off.
    fun takePicture() {
        val w = 720
        val bmp = Bitmap.createBitmap(w, (w * ratio).roundToInt(), Bitmap.Config.ARGB_8888)
        drawFrame(Canvas(bmp), bmp.width, bmp.height, flash)
        flash = false
        main.post { listener?.onTakePhoto(bmp) }
    }

    fun switchFlash(on: Boolean): Boolean {
        flash = on
        return flash
    }

    fun clickFocus(x: Float, y: Float, listener: OnFocusCompleteListener) {
        main.postDelayed({ listener.OnFocusComplete() }, 300)
    }

    // The filter's tint, darker for the front camera, brighter under flash, with the camera's name.
    internal fun drawFrame(c: Canvas, w: Int, h: Int, lit: Boolean = false) {
        var bg = if (front) ColorUtils.blendARGB(filter.tint, Color.BLACK, 0.35f) else filter.tint
        if (lit) bg = ColorUtils.blendARGB(bg, Color.WHITE, 0.3f)
        c.drawColor(bg)
        paint.color = if (ColorUtils.calculateLuminance(bg) > 0.5) Color.BLACK else Color.WHITE
        paint.textSize = w / 8f
        c.drawText(if (front) "FRONT" else "BACK", w / 2f, h / 2f, paint)
    }
}
