/*
 * Checks MineActivity's rows by what they start. row() scrolls a row into view, clicks it and
 * returns the intent of the activity it started, or null. open() builds that activity from the
 * intent so that its screen can be checked too. Row 4 starts nothing; its state is read back
 * through TTAdManagerHolder and through the adapter's icon on a later screen.
 */
package com.landavo.gc.camera

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landavo.gc.camera.activity.*
import com.landavo.gc.camera.ad.TTAdManagerHolder
import com.landavo.gc.camera.adapter.MineAdapter
import com.landavo.gc.camera.loginAndVip.LoginConfig
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {
    private fun mine() = Robolectric.buildActivity(MineActivity::class.java).setup().get()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun row(a: Activity, pos: Int): Intent? {
        val rv = a.findViewById<RecyclerView>(R.id.recycler_mine)
        rv.scrollToPosition(pos)
        // Rows that are scrolled to get laid out only when the main looper runs; until then
        // findViewHolderForAdapterPosition gives null.
        shadowOf(Looper.getMainLooper()).idle()
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        return shadowOf(a).nextStartedActivity
    }

    private fun open(a: Activity, pos: Int) = row(a, pos)!!.let {
        // The activity is built with the started intent so that its extras arrive; asSubclass
        // fails at once if the class is not an Activity.
        Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup().get()
    }

    @Test
    fun mineShowsBannerAndOpensEachRow() {
        val a = mine()
        assertEquals("登录/注册", text(a, R.id.tv_personal))
        // AdNetwork.banner builds a TextView whose text carries the ad mark, so the banner's first
        // child is expected to be that view.
        assertTrue((a.findViewById<ViewGroup>(R.id.bannerView).getChildAt(0) as TextView).text.contains("广告"))

        val feedback = open(a, 0) as FeedbackActivity
        feedback.findViewById<TextView>(R.id.submit).performClick()
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)

        val about = open(a, 1) as AboutUsActivity
        assertTrue(text(about, R.id.tv_customer_service).contains(LoginConfig.ServiceQQ))

        assertTrue(text(open(a, 2) as PrivacyActivity, R.id.tv_rule).startsWith("隐私政策"))
        assertTrue(text(open(a, 3) as PrivacyActivity, R.id.tv_rule).startsWith("用户协议"))
    }

    @Test
    fun personalisedRowFlipsAndIsKept() {
        assertNull(row(mine(), 4))
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast())
        TTAdManagerHolder.init(RuntimeEnvironment.getApplication())
        val b = mine()
        // A screen built after init shows, at data[4], the icon for the closed state.
        assertEquals(R.mipmap.icon_set_notice_close,
            (b.findViewById<RecyclerView>(R.id.recycler_mine).adapter as MineAdapter).data[4])
        row(b, 4)
        assertTrue(TTAdManagerHolder.getNoticeState())
    }
}
