// Stand-in for magicshow's picture sticker: a drawable at its own size.
package com.zero.magicshow.stickers

import android.graphics.Canvas
import android.graphics.drawable.Drawable

class DrawableSticker(private val drawable: Drawable) : Sticker() {

    init {
        width = drawable.intrinsicWidth
        height = drawable.intrinsicHeight
        drawable.setBounds(0, 0, width, height)
    }

    override fun drawContent(canvas: Canvas) = drawable.draw(canvas)
}
