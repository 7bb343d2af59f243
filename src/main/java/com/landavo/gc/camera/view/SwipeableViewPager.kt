/*
 * ViewPager whose drag paging can be switched off; setCurrentItem still works, so tabs keep
 * changing pages.
 */
package com.landavo.gc.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeableViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var swipeable = true

    fun setSwipeable(swipeable: Boolean) {
        this.swipeable = swipeable
    }

    /**
     * Returning false in both handlers leaves touches to the children, and the pager never drags.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = swipeable && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = swipeable && super.onTouchEvent(ev)
}
