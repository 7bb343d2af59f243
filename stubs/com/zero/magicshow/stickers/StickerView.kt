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

    val isNoneSticker: Boolean
        get() = stickers.isEmpty()

    fun setMyOnTouchListener(listener: MyOnTouchListener) {
        this.listener = listener
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
        invalidate()
    }

    // A new sticker is centred, shrunk to fit 80% of the view, and becomes the current one.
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

    // Puts an edited sticker in the current one's place (or redraws it if it is the same one).
    fun replace(sticker: Sticker) {
        val cur = currentSticker ?: return
        if (cur !== sticker) {
            sticker.x = cur.x
            sticker.y = cur.y
            sticker.scale = cur.scale
            stickers[stickers.indexOf(cur)] = sticker
            currentSticker = sticker
        }
        invalidate()
    }

    fun removeAllStickers() {
        stickers.clear()
        currentSticker = null
        invalidate()
    }

    // The stickers alone, without the selection frame, on a transparent bitmap of the view's size.
    fun createBitmap(): Bitmap {
        val bmp = Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        stickers.forEach { it.draw(canvas) }
        return bmp
    }

    override fun onDraw(canvas: Canvas) {
        stickers.forEach { it.draw(canvas) }
        if (!locked) currentSticker?.let { canvas.drawRect(it.bounds, framePaint) }
    }

    // Selects the topmost touched sticker on down and drags it on move; every touch is reported.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!locked) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    currentSticker = stickers.lastOrNull { it.bounds.contains(event.x, event.y) }
                    invalidate()
                }
                MotionEvent.ACTION_MOVE -> currentSticker?.let {
                    it.x += event.x - lastX
                    it.y += event.y - lastY
                    invalidate()
                }
            }
            lastX = event.x
            lastY = event.y
        }
        listener?.onTouch(event)
        return true
    }
}
