// Stand-in for magicshow's sticker layer: holds, draws, selects, drags and exports stickers.
package com.zero.magicshow.stickers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class StickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface MyOnTouchListener {
        fun onTouch(event: MotionEvent)
    }

    private val stickers = ArrayList<Sticker>()
    private var listener: MyOnTouchListener? = null
    private var locked = false
    private var lastX = 0f
    private var lastY = 0f
    private val framePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density
        color = Color.WHITE
    }

    var currentSticker: Sticker? = null
        private set

    val isNoneSticker get() = stickers.isEmpty()

    fun setMyOnTouchListener(listener: MyOnTouchListener) {
        this.listener = listener
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
        invalidate()
    }

    // Centred, shrunk to fit 80% of the view.
    fun addSticker(sticker: Sticker) {
        if (width > 0 && height > 0) {
            sticker.scale = minOf(1f, width * 0.8f / sticker.width, height * 0.8f / sticker.height)
            sticker.x = (width - sticker.width * sticker.scale) / 2
            sticker.y = (height - sticker.height * sticker.scale) / 2
        }
        stickers.add(sticker)
        currentSticker = sticker
        invalidate()
    }

    // Callers pass the current sticker after editing it in place: it only needs redrawing.
    fun replace(sticker: Sticker) = invalidate()

    fun removeAllStickers() {
        stickers.clear()
        currentSticker = null
        invalidate()
    }

    // Without the selection frame, on a transparent bitmap of the view's size.
    fun createBitmap(): Bitmap = Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        stickers.forEach { s -> s.draw(canvas) }
    }

    override fun onDraw(canvas: Canvas) {
        stickers.forEach { it.draw(canvas) }
        if (!locked) currentSticker?.let { canvas.drawRect(it.bounds, framePaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!locked) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> currentSticker = stickers.lastOrNull { it.bounds.contains(event.x, event.y) }
                MotionEvent.ACTION_MOVE -> currentSticker?.let {
                    it.x += event.x - lastX
                    it.y += event.y - lastY
                }
            }
            invalidate()
            lastX = event.x
            lastY = event.y
        }
        listener?.onTouch(event)
        return true
    }
}
