/*
 * Tests the config screen's update check against a local MockWebServer, whose URL replaces the
 * checker's version JSON address before each test. Each click on check disables the button and
 * fetches the JSON. It then shows a dialog or a toast and re-enables the button. One response is
 * queued per expected request, so queued responses and clicks must line up with the server's
 * request count. The offer dialog's neutral button opens a WebLinkActivity page. Its positive
 * button downloads the APK and hands it to the installer through a FileProvider URI, but only when
 * installing unknown apps is allowed.
 */
package br.com.garnolio.vitrine.ui.config

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import br.com.garnolio.vitrine.awaitMain
import br.com.garnolio.vitrine.contentRoot
import br.com.garnolio.vitrine.databinding.ActivityConfigBinding
import br.com.garnolio.vitrine.databinding.ActivityWebLinkBinding
import br.com.garnolio.vitrine.messageText
import br.com.garnolio.vitrine.ui.web.WebLinkActivity
import br.com.garnolio.vitrine.update.DisplayAdsUpdateChecker
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    private val server = MockWebServer()

    @Before
    fun start() {
        // Port 0 takes any free port. The checker's URL is a shared static, so it is pointed at
        // this test's server before every test.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        DisplayAdsUpdateChecker.VERSION_JSON_URL = server.url("/display_ads_version.json").toString()
    }

    @After
    fun stop() = server.shutdown()

    /**
     * The dialog shown before the click is kept so the wait only ends on a new, showing dialog.
     * The button must be disabled during the check and enabled again once the dialog is up.
     */
    private fun checkAndAwaitDialog(cb: ActivityConfigBinding): Dialog {
        val before = ShadowDialog.getLatestDialog()
        cb.btnCheckUpdate.performClick()
        assertFalse(cb.btnCheckUpdate.isEnabled)
        awaitMain { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        assertTrue(cb.btnCheckUpdate.isEnabled)
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun checkShowsUpToDateOrUpdateDialogWhichOpensThePageOrInstallsTheApk() {
        val c = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        val cb = ActivityConfigBinding.bind(c.contentRoot())

        // A version equal to the installed 1.1.5 gives the up-to-date dialog, even with an empty
        // url_apk.
        server.enqueue(MockResponse().setBody("""{"display_ads":{"versao":"1.1.5","url_apk":""}}"""))
        val same = checkAndAwaitDialog(cb)
        assertEquals("Você já possui o aplicativo mais atual.\n\nVersão instalada: 1.1.5", same.messageText())
        same.dismiss()
        // This confirms the check requested the configured path.
        assertEquals("/display_ads_version.json", server.takeRequest().path)

        // 1.1.10 is newer than 1.1.5 part by part, not as text.
        val newer = """{"display_ads":{"versao":" 1.1.10 ","mensagem":" Correções. ","url_apk":"${server.url("/a.apk")}"}}"""
        fun offer(): AlertDialog {
            server.enqueue(MockResponse().setBody(newer))
            return checkAndAwaitDialog(cb) as AlertDialog
        }
        // Idles the main looper after the click so the activity start or follow-up dialog happens
        // before the assertions.
        fun AlertDialog.tap(which: Int) {
            getButton(which).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val upd = offer()
        // The spaces around the version and message in the JSON are trimmed in the dialog text.
        assertEquals("Correções.\n\nInstalada: 1.1.5\nDisponível: 1.1.10", upd.messageText())
        assertEquals("Baixar e instalar", upd.getButton(AlertDialog.BUTTON_POSITIVE).text)
        upd.tap(AlertDialog.BUTTON_NEUTRAL)
        val page = shadowOf(c).nextStartedActivity
        assertEquals(WebLinkActivity::class.java.name, page.component!!.className)
        // The download page is opened with a seconds extra of 180.
        assertEquals(180, page.getIntExtra("seconds", 0))

        // Without "install unknown apps" the APK is not downloaded; with it, the installer gets it through the FileProvider.
        offer().tap(AlertDialog.BUTTON_POSITIVE)
        // Without the permission, a dialog pointing to the setting appears and no APK is fetched.
        // The three requests so far are all version checks.
        assertTrue(ShadowDialog.getLatestDialog().messageText().contains("Instalar apps desconhecidos"))
        assertEquals(3, server.requestCount)
        shadowOf(c.packageManager).setCanRequestPackageInstalls(true)
        // Arbitrary bytes served as the APK body. Only their exact round trip through the content
        // URI is checked.
        val apk = byteArrayOf(0x50, 0x4b, 3, 4)
        val offered = offer()
        // Queued after offer() has used its version response, so this response answers the APK
        // download.
        server.enqueue(MockResponse().setBody(Buffer().write(apk)))
        offered.tap(AlertDialog.BUTTON_POSITIVE)
        awaitMain { shadowOf(c).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(c).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The file name under the provider's downloads path includes the installed version, 1.1.5.
        assertEquals("content://br.com.garnolio.vitrine.fileprovider/downloads/vendor_display_ads_1.1.5_to_latest.apk", install.dataString)
        assertArrayEquals(apk, c.contentResolver.openInputStream(install.data!!)!!.readBytes())

        // Once the app is updated to 1.1.10, that version is up to date.
        shadowOf(c.packageManager).getInternalMutablePackageInfo(c.packageName).versionName = "1.1.10"
        server.enqueue(MockResponse().setBody(newer))
        assertEquals("Você já possui o aplicativo mais atual.\n\nVersão instalada: 1.1.10", checkAndAwaitDialog(cb).messageText())
    }

    @Test
    fun failedChecksToastTheReasonAndReenableTheButton() {
        val c = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        val cb = ActivityConfigBinding.bind(c.contentRoot())
        // Each failure gives its own toast: HTTP 500, a body that is not JSON, no display_ads
        // object, and a blank versao.
        val cases = listOf(
            MockResponse().setResponseCode(500) to "Não foi possível consultar o servidor de atualização.",
            MockResponse().setBody("not json") to "Resposta de atualização inválida.",
            MockResponse().setBody("{}") to "Campo display_ads ausente.",
            MockResponse().setBody("""{"display_ads":{"versao":"  "}}""") to "Versão mais recente ausente.",
        )
        for ((resp, msg) in cases) {
            server.enqueue(resp)
            cb.btnCheckUpdate.performClick()
            awaitMain { ShadowToast.getTextOfLatestToast() == msg }
            // Each failed case must re-enable the button before the next response is queued.
            awaitMain { cb.btnCheckUpdate.isEnabled }
        }
        // No failure case may show any dialog.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun webLinkShowsTitleAndPageThenClosesAfterSeconds() {
        val url = server.url("/download").toString()
        val intent = Intent(RuntimeEnvironment.getApplication(), WebLinkActivity::class.java)
            .putExtra("url", url).putExtra("title", "Download Vitrine").putExtra("seconds", 3)
        val w = Robolectric.buildActivity(WebLinkActivity::class.java, intent).setup().get()
        val wb = ActivityWebLinkBinding.bind(w.contentRoot())
        assertEquals("Download Vitrine", wb.txtTitle.text)
        assertEquals(url, shadowOf(wb.webView).lastLoadedUrl)
        // With seconds = 3, the page is still open at 2.9 s and finishing by 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertFalse(w.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(w.isFinishing)
    }
}
