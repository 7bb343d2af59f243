/*
 * Each row is an icon resource id, and the label is picked by matching that id.
 */
package com.landavo.gc.camera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.landavo.gc.camera.R

/** Rows of the mine list: an icon res id, shown with its name. */
class MineAdapter(data: List<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.mine_item, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_mine_icon, item)
            .setText(R.id.tv_mine_name, when (item) {
                R.mipmap.icon_set_feedback -> "意见反馈"
                R.mipmap.icon_set_about_us -> "关于我们"
                R.mipmap.icon_set_privacy_policy -> "隐私政策"
                R.mipmap.icon_set_user_agreement -> "用户协议"
                else -> "个性化推荐"
            })
    }
}
