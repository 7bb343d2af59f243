package com.landavo.gc.camera

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landavo.gc.camera.activity.*
import com.landavo.gc.camera.ad.AdConfig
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
    private fun items(a: Activity) = (a.findViewById<RecyclerView>(R.id.recycler_mine).adapter as MineAdapter).data
    private fun <T : Activity> open(a: Activity, pos: Int, c: Class<T>): T {
        val i = row(a, pos)!!
        assertEquals(c.name, i.component!!.className)
        return Robolectric.buildActivity(c, i).setup().get()
    }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun row(a: Activity, pos: Int): Intent? {
        val rv = a.findViewById<RecyclerView>(R.id.recycler_mine)
        rv.scrollToPosition(pos)
        shadowOf(Looper.getMainLooper()).idle()
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun mineShowsBannerAndOpensEachRow() {
        val a = mine()
        assertEquals("登录/注册", text(a, R.id.tv_personal))
        assertTrue((a.findViewById<ViewGroup>(R.id.bannerView).getChildAt(0) as TextView).text.contains("广告"))

        val feedback = open(a, 0, FeedbackActivity::class.java)
        feedback.findViewById<TextView>(R.id.submit).performClick()
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)

        val about = open(a, 1, AboutUsActivity::class.java)
        assertEquals("V1.1", text(about, R.id.tv_app_version))
        assertTrue(text(about, R.id.tv_customer_service).contains(LoginConfig.ServiceQQ))

        for ((pos, word) in listOf(2 to "隐私政策", 3 to "用户协议")) {
            val rule = open(a, pos, PrivacyActivity::class.java)
            assertTrue(text(rule, R.id.tv_rule).startsWith(word))
        }
    }

    @Test
    fun personalisedRowFlipsAndIsKept() {
        val a = mine()
        assertEquals(R.mipmap.icon_set_notice_open, items(a)[4])
        assertNull(row(a, 4))
        assertEquals(R.mipmap.icon_set_notice_close, items(a)[4])
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast())
        TTAdManagerHolder.init(RuntimeEnvironment.getApplication())
        assertFalse(TTAdManagerHolder.getNoticeState())
        val b = mine()
        assertEquals(R.mipmap.icon_set_notice_close, items(b)[4])
        row(b, 4)
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast())
        assertTrue(TTAdManagerHolder.getNoticeState())
    }

    @Test
    fun adsDisabledShowNoBanner() {
        AdConfig.adDisable = true
        try {
            assertEquals(0, mine().findViewById<ViewGroup>(R.id.bannerView).childCount)
        } finally {
            AdConfig.adDisable = false
        }
    }
}
