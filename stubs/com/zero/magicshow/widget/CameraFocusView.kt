// Stand-in for magicshow's focus indicator: draws a square around the touched point until cleared.
package com.zero.magicshow.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CameraFocusView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val half = resources.displayMetrics.density * 35
    private var rect: RectF? = null
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density * 2
        color = Color.YELLOW
    }

    fun setTouchFoucusRect(x: Float, y: Float) {
        rect = RectF(x - half, y - half, x + half, y + half)
        invalidate()
    }

    fun disDrawTouchFocusRect() {
        rect = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        rect?.let { canvas.drawRect(it, paint) }
    }
}
