/*
 * Drives CoreForegroundService through ServiceRig, which supplies the app, preferences, an HTTP
 * mock server, and the published messages and client ids the tests read. Boot and the sync button
 * are checked through the starts they record, and the service is then started by hand. Heartbeats,
 * forced offline and each gate are observed as messages, and provisioning is checked against
 * responses queued on the mock server. enqueueProvision rewrites the static provisionEndpoint, so
 * its value is saved at construction and restored in tearDown.
 */
package br.com.garnolio.vitrine

import android.content.Intent
import br.com.garnolio.vitrine.ServiceRig.Companion.BASE
import br.com.garnolio.vitrine.ServiceRig.Companion.CODE
import br.com.garnolio.vitrine.ServiceRig.Companion.HOST
import br.com.garnolio.vitrine.databinding.ActivityConfigMenuComunicacaoBinding
import br.com.garnolio.vitrine.services.BootReceiver
import br.com.garnolio.vitrine.services.CoreForegroundService
import br.com.garnolio.vitrine.ui.SplashActivity
import br.com.garnolio.vitrine.ui.config.CommunicationMenuActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Boot start, staying online and the manual pull: the service keeps the display online over a real broker. */
@RunWith(RobolectricTestRunner::class)
class CoreForegroundServiceTest {
    private val rig = ServiceRig()
    private val endpoint = CoreForegroundService.provisionEndpoint

    @After
    fun tearDown() {
        // Restores the shared static before closing the rig so that a later test never posts to
        // this test's mock server.
        CoreForegroundService.provisionEndpoint = endpoint
        rig.close()
    }

