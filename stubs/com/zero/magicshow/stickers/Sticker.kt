// Stand-in for magicshow's sticker base: a box placed at (x, y) and scaled, that draws its content.
package com.zero.magicshow.stickers

import android.graphics.Canvas
import android.graphics.RectF

abstract class Sticker {
    var x = 0f
    var y = 0f
    var scale = 1f
    var width = 0
    var height = 0

    val bounds get() = RectF(x, y, x + width * scale, y + height * scale)

    fun draw(canvas: Canvas) {
        canvas.save()
        canvas.translate(x, y)
        canvas.scale(scale, scale)
        drawContent(canvas)
        canvas.restore()
    }

    protected abstract fun drawContent(canvas: Canvas)
}
