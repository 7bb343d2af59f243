/*
 * Shows the stored account and its VIP state. Both are read in onResume, so they refresh after
 * returning from ChangePasswordActivity or another screen.
 */
package com.landavo.gc.camera.loginAndVip.ui

import android.graphics.Color
import com.landavo.gc.camera.R
import com.landavo.gc.camera.base.BaseActivity
import com.landavo.gc.camera.loginAndVip.UserManager
import kotlinx.android.synthetic.main.login_activity_user.*
import org.jetbrains.anko.startActivity

/** Personal centre: the signed-in account and its VIP state. */
class UserActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.login_activity_user

    override fun init() {
        topBar.setTitle("个人中心")
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        changePassword.setOnClickListener { startActivity<ChangePasswordActivity>() }
    }

    override fun onResume() {
        super.onResume()
        // With no signed-in user, the screen closes instead of showing blank fields.
        val user = UserManager.getInstance().curUser ?: return finish()
        tv_account.text = "账号：${user.username}"
        tv_vip.text = if (user.isVip == 1) "VIP会员" else "普通用户（未开通VIP）"
    }
}
