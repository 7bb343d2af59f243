/*
 * Lists filters by name and highlights one row, the first one by default.
 */
package com.landavo.gc.camera.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.landavo.gc.camera.R
import com.zero.magicshow.core.filter.utils.MagicFilterType

class FilterAdapter(list: List<MagicFilterType>) :
    BaseQuickAdapter<MagicFilterType, BaseViewHolder>(R.layout.item_filter, list.toMutableList()) {

    private var checkPosition = 0

    /**
     * Rebinds only the old and new rows; for example, moving from 0 to 3 redraws rows 0 and 3.
     */
    fun updateCheckPosition(position: Int) {
        val old = checkPosition
        checkPosition = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: MagicFilterType) {
        // The position comes from indexOf, so a repeated filter is highlighted only at its first
        // position.
        val checked = data.indexOf(item) == checkPosition
        holder.setText(R.id.tv_filter, item.name)
            .setBackgroundColor(R.id.tv_filter, if (checked) 0xFFFFC107.toInt() else 0x80000000.toInt())
            .setTextColor(R.id.tv_filter, if (checked) Color.BLACK else Color.WHITE)
    }
}
