/*
 * Exercises PicEditorActivity on a 400 by 300 JPEG written to the cache dir. It covers text memos
 * and their colour, a template sticker saved into the picture, and the picker contract's intent
 * and result parsing. JUnit makes a new instance for each test, so each test writes the photo
 * afresh and builds its own editor lazily the first time a or sv is used.
 */
package com.landavo.gc.camera

import android.app.Activity.*
import android.content.Intent
import android.graphics.*
import android.graphics.Bitmap.*
import android.net.Uri
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.landavo.gc.camera.activity.PicEditorActivity
import com.landavo.gc.camera.picker.*
import com.zero.magicshow.stickers.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val photo = File(app.cacheDir, "p.jpg").apply {
        outputStream().use { createBitmap(400, 300, Config.RGB_565).compress(CompressFormat.JPEG, 90, it) }
    }
    /** Re-created once, as after a rotation: the sticker pages come back from the saved state. */
    private val a by lazy {
        // recreate() rebuilds the screen before any test touches it, so every check runs on views
        // restored from saved state.
        Robolectric.buildActivity(PicEditorActivity::class.java, Intent().putExtra("path", photo.path)).setup().recreate().get()
    }
    private val sv by lazy { a.findViewById<StickerView>(R.id.sticker_view) }

    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun click(id: Int) = a.findViewById<View>(id).performClick()

    @Test
    fun memoAndColour() {
        click(R.id.btn_memorandum_add)
        assertEquals("请输入内容", toast())
        assertTrue(sv.isNoneSticker)
        a.findViewById<EditText>(R.id.et_memorandum).setText("hi")
        click(R.id.btn_memorandum_add)
        a.findViewById<LinearLayout>(R.id.ll_memorandum_colors).getChildAt(2).performClick()
        // TextSticker keeps its paint private, so the colour is read from the current sticker by
        // reflection.
        val f = TextSticker::class.java.getDeclaredField("paint").apply { isAccessible = true }
        assertEquals(0xFFF44336.toInt(), (f.get(sv.currentSticker) as Paint).color)
    }

    @Test
    fun templateAndSave() {
        a.findViewById<RecyclerView>(R.id.recycler_sticker2).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_model_ok).performClick()
        assertTrue(sv.currentSticker is DrawableSticker)
        click(R.id.submit)
        // The toast ends with the saved file's path after a five-character lead; the output keeps
        // the photo's 400 px width.
        val out = BitmapFactory.decodeFile(toast().substring(5))
        assertEquals(400, out.width)
        // The template covers the centre (200, 150), while the corner keeps the photo's own pixel.
        assertNotEquals(out.getPixel(200, 150), out.getPixel(0, 0))
    }

    @Test
    fun picker() {
        val c = PickerMediaContract()
        assertEquals("image/*", c.createIntent(app, PickerMediaParameter().picture().max(1)).type)
        fun pick(uri: Uri) = (c.parseResult(RESULT_OK, Intent().setData(uri)).resultData[0] as MediaModel).path
        assertEquals(photo.path, pick(Uri.fromFile(photo)))
        val uri = Uri.parse("content://m/1")
        // A content Uri has no file path, so the result must point to a file with the same length
        // as the registered stream.
        Shadows.shadowOf(app.contentResolver).registerInputStream(uri, photo.inputStream())
        assertEquals(photo.length(), File(pick(uri)).length())
        assertFalse(c.parseResult(RESULT_CANCELED, null).isPicker)
    }
}
