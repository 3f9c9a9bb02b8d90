/*
 * Robolectric run that builds SplashActivity and drains its main looper, then builds whatever
 * activity it started using that same intent. It prints that activity's class, tries to save a PNG
 * of its window, and asserts that it is ActivationActivity in this app's package.
 */
package br.com.garnolio.vitrine

import android.graphics.Bitmap
import android.os.Looper
import br.com.garnolio.vitrine.ui.SplashActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in its host (Robolectric) from SplashActivity, follows it to the screen it opens,
 * prints that screen's name and saves a picture of it under target/ where native graphics render.
 * `mvn -q test -Dtest=AppLauncher`
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun startFromSplash() {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Twenty rounds of idling the main looper with 20 ms real sleeps in between take about 400
        // ms of wall time. This lets work finished off the main thread post back before the
        // started activity is read.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val next = shadowOf(splash).nextStartedActivity
        // Fails here if the splash started nothing or started an intent without an explicit
        // component.
        val cls = Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java)
        val screen = Robolectric.buildActivity(cls, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Tela aberta: ${cls.name}")
        val root = screen.window.decorView
        val shot = runCatching {
            // Inside runCatching because createBitmap rejects a zero-sized view and drawing
            // depends on native graphics, so a missing image is printed instead of failing the
            // test.
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bmp))
            File("target/${cls.simpleName}.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println(if (shot.isSuccess) "Imagem: target/${cls.simpleName}.png" else "Sem imagem: ${shot.exceptionOrNull()}")
        assertEquals("br.com.garnolio.vitrine.ui.ActivationActivity", cls.name)
        assertEquals(app.packageName, next.component!!.packageName)
    }
}
