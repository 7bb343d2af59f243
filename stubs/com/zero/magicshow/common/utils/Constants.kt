// Stand-in for magicshow's constants: the filters offered in the filter panel, in order.
package com.zero.magicshow.common.utils

import com.zero.magicshow.core.filter.utils.MagicFilterType

object Constants {
    val FILTER_TYPES = MagicFilterType.values()
}
