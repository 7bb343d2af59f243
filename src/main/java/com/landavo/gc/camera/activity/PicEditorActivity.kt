/*
 * Edits the picture named by the "path" extra. Two tabs, memo text and templates, post events that
 * this activity turns into stickers on sticker_view. The save button flattens those stickers onto
 * the photo and writes a JPEG. Both tab fragments are made with isCamera false, and each handler
 * ignores events whose isCamera is true, so stickers meant for the camera screen never land here.
 * Handlers run on the main thread because they change views.
 */
package com.landavo.gc.camera.activity

import android.graphics.BitmapFactory
import android.widget.Toast
import com.landavo.gc.camera.R
import com.landavo.gc.camera.ad.AdActivity
import com.landavo.gc.camera.adapter.FragmentAdapter
import com.landavo.gc.camera.entity.event.MemorandumColorEvent
import com.landavo.gc.camera.entity.event.MemorandumEvent
import com.landavo.gc.camera.entity.event.ModelEvent
import com.landavo.gc.camera.fragment.MemorandumFragment
import com.landavo.gc.camera.fragment.ModelFragment
import com.landavo.gc.camera.util.ImageUtils
import com.zero.magicshow.stickers.DrawableSticker
import com.zero.magicshow.stickers.StickerUtils
import com.zero.magicshow.stickers.TextSticker
import kotlinx.android.synthetic.main.activity_pic_editor.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Picture editor: the picture at extra "path" with a sticker layer over it; save merges both into a new JPEG. */
class PicEditorActivity : AdActivity() {

    /**
     * Decoded on first use. A missing or unreadable file gives null, which shows no image and
     * makes save report failure.
     */
    private val photo by lazy { BitmapFactory.decodeFile(intent.getStringExtra("path")) }

    override fun getContentViewId() = R.layout.activity_pic_editor

    override fun init() {
        topBar.setTitle("编辑")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("保存", R.id.submit).setOnClickListener { save() }
        iv_pic.setImageBitmap(photo)
        // Pages change only through the tab strip; drags on the pager itself are ignored.
        vp_stickers.setSwipeable(false)
        vp_stickers.adapter = FragmentAdapter(
            supportFragmentManager,
            arrayListOf(MemorandumFragment.show(false), ModelFragment.show(false)),
            arrayListOf("备忘录", "模板")
        )
        tl_stickers.setupWithViewPager(vp_stickers)
    }

    private fun save() {
        // With no stickers the layer is null, and the saved file is a plain copy of the photo.
        val layer = if (sticker_view.isNoneSticker) null else sticker_view.createBitmap()
        val out = ImageUtils.saveBitmapJPG(this, photo?.let { ImageUtils.combineBitmap(it, layer) })
        // An empty path from saveBitmapJPG means nothing was written.
        Toast.makeText(this, if (out.isEmpty()) "保存失败" else "已保存到 $out", Toast.LENGTH_LONG).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumEvent(event: MemorandumEvent) {
        if (!event.isCamera) StickerUtils.addTextSticker(sticker_view, event.content, event.color)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumColorEvent(event: MemorandumColorEvent) {
        // Only a selected text sticker is recoloured; replace redraws it with the new colour.
        val sticker = sticker_view.currentSticker
        if (!event.isCamera && sticker is TextSticker) {
            sticker.setTextColor(event.color)
            sticker_view.replace(sticker)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doModelEvent(event: ModelEvent) {
        if (!event.isCamera) sticker_view.addSticker(DrawableSticker(event.drawable))
    }
}
