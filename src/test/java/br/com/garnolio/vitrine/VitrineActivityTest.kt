/*
 * Runs VitrineActivity as SplashActivity launches it, on the real Room database and DataStore
 * prefs, with a local HTTP server for the alert image and web pages. Media are files written to
 * filesDir: PNGs told apart by width and a generated WebM. A typical test seeds data, calls
 * start(), then advances screen time with step, waitFor or watch, labelling the front slot as
 * imgN, video or web:page. Both stores persist across the process, so wipe() runs before and after
 * each test. Other tests call PlaylistEngine, VitrinePlayer and the bound command executor
 * directly, or send battery broadcasts and sync status events.
 */
package br.com.garnolio.vitrine

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.BatteryManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.media3.ui.PlayerView
import br.com.garnolio.vitrine.data.db.AppDatabase
import br.com.garnolio.vitrine.data.db.CampaignItemEntity
import br.com.garnolio.vitrine.data.db.PaidAdEntity
import br.com.garnolio.vitrine.data.db.PlaylistItemEntity
import br.com.garnolio.vitrine.data.db.ScheduledCampaignEntity
import br.com.garnolio.vitrine.data.db.ScheduledCampaignItemEntity
import br.com.garnolio.vitrine.data.models.MediaType
import br.com.garnolio.vitrine.data.models.PlaylistItemUi
import br.com.garnolio.vitrine.data.models.TransitionType
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.data.prefs.CampaignConfig
import br.com.garnolio.vitrine.data.prefs.EnergyConfig
import br.com.garnolio.vitrine.databinding.ActivityVitrineBinding
import br.com.garnolio.vitrine.databinding.ViewPriorityMessageBinding
import br.com.garnolio.vitrine.databinding.ViewTransientContentBinding
import br.com.garnolio.vitrine.mqtt.AlertCommandPayload
import br.com.garnolio.vitrine.mqtt.AlertItemPayload
import br.com.garnolio.vitrine.mqtt.PlaylistSyncStatusBus
import br.com.garnolio.vitrine.mqtt.PlaylistSyncStatusPayload
import br.com.garnolio.vitrine.mqtt.PlaylistUiRefreshBus
import br.com.garnolio.vitrine.mqtt.VitrineCommandBridge
import br.com.garnolio.vitrine.player.PlaylistEngine
import br.com.garnolio.vitrine.player.PresentationLayerController
import br.com.garnolio.vitrine.player.VitrinePlayer
import br.com.garnolio.vitrine.services.CoreForegroundService
import br.com.garnolio.vitrine.ui.ActivationActivity
import br.com.garnolio.vitrine.ui.SplashActivity
import br.com.garnolio.vitrine.ui.config.ConfigActivity
import br.com.garnolio.vitrine.ui.vitrine.VitrineActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.URL
import java.nio.ByteBuffer
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowView

/**
 * Stand-in: a device decodes an ImageView's file: URI natively; Robolectric's ImageDecoder can't open
 * one, so those files are decoded with BitmapFactory here.
 */
@Implements(ImageView::class)
class FileUriImageViewShadow : ShadowView() {
    /**
     * Takes the place of ImageView's getDrawableFromUri; a file that fails to decode yields null
     * and leaves the view without a drawable.
     */
    @Implementation
    protected fun getDrawableFromUri(uri: Uri): Drawable? =
        BitmapFactory.decodeFile(uri.path)?.let { BitmapDrawable(realView.resources, it) }
}

