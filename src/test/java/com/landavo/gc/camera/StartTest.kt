/*
 * Starts the app the way the launcher does, by resolving the launch intent through the package
 * manager. It then checks that the app lands on MainActivity with one MagicCameraView2 in the
 * preview container and a non-empty banner. Finally it draws the whole window into
 * target/start.png. The qualifiers fix the screen at 360 by 740 dp at xxhdpi, a factor of 3, so
 * the picture is 1080 by 2220 px.
 */
package com.landavo.gc.camera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import com.landavo.gc.camera.activity.MainActivity
import com.zero.magicshow.core.widget.MagicCameraView2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The app's start, as the launcher starts it; also writes target/start.png (the README's start command). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class StartTest {
    companion object {
        /**
         * Starts the account server once for the class, so the baseUrl property is set before the
         * first screen is built.
         */
        @JvmStatic @BeforeClass fun up() { TestSupport.server() }
    }

    @Test
    fun launcherOpensTheCameraWithPreviewAndBanner() {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.grantCamera()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, launch).setup()
        val activity = controller.get()
        assertTrue(app is CameraApplication && activity is MainActivity)
        val preview = activity.findViewById<ViewGroup>(R.id.fl_main)
        assertEquals(1, preview.childCount)
        assertTrue(preview.getChildAt(0) is MagicCameraView2)
        assertTrue(activity.findViewById<ViewGroup>(R.id.bannerView).childCount > 0)

        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File("target/start.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // This test builds its own controller, so it destroys that controller itself.
        controller.destroy()
    }
}
