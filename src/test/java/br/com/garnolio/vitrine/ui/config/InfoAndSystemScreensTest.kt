/*
 * Covers two configuration screens. VitrineConfigActivity shows display data from AppPrefs, with
 * fallback labels and a warning color for a blank description, an empty controller serial and
 * subscription 0, plus device facts. It rereads its values on every resume. SystemConfigActivity
 * shows the stored install code, and its clear button asks for the code's middle segment in a
 * password dialog. A code with no middle segment is refused with a toast and no dialog opens.
 */
package br.com.garnolio.vitrine.ui.config

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import br.com.garnolio.vitrine.R
import br.com.garnolio.vitrine.awaitMain
import br.com.garnolio.vitrine.contentRoot
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.databinding.ActivityConfigSystemBinding
import br.com.garnolio.vitrine.databinding.ActivityConfigVitrineBinding
import br.com.garnolio.vitrine.firstEditText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoAndSystemScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = AppPrefs(app)

    @Test
    fun infoScreenShowsDisplayAndDeviceInfoAndReloadsOnResume() = runBlocking {
        // A blank description, an empty serial and subscription 0 each take the fallback-label
        // path.
        prefs.setDisplayDescricao("  ")
        prefs.setDisplaySerialControlador("")
        prefs.setDisplayAssinatura(0)
        val ctl = Robolectric.buildActivity(VitrineConfigActivity::class.java).setup()
        val b = ActivityConfigVitrineBinding.bind(ctl.get().contentRoot())
        // The screen fills its texts asynchronously, so the test waits for the subscription label
        // before reading any field.
        awaitMain { b.txtDisplayAssinatura.text == "Gratuita" }
        // The colors are resolved to ints so they can be compared with currentTextColor.
        val warn = ContextCompat.getColor(app, R.color.garnolio_warning)
        val normal = ContextCompat.getColor(app, R.color.garnolio_light)
        assertEquals("Sem descrição", b.txtDisplayDescricao.text)
        assertEquals(warn, b.txtDisplayDescricao.currentTextColor)
        assertEquals("Não vinculado", b.txtDisplaySerialControlador.text)
        assertEquals(warn, b.txtDisplayAssinatura.currentTextColor)
        assertTrue(b.txtDeviceModel.text.startsWith("Modelo: "))
        // The Android version line ends with the SDK level of the test environment.
        assertTrue(b.txtDeviceAndroidVersion.text.endsWith("(API 35)"))
        assertTrue(b.txtDeviceResolution.text.matches(Regex("Resolução: \\d+x\\d+ px")))
        // The regex accepts either . or , because the decimal separator depends on the locale.
        assertTrue(b.txtDeviceRefreshRate.text.matches(Regex("Taxa de atualização: \\d+[.,]\\d Hz")))
        // Uptime is formatted as zero-padded two-digit hours, minutes and seconds.
        assertTrue(b.txtDeviceUptime.text.matches(Regex("Tempo ligado: \\d{2}h \\d{2}m \\d{2}s")))

        // The values are reread on resume: subscription 1 shows "Pago" in the normal color.
        prefs.setDisplayAssinatura(1)
        ctl.pause().resume()
        awaitMain { b.txtDisplayAssinatura.text == "Pago" }
        assertEquals(normal, b.txtDisplayAssinatura.currentTextColor)

        // The description is shown trimmed and the serial as given. The subscription stays 1, yet
        // its label changes, so that label also depends on the description or the serial.
        prefs.setDisplayDescricao(" Loja Centro ")
        prefs.setDisplaySerialControlador("CTRL-9")
        ctl.pause().resume()
        awaitMain { b.txtDisplayAssinatura.text == "Cliente Garnolio" }
        assertEquals("Loja Centro", b.txtDisplayDescricao.text)
        assertEquals(normal, b.txtDisplayDescricao.currentTextColor)
        assertEquals("CTRL-9", b.txtDisplaySerialControlador.text)
    }

    private fun openSystem(): Pair<SystemConfigActivity, ActivityConfigSystemBinding> {
        val a = Robolectric.buildActivity(SystemConfigActivity::class.java).setup().get()
        return a to ActivityConfigSystemBinding.bind(a.contentRoot())
    }

    @Test
    fun clearInstallCodeNeedsTheMiddleSegment() = runBlocking {
        // "ABC-DEF" has two segments and no nine digits, so it has no middle segment. The screen
        // shows a toast, opens no dialog and stays open.
        prefs.setInstallCode("ABC-DEF")
        val (m, mb) = openSystem()
        awaitMain { mb.txtInstallCode.text == "Código: ABC-DEF" }
        mb.btnClearCode.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "Não foi possível confirmar." }
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(m.isFinishing)

        // A second activity is opened for a code whose middle segment is 456.
        prefs.setInstallCode("123-456-789")
        val (a, b) = openSystem()
        awaitMain { b.txtInstallCode.text == "Código: 123-456-789" }
        b.btnClearCode.performClick()
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val pw = ShadowDialog.getLatestDialog() as AlertDialog
        // Typing the middle segment and confirming clears the stored code, shows a toast and
        // finishes the screen.
        firstEditText(pw.window!!.decorView)!!.setText("456")
        pw.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain { a.isFinishing }
        assertEquals("Código removido. Reinicie o app.", ShadowToast.getTextOfLatestToast())
        assertNull(prefs.installCodeFlow().first())
    }
}