    @Test
    fun bootStartsServiceOnlineWithHeartbeatsUntilForcedOffline() {
        BootReceiver().onReceive(rig.app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val app = shadowOf(rig.app)
        // The shadow application records started activities and services in order, and each
        // nextStarted call takes the next one.
        assertEquals(SplashActivity::class.java.name, app.nextStartedActivity.component!!.className)
        val started = app.nextStartedService
        assertEquals(CoreForegroundService::class.java.name, started.component!!.className)

        val svc = rig.startService(started)
        assertTrue(shadowOf(svc.get()).lastForegroundNotification != null)
        // Waits for a status message whose state is online, then checks the identity fields it
        // carries.
        val online = rig.awaitMessage("status") { it["state"].asString == "online" }
        assertEquals(CODE, online["install_code"].asString)
        assertEquals(BuildConfig.VERSION_NAME, online["appVersion"].asString)
        assertTrue(online["osVersion"].asString.contains("Android"))
        assertEquals(1, rig.clientIds().size)

        // heartbeatSec = 1: heartbeats keep coming about a second apart.
        rig.await(what = "3 heartbeats") { rig.messages("heartbeat").size >= 3 }
        val ts = rig.messages("heartbeat").map { it["ts"].asLong }
        // Each gap between consecutive heartbeat timestamps must fall within 900..3000 ms; stamps
        // of 1000, 2050 and 3100 give gaps of 1050 each.
        assertTrue("intervals $ts", ts.zipWithNext { a, b -> b - a }.all { it in 900..3000 })
        assertEquals(CODE, rig.messages("heartbeat").first()["install_code"].asString)

        // A second start command, with start id 2, carrying the force-offline action.
        svc.withIntent(rig.intent(CoreForegroundService.ACTION_FORCE_OFFLINE)).startCommand(0, 2)
        rig.awaitMessage("status") { it["state"].asString == "offline" }
        rig.await(what = "stopped and disconnected") { shadowOf(svc.get()).isStoppedBySelf && rig.clientIds().isEmpty() }
        val beats = rig.messages("heartbeat").size
        // A further one and a half heartbeat periods with no new heartbeat shows that the timer
        // stopped along with the service.
        Thread.sleep(1500)
        assertEquals(beats, rig.messages("heartbeat").size)
    }

    @Test
    fun syncButtonPublishesPullRequestAndMarksManualSync() {
        val menu = Robolectric.buildActivity(CommunicationMenuActivity::class.java).setup().get()
        // The menu's layout is the first child of the content frame, and binding to it reaches the
        // button.
        ActivityConfigMenuComunicacaoBinding.bind(menu.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
            .btnSyncFromServer.performClick()
        assertEquals("Sincronização solicitada ao servidor.", ShadowToast.getTextOfLatestToast())

        // The click only records a service start; the rig runs that service so the pull request
        // gets published.
        rig.startService(shadowOf(menu).nextStartedService)
        val pull = rig.awaitMessage("playlist/pull_request")
        assertEquals(CODE, pull["install_code"].asString)
        assertEquals("manual_device", pull["reason"].asString)
        // The flag is written asynchronously, so it is polled; the preference calls suspend, hence
        // runBlocking on the IO dispatcher.
        rig.await(what = "manual sync flag") { runBlocking(Dispatchers.IO) { rig.prefs.isManualSyncRefreshPending() } }
    }

    @Test
    fun gatesKeepTheServiceOffline() {
        // Each gate removes one requirement: the install code, MQTT being enabled, or the user's
        // activation acknowledgement.
        val gates = listOf<suspend () -> Unit>(
            { rig.prefs.clearInstallCode() },
            { rig.prefs.setMqtt(HOST, rig.port, "user", "pass", enabled = false, heartbeatSec = 1, baseTopic = BASE) },
            { rig.prefs.setMqttUserAckActivation(false) },
        )
        for ((i, gate) in gates.withIndex()) {
            // Re-activating before each gate leaves exactly that one requirement missing.
            rig.activate()
            runBlocking(Dispatchers.IO) { gate() }
            val svc = rig.startService()
            rig.await(what = "gate $i stops the service") { shadowOf(svc.get()).isStoppedBySelf }
            // The short wait gives a late connection or status message time to appear before
            // asserting that there is none.
            Thread.sleep(300)
            assertEquals("gate $i", emptyList<String>(), rig.clientIds())
            assertTrue("gate $i", rig.messages("status").isEmpty())
        }
    }

    @Test
    fun blankCredentialsAreProvisionedThenUsed() {
        // Blank user and pass make the service provision. The host and base topic set here differ
        // from the response, so the assertion below proves they were replaced.
        runBlocking(Dispatchers.IO) { rig.prefs.setMqtt("mqtt.invalid", 8883, "", "", heartbeatSec = 1, baseTopic = "other") }
        rig.http.enqueueProvision(
            """{"ok":true,"mqtt":{"host":"$HOST","port":${rig.port},"baseTopic":"$BASE","user":"u1","pass":"p1"}}""",
        )
        rig.startService()
        // takeRequest returns null after 15 s, and the !! then fails the test.
        val req = rig.http.takeRequest(15, TimeUnit.SECONDS)!!
        val form = req.body.readUtf8()
        assertTrue(form, form.contains("install_code=ABC-123-XYZ") && form.contains("token=${BuildConfig.DISPLAY_PROVISION_SECRET}"))
        rig.awaitMessage("status") { it["state"].asString == "online" }
        val cfg = runBlocking(Dispatchers.IO) { rig.prefs.mqttFlow().first() }
        // Host, port, user, pass and base topic come from the response, while the 1 s heartbeat
        // survives from the stored settings.
        assertEquals(listOf(HOST, "${rig.port}", "u1", "p1", BASE, "1"),
            listOf(cfg.host, "${cfg.port}", cfg.user, cfg.pass, cfg.baseTopic, "${cfg.heartbeatSec}"))
        assertTrue(cfg.clientId.isNotBlank())
    }

    @Test
    fun refusedProvisioningStoresNothing() {
        runBlocking(Dispatchers.IO) { rig.prefs.setMqtt(HOST, rig.port, "", "", heartbeatSec = 1, baseTopic = BASE, clientId = "c1") }
        val before = runBlocking(Dispatchers.IO) { rig.prefs.mqttFlow().first() }
        // Three refusals: ok false, an HTTP 500, and ok true with an mqtt object lacking pass and
        // baseTopic.
        val refusals = listOf(
            MockResponse().setBody("""{"ok":false,"error":"display_not_found"}"""),
            MockResponse().setResponseCode(500).setBody("boom"),
            MockResponse().setBody("""{"ok":true,"mqtt":{"host":"$HOST","port":${rig.port},"user":"u1"}}"""),
        )
        for (r in refusals) {
            rig.http.enqueueProvision(r)
            val svc = rig.startService()
            rig.http.takeRequest(15, TimeUnit.SECONDS)!!
            Thread.sleep(500)
            // The response's status line labels the failing case, and the settings, including
            // clientId c1, must equal the snapshot.
            assertEquals(r.status, before, runBlocking(Dispatchers.IO) { rig.prefs.mqttFlow().first() })
            assertEquals(emptyList<String>(), rig.clientIds())
            // A refused provisioning leaves the service running rather than stopping it.
            assertFalse(shadowOf(svc.get()).isStoppedBySelf)
            svc.destroy()
        }
        assertTrue(rig.messages("status").isEmpty())
    }

    private fun okhttp3.mockwebserver.MockWebServer.enqueueProvision(body: String) = enqueueProvision(MockResponse().setBody(body))

    /** The provisioning endpoint answers [r] once (the rig's dispatcher is replaced by a queue). */
    private fun okhttp3.mockwebserver.MockWebServer.enqueueProvision(r: MockResponse) {
        // A fresh QueueDispatcher discards whatever the rig answered before, so the next request
        // receives this response.
        dispatcher = okhttp3.mockwebserver.QueueDispatcher()
        enqueue(r)
        CoreForegroundService.provisionEndpoint = url("/admin/api/display/display_provision.php").toString()
    }
}
