/*
 * This screen handles a password change with three fields: the old password, the new one and a
 * confirmation, each with its own show/hide toggle. onItemBtnClick picks the action by comparing
 * the tapped view's identity with each control. The update button runs check(), which validates
 * the input in order and stops at the first failure with a tip. update() then posts MD5 hashes of
 * both passwords together with the current username. On a 200 reply it stores the returned user
 * with the new hash and closes the screen.
 */
package com.landavo.gc.camera.loginAndVip.ui

import android.graphics.Color
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast

import com.landavo.gc.camera.R
import com.landavo.gc.camera.base.BaseActivity
import com.landavo.gc.camera.loginAndVip.MD5Util
import com.landavo.gc.camera.loginAndVip.UserManager
import com.landavo.gc.camera.loginAndVip.model.ApiModel
import com.rxjava.rxlife.RxLife

import kotlinx.android.synthetic.main.login_activity_change_password.*

import rxhttp.wrapper.param.RxHttp

/**
 * 修改密码页面
 */
class ChangePasswordActivity : BaseActivity() {

    override fun init() {
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
    }

    override fun getContentViewId(): Int {
        return R.layout.login_activity_change_password
    }

    override fun isStatusTextBlack(): Boolean {
        return true
    }

    fun onItemBtnClick(v: View) {
        // Each toggle flips its selected state, and that state decides both the eye icon and
        // whether the matching field shows plain text or masked text.
        if (v === passwordOp) {
            passwordOp.isSelected = !passwordOp.isSelected
            if (passwordOp.isSelected) {
                passwordOp.setImageResource(R.mipmap.login_password_show)
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                passwordOp.setImageResource(R.mipmap.login_password_hide)
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method re-renders the text, so the caret is moved back
            // to the end of the field.
            et_password.setSelection(et_password.length())
        } else if (v === password1Op) {
            password1Op.isSelected = !password1Op.isSelected
            if (password1Op.isSelected) {
                password1Op.setImageResource(R.mipmap.login_password_show)
                et_password1.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                password1Op.setImageResource(R.mipmap.login_password_hide)
                et_password1.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            et_password1.setSelection(et_password1.length())
        } else if (v === password2Op) {
            password2Op.isSelected = !password2Op.isSelected
            if (password2Op.isSelected) {
                password2Op.setImageResource(R.mipmap.login_password_show)
                et_password2.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                password2Op.setImageResource(R.mipmap.login_password_hide)
                et_password2.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            et_password2.setSelection(et_password2.length())
        } else if (v === updatePassword) {
            check()
        }
    }

    /**
     * Checks run in a fixed order: old password present, new password present, new password at
     * least 6 characters, then an exact match with the confirmation. For example, a new password
     * of "abc12" has length 5 and is rejected before the confirmation is compared.
     */
    private fun check() {
        val pass = et_password.text.toString()
        if (pass.isEmpty()) {
            showNormalTip(topBar, "请输入旧密码")
            return
        }

        val newPass = et_password1.text.toString()
        if (newPass.isEmpty()) {
            showNormalTip(topBar, "请输入新密码")
            return
        }
        if (newPass.length < 6) {
            showNormalTip(topBar, "新密码的长度不能少于6个字符")
            return
        }
        val newPass2 = et_password2.text.toString()
        if (newPass2 != newPass) {
            showNormalTip(topBar, "密码不一致")
            return
        }
        update(pass, newPass)
    }

    private fun update(pass: String, newPass: String) {
        showLoading("请稍后...")
        // The new password is hashed once, and that hash is both sent to the server and written
        // into the saved user, so the local copy matches what was submitted.
        val password = MD5Util.md5(newPass)
        // RxLife.toMain delivers the result on the main thread and ties the request to this
        // activity's lifecycle.
        RxHttp.postForm("api/updatePsw")
            .add("appid", "YOUR_APP_ID")
            .add("username", UserManager.getInstance().curUser.username)
            .add("oldPsw", MD5Util.md5(pass))
            .add("newPsw", password)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ model ->
                hideLoading()
                // Only code 200 counts as success. Any other code shows the server message, or a
                // generic network message when that message is empty.
                if (model.code == 200) {
                    Toast.makeText(this@ChangePasswordActivity, "密码修改成功", Toast.LENGTH_LONG).show()
                    val user = model.obj
                    // The user object from the response has its password replaced with the new
                    // hash before it is saved as the current user.
                    user.password = password
                    UserManager.getInstance().saveUser(user)
                    finish()
                } else {
                    if (TextUtils.isEmpty(model.msg))
                        showErrorTip(topBar, "网络异常，请重试！")
                    else
                        showErrorTip(topBar, model.msg)
                }
            }) {
                // Request or parsing errors end here. The loading dialog is always hidden before
                // the failure tip is shown.
                hideLoading()
                showErrorTip(topBar, "密码修改失败")
            }
    }
}
