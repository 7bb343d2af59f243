/*
 * Registration form. check validates the fields in a fixed order, and once all pass, register
 * posts the account with an MD5 hash of the password. On code 200 the login screen opens with the
 * same isBuy flag. Any other code, or a network error, closes the loading dialog and shows a tip.
 */
package com.landavo.gc.camera.loginAndVip.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.Toast
import com.landavo.gc.camera.R
import com.landavo.gc.camera.activity.PrivacyActivity
import com.landavo.gc.camera.base.BaseActivity
import com.landavo.gc.camera.loginAndVip.MD5Util
import com.landavo.gc.camera.loginAndVip.model.ApiModel
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.login_activity_register.*
import rxhttp.wrapper.param.RxHttp

/** New account on the account server; then log in, whose success closes this screen too. */
class RegisterActivity : BaseActivity() {
    private var isBuy = false

    override fun getContentViewId(): Int = R.layout.login_activity_register

    override fun init() {
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        // isBuy is only carried through to LoginActivity, on both the success path and the toLogin
        // link.
        isBuy = intent.getBooleanExtra("isBuy", false)
        agreeLayout.setOnClickListener {
            // The icon's selected state is the consent flag that check reads.
            agree.isSelected = !agree.isSelected
            agree.setImageResource(if (agree.isSelected) R.mipmap.login_checkbox_sel else R.mipmap.login_checkbox_nor)
        }
        privateRule.setOnClickListener { PrivacyActivity.showRule(this, 0) }
        userRule.setOnClickListener { PrivacyActivity.showRule(this, 1) }
        register.setOnClickListener { check() }
        toLogin.setOnClickListener { LoginActivity.show(this, isBuy) }
    }

    private fun check() {
        val account = et_account.text.toString()
        val pass = et_password.text.toString()
        // The first failing rule wins: account "a" with password "12345" reports the length rule,
        // and the confirm field is never compared. When all rules pass, the else branch returns
        // from check through register, so no tip is shown.
        val tip = when {
            account.isEmpty() -> "请输入账号"
            pass.isEmpty() -> "请输入密码"
            pass.length < 6 -> "密码的长度不能少于6个字符"
            pass != et_password2.text.toString() -> "密码不一致"
            !agree.isSelected -> "请阅读并勾选用户协议"
            else -> return register(account, pass)
        }
        showNormalTip(agreeLayout, tip)
    }

    private fun register(account: String, pass: String) {
        showLoading("正在注册...")
        // RxLife.toMain delivers results on the main thread and drops them once this activity is
        // destroyed.
        RxHttp.postForm("api/register")
            .add("appid", "YOUR_APP_ID")
            .add("username", account)
            .add("pwd", MD5Util.md5(pass))
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ model ->
                hideLoading()
                // Even on success, this screen stays open under the login screen.
                if (model.code == 200) {
                    Toast.makeText(this, "注册成功，请登录", Toast.LENGTH_LONG).show()
                    LoginActivity.show(this, isBuy)
                } else {
                    // When msg is null or empty, a fixed network message is shown instead.
                    showErrorTip(agreeLayout, if (model.msg.isNullOrEmpty()) "网络异常，请重试！" else model.msg)
                }
            }) {
                // The loading dialog is hidden on both paths, so a failed request never leaves it
                // spinning.
                hideLoading()
                showErrorTip(agreeLayout, "注册失败")
            }
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity?, isBuy: Boolean) {
            // A null activity starts nothing.
            activity?.startActivity(Intent(activity, RegisterActivity::class.java).putExtra("isBuy", isBuy))
        }
    }
}
