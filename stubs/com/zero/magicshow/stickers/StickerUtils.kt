// Stand-in for magicshow's sticker helpers: adds a 24sp text sticker in the given colour.
package com.zero.magicshow.stickers

object StickerUtils {
    fun addTextSticker(view: StickerView, text: String, color: Int) =
        view.addSticker(TextSticker(text, view.resources.displayMetrics.scaledDensity * 24).apply { setTextColor(color) })
}
