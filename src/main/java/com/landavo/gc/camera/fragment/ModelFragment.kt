/*
 * Shows nine template thumbnails in a three-column grid and opens the matching template dialog
 * when one is tapped. The first entry opens its dialog at once, while every other entry first
 * plays a video ad through showVideoAdDelay. When the ad closes, the fragmentAdClose callback
 * opens the dialog for the entry that was tapped. The camera flag passed to every dialog comes
 * from the fragment arguments when they are present, and otherwise from the constructor.
 */
package com.landavo.gc.camera.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.landavo.gc.camera.R
import com.landavo.gc.camera.ad.AdFragment
import com.landavo.gc.camera.adapter.ModelAdapter
import com.landavo.gc.camera.view.model.Model0Dialog
import com.landavo.gc.camera.view.model.Model1Dialog
import com.landavo.gc.camera.view.model.Model2Dialog
import com.landavo.gc.camera.view.model.Model3Dialog
import com.landavo.gc.camera.view.model.Model4Dialog
import com.landavo.gc.camera.view.model.Model5Dialog
import com.landavo.gc.camera.view.model.Model6Dialog
import com.landavo.gc.camera.view.model.Model7Dialog
import com.landavo.gc.camera.view.model.Model8Dialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class ModelFragment(private val isCamera: Boolean = true) : AdFragment() {

    /**
     * This field carries the tapped index from the click listener to the ad-close callback, so it
     * must be set before the ad is requested.
     */
    private var clickPosition: Int = 0

    private var mIsCamera = true
    override fun initKotlinWidget() {
        // A value stored in the arguments wins over the constructor value, so a fragment recreated
        // from its bundle keeps the flag that show() saved instead of falling back to the default
        // of true.
        mIsCamera = arguments?.getBoolean("isCamera") ?: isCamera
        val list = arrayListOf<Int>(
            R.mipmap.ic_sticker2_item01,
            R.mipmap.ic_sticker2_item02,
            R.mipmap.ic_sticker2_item03,
            R.mipmap.ic_sticker2_item04,
            R.mipmap.ic_sticker2_item05,
            R.mipmap.ic_sticker2_item06,
            R.mipmap.ic_sticker2_item07,
            R.mipmap.ic_sticker2_item08,
            R.mipmap.ic_sticker2_item09
        )
        val modelAdapter = ModelAdapter(list)
        modelAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                clickPosition = position
                // Index 0 is the only entry that skips the ad, and itemClick has no branch for it,
                // so it never opens twice.
                if (clickPosition == 0) {
                    Model0Dialog(mContext, mIsCamera).show()
                } else {
                    //展示广告
                    showVideoAdDelay()
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_sticker2).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recycler_sticker2).adapter = modelAdapter
    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // This runs after the base close handling, using whatever clickPosition held when the ad
        // started.
        itemClick()
    }

    private fun itemClick() {
        // With nine images the positions run from 0 to 8; any other value opens nothing.
        when (clickPosition) {
            1 -> Model1Dialog(mContext, mIsCamera).show()
            2 -> Model2Dialog(mContext, mIsCamera).show()
            3 -> Model3Dialog(mContext, mIsCamera).show()
            4 -> Model4Dialog(mContext, mIsCamera).show()
            5 -> Model5Dialog(mContext, mIsCamera).show()
            6 -> Model6Dialog(mContext, mIsCamera).show()
            7 -> Model7Dialog(mContext, mIsCamera).show()
            8 -> Model8Dialog(mContext, mIsCamera).show()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_model
    }

    companion object {
        /**
         * The flag is both passed to the constructor and saved in the arguments, so either path in
         * initKotlinWidget sees the same value.
         */
        fun show(isCamera: Boolean): ModelFragment {
            return ModelFragment(isCamera).also {
                it.arguments = Bundle().apply {
                    putBoolean("isCamera", isCamera)
                }
            }

        }
    }
}
