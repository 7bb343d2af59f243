/*
 * Memo-sticker input with six colour swatches and a text box. Picking a swatch moves the check
 * mark, remembers the colour and posts MemorandumColorEvent at once. The add button posts
 * MemorandumEvent with the trimmed text and the remembered colour. Both events carry the isCamera
 * flag from show, so the host can skip events meant for another screen.
 */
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

    /**
     * Starts white, so the white swatch is checked before any tap.
     */
    private var color = Color.WHITE

    override fun getLayoutId() = R.layout.fragment_memorandum

    override fun initKotlinWidget() {
        // requireArguments throws unless the fragment was made through show.
        val isCamera = requireArguments().getBoolean("isCamera")
        for (c in intArrayOf(Color.WHITE, Color.BLACK, 0xFFF44336.toInt(), 0xFFFFC107.toInt(), 0xFF4CAF50.toInt(), 0xFF2196F3.toInt())) {
            val swatch = TextView(mContext)
            swatch.gravity = Gravity.CENTER
            swatch.setBackgroundColor(c)
            swatch.setTextColor(Color.GRAY)
            if (c == color) swatch.text = "✓"
            swatch.setOnClickListener {
                color = c
                // All marks are cleared first, so exactly one swatch shows a check.
                for (i in 0 until ll_memorandum_colors.childCount) (ll_memorandum_colors.getChildAt(i) as TextView).text = ""
                swatch.text = "✓"
                EventBus.getDefault().post(MemorandumColorEvent(c, isCamera))
            }
            // Zero width with weight 1 gives each of the six swatches an equal share of the row.
            ll_memorandum_colors.addView(swatch, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }

        btn_memorandum_add.setOnClickListener {
            val text = et_memorandum.text.toString().trim()
            // Whitespace-only input counts as empty and posts nothing.
            if (text.isEmpty()) {
                Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show()
            } else {
                EventBus.getDefault().post(MemorandumEvent(text, color, isCamera))
                et_memorandum.setText("")
            }
        }
    }

    companion object {
        fun show(isCamera: Boolean) = MemorandumFragment().apply {
            arguments = Bundle().apply { putBoolean("isCamera", isCamera) }
        }
    }
}
