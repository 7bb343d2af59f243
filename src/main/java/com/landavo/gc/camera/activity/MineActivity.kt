/*
 * Builds the personal-center screen: a header showing the user's name or a login prompt, a VIP
 * entry, and a list of five setting icons. The list's last icon is chosen from TTAdManagerHolder's
 * notice state. Tapping that row flips the state, swaps the adapter data to the opposite icon and
 * shows a toast. The header and VIP taps open the user or VIP screen when a user is logged in, and
 * RegisterActivity otherwise. Any UserEvent posted through EventBus redraws the header on the main
 * thread.
 */
package com.landavo.gc.camera.activity

import android.graphics.Color
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.landavo.gc.camera.R
import com.landavo.gc.camera.ad.AdActivity
import com.landavo.gc.camera.ad.TTAdManagerHolder
import com.landavo.gc.camera.adapter.MineAdapter
import com.landavo.gc.camera.entity.event.UserEvent
import com.landavo.gc.camera.loginAndVip.UserManager
import com.landavo.gc.camera.loginAndVip.ui.RegisterActivity
import com.landavo.gc.camera.loginAndVip.ui.UserActivity
import com.landavo.gc.camera.loginAndVip.ui.VipActivity
import kotlinx.android.synthetic.main.activity_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MineActivity : AdActivity() {

    /**
     * Drawable ids for the rows, in the fixed order the click handler's positions rely on:
     * feedback, about us, privacy policy, user agreement, notice toggle.
     */
    private lateinit var items: List<Int>

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        showUserInfo()
        tv_personal.setOnClickListener { goPersonal() }
        iv_open_vip.setOnClickListener { goVip() }
        // The last icon mirrors the stored state: the open icon when getNoticeState() is true, the
        // close icon otherwise.
        items = if (TTAdManagerHolder.getNoticeState()) {
            arrayListOf(R.mipmap.icon_set_feedback,
                R.mipmap.icon_set_about_us,
                R.mipmap.icon_set_privacy_policy,
                R.mipmap.icon_set_user_agreement,
                R.mipmap.icon_set_notice_open)
        } else {
            arrayListOf(R.mipmap.icon_set_feedback,
                R.mipmap.icon_set_about_us,
                R.mipmap.icon_set_privacy_policy,
                R.mipmap.icon_set_user_agreement,
                R.mipmap.icon_set_notice_close)
        }

        val mineAdapter = MineAdapter(items)
        // Positions map directly onto the order of items, so adding or reordering icons also means
        // changing these branches.
        mineAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    startActivity<FeedbackActivity>()
                }
                1 -> {
                    startActivity<AboutUsActivity>()
                }
                2 -> {
                    PrivacyActivity.showRule(this, 0)
                }
                3 -> {
                    PrivacyActivity.showRule(this, 1)
                }
                4 -> {
                    // The state is read again at click time, and the new icon list and the stored
                    // value are both set to its opposite. For example, a state of true gives the
                    // close icon, updateNotice(false) and the "closed" toast.
                    if (TTAdManagerHolder.getNoticeState()) {
                        mineAdapter.setNewInstance(arrayListOf(
                            R.mipmap.icon_set_feedback,
                            R.mipmap.icon_set_about_us,
                            R.mipmap.icon_set_privacy_policy,
                            R.mipmap.icon_set_user_agreement,
                            R.mipmap.icon_set_notice_close))
                        TTAdManagerHolder.updateNotice(false)
                        Toast.makeText(this,"个性化推荐已关闭", Toast.LENGTH_SHORT).show()
                    } else {
                        mineAdapter.setNewInstance(arrayListOf(
                            R.mipmap.icon_set_feedback,
                            R.mipmap.icon_set_about_us,
                            R.mipmap.icon_set_privacy_policy,
                            R.mipmap.icon_set_user_agreement,
                            R.mipmap.icon_set_notice_open))
                        TTAdManagerHolder.updateNotice(true)
                        Toast.makeText(this,"个性化推荐已开启", Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }
        recycler_mine.layoutManager = LinearLayoutManager(this)
        recycler_mine.adapter = mineAdapter

        showSecondPageAd(bannerView)
    }

    private fun showUserInfo() {
        if (UserManager.getInstance().isLogin()){
            val user = UserManager.getInstance().curUser
            // A loginType of "1" shows the username; any other value, including null, shows the
            // nickname.
            if ("1"==user.loginType){
                tv_personal.text = user.username
            }else{
                tv_personal.text = user.nickName
            }
        }else{
            tv_personal.text = "登录/注册"
        }
    }

    private fun goPersonal() {
        if (UserManager.getInstance().isLogin()) {
            startActivity<UserActivity>()
        } else {
            RegisterActivity.show(this, false)
        }
    }

    /**
     * RegisterActivity.show gets true from here and false from goPersonal, which tells the two
     * entry points apart.
     */
    private fun goVip() {
        if (UserManager.getInstance().isLogin()) {
            startActivity<VipActivity>()
        } else {
            RegisterActivity.show(this, true)
        }
    }

    /**
     * Runs on the main thread because it writes to tv_personal; the event's contents are ignored
     * and the header is rebuilt from UserManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        showUserInfo()
    }

    override fun getContentViewId(): Int = R.layout.activity_mine

}
