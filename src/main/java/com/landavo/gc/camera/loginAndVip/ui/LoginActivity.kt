/*
 * Runs a login screen that takes an account and password, checks the input and the agreement box,
 * then posts the MD5 hash of the password to the login endpoint. On a server code of 200 it stores
 * the returned user, posts a UserEvent and closes with RESULT_OK. The isBuy flag, read from the
 * intent in init, decides whether a user who is not a VIP is sent on to VipActivity. The companion
 * show method starts this screen for a result, and the calling activity finishes itself only when
 * the login succeeds.
 */
package com.landavo.gc.camera.loginAndVip.ui

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.landavo.gc.camera.R
import com.landavo.gc.camera.activity.PrivacyActivity
import com.landavo.gc.camera.base.BaseActivity
import com.landavo.gc.camera.entity.event.UserEvent
import com.landavo.gc.camera.loginAndVip.MD5Util
import com.landavo.gc.camera.loginAndVip.UserManager
import com.landavo.gc.camera.loginAndVip.model.ApiModel
import com.landavo.gc.camera.loginAndVip.model.User
import com.rxjava.rxlife.RxLife

import kotlinx.android.synthetic.main.login_activity_login.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

class LoginActivity : BaseActivity() {
    /**
     * Set from the "isBuy" extra in init and read only after a successful login.
     */
    private var isBuy = false
    override fun init() {
        topBar.addLeftImageButton(
            R.mipmap.login_back,
            R.id.top_bar_left_image
        ).setOnClickListener { finish() }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        isBuy = intent.getBooleanExtra("isBuy", false)
    }

    /**
     * Picks the action by comparing the clicked view's identity with the layout views; a view that
     * matches none of them does nothing.
     */
    fun onItemBtnClick(v: View) {
        if (v === passwordOp) {
            // The selected state of passwordOp is the only record of whether the password is
            // visible; the icon and the transformation both follow it on each click.
            passwordOp.isSelected = !passwordOp.isSelected
            if (passwordOp.isSelected) {
                passwordOp.setImageResource(R.mipmap.login_password_show)
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                passwordOp.setImageResource(R.mipmap.login_password_hide)
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation changes.
            et_password.setSelection(et_password.length())
        } else if (v === login) {
            check()
        } else if (v === agreeLayout) {
            agree.isSelected = !agree.isSelected
            if (agree.isSelected) {
                agree.setImageResource(R.mipmap.login_checkbox_sel)
            } else {
                agree.setImageResource(R.mipmap.login_checkbox_nor)
            }
        } else if (v === privateRule) {
            // Opening either rule page also ticks the agreement box, so the user need not tick it
            // separately before logging in.
            agree.isSelected = true
            agree.setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.showRule(this, 0)
        } else if (v === userRule) {
            agree.isSelected = true
            agree.setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.showRule(this, 1)
        }
    }

    /**
     * 检查是否合法
     */
    private fun check() {
        // The checks run in order (account, password, agreement), and the first one that fails
        // shows its tip and returns, so only one message appears; text made only of spaces passes.
        val account = et_account.text.toString()
        if (account.isEmpty()) {
            showNormalTip(agreeLayout, "请输入账号")
            return
        }
        val pass = et_password.text.toString()
        if (pass.isEmpty()) {
            showNormalTip(agreeLayout, "请输入密码")
            return
        }
        if (!agree.isSelected) {
            showNormalTip(agreeLayout, "请阅读并勾选用户协议")
            return
        }
        login(account, pass)
    }

    private fun login(account: String, pass: String) {
        showLoading("正在登录...")
        // The hash, not the typed text, is what gets sent and what is later stored on the user.
        val password = MD5Util.md5(pass)
        RxHttp.postForm("api/dologin")
            .add("appid", "YOUR_APP_ID")
            .add("username", account)
            .add("pwd", password)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ apiModel ->
                hideLoading()
                // Only code 200 counts as success; for any other code the server message is shown,
                // or a generic network tip if that message is null or empty.
                if (apiModel.code == 200) {
                    //存储用户信息
                    Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_LONG).show()
                    val user: User = apiModel.obj
                    user.password = password
                    UserManager.getInstance().saveUser(user)
                    // Posted after saveUser, so the new user is already stored when the event goes
                    // out.
                    EventBus.getDefault().post(UserEvent())
                    //如果是从购买入口登录的。并且不是会员，就去购买
                    if (isBuy && user.isVip == 0) {
                        startActivity<VipActivity>()
                    }
                    // The callback in show checks for this result to finish the calling activity.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    if (TextUtils.isEmpty(apiModel.msg)) {
                        showErrorTip(agreeLayout, "网络异常，请重试！")
                    } else {
                        showErrorTip(agreeLayout, apiModel.msg)
                    }
                }
            }) {
                // Any error in the request or in parsing its result lands here, and the screen
                // shows the generic failure tip.
                hideLoading()
                showErrorTip(agreeLayout, "登录失败")
            }
    }

    override fun getContentViewId(): Int {
        return R.layout.login_activity_login
    }

    override fun isStatusTextBlack(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun show(context: ComponentActivity, isBuy: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("isBuy", isBuy)
            // lateinit lets the callback refer to the launcher it is being registered into, so it
            // can unregister after the single result.
            lateinit var launcher: ActivityResultLauncher<Intent>
            launcher = context.activityResultRegistry.register("LoginActivity.show",
                ActivityResultContracts.StartActivityForResult(),
                ActivityResultCallback { result: ActivityResult ->
                    launcher.unregister()
                    if (result.resultCode == RESULT_OK) {
                        // Only a successful login closes the caller; backing out leaves it open.
                        context.finish()
                    }
                })
            launcher.launch(intent)
        }
    }
}
