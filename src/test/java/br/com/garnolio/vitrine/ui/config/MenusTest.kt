/*
 * Checks under Robolectric that each button on the three config menu screens starts the expected
 * activity or service, and that each screen's back button finishes it. Each screen is built with
 * setup() and its view binding is bound to the content root. After every click the test reads the
 * shadow activity's queue of started intents, so clicks and reads must alternate one to one.
 */
package br.com.garnolio.vitrine.ui.config

import android.app.Activity
import android.widget.Button
import br.com.garnolio.vitrine.contentRoot
import br.com.garnolio.vitrine.databinding.ActivityConfigBinding
import br.com.garnolio.vitrine.databinding.ActivityConfigMenuComunicacaoBinding
import br.com.garnolio.vitrine.databinding.ActivityConfigMenuExibicaoBinding
import br.com.garnolio.vitrine.services.CoreForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenusTest {
    /**
     * Clicks the buttons in the given order and takes one started intent per click. The button's
     * label is the assertion message, so a failure names the button that went to the wrong screen.
     * A click that starts nothing gives a null intent, and the test fails.
     */
    private fun assertOpens(a: Activity, vararg buttons: Pair<Button, Class<out Activity>>) {
        for ((btn, cls) in buttons) {
            btn.performClick()
            assertEquals(btn.text.toString(), cls.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun menuButtonsOpenTheirScreens() {
        val c = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        val cb = ActivityConfigBinding.bind(c.contentRoot())
        assertOpens(
            c,
            cb.btnMenuComunicacao to CommunicationMenuActivity::class.java,
            cb.btnMenuExibicao to ExibicaoMenuActivity::class.java,
            cb.btnMenuLauncher to LauncherMenuActivity::class.java,
            cb.btnMenuInformacoes to VitrineConfigActivity::class.java,
            cb.btnCategoryWebrtc to WebRtcConfigActivity::class.java,
            cb.btnCategorySystem to SystemConfigActivity::class.java,
        )

        val m = Robolectric.buildActivity(CommunicationMenuActivity::class.java).setup().get()
        val mb = ActivityConfigMenuComunicacaoBinding.bind(m.contentRoot())
        assertOpens(m, mb.btnMqttPassiva to MqttConfigActivity::class.java)
        // Sync does not open a screen. It starts CoreForegroundService with the pull-playlist
        // action, which is read from the shadow's separate queue of started services.
        mb.btnSyncFromServer.performClick()
        val svc = shadowOf(m).nextStartedService
        assertEquals(CoreForegroundService::class.java.name, svc.component!!.className)
        assertEquals(CoreForegroundService.ACTION_PULL_PLAYLIST, svc.action)

        val e = Robolectric.buildActivity(ExibicaoMenuActivity::class.java).setup().get()
        val eb = ActivityConfigMenuExibicaoBinding.bind(e.contentRoot())
        assertOpens(
            e,
            eb.btnRodape to FooterConfigActivity::class.java,
            eb.btnRotacao to RotationConfigActivity::class.java,
            eb.btnEnergia to EnergyConfigActivity::class.java,
        )

        // Each menu's back button must mark its own activity as finishing rather than start
        // another screen.
        for ((a, back) in listOf(c to cb.btnBack, m to mb.btnBack, e to eb.btnBack)) {
            back.performClick()
            assertTrue(a.isFinishing)
        }
    }
}
