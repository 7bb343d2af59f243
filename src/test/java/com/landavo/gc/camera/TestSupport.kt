/*
 * Setup shared by the Robolectric tests: it starts the account server, grants the rights the
 * camera screen asks for, and waits on conditions that depend on work finishing off the main
 * thread.
 */
package com.landavo.gc.camera

import accountserver.AccountServer
import android.Manifest
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration

object TestSupport {
    /** Starts the stand-in account server once and points the app at it; call before the first screen. */
    fun server(): String = AccountServer.start().also { System.setProperty("baseUrl", it) }

    /** What the user grants on the camera screen's permission requests. */
    fun grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
    }

    /** Runs the main looper (and its clock, for tips that queue behind others) until [cond] holds. */
    fun idleUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
        // The limit is wall time, not looper time; when it runs out, check throws
        // IllegalStateException.
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The real sleep gives other threads, such as the server answering, time to post back
            // between the 50 ms looper steps.
            Thread.sleep(20)
        }
    }
}
