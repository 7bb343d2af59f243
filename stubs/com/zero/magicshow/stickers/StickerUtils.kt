// Stand-in for magicshow's sticker helpers: adds a 24sp text sticker in the given colour.
package com.zero.magicshow.stickers

object StickerUtils {
    @JvmStatic
    fun addTextSticker(view: StickerView, text: String, color: Int) {
        val sticker = TextSticker(text, view.resources.displayMetrics.scaledDensity * 24)
        sticker.setTextColor(color)
        view.addSticker(sticker)
    }
}
