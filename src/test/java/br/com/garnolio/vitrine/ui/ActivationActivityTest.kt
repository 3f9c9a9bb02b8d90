/*
 * Drives ActivationActivity under Robolectric. The activity shows a QR code of an activation
 * address that carries the typed install code and checks the code when the button is pressed. It
 * then stores the code in AppPrefs and opens VitrineActivity, and it skips itself when a code is
 * already stored. noCode clears the stored code before each test, so the activity starts on its
 * entry screen. qrText decodes the image in imgQr with ZXing, so the tests check the encoded text
 * rather than pixels.
 */
package br.com.garnolio.vitrine.ui

import android.graphics.drawable.BitmapDrawable
import br.com.garnolio.vitrine.awaitMain
import br.com.garnolio.vitrine.contentRoot
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.databinding.ActivityActivationBinding
import br.com.garnolio.vitrine.ui.vitrine.VitrineActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivationActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun noCode() = runBlocking { AppPrefs(app).clearInstallCode() }

    /**
     * Copies the bitmap's ARGB pixels into a ZXing luminance source; decode throws if no QR code
     * is found in the image.
     */
    private fun qrText(b: ActivityActivationBinding): String {
        val bmp = ((b.imgQr.drawable as BitmapDrawable).bitmap)
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        val src = RGBLuminanceSource(bmp.width, bmp.height, px)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(src))).text
    }

    @Test
    fun shortCodeIsRejectedAndValidCodeIsSavedThenPlayerOpens() {
        val a = Robolectric.buildActivity(ActivationActivity::class.java).setup().get()
        val b = ActivityActivationBinding.bind(a.contentRoot())
        // With the field empty, the query holds a percent-encoded placeholder instead of a code.
        assertEquals("https://vitrine.example/admin/displays?install_code=%3Ccodigo_instalacao%3E", qrText(b))

        // After trimming, "ab1" is rejected: the field shows an error, nothing is started and
        // nothing is stored.
        b.edtCode.setText("  ab1  ")
        b.btnActivate.performClick()
        assertEquals("Informe um código válido", b.tilCode.error)
        assertNull(shadowOf(a).nextStartedActivity)
        assertNull(runBlocking { AppPrefs(app).installCodeFlow().first() })

        b.edtCode.setText(" 123-456 789 ")
        // The QR code follows the field as it is edited; the outer spaces are trimmed, and the
        // inner space is kept and encoded as %20.
        assertEquals("https://vitrine.example/admin/displays?install_code=123-456%20789", qrText(b))
        b.btnActivate.performClick()
        assertNull(b.tilCode.error)
        // Saving happens off the click, so the test waits for the activity to finish before
        // checking what it started.
        awaitMain { a.isFinishing }
        assertEquals(VitrineActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The stored value is the trimmed code with its inner space.
        assertEquals("123-456 789", runBlocking { AppPrefs(app).installCodeFlow().first() })
    }

    @Test
    fun storedCodeSkipsActivation() {
        // With a code already stored, the activity finishes and opens VitrineActivity without any
        // input.
        runBlocking { AppPrefs(app).setInstallCode("111-222-333") }
        val a = Robolectric.buildActivity(ActivationActivity::class.java).setup().get()
        awaitMain { a.isFinishing }
        assertEquals(VitrineActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
