/*
 * Shows a fixed about screen. init sets the top bar title and back button, loads the launcher icon
 * into the image view, and fills the version, customer-service contact and service-hours texts;
 * getContentViewId supplies the layout that holds these views.
 */
package com.landavo.gc.camera.activity

import com.landavo.gc.camera.R
import com.landavo.gc.camera.base.BaseActivity
import com.landavo.gc.camera.loginAndVip.LoginConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {
    override fun init() {
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        // Glide applies RoundedCorners(15) as a bitmap transform, so the icon is drawn with a
        // 15-pixel corner radius.
        Glide.with(this)
            .load(R.mipmap.ic_launcher)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(15)))
            .into(iv_about_us)

        tv_app_version.text = "V1.1"
        tv_customer_service.text = "客服QQ: ${LoginConfig.ServiceQQ}"
        tv_service_des.text = "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
    }

    override fun getContentViewId(): Int = R.layout.activity_about_us
}
