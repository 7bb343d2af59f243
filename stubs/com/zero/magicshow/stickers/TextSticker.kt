// Stand-in for magicshow's text sticker: one or more lines of coloured text.
package com.zero.magicshow.stickers

import android.graphics.Canvas
import android.graphics.Paint

class TextSticker(text: String, textSize: Float) : Sticker() {

    private val lines = text.split('\n')
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also { it.textSize = textSize }
    private val pad = textSize / 4
    private val fm = paint.fontMetrics
    private val lineHeight = fm.descent - fm.ascent

    init {
        resizeText()
    }

    fun setTextColor(color: Int) {
        paint.color = color
    }

    fun resizeText() {
        width = (lines.maxOf { paint.measureText(it) } + pad * 2).toInt()
        height = (lineHeight * lines.size + pad * 2).toInt()
    }

    override fun drawContent(canvas: Canvas) = lines.forEachIndexed { i, line ->
        canvas.drawText(line, pad, pad - fm.ascent + i * lineHeight, paint)
    }
}
