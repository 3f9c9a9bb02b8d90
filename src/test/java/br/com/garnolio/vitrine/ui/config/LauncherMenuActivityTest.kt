/*
 * Tests LauncherMenuActivity under Robolectric. An options dialog enables the kiosk home alias and
 * opens Home-related system screens, and its help dialog reports three checks. Exiting is guarded
 * by the install code's middle segment. Permission buttons cover the camera, battery optimization
 * and unknown app sources. alias is the component from HomeLauncherVerifier whose enabled state
 * the tests set and read through the package manager. Small helpers open the activity, open the
 * options dialog, click views inside a dialog by id and read the help dialog's message.
 */
package br.com.garnolio.vitrine.ui.config

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import br.com.garnolio.vitrine.R
import br.com.garnolio.vitrine.awaitMain
import br.com.garnolio.vitrine.contentRoot
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.databinding.ActivityConfigMenuLauncherBinding
import br.com.garnolio.vitrine.firstEditText
import br.com.garnolio.vitrine.messageText
import br.com.garnolio.vitrine.services.CoreForegroundService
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LauncherMenuActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Recomputed on each access from the current application.
     */
    private val alias get() = HomeLauncherVerifier.kioskAliasComponent(app)

    private fun open(): Pair<LauncherMenuActivity, ActivityConfigMenuLauncherBinding> {
        val a = Robolectric.buildActivity(LauncherMenuActivity::class.java).setup().get()
        return a to ActivityConfigMenuLauncherBinding.bind(a.contentRoot())
    }

    private fun optionsDialog(b: ActivityConfigMenuLauncherBinding): AlertDialog {
        b.btnOpcoesLauncher.performClick()
        // Right after the click, the latest dialog is the options dialog.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * The non-null assertion fails the test at once if the dialog has no view with that id.
     */
    private fun Dialog.click(id: Int) = findViewById<android.view.View>(id)!!.performClick()

    /**
     * Help opens a second dialog, and its message is returned.
     */
    private fun helpText(d: Dialog): String {
        d.click(R.id.btnLauncherOptHelp)
        return ShadowDialog.getLatestDialog().messageText()
    }

    /**
     * A Home intent here means ACTION_MAIN carrying CATEGORY_HOME.
     */
    private fun isHome(i: Intent) = i.action == Intent.ACTION_MAIN && i.hasCategory(Intent.CATEGORY_HOME)

    @Test
    fun launcherOptionsDoWhatTheirLabelsSayAndHelpShowsTheChecks() {
        val (a, b) = open()
        val pm = app.packageManager
        // The test starts with the alias disabled, so the help reports failing checks and the
        // enable button has a visible effect.
        pm.setComponentEnabledSetting(alias, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)
        val d = optionsDialog(b)
        assertTrue(d.isShowing)
        assertEquals("Definir como início (recomendado)", d.findViewById<android.widget.Button>(R.id.btnLauncherOptRecommended)!!.text)
        // Only the first two lines are fixed here; with the alias disabled, both read NÃO.
        assertTrue(helpText(d).startsWith("Alias de início habilitado: NÃO\nIntenção Home explícita resolve: NÃO\n"))

        // Enable-only turns the alias on and shows a toast but starts nothing; afterwards all
        // three checks report OK.
        d.click(R.id.btnLauncherOptEnableOnly)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias))
        assertEquals("App habilitado como tela inicial.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals(
            "Alias de início habilitado: OK\nIntenção Home explícita resolve: OK\nApp entre os candidatos de Home: OK",
            helpText(d),
        )

        // The alias is disabled again, so the recommended button must re-enable it as well as send
        // a Home intent.
        pm.setComponentEnabledSetting(alias, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)
        d.click(R.id.btnLauncherOptRecommended)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias))
        assertTrue(isHome(shadowOf(a).nextStartedActivity))

        // The system chooser wraps a Home intent in EXTRA_INTENT and carries a title.
        d.click(R.id.btnLauncherOptSystemChooser)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(isHome(chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!))
        assertEquals("Escolha o app de início", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))

        d.click(R.id.btnLauncherOptSettings)
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(a).nextStartedActivity.action)
        d.click(R.id.btnLauncherOptAppInfo)
        val info = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.action)
        // The app-details intent targets this app through a package: URI.
        assertEquals("package:br.com.garnolio.vitrine", info.dataString)
    }

    @Test
    fun exitAsksForTheInstallCodeMiddleSegment() {
        // The stored code's middle segment is 456.
        runBlocking { AppPrefs(app).setInstallCode("123-456-789") }
        val (a, b) = open()
        // The alias starts enabled, so a disable on a successful exit can be seen.
        app.packageManager.setComponentEnabledSetting(alias, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0)

        // Opens the options dialog and presses the neutral "Sair do app" button. It waits for a
        // dialog other than the options one, types the password there, confirms and waits for that
        // dialog to close.
        fun exitWith(password: String) {
            val d = optionsDialog(b)
            assertEquals("Sair do app", d.getButton(AlertDialog.BUTTON_NEUTRAL).text)
            d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
            awaitMain { ShadowDialog.getLatestDialog() !== d }
            val pw = ShadowDialog.getLatestDialog() as AlertDialog
            firstEditText(pw.window!!.decorView)!!.setText(password)
            pw.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            awaitMain { !pw.isShowing }
        }

        // A wrong segment shows a toast, keeps the activity open and leaves the alias enabled.
        exitWith("123")
        assertEquals("Senha incorreta.", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(alias))

        // The typed password is trimmed, so " 456 " matches. Exit then disables the alias, starts
        // CoreForegroundService with the FORCE_OFFLINE action, sends a Home intent and finishes.
        exitWith(" 456 ")
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.packageManager.getComponentEnabledSetting(alias))
        val svc = shadowOf(a).nextStartedService
        assertEquals(CoreForegroundService::class.java.name, svc.component!!.className)
        assertEquals("br.com.garnolio.vitrine.FORCE_OFFLINE", svc.action)
        assertTrue(isHome(shadowOf(a).nextStartedActivity))
        assertTrue(a.isFinishing)
    }

    @Test
    fun permissionButtons() {
        val (a, b) = open()
        // With no camera registered, the button shows a toast. Once camera "0" is added, the same
        // button requests the CAMERA permission.
        b.btnPermCamera.performClick()
        assertEquals("Este dispositivo não possui câmera.", ShadowToast.getTextOfLatestToast())
        val cm = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        b.btnPermCamera.performClick()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())

        // Opens the request to ignore battery optimizations for this package.
        b.btnPermBattery.performClick()
        val battery = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        assertEquals("package:br.com.garnolio.vitrine", battery.dataString)

        // Opens the unknown-app-sources settings for this package.
        b.btnPermInstallApk.performClick()
        val install = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.action)
        assertEquals("package:br.com.garnolio.vitrine", install.dataString)
    }
}
