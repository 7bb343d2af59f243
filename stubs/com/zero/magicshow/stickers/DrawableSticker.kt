// Stand-in for magicshow's picture sticker: a drawable at its own size.
package com.zero.magicshow.stickers

import android.graphics.Canvas
import android.graphics.drawable.Drawable

class DrawableSticker(private val drawable: Drawable) : Sticker() {

    init {
        width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 200
        height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 200
    }

    override fun drawContent(canvas: Canvas) {
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
    }
}
