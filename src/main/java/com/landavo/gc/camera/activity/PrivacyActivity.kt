/*
 * Shows one of two bundled texts chosen by the "type" extra; showRule is the entry point other
 * screens use to open it.
 */
package com.landavo.gc.camera.activity

import android.content.Context
import com.landavo.gc.camera.R
import com.landavo.gc.camera.base.BaseActivity
import kotlinx.android.synthetic.main.privacy_activity.*
import org.jetbrains.anko.startActivity

/** Privacy policy (type 0) or user agreement (type 1), shipped as text. */
class PrivacyActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.privacy_activity

    override fun init() {
        // Only 1 selects the agreement; 0, a missing extra or any other number shows the privacy
        // policy.
        val agreement = intent.getIntExtra("type", 0) == 1
        topBar.setTitle(if (agreement) "用户协议" else "隐私政策")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        tv_rule.setText(if (agreement) R.string.rule_agreement else R.string.rule_privacy)
    }

    companion object {
        @JvmStatic
        fun showRule(context: Context, type: Int) = context.startActivity<PrivacyActivity>("type" to type)
    }
}
