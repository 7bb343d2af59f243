package com.landavo.gc.camera.activity

import android.graphics.Bitmap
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
import java.io.File

/** Picture editor: the picture at extra "path" with a sticker layer over it; save merges both into a new JPEG. */
class PicEditorActivity : AdActivity() {

    private var path = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_pic_editor
    }

    override fun init() {
        path = intent.getStringExtra("path") ?: ""
        topBar.setTitle("编辑")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("保存", R.id.pic_editor_save).setOnClickListener { save() }

        val photo = decode(2048)
        if (photo == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show()
        } else {
            iv_pic.setImageBitmap(photo)
        }

        vp_stickers.setSwipeable(false)
        vp_stickers.adapter = FragmentAdapter(
            supportFragmentManager,
            arrayListOf(MemorandumFragment.show(false), ModelFragment.show(false)),
            arrayListOf("备忘录", "模板")
        )
        tl_stickers.setupWithViewPager(vp_stickers)
    }

    // Decodes the picture scaled down by powers of two until its longer side is at most maxSide.
    private fun decode(maxSide: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        runCatching { File(path).inputStream().use { BitmapFactory.decodeStream(it, null, options) } }
        var sample = 1
        while (maxOf(options.outWidth, options.outHeight) / sample > maxSide) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return runCatching { File(path).inputStream().buffered().use { BitmapFactory.decodeStream(it, null, options) } }.getOrNull()
    }

    private fun save() {
        val layer = if (sticker_view.isNoneSticker) null else sticker_view.createBitmap()
        showLoading("保存中")
        Thread {
            val photo = decode(4096)
            val out = if (photo == null) null else ImageUtils.saveBitmapJPG(this, ImageUtils.combineBitmap(photo, layer))
            runOnUiThread {
                hideLoading()
                Toast.makeText(this, if (out.isNullOrEmpty()) "保存失败" else "已保存到 $out", Toast.LENGTH_LONG).show()
            }
        }.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumEvent(event: MemorandumEvent) {
        // Only the editor's own tabs (isCamera = false) add here.
        if (!event.isCamera) {
            StickerUtils.addTextSticker(sticker_view, event.content, event.color)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumColorEvent(event: MemorandumColorEvent) {
        val sticker = sticker_view.currentSticker
        if (!event.isCamera && sticker is TextSticker) {
            sticker.setTextColor(event.color)
            sticker.resizeText()
            sticker_view.replace(sticker)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doModelEvent(event: ModelEvent) {
        if (!event.isCamera) {
            sticker_view.addSticker(DrawableSticker(event.drawable))
        }
    }
}
