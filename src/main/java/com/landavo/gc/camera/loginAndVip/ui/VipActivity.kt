/*
 * Starts payment through PayService and handles its answer in onPaid, updating the stored user
 * only on success.
 */
package com.landavo.gc.camera.loginAndVip.ui

import android.graphics.Color
import android.widget.Toast
import billing.PayService
import com.landavo.gc.camera.R
import com.landavo.gc.camera.base.BaseActivity
import com.landavo.gc.camera.entity.event.UserEvent
import com.landavo.gc.camera.loginAndVip.UserManager
import kotlinx.android.synthetic.main.login_activity_vip.*
import org.greenrobot.eventbus.EventBus

/** VIP purchase through the payment service; only a paid answer makes the stored user VIP. */
class VipActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.login_activity_vip

    override fun init() {
        topBar.setTitle("开通会员")
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        // Read once at creation; the screen closes after a successful purchase, so it never needs
        // to refresh.
        tv_vip.text = if (UserManager.getInstance().isVip()) "您已是VIP会员" else "VIP会员"
        buyVip.setOnClickListener { PayService.pay(this, ::onPaid) }
    }

    private fun onPaid(paid: Boolean) {
        val user = UserManager.getInstance().curUser
        // A missing user is handled like an unpaid answer: the tip is shown and nothing is stored.
        if (!paid || user == null) {
            showNormalTip(buyVip, "支付未完成，会员未开通")
            return
        }
        user.isVip = 1
        // Saved before the UserEvent, so subscribers reading UserManager already see VIP.
        UserManager.getInstance().saveUser(user)
        EventBus.getDefault().post(UserEvent())
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_LONG).show()
        finish()
    }
}
