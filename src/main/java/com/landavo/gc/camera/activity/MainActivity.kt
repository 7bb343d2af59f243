/*
 * Runs the main camera screen. It hosts the live preview and handles filters, flash, timer, aspect
 * ratio, a sticker layer and capture. `init` sets up the views and asks for permissions.
 * `permissionSuc` then creates the camera view once, and most controls reach it through the
 * nullable `mCameraView2`. A shutter tap disables the button and fires capture at once or after a
 * countdown. The camera engine's callback leads to `takePhoto`, which merges any stickers, saves a
 * JPEG, re-enables the button and opens the editor. Fragments in the sticker pager post EventBus
 * events, which the subscribers turn into stickers only while the sticker layer is visible.
 */
package com.landavo.gc.camera.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.landavo.gc.camera.R
import com.landavo.gc.camera.ad.AdActivity
import com.landavo.gc.camera.ad.AdConfig
import com.landavo.gc.camera.ad.AdManager
import com.landavo.gc.camera.adapter.FilterAdapter
import com.landavo.gc.camera.adapter.FragmentAdapter
import com.landavo.gc.camera.entity.event.MemorandumColorEvent
import com.landavo.gc.camera.entity.event.MemorandumEvent
import com.landavo.gc.camera.entity.event.ModelEvent
import com.landavo.gc.camera.fragment.MemorandumFragment
import com.landavo.gc.camera.fragment.ModelFragment
import com.landavo.gc.camera.picker.MediaModel
import com.landavo.gc.camera.picker.PickerMediaContract
import com.landavo.gc.camera.picker.PickerMediaParameter
import com.landavo.gc.camera.util.ImageUtils
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.zero.magicshow.common.iface.TakePhotoListener
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.camera.CameraEngine2
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.stickers.DrawableSticker
import com.zero.magicshow.stickers.StickerUtils
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextSticker
import com.zero.magicshow.widget.CountdownView
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MainActivity : AdActivity(), View.OnClickListener {

    /**
     * Timer delay in seconds; the countdown popup sets it to 0, 5 or 10. A value of 0 makes the
     * shutter capture immediately.
     */
    private var countdownSeconds = 0

    /**
     * Last tapped filter index, kept so that `adCloseCallBack` can apply a filter whose selection
     * was deferred until a video ad closed.
     */
    private var clickFilterPosition = 0

    private lateinit var filterAdapter: FilterAdapter

    /**
     * Stays null until the camera permission is granted. `permissionSuc` also uses a non-null
     * value as its sign that the preview was already built.
     */
    private var mCameraView2: MagicCameraView2? = null

    /**
     * Selected ratio: 1 is 9:16, 2 is 4:3, 3 is 1:1. It starts at 1, so choosing 9:16 first
     * changes nothing.
     */
    private var sizeType = 1

    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null


    override fun isStatusTextBlack(): Boolean {
        return false
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    /**
     * `initView` must run before the permission request, because `permissionSuc` relies on views
     * and listeners that it prepares.
     */
    override fun init() {
        overridePendingTransition(
            R.anim.fade_in,
            R.anim.fade_out
        )
        initView()
        showDialogAd()
        requestPermission(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /**
     * 插屏广告
     */
    private fun showDialogAd() {
        // With ads disabled, neither the full-screen video ad nor the bottom banner is loaded.
        if (AdConfig.adDisable) {
            return
        }
        AdManager.getInstance().setActivity(this).loadFullVideoAd(false)
        AdManager.getInstance().setActivity(this).showBannerBottom(bannerView)
        loadDialogAdVacation()
    }

    /**
     * 视频广告播放结束
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()

        // Posting to a view's queue runs the filter update on the UI thread, after this callback
        // returns. It applies the index that was stored when the ad was requested.
        tv_countdown.post {
            filterAdapter.updateCheckPosition(clickFilterPosition)
            mCameraView2?.setFilter(filterAdapter.getItem(clickFilterPosition))
        }
    }

    private fun initView() {
        ib_size.setOnClickListener(this)
        ib_flash.setOnClickListener(this)
        ib_countdown.setOnClickListener(this)
        ib_switch.setOnClickListener(this)
        ib_album.setOnClickListener(this)
        ib_stickers.setOnClickListener(this)
        ib_stickers_switch.setOnClickListener(this)
        ib_stickers_close.setOnClickListener(this)
        ib_take_photo.setOnClickListener(this)
        ib_filter.setOnClickListener(this)
        ib_more.setOnClickListener(this)

        // The countdown's end calls the same `takePicture` as an immediate shot, so both paths
        // finish in `takePhoto`.
        tv_countdown.setListener(object : CountdownView.Listener {
            override fun onFinish() {
                mCameraView2?.cameraEngine2?.takePicture()
            }
        })

        filterAdapter = FilterAdapter(Constants.FILTER_TYPES.asList())
        filterAdapter.setOnItemClickListener { _, _, position ->
            clickFilterPosition = position
            // Indices 0 to 3 apply at once. For example, tapping index 5 stores 5 and shows a
            // video ad, and the filter switches only in `adCloseCallBack`.
            if (clickFilterPosition > 3) {
                showVideoAdDelay()
            } else {
                filterAdapter.updateCheckPosition(clickFilterPosition)
                mCameraView2?.setFilter(filterAdapter.getItem(clickFilterPosition))
            }
        }

        recycler_filter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Pages can't be swiped, so the tab layout wired up below is the only way to switch
        // between the two sticker fragments.
        vp_stickers.setSwipeable(false)

        val fragmentAdapter = FragmentAdapter(
            supportFragmentManager,
            arrayListOf(MemorandumFragment.show(true), ModelFragment.show(true)),
            arrayListOf("备忘录", "模板")
        )
        vp_stickers.adapter = fragmentAdapter
        tl_stickers.setupWithViewPager(vp_stickers)

        // The launch in `onClick` asks for at most one picture. Only the first result's path goes
        // to the editor, and a cancelled pick does nothing.
        pickerMedia = registerForActivityResult(PickerMediaContract()) {
            if (it.isPicker) {
                startActivity<PicEditorActivity>("path" to (it.resultData[0] as MediaModel).path)
            }
        }
    }

    /**
     * 权限已全部允许
     */
    override fun permissionSuc() {
        // Without the camera permission nothing is built, even though this callback ran.
        if (!XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            return
        }
        // This method runs again from `turnSystemPermissionBack`, so this guard keeps a second
        // preview from being stacked into `fl_main`.
        if (mCameraView2 != null) {
            return
        }
        // Clears the container before the preview surface is added as its only child.
        fl_main.removeAllViews()
        mCameraView2 = MagicCameraView2(this)
        mCameraView2?.setZOrderOnTop(false)
        mCameraView2?.setTakePhotoListener(object : TakePhotoListener {
            override fun onTakePhoto(bitmap: Bitmap) {
                takePhoto(bitmap)
            }
        })
        fl_main.addView(mCameraView2)

        // This listener is installed only once the camera exists. A touch first closes the filter
        // panel. It refocuses the camera only when no sticker is selected, so a touch on a sticker
        // is left to the sticker view.
        sticker_view.setMyOnTouchListener(object : StickerView.MyOnTouchListener {
            override fun onTouch(event: MotionEvent) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    hideFilter()
                    if (sticker_view.currentSticker == null) {
                        camera_focus_view.setTouchFoucusRect(event.x, event.y)
                        mCameraView2?.cameraEngine2?.clickFocus(event.x, event.y, object : CameraEngine2.OnFocusCompleteListener {
                            override fun OnFocusComplete() {
                                camera_focus_view.disDrawTouchFocusRect()
                            }
                        })
                    }
                }
            }
        })

    }

    /**
     * 授权的时候切换到系统权限设置后回调
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()

        // Returning from system settings re-runs the same checks, so a permission granted there
        // still builds the preview.
        permissionSuc()
    }

    override fun onClick(v: View) {
        when {
            v == ib_size -> {
                updateSize()
            }
            v == ib_flash -> {
                flashSwitch()
            }
            v == ib_countdown -> {
                updateCountdown()
            }
            v == ib_switch -> {
                // If the flash is on, `performClick` routes through `flashSwitch`, which turns it
                // off and also hides the filter panel. The panel closes in both branches before
                // the switch.
                if (ib_flash.isSelected) {
                    ib_flash.performClick()
                } else {
                    hideFilter()
                }
                mCameraView2?.switchCamera()
            }
            v == ib_album -> {
                pickerMedia?.launch(PickerMediaParameter().picture().max(1).requestCode(1))
            }
            v == ib_stickers -> {
                QMUIViewHelper.slideIn(ll_sticker, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
            }
            v == ib_stickers_switch -> {
                // The selected state means the layer is hidden. From the initial unselected state,
                // a tap hides the stickers, shows the "show" label, and only then flips the state
                // to selected.
                if (ib_stickers_switch.isSelected) {
                    ib_stickers_switch.text = "隐藏水印"
                    sticker_view.visibility = View.VISIBLE
                } else {
                    ib_stickers_switch.text = "显示水印"
                    sticker_view.visibility = View.GONE
                }
                ib_stickers_switch.isSelected = !ib_stickers_switch.isSelected
            }
            v == ib_stickers_close -> {
                hideSticker()
            }
            v == ib_filter -> {
                QMUIViewHelper.slideIn(ll_filter, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
            }
            v == ib_more -> {
                startActivity<MineActivity>()
            }
            v == ib_take_photo -> {
                // The button stays disabled until `takePhoto` restores it on the UI thread, which
                // blocks a second capture while one is pending.
                ib_take_photo.isClickable = false
                if (countdownSeconds == 0) {
                    mCameraView2?.cameraEngine2?.takePicture()
                } else {
                    tv_countdown.downSecond(countdownSeconds)
                }
            }
        }
    }

    private fun flashSwitch() {
        hideFilter()
        // The button's state comes from what the engine reports rather than what was requested.
        // With no camera view it falls back to off.
        ib_flash.isSelected = mCameraView2?.cameraEngine2?.switchFlash(!ib_flash.isSelected)?:false
        if (ib_flash.isSelected) {
            ib_flash.setImageResource(R.mipmap.ic_main_flash)
        } else {
            ib_flash.setImageResource(R.mipmap.ic_main_flash_off)
        }
    }

    /**
     * 隐藏模板
     */
    private fun hideSticker(): Boolean {
        // Returns false when a visible panel is being slid away and true when it was already
        // hidden. `doOnBackPressed` relies on this contract.
        if (ll_sticker.visibility == View.VISIBLE) {
            QMUIViewHelper.slideOut(ll_sticker, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
            return false
        }
        return true
    }

    /**
     * 隐藏滤镜
     */
    internal fun hideFilter(): Boolean {
        // Same contract as `hideSticker`. It is internal so that code elsewhere in the module can
        // also close the panel.
        if (ll_filter.visibility == View.VISIBLE) {
            QMUIViewHelper.slideOut(ll_filter, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
            return false
        }
        return true
    }

    /**
     * 倒计时
     */
    private fun updateCountdown() {
        hideFilter()
        // Each of the three actions dismisses the popup and returns early if its value is already
        // selected. Otherwise it swaps the button icon and stores the new delay for the next
        // shutter tap.
        QMUIPopups.quickAction(
            this,
            QMUIDisplayHelper.dp2px(this, 50),
            QMUIDisplayHelper.dp2px(this, 70)
        )
            .borderColor(Color.parseColor("#80000000"))
            .bgColor(Color.parseColor("#80000000"))
            .radius(QMUIDisplayHelper.dp2px(this, 5))
            .skinManager(QMUISkinManager.defaultInstance(this))
            .arrow(false)
            .shadow(false)
            .addAction(
                QMUIQuickAction.Action()
                    .icon(R.mipmap.ic_main_countdown1)
                    .text("off")
                    .onClick(object : QMUIQuickAction.OnClickListener {
                        override fun onClick(
                            quickAction: QMUIQuickAction,
                            clickedAction: QMUIQuickAction.Action,
                            position: Int
                        ) {
                            quickAction.dismiss()
                            if (countdownSeconds == 0) {
                                return
                            }
                            ib_countdown.setImageResource(R.mipmap.ic_main_countdown1)
                            countdownSeconds = 0
                        }
                    })
            )
            .addAction(
                QMUIQuickAction.Action()
                    .icon(R.mipmap.ic_main_countdown2)
                    .text("5s")
                    .onClick(object : QMUIQuickAction.OnClickListener {
                        override fun onClick(
                            quickAction: QMUIQuickAction,
                            clickedAction: QMUIQuickAction.Action,
                            position: Int
                        ) {
                            quickAction.dismiss()
                            if (countdownSeconds == 5) {
                                return
                            }
                            ib_countdown.setImageResource(R.mipmap.ic_main_countdown2)
                            countdownSeconds = 5
                        }
                    })
            )
            .addAction(
                QMUIQuickAction.Action()
                    .icon(R.mipmap.ic_main_countdown3)
                    .text("10s")
                    .onClick(object : QMUIQuickAction.OnClickListener {
                        override fun onClick(
                            quickAction: QMUIQuickAction,
                            clickedAction: QMUIQuickAction.Action,
                            position: Int
                        ) {
                            quickAction.dismiss()
                            if (countdownSeconds == 10) {
                                return
                            }
                            ib_countdown.setImageResource(R.mipmap.ic_main_countdown3)
                            countdownSeconds = 10
                        }
                    })
            )
            .show(ib_countdown)
    }

    /**
     * 尺寸
     */
    private fun updateSize() {
        hideFilter()
        // Each action first passes the preview a height-to-width ratio and then reshapes
        // `fl_main_container` to match. For example, 4:3 passes 1.3333334f, which is 4/3, and
        // gives the container the portrait ratio "3:4".
        QMUIPopups.quickAction(
            this,
            QMUIDisplayHelper.dp2px(this, 50),
            QMUIDisplayHelper.dp2px(this, 70)
        )
            .borderColor(Color.parseColor("#80000000"))
            .bgColor(Color.parseColor("#80000000"))
            .radius(QMUIDisplayHelper.dp2px(this, 5))
            .skinManager(QMUISkinManager.defaultInstance(this))
            .edgeProtection(QMUIDisplayHelper.dp2px(this, 10))
            .arrow(false)
            .shadow(false)
            .addAction(
                QMUIQuickAction.Action()
                    .icon(R.mipmap.ic_main_size1)
                    .text("9:16")
                    .onClick(object : QMUIQuickAction.OnClickListener {
                        override fun onClick(
                            quickAction: QMUIQuickAction,
                            clickedAction: QMUIQuickAction.Action,
                            position: Int
                        ) {
                            quickAction.dismiss()
                            if (sizeType == 1) {
                                return
                            }
                            sizeType = 1
                            ib_size.setImageResource(R.mipmap.ic_main_size1)
                            mCameraView2?.setRatio(1.7777778f)
                            val lp: ConstraintLayout.LayoutParams =
                                fl_main_container.layoutParams as ConstraintLayout.LayoutParams
                            lp.dimensionRatio = "9:16"
                            // For 9:16 the bottom is unset and the container hangs from the top.
                            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                            fl_main_container.layoutParams = lp
                        }
                    })
            )
            .addAction(
                QMUIQuickAction.Action()
                    .icon(R.mipmap.ic_main_size2)
                    .text("4:3")
                    .onClick(object : QMUIQuickAction.OnClickListener {
                        override fun onClick(
                            quickAction: QMUIQuickAction,
                            clickedAction: QMUIQuickAction.Action,
                            position: Int
                        ) {
                            quickAction.dismiss()
                            if (sizeType == 2) {
                                return
                            }
                            sizeType = 2
                            ib_size.setImageResource(R.mipmap.ic_main_size2)
                            // Constraining both top and bottom to the parent centres the container
                            // vertically with the default bias, unlike 9:16, which hangs from the
                            // top.
                            mCameraView2?.setRatio(1.3333334f)
                            val lp: ConstraintLayout.LayoutParams =
                                fl_main_container.layoutParams as ConstraintLayout.LayoutParams
                            lp.dimensionRatio = "3:4"
                            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            fl_main_container.layoutParams = lp
                        }
                    })
            )
            .addAction(
                QMUIQuickAction.Action()
                    .icon(R.mipmap.ic_main_size3)
                    .text("1:1")
                    .onClick(object : QMUIQuickAction.OnClickListener {
                        override fun onClick(
                            quickAction: QMUIQuickAction,
                            clickedAction: QMUIQuickAction.Action,
                            position: Int
                        ) {
                            quickAction.dismiss()
                            if (sizeType == 3) {
                                return
                            }
                            sizeType = 3
                            ib_size.setImageResource(R.mipmap.ic_main_size3)
                            // A ratio of 1f makes the preview square, matching the "1:1" container
                            // below.
                            mCameraView2?.setRatio(1f)
                            val lp: ConstraintLayout.LayoutParams =
                                fl_main_container.layoutParams as ConstraintLayout.LayoutParams
                            lp.dimensionRatio = "1:1"
                            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            fl_main_container.layoutParams = lp
                        }
                    })
            )
            .show(ib_size)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumEvent(event: MemorandumEvent) {
        // Events flagged for another screen are ignored, and so are stickers arriving while the
        // layer is hidden, since they wouldn't be seen.
        if (!event.isCamera) {
            return
        }
        if (sticker_view.visibility != View.VISIBLE) {
            return
        }
        // The text and colour come from the memorandum fragment's event and become a new text
        // sticker.
        StickerUtils.addTextSticker(sticker_view, event.content, event.color)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumColorEvent(event: MemorandumColorEvent) {
        if (!event.isCamera) {
            return
        }
        if (sticker_view.visibility != View.VISIBLE) {
            return
        }
        // Only a currently selected text sticker is recoloured; drawable stickers and an empty
        // selection are left as they are. `resizeText` recomputes its bounds, and `replace` puts
        // the updated sticker back in the view.
        if (sticker_view.currentSticker is TextSticker) {
            val textSticker: TextSticker = sticker_view.currentSticker as TextSticker
            textSticker.setTextColor(event.color)
            textSticker.resizeText()
            sticker_view.replace(textSticker)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doModelEvent(event: ModelEvent) {
        if (!event.isCamera) {
            return
        }
        if (sticker_view.visibility != View.VISIBLE) {
            return
        }
        // Template images arrive as drawables and are added as new drawable stickers, under the
        // same camera and visibility checks.
        sticker_view.addSticker(DrawableSticker(event.drawable))
    }

    /**
     * 拍摄
     */
    private fun takePhoto(bitmap: Bitmap) {
        // This method may be called off the main thread, so UI changes are posted. The sticker
        // view is locked so that touches can't move stickers while its bitmap is taken.
        runOnUiThread {
            ib_flash.isSelected = false
            ib_flash.setImageResource(R.mipmap.ic_main_flash_off)
            sticker_view.setLocked(true)
        }

        // Stickers are drawn onto the photo only when some exist and the layer isn't gone.
        // Otherwise the bare camera bitmap is saved. The save runs on the calling thread.
        val path: String = if (!sticker_view.isNoneSticker && sticker_view.visibility != View.GONE) {
            ImageUtils.saveBitmapJPG(this, ImageUtils.combineBitmap(bitmap, sticker_view.createBitmap()))
        } else {
            ImageUtils.saveBitmapJPG(this, bitmap)
        }

        // Once the file path exists, this re-enables the shutter, unlocks and clears the stickers
        // for the next shot, and passes the saved path to the editor.
        runOnUiThread {
            ib_take_photo.isClickable = true
            sticker_view.setLocked(false)
            sticker_view.removeAllStickers()

            startActivity<PicEditorActivity>("path" to path)
        }
    }

    override fun doOnBackPressed() {
        // `&&` short-circuits, so one back press closes the filter panel if it is open and stops
        // there. The sticker panel is checked only after that. The screen exits only when both
        // were already hidden.
        if (hideFilter() && hideSticker()) {
            super.doOnBackPressed()
        }
    }
}
