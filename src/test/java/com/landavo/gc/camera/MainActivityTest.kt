/*
 * Drives MainActivity through its controls and checks what each one leaves behind: the photo file
 * passed to PicEditorActivity, layout parameters, panel visibility, static ad fields and the focus
 * view's private state. Each test gets a screen built in start() after camera and storage rights
 * are granted, and close() destroys it. Shots are judged by their pixels. CameraEngine2 fills
 * every frame with the chosen filter's tint and darkens it for the front camera, so a corner pixel
 * tells filters and cameras apart. The main looper is paused, so posted photo callbacks, focus
 * completion and countdown ticks run only when a test calls idle().
 */
package com.landavo.gc.camera

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.landavo.gc.camera.activity.*
import com.landavo.gc.camera.ad.*
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.stickers.*
import com.zero.magicshow.widget.CameraFocusView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.math.abs

/** The camera screen's jobs, driven through its controls. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val activity get() = controller.get()

    @Before
    fun start() {
        TestSupport.grantCamera()
        controller.setup()
    }

    /** A screen left open would take the next test's ad-close events (they go to the screen's class). */
    @After
    fun close() {
        controller.destroy()
    }

    private fun <T : View> v(id: Int): T = activity.findViewById(id)
    /**
     * idleFor moves the paused looper's clock forward by ms and runs every task that falls due by
     * then; with 0 it runs only the tasks already due, such as a posted photo callback.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Presses the shutter; returns the saved photo's path, which the editor is opened with. */
    private fun shoot(): String {
        v<View>(R.id.ib_take_photo).performClick()
        // CameraEngine2 posts the captured frame to the main looper, so the frame reaches its
        // listener only during this idle.
        idle()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PicEditorActivity::class.java.name, next.component!!.className)
        return next.getStringExtra("path")!!.also { assertTrue(File(it).length() > 0) }
    }

    /**
     * The point (4, 4) lies in a corner, away from the camera name that CameraEngine2 draws at the
     * centre, so it reads the plain tint.
     */
    private fun cornerColour(path: String) = BitmapFactory.decodeFile(path).getPixel(4, 4)

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16, with alpha ignored) and allows a
     * gap of at most 11 on each; for NONE, tint 0xFF9E9E9E gives 158 per channel, so a corner
     * reading of 147 to 169 passes.
     */
    private fun assertTint(tint: Int, colour: Int) =
        (0..16 step 8).forEach { assertTrue(abs((tint shr it and 255) - (colour shr it and 255)) < 12) }

    /** Picks an action of the quick-action popup a control opened, by its label. */
    private fun pick(control: Int, label: String) {
        v<View>(control).performClick()
        idle(100)
        val popup = shadowOf(activity.application).latestPopupWindow.contentView
        fun find(view: View): View? = when {
            view is TextView && view.text == label -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var target = find(popup)!!
        // The label's own view may have no listener, so the loop climbs to the nearest ancestor
        // that has one.
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
        idle(300)
    }

    @Test
    fun withoutCameraPermissionNoPreviewIsBuilt() {
        // The right is taken back and then a second screen is built from scratch; the screen from
        // start() stays as it was.
        shadowOf(activity.application).denyPermissions(android.Manifest.permission.CAMERA)
        assertEquals(0, Robolectric.setupActivity(MainActivity::class.java).findViewById<ViewGroup>(R.id.fl_main).childCount)
    }

    @Test
    fun shutterSavesAJpegAndOpensTheEditor() {
        assertTint(MagicFilterType.NONE.tint, cornerColour(shoot()))
        assertTrue(v<View>(R.id.ib_take_photo).isClickable)
    }

    @Test
    fun timerCountsDownThenShoots() {
        pick(R.id.ib_countdown, "5s")
        v<View>(R.id.ib_take_photo).performClick()
        idle()
        assertEquals("5", v<TextView>(R.id.tv_countdown).text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
        // 5100 ms lets the full five seconds run out with 100 ms to spare before the shot starts
        // the editor.
        idle(5100)
        assertEquals(PicEditorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun sizePopupSetsRatioAndConstraints() {
        val container = v<View>(R.id.fl_main_container)
        // Each triple holds a popup label, the expected dimensionRatio and the expected
        // bottomToBottom. In ConstraintLayout, 0 is PARENT_ID and -1 is UNSET, so 4:3 and 1:1 pin
        // the container to the parent at top and bottom, while 9:16 pins it only at the top. The
        // 4:3 label gives the ratio 3:4, that is, width 3 to height 4.
        for ((label, ratio, bottom) in listOf(Triple("4:3", "3:4", 0), Triple("1:1", "1:1", 0), Triple("9:16", "9:16", -1))) {
            pick(R.id.ib_size, label)
            val lp = container.layoutParams as ConstraintLayout.LayoutParams
            assertEquals(ratio, lp.dimensionRatio)
            assertEquals(0, lp.topToTop)
            assertEquals(bottom, lp.bottomToBottom)
        }
        // The shot is taken after 9:16, the last choice; w holds height over width, so a 720 by
        // 1280 frame gives 1.778, which is within 0.01 of 16/9.
        val w = BitmapFactory.decodeFile(shoot()).let { it.height.toFloat() / it.width }
        assertEquals(16 / 9f, w, 0.01f)
    }

    @Test
    fun flashTogglesAndSwitchChangesTheCamera() {
        val flash = v<View>(R.id.ib_flash)
        flash.performClick()
        assertTrue(flash.isSelected)
        flash.performClick()
        assertFalse(flash.isSelected)
        val back = cornerColour(shoot())
        v<View>(R.id.ib_switch).performClick()
        // CameraEngine2 blends the front camera's tint 35% toward black, so NONE's 158 per channel
        // drops to about 103 and the front corner differs from the back one.
        assertNotEquals(back, cornerColour(shoot()))
    }

    /**
     * Calls the filter adapter's item-click listener directly with a list position; the idle()
     * lets posted work, such as a video ad's close, run before the shot is checked.
     */
    private fun pickFilter(position: Int, type: MagicFilterType) {
        val list = v<RecyclerView>(R.id.recycler_filter)
        (list.adapter as BaseQuickAdapter<*, *>).let { it.getOnItemClickListener()!!.onItemClick(it, list, position) }
        idle()
        assertTint(type.tint, cornerColour(shoot()))
    }

    @Test
    fun filtersApplyAtOnceOrAfterTheVideoAd() {
        v<View>(R.id.ib_filter).performClick()
        idle(300)
        assertEquals(View.VISIBLE, v<View>(R.id.ll_filter).visibility)
        // lastWatchVideo is static and outlives a screen, so it is zeroed before the checks.
        AdActivity.lastWatchVideo = 0
        // The positions follow MagicFilterType's declared order: 1 is WARM, 4 is ROMANCE and 5 is
        // SUNSET.
        pickFilter(1, MagicFilterType.WARM)
        pickFilter(4, MagicFilterType.ROMANCE)
        assertEquals(0, AdActivity.lastWatchVideo)
        pickFilter(5, MagicFilterType.SUNSET)
        assertTrue(AdActivity.lastWatchVideo > 0)
    }

    @Test
    fun withAdsDisabledGatedFiltersApplyWithoutAVideo() {
        // adDisable is static; the finally block resets it so that later tests see ads enabled
        // even when an assertion fails.
        AdConfig.adDisable = true
        AdActivity.lastWatchVideo = 0
        try {
            pickFilter(4, MagicFilterType.ROMANCE)
            pickFilter(5, MagicFilterType.SUNSET)
            assertEquals(0, AdActivity.lastWatchVideo)
        } finally {
            AdConfig.adDisable = false
        }
    }

    @Test
    fun tapFocusesUntilFocusCompletesUnlessAStickerIsSelected() {
        val focus = v<CameraFocusView>(R.id.camera_focus_view)
        val rect = CameraFocusView::class.java.getDeclaredField("rect").apply { isAccessible = true }
        val stickers = v<StickerView>(R.id.sticker_view)
        val tap = { x: Float, y: Float -> stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)) }
        tap(50f, 60f)
        assertNotNull(rect.get(focus))
        // CameraEngine2.clickFocus reports completion after 300 ms, so 400 ms of looper time is
        // enough for the rect to clear.
        idle(400)
        assertNull(rect.get(focus))
        StickerUtils.addTextSticker(stickers, "备忘", Color.RED)
        tap(stickers.width / 2f, stickers.height / 2f)
        assertNotNull(stickers.currentSticker)
        assertNull(rect.get(focus))
    }

    @Test
    fun photoCarriesTheWatermarkOnlyWhileItShows() {
        val plain = File(shoot()).readBytes()
        v<View>(R.id.ib_stickers).performClick()
        idle(300)
        assertEquals(View.VISIBLE, v<View>(R.id.ll_sticker).visibility)
        val memo = { activity.findViewById<EditText>(R.id.et_memorandum).setText("备忘"); v<View>(R.id.btn_memorandum_add).performClick(); idle() }
        memo()
        assertFalse(v<StickerView>(R.id.sticker_view).isNoneSticker)
        assertFalse(plain.contentEquals(File(shoot()).readBytes()))
        memo()
        v<View>(R.id.ib_stickers_switch).performClick()
        assertEquals("显示水印", v<TextView>(R.id.ib_stickers_switch).text.toString())
        assertEquals(View.GONE, v<View>(R.id.sticker_view).visibility)
        // Equal bytes need identical frames: the engine paints the same frame for the same camera
        // and filter, so hidden stickers must leave no trace in the file.
        assertTrue(plain.contentEquals(File(shoot()).readBytes()))
    }

    @Test
    fun templatesOpenAtOnceOrAfterTheVideoAdAndAddTheirPicture() {
        v<View>(R.id.ib_stickers).performClick()
        v<ViewPager>(R.id.vp_stickers).currentItem = 1
        idle(300)
        for (position in 0..2) {
            v<RecyclerView>(R.id.recycler_sticker2).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("Model${position}Dialog", dialog.javaClass.simpleName)
            dialog.findViewById<View>(R.id.btn_model_ok).performClick()
            idle()
            assertTrue(v<StickerView>(R.id.sticker_view).currentSticker is DrawableSticker)
            // The stickers are cleared so that the next template's sticker is the only one and
            // becomes the current one.
            v<StickerView>(R.id.sticker_view).removeAllStickers()
        }
    }

    @Test
    fun albumPickOpensTheEditor() {
        val photo = File(activity.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1)) }
        v<View>(R.id.ib_album).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PicEditorActivity::class.java.name, next.component!!.className)
        assertEquals(photo.path, next.getStringExtra("path"))
    }

    @Test
    fun backClosesThePanelsBeforeLeaving() {
        v<View>(R.id.ib_stickers).performClick()
        v<View>(R.id.ib_filter).performClick()
        idle(300)
        // The filter panel, opened last, closes on the first back and the sticker panel on the
        // second; neither back finishes the screen.
        for (panel in intArrayOf(R.id.ll_filter, R.id.ll_sticker)) {
            activity.onBackPressed()
            idle(300)
            assertEquals(View.GONE, v<View>(panel).visibility)
            assertFalse(activity.isFinishing)
        }
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