/**
 * The player screen started from SplashActivity on the real database and prefs. Robolectric's clock only
 * moves when the test moves it, so [step] advances it while background work (Room, DataStore, ExoPlayer's
 * loader, local HTTP) runs in real time. Images are told apart by their widths.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FileUriImageViewShadow::class])
class VitrineActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AppPrefs(app)
    /**
     * A getter, so every use asks AppDatabase.get again.
     */
    private val db get() = AppDatabase.get(app)
    private val code = "AB12-CD34-EF56"
    private val server = MockWebServer()
    private var screen: ActivityController<VitrineActivity>? = null
    /**
     * Reassigned after the activity is recreated, since the old views are gone.
     */
    private lateinit var b: ActivityVitrineBinding
    /**
     * Filled by the animation listeners that start() installs, one entry per animated incoming
     * item.
     */
    private val transitions = mutableListOf<String>()

    /** The database and the DataStore live as long as the process: empty both before and after each test. */
    private fun wipe() = runBlocking(Dispatchers.IO) {
        db.clearAllTables()
        // The DataStore is read by reflection through the static access$getDs on AppPrefsKt,
        // invoked with the application, and then emptied key by key.
        @Suppress("UNCHECKED_CAST")
        val ds = Class.forName("br.com.garnolio.vitrine.data.prefs.AppPrefsKt")
            .getMethod("access\$getDs", Context::class.java).invoke(null, app) as DataStore<Preferences>
        ds.edit { it.clear() }
    }

    @Before
    fun setUp() {
        wipe()
        // /alerta.png returns a 60-wide PNG; every other path returns a small HTML page, whose
        // non-empty body commitWebPages relies on.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/alerta.png") MockResponse().setBody(Buffer().write(pngBytes(60)))
                else MockResponse().setBody("<html><body>Oferta do dia</body></html>")
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() {
        // Safe calls, because some tests never start the screen.
        screen?.pause()?.stop()?.destroy()
        server.shutdown()
        wipe()
    }

    // ---------------------------------------------------------------- start

    @Test
    fun splashOpensActivationWithoutAnInstallCodeAndThePlayerWithOne() {
        // With no install code the splash opens activation; once the code is set, it opens the
        // player.
        assertEquals(ActivationActivity::class.java.name, splash().component!!.className)
        runBlocking { prefs.setInstallCode(code) }
        assertEquals(VitrineActivity::class.java.name, splash().component!!.className)
    }

    // ---------------------------------------------------------------- playback

    @Test
    fun playsTheEnabledItemsInOrderWithTheirTransitionsAndLoops() {
        // Any path on the server returns the HTML page; the label later shows its last segment,
        // oferta.html.
        val page = "http://127.0.0.1:${server.port}/oferta.html"
        // The disabled 40-wide item must never appear.
        playlist(
            item("IMAGE", png("a.png", 20), "NONE", 0),
            item("IMAGE", png("desligado.png", 40), "NONE", 1, enabled = false),
            item("IMAGE", png("b.png", 30), "FADE", 2),
            item("VIDEO", webm("c.webm"), "SLIDE", 3),
            item("LINK", page, "FADE", 4),
        )
        start()
        // Widths 20 and 30, the video and the page make one cycle; watching 8 changes covers two
        // loops.
        val cycle = listOf("img20", "img30", "video", "web:oferta.html")
        assertEquals(cycle + cycle, watch(8))
        // NONE swaps at once; FADE and SLIDE animate the incoming slot in.
        val animated = listOf("img30 FADE", "video SLIDE", "web:oferta.html FADE")
        // Only items whose slot starts from alpha 0 are recorded, so the NONE item a adds nothing,
        // on the first pass or when the loop restarts.
        assertEquals(animated + animated, transitions)
    }

    @Test
    fun anActiveScheduledCampaignReplacesThePlaylistAndAnInactiveOneDoesNot() {
        playlist(item("IMAGE", png("principal.png", 20), "NONE", 0))
        val old = png("antiga.png", 40)
        // A campaign whose dateEnd has passed must not take over.
        campaign(ScheduledCampaignEntity(remoteId = "antiga", name = "Antiga", priority = 9, determined = true, dateEnd = "2000-01-01"), old)
        start()
        // Asks for two changes but stops after 3 s of screen time; seeing only img20 means nothing
        // replaced the playlist.
        assertEquals(listOf("img20"), watch(2, maxMs = 3_000))

        // As a sync does: a scheduled campaign that is always on, and campanha_sync's single campaign.
        campaign(ScheduledCampaignEntity(remoteId = "promo", name = "Promo", priority = 0), png("promo.png", 30))
        runBlocking(Dispatchers.IO) {
            // Enabled, not determined, with empty strings for the remaining fields.
            prefs.setCampaignConfig(CampaignConfig(true, false, "", "", "", "", ""))
            db.campaignDao().insert(
                CampaignItemEntity(type = "IMAGE", filePath = png("campanha.png", 50), title = "c", durationSec = 1, transition = "NONE", orderIndex = 0, enabled = true),
            )
        }
        // Tells the screen to reload from the database, as a finished sync does.
        PlaylistUiRefreshBus.notifyPlaylistSynced()
        // The single campaign comes first; the refresh may land before the first look.
        assertEquals(listOf("img50", "img30", "img50", "img30"), watch(5).dropWhile { it == "img20" }.take(4))
    }

    /**
     * A due paid ad plays first and once, then the playlist runs; its state row records one
     * impression.
     */
    @Test
    fun aDuePaidAdPlaysOnceBeforeAContentItemAndItsImpressionIsCounted() {
        playlist(item("IMAGE", png("a.png", 20), "NONE", 0), item("IMAGE", png("b.png", 40), "NONE", 1))
        runBlocking(Dispatchers.IO) {
            db.paidAdDao().insert(
                PaidAdEntity(remoteId = "ad-1", name = "Oferta", priority = 0, frequencySeconds = 600, mediaType = "IMAGE", filePath = png("ad.png", 30), durationSec = 1, transition = "NONE"),
            )
        }
        start()
        assertEquals(listOf("img30", "img20", "img40", "img20", "img40"), watch(5))
        assertEquals(1, runBlocking(Dispatchers.IO) { db.paidAdStateDao().findByAdRemoteId("ad-1") }!!.impressions)
    }

    @Test
    fun withNoItemsTheEmptyStateShowsCodeAndQrUntilItemsArrive() {
        runBlocking { prefs.setDisplayDescricao("Loja Centro") }
        start()
        // The QR bitmap may arrive after the container shows, so both are awaited.
        waitFor { b.emptyPresentationContainer.isVisible && b.imgEmptyQr.drawable != null }
        assertEquals("Código: $code", b.txtEmptyInstallCode.text.toString())
        assertEquals("Loja Centro", b.txtEmptyDescricao.text.toString())
        // The QR is decoded back to text and must be the admin URL followed by the install code.
        assertEquals(ADMIN_URL + code, qrText(b.imgEmptyQr))

        playlist(item("IMAGE", png("a.png", 20), "NONE", 0))
        PlaylistUiRefreshBus.notifyPlaylistSynced()
        assertEquals(listOf("img20"), watch(1))
        assertFalse(b.emptyPresentationContainer.isVisible)
    }

    @Test
    fun activationPanelShowsUntilTheUserConfirmsTheLink() {
        // No company id is stored, so the screen shows the activation panel.
        start(linked = false)
        waitFor { b.activationContainer.isVisible && b.imgActivationQr.drawable != null }
        assertEquals(code, b.txtActivationCode.text.toString())
        assertEquals(ADMIN_URL + code, qrText(b.imgActivationQr))

        // Clearing first makes nextStartedService the one that the button starts.
        shadowOf(app).clearStartedServices()
        b.btnActivationLinked.performClick()
        waitFor { !b.activationContainer.isVisible }
        assertTrue(runBlocking { prefs.mqttUserAckActivationFlow().first() })
        assertEquals(CoreForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun syncProgressShowsInTheLoadingPanelAndAManualSyncWaitsBehindAMessage() {
        // Set by the service once the user asked for a sync in the menu.
        runBlocking { prefs.setManualSyncRefreshPending(true) }
        start()
        // The priority message is the overlay's first child, bound right after start.
        val message = ViewPriorityMessageBinding.bind(b.overlayContainer.getChildAt(0))
        waitFor { message.root.isVisible }
        assertEquals("Sincronização solicitada", message.txtPriorityTitle.text.toString())
        // Showing the message consumes the pending flag.
        assertFalse(runBlocking { prefs.isManualSyncRefreshPending() })

        // Emits a status as the service would, always at 1 of 3 downloaded.
        fun status(state: String, msg: String? = null) = PlaylistSyncStatusBus.notify(
            PlaylistSyncStatusPayload(install_code = code, state = state, message = msg, downloaded = 1, total = 3),
        )
        status("downloading")
        waitFor { b.loadingContainer.isVisible }
        // The loading panel takes the message's place.
        assertFalse(message.root.isVisible)
        assertEquals("Sincronizando playlist… 1/3", b.txtLoading.text.toString())
        status("error", "HTTP 404")
        waitFor { b.btnLoadingRetry.isVisible }
        assertEquals("Falha na sincronização: HTTP 404", b.txtLoading.text.toString())
        shadowOf(app).clearStartedServices()
        b.btnLoadingRetry.performClick()
        // Retry asks the service to pull the playlist again.
        assertEquals(CoreForegroundService.ACTION_PULL_PLAYLIST, shadowOf(app).nextStartedService.action)
        status("done")
        waitFor { !b.loadingContainer.isVisible }
    }

    @Test
    fun lowBatteryStandbyStopsPlaybackUntilRechargedAndRotationTurnsTheContent() {
        runBlocking {
            // Standby is entered at 40% or below and left at 55% or above, so with 30 then 50 it
            // stays in standby and only 60 ends it.
            prefs.setEnergyConfig(EnergyConfig(enabled = true, enterPct = 40, exitPct = 55))
            prefs.setDisplayRotate90(true)
        }
        playlist(item("IMAGE", png("a.png", 20), "NONE", 0))
        start()
        waitFor { b.root.rotation == 90f }
        // Turned 90°, the root's width is set to the parent's height so the content fills the
        // rotated screen.
        assertEquals((b.root.parent as View).height, b.root.layoutParams.width)
        assertEquals(listOf("img20"), watch(1))

        battery(30)
        waitFor { b.txtStandby.isVisible }
        // No slot is visible while in standby.
        assertNull(front())
        battery(50) // between the thresholds: stays in standby
        // 20 steps are 500 ms of screen time, enough for a wrong exit to show.
        repeat(20) { step() }
        assertTrue(b.txtStandby.isVisible)
        battery(60)
        waitFor { !b.txtStandby.isVisible }
        assertEquals(listOf("img20"), watch(1))
    }

    // ---------------------------------------------------------------- menu

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device does, for the button's place
    fun pinGateRejectsAWrongPinAnd1234OpensTheMenuWhoseButtonOpensSettings() {
        start()
        // A tap on the root at (100, 100) opens the PIN dialog.
        tap(b.root)
        val asked = waitForDialog<AlertDialog>()
        assertEquals("PIN", pinField(asked).hint.toString()) // asks for the PIN without showing it
        // The system may re-create the screen (the dialog's state is restored with it).
        screen!!.recreate()
        // Recreation replaces the views, so the binding is rebuilt from the new activity.
        b = ActivityVitrineBinding.bind(screen!!.get().contentRoot())
        // The restored dialog must replace the one shown before recreation.
        waitFor { ShadowDialog.getLatestDialog() !== asked }
        val first = waitForDialog<AlertDialog>()
        // A wrong PIN sets an error on the field and keeps the dialog open.
        enterPin(first, "0000")
        assertEquals("PIN incorreto", pinField(first).error?.toString())
        assertTrue(first.isShowing)
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        // The footer's logo opens it too.
        val logo = (0 until b.footerBarRow.childCount).map { b.footerBarRow.getChildAt(it) }.first { it is ImageView }
        // Clicks the logo on every poll until a dialog other than the cancelled one is the latest.
        waitFor { logo.performClick(); ShadowDialog.getLatestDialog() !== first }
        enterPin(waitForDialog<AlertDialog>(), "1234")
        val menu = waitForDialog<BottomSheetDialog>()
        assertEquals(code, menu.findViewById<TextView>(R.id.txtInstallCode)!!.text.toString())
        // With no subscription stored, the plan reads "Gratuita".
        assertEquals("Gratuita", menu.findViewById<TextView>(R.id.txtAssinaturaTipo)!!.text.toString())
        // Opened expanded, so that the button is on the 540dp-high screen without dragging the sheet.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, menu.behavior.state)
        val btnConfig = menu.findViewById<View>(R.id.btnConfig)!!
        val at = IntArray(2).also { btnConfig.getLocationOnScreen(it) }
        // The button's bottom edge must lie within the window, so it is reachable without
        // dragging.
        assertTrue(at[1] + btnConfig.height <= menu.window!!.decorView.height)
        btnConfig.performClick()
        assertEquals(ConfigActivity::class.java.name, shadowOf(screen!!.get()).nextStartedActivity.component!!.className)
    }

    /**
     * PlaylistEngine is tested without the screen. Each item waits 60 s, far beyond the 1 s of
     * screen time stepped, so only refresh() can end it. Refresh must restart from "a" without
     * counting a finished cycle.
     */
    @Test
    fun aRefreshEndsThePlayingLoopBeforeItStartsAnotherItem() {
        val started = mutableListOf<String>()
        var cycles = 0
        // Two enabled IMAGE items, a and b, with ids and orderIndex 0 and 1.
        val items = listOf("a", "b").mapIndexed { i, t -> PlaylistItemUi(i.toLong(), MediaType.IMAGE, t, t, 1, TransitionType.NONE, i, true) }
        val engine = PlaylistEngine(
            playItem = { delay(60_000); PresentationLayerController.PlayResult.Shown },
            loadEnabledItems = { withContext(Dispatchers.IO) { items } },
            onCycleEnd = { cycles++ },
            onItemStart = { started += it.title },
        )
        engine.start()
        waitFor { started.isNotEmpty() }
        engine.refresh()
        repeat(40) { step() }
        // Released before asserting, so nothing is added to started after the check.
        engine.release()
        // "a" started twice (before and after the refresh) and no cycle end was counted.
        assertEquals(listOf("a", "a") to 0, started to cycles)
    }

    @Test
    fun aVideoThatCannotBeReadEndsThePlayersWait() {
        val player = VitrinePlayer(app, PlayerView(app), ImageView(app), ImageView(app))
        // Dispatchers.Main runs on the Robolectric main looper, which waitFor advances.
        val wait = CoroutineScope(Dispatchers.Main).async {
            // The file doesn't exist; the wait must still complete rather than hang.
            player.playVideoAndWaitEnd(File(app.filesDir, "falta.webm").path, TransitionType.NONE)
        }
        waitFor { wait.isCompleted }
        player.release()
    }

    // ---------------------------------------------------------------- the executor: alerts and screenshots

    @Test
    fun anAlertPlaysOverTheScreenOneItemAfterAnotherThenPlaybackResumes() {
        playlist(item("IMAGE", png("a.png", 20), "NONE", 0))
        start()
        assertEquals(listOf("img20"), watch(1))

        // The running screen is expected to be the bound executor; !! fails the test otherwise.
        VitrineCommandBridge.current()!!.showAlert(
            AlertCommandPayload(
                items = listOf(
                    AlertItemPayload("IMAGE", "http://127.0.0.1:${server.port}/alerta.png", durationSec = 1, transition = "FADE"),
                    AlertItemPayload("VIDEO", webm("alerta.webm")),
                ),
            ),
        )
        val shown = mutableListOf<String>()
        // Records each new alert label, checks that no playlist slot is in front while the alert
        // is up, and ends once something was shown and the alert has gone.
        waitFor {
            val alert = b.overlayContainer.findViewById<View?>(R.id.transientRoot)?.let { ViewTransientContentBinding.bind(it) }
            val now = alert?.let { label(it.root, it.transientImageView, it.transientPlayerView, it.transientWebView) }
            if (now != null && now != shown.lastOrNull()) shown += now
            if (alert != null) assertNull(front()) // the playlist is stopped under the alert
            shown.isNotEmpty() && alert == null
        }
        assertEquals(listOf("img60", "video"), shown)
        // Playback resumes with the playlist's item.
        assertEquals(listOf("img20"), watch(1))
    }

    @Test
    fun screenCaptureReturnsTheScreenAsJpegWithItsSize() {
        start()
        // Started on IO while waitFor drives the main looper, where the screen work can run.
        val capture = CoroutineScope(Dispatchers.IO).async { VitrineCommandBridge.current()!!.captureScreenJpeg() }
        waitFor { capture.isCompleted }
        val shot = runBlocking { capture.await() }!!
        // The capture has the root view's size.
        assertEquals(b.root.width to b.root.height, shot.width to shot.height)
        val jpeg = BitmapFactory.decodeByteArray(shot.jpeg, 0, shot.jpeg.size)
        assertEquals(shot.width to shot.height, jpeg.width to jpeg.height)
        // Checks the first two bytes, 0xFF 0xD8, the JPEG start-of-image marker.
        assertEquals(listOf(0xFF, 0xD8), shot.jpeg.take(2).map { it.toInt() and 0xFF })
    }

    // ---------------------------------------------------------------- helpers

    private fun splash(): Intent {
        // setup() runs the splash to resumed; it finishes once it has chosen a screen, and the
        // intent it started is returned.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitFor { splash.get().isFinishing }
        return shadowOf(splash.get()).nextStartedActivity
    }

    /**
     * Company id 7 marks the display as linked; without it the activation panel shows.
     */
    private fun start(linked: Boolean = true) {
        runBlocking {
            prefs.setInstallCode(code)
            if (linked) prefs.setDisplayIdEmpresa(7)
        }
        // Starts the player with the splash's own intent, as a real launch would.
        screen = Robolectric.buildActivity(VitrineActivity::class.java, splash()).setup()
        b = ActivityVitrineBinding.bind(screen!!.get().contentRoot())
        // The incoming slot starts its animation from alpha 0 (FADE), also moved right (SLIDE).
        for (slot in listOf(b.slotAContainer, b.slotBContainer)) {
            // Listens on each slot's property animator and records an animation only when the slot
            // starts from alpha 0.
            slot.animate().setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // A positive translationX at the start marks SLIDE, otherwise FADE.
                    if (slot.alpha == 0f) transitions += slotLabel(slot) + if (slot.translationX > 0f) " SLIDE" else " FADE"
                }
            })
        }
    }

    private fun step() {
        // The clock advances 25 ms, then a 10 ms real sleep lets background threads (Room,
        // DataStore, HTTP) make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
        Thread.sleep(10)
    }

    /**
     * Time is counted in screen time, 25 ms per step, so the default 15 000 ms allows 600 steps.
     */
    private fun waitFor(maxMs: Long = 15_000, cond: () -> Boolean) {
        var t = 0L
        while (!cond()) {
            check(t < maxMs) { "still waiting after $maxMs ms of screen time" }
            step()
            t += 25
        }
    }

    /** What comes to the front of the screen, in order, until [n] changes or [maxMs] of screen time. */
    private fun watch(n: Int, maxMs: Long = 30_000): List<String> {
        val seen = mutableListOf<String>()
        var t = 0L
        while (seen.size < n && t < maxMs) {
            step()
            t += 25
            // Pages loaded since the last step are committed, so LINK items can count as shown and
            // move on.
            commitWebPages()
            val now = front()?.let { slotLabel(it) }
            // Consecutive repeats collapse, so an item staying in front counts once; a one-item
            // loop also shows only once.
            if (now != null && now != seen.lastOrNull()) seen += now
        }
        return seen
    }

    /** The slot drawn on top (the controller brings the incoming one to the front), if any is shown. */
    private fun front(): View? = listOf(b.slotAContainer, b.slotBContainer).filter { it.isVisible }
        .maxByOrNull { (it.parent as ViewGroup).indexOfChild(it) }

    private fun slotLabel(slot: View): String? =
        if (slot === b.slotAContainer) label(slot, b.imageView, b.playerView, b.webView)
        else label(slot, b.imageView2, b.playerView2, b.webView2)

    /**
     * Images are named by drawable width, e.g. a 20-wide PNG gives "img20"; pages by the last
     * segment of their URL.
     */
    private fun label(slot: View, image: ImageView, video: View, web: android.webkit.WebView): String? = when {
        !slot.isVisible -> null
        image.isVisible -> image.drawable?.let { "img${it.intrinsicWidth}" }
        video.isVisible -> "video"
        web.isVisible -> "web:" + shadowOf(web).lastLoadedUrl?.substringAfterLast('/')
        else -> null
    }

    /** Robolectric's WebView loads nothing: fetch the page as the browser would, then report it shown. */
    private fun commitWebPages() {
        for (web in listOf(b.webView, b.webView2)) {
            // A slot being cleaned up loads about:blank, so the next load of a page is a new one.
            val url = shadowOf(web).lastLoadedUrl
            // A URL already handled is skipped, so each load is committed only once.
            if (url == committed[web]) continue
            committed[web] = url
            // Reads the page over HTTP; only a non-empty http page is reported as visible.
            if (url != null && url.startsWith("http") && URL(url).readText().isNotEmpty()) {
                shadowOf(web).webViewClient.onPageCommitVisible(web, url)
            }
        }
    }
    private val committed = mutableMapOf<android.webkit.WebView, String?>()

    private fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        // Down and up at the same point 50 ms apart make a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
    }

    private inline fun <reified T : android.app.Dialog> waitForDialog(): T {
        // Waits until the latest dialog is of type T and showing.
        waitFor { (ShadowDialog.getLatestDialog() as? T)?.isShowing == true }
        step() // lets the dialog's show listener run
        return ShadowDialog.getLatestDialog() as T
    }

    /**
     * Walks the decor view tree level by level and takes the first EditText found.
     */
    private fun pinField(d: AlertDialog): EditText = generateSequence(listOf(d.window!!.decorView)) { level ->
        level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) } }.ifEmpty { null }
    }.flatten().filterIsInstance<EditText>().first()

    private fun enterPin(d: AlertDialog, pin: String) {
        pinField(d).setText(pin)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // One step lets the click's work run before the caller checks the dialog.
        step()
    }

    /**
     * Copies the bitmap's pixels into ZXing and decodes them as a QR; decode throws if no code is
     * found.
     */
    private fun qrText(v: ImageView): String {
        val bmp = (v.drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
    }

    /**
     * A sticky-style battery broadcast reporting pct out of a scale of 100.
     */
    private fun battery(pct: Int) = app.sendBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, pct).putExtra(BatteryManager.EXTRA_SCALE, 100),
    )

    /**
     * Each item lasts 1 s, and its title is the file name.
     */
    private fun item(type: String, path: String, transition: String, order: Int, enabled: Boolean = true) = PlaylistItemEntity(
        type = type, filePath = path, title = path.substringAfterLast('/'), durationSec = 1,
        transition = transition, orderIndex = order, enabled = enabled,
    )

    private fun playlist(vararg items: PlaylistItemEntity) = runBlocking(Dispatchers.IO) { items.forEach { db.playlistDao().insert(it) } }

    /**
     * Stores a campaign with a single 1 s image item linked by remoteId.
     */
    private fun campaign(c: ScheduledCampaignEntity, image: String) = runBlocking(Dispatchers.IO) {
        db.scheduledCampaignDao().insert(c)
        db.scheduledCampaignItemDao().insert(
            ScheduledCampaignItemEntity(campaignRemoteId = c.remoteId, type = "IMAGE", filePath = image, title = c.name, durationSec = 1, transition = "NONE", orderIndex = 0, enabled = true),
        )
    }

    /**
     * A blue PNG, width × 10 pixels; the width is the only thing that tells images apart.
     */
    private fun pngBytes(width: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun png(name: String, width: Int): String = File(app.filesDir, name).apply { writeBytes(pngBytes(width)) }.path

    /** A one-frame VP8 WebM of 1 s: EBML header, segment info, one video track, one cluster. */
    private fun webm(name: String): String {
        // Each element is written as its id in big-endian bytes, sized by value, then an 8-byte
        // size holding the body length with bit 56 set, then the body. For example id 0x4489 takes
        // 2 bytes, 44 89, and a 4-byte body gets size bytes 01 00 00 00 00 00 00 04.
        fun el(id: Long, vararg parts: ByteArray): ByteArray {
            val body = parts.fold(ByteArray(0)) { a, p -> a + p }
            val idLen = when { id > 0xFFFFFF -> 4; id > 0xFFFF -> 3; id > 0xFF -> 2; else -> 1 }
            val size = ByteBuffer.allocate(8).putLong(body.size.toLong() or (1L shl 56)).array() // 8-byte size
            return ByteArray(idLen) { (id shr (8 * (idLen - 1 - it))).toByte() } + size + body
        }
        // A 4-byte big-endian integer.
        fun u(v: Int) = ByteBuffer.allocate(4).putInt(v).array()
        val info = el(0x1549A966, el(0x2AD7B1, u(1_000_000)), el(0x4489, ByteBuffer.allocate(4).putFloat(1000f).array()))
        val track = el(0xAE, el(0xD7, u(1)), el(0x83, u(1)), el(0x86, "V_VP8".toByteArray()), el(0xE0, el(0xB0, u(16)), el(0xBA, u(16))))
        val cluster = el(0x1F43B675, el(0xE7, u(0)), el(0xA3, byteArrayOf(0x81.toByte(), 0, 0, 0x80.toByte()), ByteArray(32)))
        // Written to filesDir; the returned path is what the items and alert payload use.
        return File(app.filesDir, name).apply {
            writeBytes(el(0x1A45DFA3, el(0x4282, "webm".toByteArray())) + el(0x18538067, info, el(0x1654AE6B, track), cluster))
        }.path
    }

    private companion object {
        /**
         * The prefix that the empty-state and activation QR codes must encode ahead of the install
         * code.
         */
        const val ADMIN_URL = "https://vitrine.example/admin/displays?install_code="
    }
}
