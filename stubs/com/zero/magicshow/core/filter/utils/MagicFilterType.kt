// Stand-in for magicshow's GL filter list: each filter is a flat tint the camera stand-in paints.
package com.zero.magicshow.core.filter.utils

enum class MagicFilterType(val tint: Int) {
    NONE(0xFF9E9E9E.toInt()),
    WARM(0xFFFFB74D.toInt()),
    COOL(0xFF64B5F6.toInt()),
    SEPIA(0xFFA1887F.toInt()),
    ROMANCE(0xFFF48FB1.toInt()),
    SUNSET(0xFFFF7043.toInt()),
    EMERALD(0xFF66BB6A.toInt()),
    BLACKWHITE(0xFF424242.toInt())
}
