/*
 * Runs the register, login, personal-centre, password and VIP screens against AccountServer. The
 * server keeps its accounts for the whole run, so each test makes its user name unique with
 * nanoTime. tip() waits until the latest dialog shows a given text. call() posts a form straight
 * to the server, passing the password through MD5Util.md5, and blocks until the ApiModel arrives;
 * the tests use it to set up accounts without going through screens.
 */
package com.landavo.gc.camera.loginAndVip

import android.app.Activity
import android.content.Intent
import android.view.*
import android.widget.TextView
import com.landavo.gc.camera.*
import com.landavo.gc.camera.activity.MineActivity
import com.landavo.gc.camera.loginAndVip.model.ApiModel
import com.landavo.gc.camera.loginAndVip.ui.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rxhttp.wrapper.param.RxHttp

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object { @BeforeClass @JvmStatic fun server() { TestSupport.server() } }

    fun <T : Activity> open(c: Class<T>, i: Intent? = null) = Robolectric.buildActivity(c, i).setup().get()
    fun shows(v: View, s: String): Boolean = v is TextView && v.text.toString() == s ||
        v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), s) }
    fun tip(s: String) = TestSupport.idleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { shows(it, s) } == true }
    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    fun type(a: Activity, vararg p: Pair<Int, String>) = p.forEach { a.findViewById<TextView>(it.first).text = it.second }
    fun call(path: String, name: String, pass: String): ApiModel = RxHttp.postForm(path).add("appid", "x")
        .add("username", name).add("pwd", MD5Util.md5(pass)).asClass(ApiModel::class.java).blockingFirst()

    @Test
    fun registerThenLogIn() {
        val name = "u" + System.nanoTime()
        val mine = open(MineActivity::class.java)
        val reg = open(RegisterActivity::class.java, Intent().putExtra("isBuy", true))
        click(reg, R.id.register); tip("请输入账号")
        // The second password differs only in its last character, so the mismatch tip comes next.
        type(reg, R.id.et_account to name, R.id.et_password to "abc123", R.id.et_password2 to "abc124")
        click(reg, R.id.register); tip("密码不一致")
        type(reg, R.id.et_password2 to "abc123"); click(reg, R.id.agreeLayout); click(reg, R.id.register)
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "注册成功，请登录" }
        // The register screen started login for a result; the intent is kept both to open login
        // with and to send login's result back.
        val toLogin = shadowOf(reg).nextStartedActivityForResult.intent
        // The name is now stored, so the server answers this duplicate with code 400.
        click(reg, R.id.register); tip("账号已存在")

        val login = open(LoginActivity::class.java, toLogin)
        type(login, R.id.et_account to name, R.id.et_password to "wrong1")
        // Agreement is checked first, so its tip appears even though the password is also wrong.
        click(login, R.id.login); tip("请阅读并勾选用户协议")
        click(login, R.id.agreeLayout); click(login, R.id.login); tip("密码错误")
        type(login, R.id.et_password to "abc123"); click(login, R.id.login)
        TestSupport.idleUntil { login.isFinishing }
        assertEquals(VipActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // mine was built before the login and shows the name without being rebuilt.
        assertEquals(name, mine.findViewById<TextView>(R.id.tv_personal).text.toString())
        shadowOf(reg).receiveResult(toLogin, shadowOf(login).resultCode, null)
        assertTrue(reg.isFinishing)
    }

    @Test
    fun personalCentreChangesPasswordAndVipStaysUnpaid() {
        val name = "c" + System.nanoTime()
        call("api/register", name, "abc123")
        UserManager.getInstance().saveUser(call("api/dologin", name, "abc123").obj)
        val user = open(UserActivity::class.java)
        assertTrue(shows(user.window.decorView, "账号：$name"))
        click(user, R.id.changePassword)
        val change = open(ChangePasswordActivity::class.java, shadowOf(user).nextStartedActivity)
        type(change, R.id.et_password to "abc123", R.id.et_password1 to "new12")
        // new12 has 5 characters, one short of the six that the 7 characters of newpass meet.
        click(change, R.id.updatePassword); tip("新密码的长度不能少于6个字符")
        type(change, R.id.et_password1 to "newpass", R.id.et_password2 to "newpass"); click(change, R.id.updatePassword)
        TestSupport.idleUntil { change.isFinishing }
        assertEquals(200, call("api/dologin", name, "newpass").code)
        // updatePsw replaced the stored hash, so the old password now gets the wrong-password
        // reply.
        assertEquals("密码错误", call("api/dologin", name, "abc123").msg)

        val vip = open(VipActivity::class.java)
        // PayService answers paid only when a test sets paid, so the purchase reports unpaid and
        // no VIP is granted.
        click(vip, R.id.buyVip); tip("支付未完成，会员未开通")
        assertFalse(UserManager.getInstance().isVip())
    }
}
