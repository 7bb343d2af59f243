/*
 * Sets up process-wide state before any screen runs: UserManager and TTAdManagerHolder must be
 * initialised here because their getters read preferences loaded now. Relative RxHttp paths such
 * as "api/register" resolve against the base URL chosen here.
 */
package com.landavo.gc.camera

import android.app.Application
import com.landavo.gc.camera.ad.AdConfig
import com.landavo.gc.camera.ad.TTAdManagerHolder
import com.landavo.gc.camera.loginAndVip.UserManager
import rxhttp.wrapper.param.RxHttp

/**
 * 应用入口：在第一个页面打开前准备好用户、广告设置和接口地址。
 * The system property "baseUrl" points the requests elsewhere (the stand-in account server here).
 */
class CameraApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        UserManager.init(this)
        TTAdManagerHolder.init(this)
        RxHttp.baseUrl = System.getProperty("baseUrl", AdConfig.baseUrl)
    }
}
