/*
 * Drives each settings screen against the AppPrefs store. Each test seeds values, opens the screen
 * and waits for the loaded values to reach the widgets. It then changes them, taps save and reads
 * the stored flow back. Widget checks go through awaitMain, and stored values are read only after
 * the activity is finishing. The tests also pin the screens' rules: seek bar mappings and
 * clamping, a blank WebRTC URL refused while enabled, and the footer's free versus paid logo rule.
 */
package br.com.garnolio.vitrine.ui.config

import android.app.Activity
import android.graphics.Color
import android.widget.FrameLayout
import android.view.View
import android.widget.TextView
import br.com.garnolio.vitrine.awaitMain
import br.com.garnolio.vitrine.contentRoot
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.data.prefs.EnergyConfig
import br.com.garnolio.vitrine.data.prefs.FooterBarConfig
import br.com.garnolio.vitrine.data.prefs.MqttConfig
import br.com.garnolio.vitrine.data.prefs.RecordingUploadConfig
import br.com.garnolio.vitrine.data.prefs.WebRtcCamera
import br.com.garnolio.vitrine.data.prefs.WebRtcConfig
import br.com.garnolio.vitrine.databinding.ActivityConfigEnergyBinding
import br.com.garnolio.vitrine.databinding.ActivityConfigFooterBinding
import br.com.garnolio.vitrine.databinding.ActivityConfigMqttBinding
import br.com.garnolio.vitrine.databinding.ActivityConfigRotationBinding
import br.com.garnolio.vitrine.databinding.ActivityConfigUploadBinding
import br.com.garnolio.vitrine.databinding.ActivityConfigWebrtcBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    /**
     * A new AppPrefs is built from the Robolectric application on every access.
     */
    private val prefs get() = AppPrefs(RuntimeEnvironment.getApplication())

    /**
     * setup() runs create, start, resume and makes the activity visible, so the screen's initial
     * load has already been started when this returns.
     */
    private fun <A : Activity> open(cls: Class<A>): A = Robolectric.buildActivity(cls).setup().get()

    /** Taps save and waits for the screen to close after writing. */
    private fun saveAndClose(a: Activity, save: View) {
        save.performClick()
        awaitMain { a.isFinishing }
    }

    @Test
    fun eachSettingsScreenLoadsStoredValuesAndSavesWhatTheUserSet() = runBlocking {
        // The 600 s heartbeat shows as 10 min at progress 5, and progress 25 saves 1800 s (30
        // min). Both points fit minutes = progress + 5.
        val mqtt = MqttConfig("broker.test", 1884, "u", "p", false, 600, "base/t", "cli-1")
        prefs.setMqtt(mqtt.host, mqtt.port, mqtt.user, mqtt.pass, mqtt.enabled, mqtt.heartbeatSec, mqtt.baseTopic, mqtt.clientId)
        prefs.setDisplayRotate90(true)
        prefs.setEnergyConfig(EnergyConfig(true, 30, 70))
        prefs.setWebRtcConfig(WebRtcConfig(true, "wss://sig.test", WebRtcCamera.BACK))
        prefs.setRecordingUpload("http://up.test/a", "tok-1")

        val m = open(MqttConfigActivity::class.java)
        val mb = ActivityConfigMqttBinding.bind(m.contentRoot())
        // The label is polled because the stored values reach the widgets only after the screen's
        // load finishes.
        awaitMain { mb.txtMqttPassiveMinutes.text == "Heartbeat: 10 min" }
        assertEquals(5, mb.sbMqttPassiveMinutes.progress)
        mb.sbMqttPassiveMinutes.progress = 25
        saveAndClose(m, mb.btnSave)
        // Only the heartbeat changed, so every other MQTT field must come back exactly as seeded.
        assertEquals(mqtt.copy(heartbeatSec = 1800), prefs.mqttFlow().first())

        val r = open(RotationConfigActivity::class.java)
        val rb = ActivityConfigRotationBinding.bind(r.contentRoot())
        awaitMain { rb.swRotate90.isChecked }
        rb.swRotate90.isChecked = false
        saveAndClose(r, rb.btnSave)
        assertFalse(prefs.displayRotate90Flow().first())

        val e = open(EnergyConfigActivity::class.java)
        val eb = ActivityConfigEnergyBinding.bind(e.contentRoot())
        // The stored 30 and 70 percent appear as labels. Once the exit label shows 70%, the switch
        // and enter label are checked.
        awaitMain { eb.txtExitValue.text == "70%" }
        assertTrue(eb.swEnergyEnabled.isChecked)
        assertEquals("30%", eb.txtEnterValue.text)
        eb.swEnergyEnabled.isChecked = false
        eb.sbEnter.progress = 60
        eb.sbExit.progress = 50 // below enter: saved as enter + 1
        saveAndClose(e, eb.btnSave)
        // Turning the switch off does not drop the thresholds. Enter 60 and the adjusted exit 61
        // are saved with enabled false.
        assertEquals(EnergyConfig(false, 60, 61), prefs.energyConfigFlow().first())

        val u = open(UploadConfigActivity::class.java)
        val ub = ActivityConfigUploadBinding.bind(u.contentRoot())
        awaitMain { ub.edtRecordingUploadToken.text.toString() == "tok-1" }
        assertEquals("http://up.test/a", ub.edtRecordingUploadUrl.text.toString())
        ub.edtRecordingUploadUrl.setText("http://up.test/b")
        // An empty token is accepted and saved as an empty string.
        ub.edtRecordingUploadToken.setText("")
        saveAndClose(u, ub.btnSave)
        assertEquals(RecordingUploadConfig("http://up.test/b", ""), prefs.recordingUploadFlow().first())
    }

    @Test
    fun webRtcRequiresUrlOnlyWhenEnabled() = runBlocking {
        prefs.setWebRtcConfig(WebRtcConfig(true, "wss://sig.test", WebRtcCamera.BACK))
        val w = open(WebRtcConfigActivity::class.java)
        val wb = ActivityConfigWebrtcBinding.bind(w.contentRoot())
        awaitMain { wb.edtSignalUrl.text.toString() == "wss://sig.test" }
        assertTrue(wb.swWebrtcEnabled.isChecked)
        // BACK is shown at spinner position 1. The later save shows that position 0 is FRONT.
        assertEquals(1, wb.spCamera.selectedItemPosition)
        // The selected camera text must be light (luminance above 0.5).
        assertTrue(Color.luminance((wb.spCamera.selectedView as TextView).currentTextColor) > 0.5f)

        // Whitespace-only text counts as no URL while WebRTC is on. A toast appears, the screen
        // stays open and the stored URL is unchanged.
        wb.edtSignalUrl.setText("   ")
        wb.btnSave.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "Informe a URL do signaling (ws:// ou wss://)." }
        assertFalse(w.isFinishing)
        assertEquals("wss://sig.test", prefs.webrtcConfigFlow().first().signalUrl)

        wb.swWebrtcEnabled.isChecked = false
        wb.spCamera.setSelection(0)
        saveAndClose(w, wb.btnSave)
        // With WebRTC off no URL is required, and the blank text is saved as an empty string.
        assertEquals(WebRtcConfig(false, "", WebRtcCamera.FRONT), prefs.webrtcConfigFlow().first())
    }

    /**
     * Each palette cell is a FrameLayout whose tag holds the clickable chip view. The cast fails
     * for a cell without such a tag.
     */
    private fun chip(fb: ActivityConfigFooterBinding, i: Int) = (fb.gridPalette.getChildAt(i) as FrameLayout).tag as View

    @Test
    fun footerFreeVersionKeepsLogoAndPaidNeedsAtLeastOneItem() = runBlocking {
        // Free version: no controller serial, subscription not 1 -> the logo switch is locked on.
        prefs.setDisplaySerialControlador(" ")
        prefs.setDisplayAssinatura(0)
        // The stored height 200 is shown as 120 dp, so the loaded height is capped at 120. Saving
        // at progress 40 stores 64.
        prefs.setFooterBarConfig(FooterBarConfig(true, Color.parseColor("#FF000000"), 200, true, true, false))
        val f = open(FooterConfigActivity::class.java)
        val fb = ActivityConfigFooterBinding.bind(f.contentRoot())
        // The disabled logo switch marks the free version and shows that loading has finished.
        awaitMain { !fb.swFooterLogo.isEnabled }
        assertTrue(fb.swFooterLogo.isChecked)
        assertEquals("120 dp", fb.txtFooterHeight.text)
        fb.swFooterDate.isChecked = false
        fb.swFooterTime.isChecked = false
        // In the free version, switching the logo off has no effect: the save below stores
        // showLogo true with date and time off.
        fb.swFooterLogo.isChecked = false
        fb.sbFooterHeight.progress = 40
        // Chip index 2 replaces the stored opaque black with #E6787878.
        chip(fb, 2).performClick()
        saveAndClose(f, fb.btnSave)
        assertEquals(FooterBarConfig(true, Color.parseColor("#E6787878"), 64, false, false, true), prefs.footerBarConfigFlow().first())

        // Paid: the logo may be switched off, but an enabled footer needs at least one item.
        prefs.setDisplayAssinatura(1)
        val p = open(FooterConfigActivity::class.java)
        val pb = ActivityConfigFooterBinding.bind(p.contentRoot())
        // The paid version shows this logo label. Waiting for it confirms the screen reloaded with
        // subscription 1.
        awaitMain { pb.swFooterLogo.text == "Logo Lumora" }
        assertEquals("Logo Lumora", pb.swFooterLogo.text)
        pb.swFooterLogo.isChecked = false
        // Footer on with date, time and logo all off: the save is refused with a toast, the screen
        // stays open and the stored logo flag stays true.
        pb.btnSave.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "Ative ao menos um item ou desligue o rodapé." }
        assertFalse(p.isFinishing)
        assertTrue(prefs.footerBarConfigFlow().first().showLogo)

        // A disabled footer may have no items. The color and height saved earlier are kept.
        pb.swFooterEnabled.isChecked = false
        saveAndClose(p, pb.btnSave)
        assertEquals(FooterBarConfig(false, Color.parseColor("#E6787878"), 64, false, false, false), prefs.footerBarConfigFlow().first())
    }
}
