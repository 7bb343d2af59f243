/*
 * Grid of template pictures, where each item is a drawable resource id shown as the row's image.
 */
package com.landavo.gc.camera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.landavo.gc.camera.R

class ModelAdapter(list: List<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_model, list.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_model, item)
    }
}
