// Stand-in for magicshow's GL camera preview (not served): a plain view showing the engine's tinted frame.
package com.zero.magicshow.core.widget

import android.content.Context
import android.graphics.Canvas
import android.view.View
import com.zero.magicshow.common.iface.TakePhotoListener
import com.zero.magicshow.core.camera.CameraEngine2
import com.zero.magicshow.core.filter.utils.MagicFilterType

class MagicCameraView2(context: Context) : View(context) {

    private val engine = CameraEngine2()

    val cameraEngine2 get() = engine

    // No surface layer: on top means drawn above its siblings.
    fun setZOrderOnTop(onTop: Boolean) {
        z = if (onTop) 1f else 0f
    }

    fun setTakePhotoListener(listener: TakePhotoListener) {
        engine.listener = listener
    }

    fun setFilter(type: MagicFilterType) {
        engine.filter = type
        invalidate()
    }

    fun setRatio(ratio: Float) {
        engine.ratio = ratio
    }

    fun switchCamera() {
        engine.front = !engine.front
        invalidate()
    }

    override fun onDraw(canvas: Canvas) = engine.drawFrame(canvas, width, height)
}
