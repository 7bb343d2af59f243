/*
 * Shows a feedback form whose submit button only shows a thank-you toast and closes the screen;
 * the click handler reads no input from the form.
 */
package com.landavo.gc.camera.activity

import android.widget.TextView
import android.widget.Toast
import com.landavo.gc.camera.R
import com.landavo.gc.camera.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {
    override fun init() {
        topBar.setTitle("给点意见")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<TextView>(R.id.submit).setOnClickListener {
            Toast.makeText(this,"谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_feedback
}
