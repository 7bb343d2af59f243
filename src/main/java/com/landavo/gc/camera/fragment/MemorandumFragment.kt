package com.landavo.gc.camera.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.landavo.gc.camera.R
import com.landavo.gc.camera.ad.AdFragment
import com.landavo.gc.camera.entity.event.MemorandumColorEvent
import com.landavo.gc.camera.entity.event.MemorandumEvent
import kotlinx.android.synthetic.main.fragment_memorandum.*
import org.greenrobot.eventbus.EventBus

class MemorandumFragment : AdFragment() {

    private var mIsCamera = true

    private var color = COLORS[0]

    override fun getLayoutId(): Int {
        return R.layout.fragment_memorandum
    }

    override fun initKotlinWidget() {
        mIsCamera = arguments?.getBoolean("isCamera") ?: true
        val margin = (4 * resources.displayMetrics.density).toInt()
        for (c in COLORS) {
            val swatch = TextView(mContext)
            swatch.gravity = Gravity.CENTER
            swatch.setBackgroundColor(c)
            swatch.setTextColor(if (c == Color.WHITE) Color.BLACK else Color.WHITE)
            swatch.setOnClickListener {
                color = c
                markColors()
                EventBus.getDefault().post(MemorandumColorEvent(c, mIsCamera))
            }
            ll_memorandum_colors.addView(swatch, LinearLayout.LayoutParams(0, -1, 1f).apply {
                setMargins(margin, 0, margin, 0)
            })
        }
        markColors()

        btn_memorandum_add.setOnClickListener {
            val text = et_memorandum.text.toString().trim()
            if (text.isEmpty()) {
                Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            EventBus.getDefault().post(MemorandumEvent(text, color, mIsCamera))
            et_memorandum.setText("")
        }
    }

    // The chosen colour's swatch carries a check mark.
    private fun markColors() {
        for (i in COLORS.indices) {
            (ll_memorandum_colors.getChildAt(i) as TextView).text = if (COLORS[i] == color) "✓" else ""
        }
    }

    companion object {
        private val COLORS = intArrayOf(
            Color.WHITE, Color.BLACK, 0xFFF44336.toInt(), 0xFFFFC107.toInt(), 0xFF4CAF50.toInt(), 0xFF2196F3.toInt()
        )

        fun show(isCamera: Boolean): MemorandumFragment {
            return MemorandumFragment().also {
                it.arguments = Bundle().apply {
                    putBoolean("isCamera", isCamera)
                }
            }
        }
    }
}
