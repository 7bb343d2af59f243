// Stand-in for magicshow's countdown label: shows the seconds left, one per second, then calls onFinish.
package com.zero.magicshow.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CountdownView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    interface Listener {
        fun onFinish()
    }

    private var listener: Listener? = null
    private var remaining = 0
    private val tick = object : Runnable {
        override fun run() {
            if (remaining > 0) {
                text = "${remaining--}"
                postDelayed(this, 1000)
            } else {
                visibility = GONE
                listener?.onFinish()
            }
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun downSecond(seconds: Int) {
        removeCallbacks(tick)
        remaining = seconds
        visibility = VISIBLE
        tick.run()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
