/*
 * Runs the kiosk display. PlaylistEngine pulls items from loadItems and plays each one through a
 * two-slot PresentationLayerController, with PaidAdsInsertionEngine offered each item first.
 * Playback may run only while canPlay holds, which combines three flags: started (onStart and
 * onStop), standby (battery hysteresis) and alertActive (a transient third slot). Every path that
 * changes one of these flags calls resume or stop. Preference flows drive the footer, rotation,
 * standby, the activation panel and the QR codes. Two buses show sync progress and trigger
 * reloads, and the activity binds to VitrineCommandBridge to execute alerts and screen captures.
 */
package br.com.garnolio.vitrine.ui.vitrine

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.StatFs
import android.text.format.Formatter
import android.util.Size
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import br.com.garnolio.vitrine.BuildConfig
import br.com.garnolio.vitrine.data.db.AppDatabase
import br.com.garnolio.vitrine.data.models.MediaType
import br.com.garnolio.vitrine.data.models.PlaylistItemUi
import br.com.garnolio.vitrine.data.models.TransitionType
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.data.prefs.EnergyConfig
import br.com.garnolio.vitrine.databinding.ActivityVitrineBinding
import br.com.garnolio.vitrine.databinding.BottomsheetMenuBinding
import br.com.garnolio.vitrine.databinding.ViewPriorityMessageBinding
import br.com.garnolio.vitrine.databinding.ViewTransientContentBinding
import br.com.garnolio.vitrine.kiosk.KioskPolicy
import br.com.garnolio.vitrine.mqtt.AlertCommandPayload
import br.com.garnolio.vitrine.mqtt.AlertItemPayload
import br.com.garnolio.vitrine.mqtt.AlertItemType
import br.com.garnolio.vitrine.mqtt.PlaylistSyncStatusBus
import br.com.garnolio.vitrine.mqtt.PlaylistSyncStatusPayload
import br.com.garnolio.vitrine.mqtt.PlaylistUiRefreshBus
import br.com.garnolio.vitrine.mqtt.VitrineCommandBridge
import br.com.garnolio.vitrine.mqtt.VitrineCommandExecutor
import br.com.garnolio.vitrine.net.HttpDownloader
import br.com.garnolio.vitrine.net.NetworkConnectivity
import br.com.garnolio.vitrine.player.ActivePresentation
import br.com.garnolio.vitrine.player.PaidAdsInsertionEngine
import br.com.garnolio.vitrine.player.PlaylistEngine
import br.com.garnolio.vitrine.player.Presentation
import br.com.garnolio.vitrine.player.PresentationDecisionEngine
import br.com.garnolio.vitrine.player.PresentationLayerController
import br.com.garnolio.vitrine.player.PresentationSlot
import br.com.garnolio.vitrine.player.ScheduledCampaign
import br.com.garnolio.vitrine.scheduling.ScheduleMatcher
import br.com.garnolio.vitrine.scheduling.ScheduleRule
import br.com.garnolio.vitrine.services.CoreForegroundService
import br.com.garnolio.vitrine.ui.adminDisplayUrl
import br.com.garnolio.vitrine.ui.config.ConfigActivity
import br.com.garnolio.vitrine.ui.generateQrBitmap
import br.com.garnolio.vitrine.ui.overlay.PriorityMessageOverlay
import br.com.garnolio.vitrine.ui.pin.PinGateDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Tela do player: playlist (ou campanhas ativas) em dois slots, anúncios pagos antes do conteúdo,
 * rodapé, standby por bateria, painel de ativação, progresso de sync, menu com PIN, e alertas /
 * captura de tela pedidos pelo serviço via [VitrineCommandBridge].
 */
class VitrineActivity : AppCompatActivity(), VitrineCommandExecutor {

    private lateinit var b: ActivityVitrineBinding
    private lateinit var prefs: AppPrefs
    private lateinit var db: AppDatabase
    private lateinit var gestureDetector: GestureDetector
    private lateinit var layer: PresentationLayerController
    private lateinit var engine: PlaylistEngine
    private lateinit var footer: FooterBarController
    private lateinit var priority: PriorityMessageOverlay

    private val decision = PresentationDecisionEngine()
    /**
     * -1 means no battery reading yet. updateStandby treats any negative value as "not in
     * standby".
     */
    private val batteryPct = MutableStateFlow(-1)

    /**
     * Mirrors onStart and onStop. Together with standby and alertActive it forms canPlay.
     */
    private var started = false
    private var standby = false
    private var alertActive = false
    /**
     * The latest alert coroutine. showAlert cancels it and waits for it to finish before running
     * the next alert.
     */
    private var alertJob: Job? = null
    /**
     * Kept so openMenu can refuse a second menu while one is showing, and so onDestroy can dismiss
     * it.
     */
    private var menuDialog: BottomSheetDialog? = null

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Integer percentage. For example, level 45 of scale 50 gives 90. Missing extras (-1)
            // or a zero scale leave the last value unchanged.
            if (level >= 0 && scale > 0) batteryPct.value = level * 100 / scale
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityVitrineBinding.inflate(layoutInflater)
        setContentView(b.root)

        prefs = AppPrefs(this)
        db = AppDatabase.get(this)

        // Toque simples em qualquer ponto (inclusive nas páginas web dos slots) abre o menu.
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // Claiming onDown is required for the detector to receive the rest of the gesture and
            // confirm a single tap.
            override fun onDown(e: MotionEvent): Boolean = true
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                openMenu()
                return true
            }
        })
        // The detector's result is returned, so handled taps are consumed at the root.
        b.rootVitrine.setOnTouchListener { _, ev -> gestureDetector.onTouchEvent(ev) }

        // The same detector goes to both slots, so taps on their image, video or web views also
        // open the menu.
        val slotA = PresentationSlot(this, b.slotAContainer, b.imageView, b.playerView, b.webView, gestureDetector)
        val slotB = PresentationSlot(this, b.slotBContainer, b.imageView2, b.playerView2, b.webView2, gestureDetector)
        layer = PresentationLayerController(this, slotA, slotB, lifecycleScope)
        // Anúncios pagos sempre habilitados: só tocam os que o servidor sincronizou e estão no horário.
        val paidAds = PaidAdsInsertionEngine(db) { true }
        engine = PlaylistEngine(
            playItem = { item ->
                paidAds.maybePlayBefore(item) { ad -> layer.play(ad) }
                layer.play(item)
            },
            hasInternetNow = { NetworkConnectivity.hasInternetCapability(this) },
            loadEnabledItems = { loadItems() },
        )

        // Inflated attached to overlayContainer, so the priority message sits above both slots.
        priority = PriorityMessageOverlay(ViewPriorityMessageBinding.inflate(layoutInflater, b.overlayContainer, true).root)
        footer = FooterBarController(this, b)
        footer.onLogoClick = { openMenu() }

        b.btnActivationLinked.setOnClickListener {
            lifecycleScope.launch {
                // The acknowledgement is saved before the service is started again, so the service
                // reads the confirmation. The observePrefs combine then hides the activation
                // panel.
                prefs.setMqttUserAckActivation(true)
                startCoreService()
            }
        }
        b.btnLoadingRetry.setOnClickListener { requestPlaylistPull() }

        observePrefs()
        lifecycleScope.launch { PlaylistSyncStatusBus.events.collect { showSyncStatus(it) } }
        lifecycleScope.launch {
            PlaylistUiRefreshBus.events.collect {
                // Each refresh event hides any priority message and clears the manual-sync mark,
                // so onStart will not show the waiting message afterwards. It then reloads
                // playback if canPlay allows.
                priority.hide()
                consumeManualSyncFlag()
                refreshPlayback()
            }
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right away and then every later change.
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // Makes this instance the target of service commands. onDestroy unbinds only while it is
        // still the current one, so a newer instance stays bound.
        VitrineCommandBridge.bind(this)
        // O serviço decide sozinho se pode conectar (empresa vinculada ou confirmação do usuário).
        startCoreService()
    }

    override fun onStart() {
        super.onStart()
        started = true
        // Lock task is attempted on every start, including returns from the config screens.
        KioskPolicy.tryStartLockTask(this)
        // Does nothing while in standby or during an alert. Those paths resume playback themselves
        // when they end.
        resumePlayback()
        lifecycleScope.launch {
            // Reading the mark also clears it, so the waiting message shows once per menu request.
            if (!consumeManualSyncFlag()) return@launch
            // Sincronização pedida no menu: a mensagem cobre a tela até o servidor responder.
            priority.showWithAction(
                "Sincronização solicitada", "Aguardando a playlist do servidor…",
                showLoading = true, actionLabel = "Fechar",
            ) { priority.hide() }
            // The message stays until a sync status or refresh event hides it, or until the user
            // taps Fechar.
            refreshPlayback()
        }
    }

    override fun onStop() {
        started = false
        // Stops playback without checking canPlay, so leaving the screen always halts both the
        // engine and the layer.
        stopPlayback()
        super.onStop()
    }

    override fun onDestroy() {
        if (VitrineCommandBridge.current() === this) VitrineCommandBridge.unbind()
        // runCatching absorbs the exception that unregisterReceiver throws when the receiver is no
        // longer registered.
        runCatching { unregisterReceiver(batteryReceiver) }
        menuDialog?.dismiss()
        engine.release()
        layer.release()
        footer.onDestroy()
        super.onDestroy()
    }

    // ---------------------------------------------------------------- prefs

    private fun observePrefs() {
        lifecycleScope.launch {
            prefs.footerBarConfigFlow().collect {
                footer.setConfig(it)
                // The footer is marked allowed on every config emission. No path here sets it to
                // false.
                footer.setAllowed(true)
            }
        }
        lifecycleScope.launch {
            // distinctUntilChanged skips repeated values, so the layout is only redone when the
            // setting actually flips.
            prefs.displayRotate90Flow().distinctUntilChanged().collect { applyRotation(it) }
        }
        lifecycleScope.launch {
            // Standby is re-evaluated whenever either the energy config or the battery percentage
            // changes.
            combine(prefs.energyConfigFlow(), batteryPct) { cfg, pct -> cfg to pct }
                .collect { (cfg, pct) -> updateStandby(cfg, pct) }
        }
        // Painel de ativação: display sem empresa e usuário ainda não confirmou.
        lifecycleScope.launch {
            // A company id of 0 or less counts as unlinked. The panel shows only when the display
            // is unlinked and the user has not acknowledged.
            combine(prefs.displayIdEmpresaFlow(), prefs.mqttUserAckActivationFlow()) { id, ack -> id <= 0 && !ack }
                .distinctUntilChanged()
                .collect { b.activationContainer.isVisible = it }
        }
        // Código, descrição e QR do painel de ativação e da tela vazia.
        lifecycleScope.launch {
            combine(prefs.installCodeFlow(), prefs.displayDescricaoFlow()) { c, d ->
                c?.trim().orEmpty() to d?.trim().orEmpty()
            }.distinctUntilChanged().collect { (code, desc) ->
                val qr = withContext(Dispatchers.Default) { runCatching { generateQrBitmap(adminDisplayUrl(code), Size(512, 512)) }.getOrNull() }
                val shown = code.ifBlank { "---" }
                b.txtEmptyInstallCode.text = "Código: $shown"
                b.txtActivationCode.text = shown
                b.txtActivationInstallCode.text = "Código de instalação: $shown"
                b.txtEmptyDescricao.text = desc
                b.txtEmptyDescricao.isVisible = desc.isNotEmpty()
                b.imgEmptyQr.setImageBitmap(qr)
                b.imgActivationQr.setImageBitmap(qr)
            }
        }
    }

    /** Lê e limpa a marca de sincronização manual pendente. */
    private suspend fun consumeManualSyncFlag(): Boolean {
        // Returns true at most once per mark, because the mark is cleared immediately after it is
        // read.
        if (!prefs.isManualSyncRefreshPending()) return false
        prefs.setManualSyncRefreshPending(false)
        return true
    }

    // ---------------------------------------------------------------- reprodução

    private fun canPlay(): Boolean = started && !standby && !alertActive

    private fun resumePlayback() {
        // start and refresh are both gated by canPlay. A call made while stopped, in standby or
        // during an alert is dropped, and the next resumePlayback starts the engine again.
        if (canPlay()) engine.start()
    }

    private fun refreshPlayback() {
        if (canPlay()) engine.refresh()
    }

    private fun stopPlayback() {
        engine.stop()
        layer.stop()
    }

    /** Playlist principal, ou as campanhas ativas que a substituem; mostra a tela vazia sem itens. */
    private suspend fun loadItems(): List<PlaylistItemUi> {
        // The campaign config is read once per load, so config changes apply from the next load.
        val cfg = prefs.campaignConfigFlow().first()
        val (main, campaigns) = withContext(Dispatchers.IO) {
            // uiItem returns null for an unknown media type, so those rows are silently dropped
            // from the playlist and from every campaign.
            val main = db.playlistDao().getEnabled().mapNotNull {
                uiItem(it.id, it.type, it.filePath, it.title, it.durationSec, it.transition, it.orderIndex, it.enabled)
            }
            val itemDao = db.scheduledCampaignItemDao()
            // Each enabled scheduled campaign loads its own enabled items by remoteId inside the
            // same IO block.
            val scheduled = db.scheduledCampaignDao().getEnabled().map { c ->
                ScheduledCampaign(
                    id = c.remoteId,
                    name = c.name,
                    rule = rule(c.enabled, c.weekdaysCsv, c.timeStart, c.timeEnd, c.dateStart, c.dateEnd, c.determined),
                    priority = c.priority,
                    orderIndex = c.orderIndex,
                    items = itemDao.getEnabledByCampaignRemoteId(c.remoteId).mapNotNull {
                        uiItem(it.id, it.type, it.filePath, it.title, it.durationSec, it.transition, it.orderIndex, it.enabled)
                    },
                    enabled = c.enabled,
                )
            }
            // A campanha única (campanha_sync) vem antes das agendadas quando ambas estão ativas.
            val single = ScheduledCampaign(
                id = "campanha",
                name = "Campanha",
                rule = rule(cfg.enabled, cfg.weekdaysCsv, cfg.timeStart, cfg.timeEnd, cfg.dateStart, cfg.dateEnd, cfg.determined),
                priority = 0,
                orderIndex = -1,
                items = db.campaignDao().getEnabled().mapNotNull {
                    uiItem(it.id, it.type, it.filePath, it.title, it.durationSec, it.transition, it.orderIndex, it.enabled)
                },
                enabled = cfg.enabled,
            )
            // The single campaign is placed first even when its config is disabled. Its enabled
            // flag and rule go to the decision engine instead.
            main to (listOf(single) + scheduled)
        }
        // Only the item list is used from the decision. For example, main items when no campaign
        // applies, or the merged campaign items when some do.
        val items = when (val active = decision.decide(Presentation("principal", "Playlist", main), campaigns)) {
            is ActivePresentation.Main -> active.presentation.items
            is ActivePresentation.MergedScheduledCampaigns -> active.items
        }
        // Toggling the empty screen is a side effect of every load, so an empty result shows the
        // code, description and QR.
        b.emptyPresentationContainer.isVisible = items.isEmpty()
        return items
    }

    private fun uiItem(
        id: Long, type: String, path: String, title: String,
        durationSec: Int, transition: String, orderIndex: Int, enabled: Boolean,
    ): PlaylistItemUi? {
        val t = MediaType.fromRaw(type) ?: return null
        return PlaylistItemUi(id, t, path, title, durationSec, TransitionType.fromRaw(transition), orderIndex, enabled)
    }

    private fun rule(
        enabled: Boolean, weekdaysCsv: String, timeStart: String, timeEnd: String,
        dateStart: String, dateEnd: String, determined: Boolean,
    ) = ScheduleRule(
        enabled = enabled,
        weekdays = ScheduleMatcher.parseWeekdaysCsv(weekdaysCsv),
        timeStart = timeStart.takeIf { it.isNotBlank() },
        timeEnd = timeEnd.takeIf { it.isNotBlank() },
        dateStart = dateStart.takeIf { it.isNotBlank() },
        dateEnd = dateEnd.takeIf { it.isNotBlank() },
        determined = determined,
    )

    // ---------------------------------------------------------------- standby, rotação, serviço

    /** Entra em standby com bateria <= enterPct e só sai com >= exitPct (histerese). */
    private fun updateStandby(cfg: EnergyConfig, pct: Int) {
        // Example with enterPct 20 and exitPct 30. At 25% the current state is kept, reaching 30%
        // leaves standby, and falling to 20% enters it. A disabled config or an unknown level
        // always means no standby.
        val next = when {
            !cfg.enabled || pct < 0 -> false
            pct <= cfg.enterPct -> true
            pct >= cfg.exitPct -> false
            else -> standby
        }
        // Acting only on transitions avoids a stop or resume on every battery broadcast.
        if (next == standby) return
        standby = next
        b.txtStandby.isVisible = next
        if (next) stopPlayback() else resumePlayback()
    }

    /** Gira todo o conteúdo 90 graus, trocando largura e altura para ocupar a tela. */
    private fun applyRotation(rot90: Boolean) {
        // The parent's size is needed for the swap. If the root has no View parent, nothing
        // happens.
        val parent = b.root.parent as? View ?: return
        // doOnLayout runs at once if the parent is already laid out, otherwise after its next
        // layout.
        parent.doOnLayout { p ->
            b.root.layoutParams = FrameLayout.LayoutParams(
                if (rot90) p.height else FrameLayout.LayoutParams.MATCH_PARENT,
                if (rot90) p.width else FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER,
            )
            b.root.rotation = if (rot90) 90f else 0f
        }
    }

    private fun startCoreService() {
        // Any exception from starting the foreground service is absorbed and ignored.
        runCatching {
            ContextCompat.startForegroundService(this, Intent(this, CoreForegroundService::class.java))
        }
    }

    /** Pede a playlist ao servidor (o serviço publica o pedido e marca a sync manual pendente). */
    private fun requestPlaylistPull() {
        // The pending state appears at once. showSyncStatus replaces it when the service reports
        // progress.
        b.btnLoadingRetry.isVisible = false
        b.txtLoading.text = "Solicitando playlist ao servidor…"
        b.progressLoading.isVisible = true
        runCatching {
            startService(
                Intent(this, CoreForegroundService::class.java).setAction(CoreForegroundService.ACTION_PULL_PLAYLIST)
            )
        }
    }

    private fun showSyncStatus(s: PlaylistSyncStatusPayload) {
        // Any sync status hides the priority message, including the "Sincronização solicitada" one
        // shown by onStart.
        priority.hide()
        // The state is compared trimmed and lowercased. "done" hides the panel, "error" shows the
        // message and the retry button, and any other value shows progress. For example, total 12
        // and downloaded 5 gives "5/12". A missing or zero total omits the counter.
        when (s.state.trim().lowercase(Locale.ROOT)) {
            "done" -> b.loadingContainer.isVisible = false
            "error" -> {
                b.loadingContainer.isVisible = true
                b.progressLoading.isVisible = false
                b.txtLoading.text = "Falha na sincronização" + (s.message?.let { ": $it" } ?: "")
                b.btnLoadingRetry.isVisible = true
            }
            else -> {
                val total = s.total ?: 0
                val done = s.downloaded ?: 0
                b.loadingContainer.isVisible = true
                b.btnLoadingRetry.isVisible = false
                b.progressLoading.isVisible = true
                b.txtLoading.text =
                    if (total > 0) "Sincronizando playlist… $done/$total" else "Sincronizando playlist…"
            }
        }
    }

    // ---------------------------------------------------------------- menu

    private fun openMenu() {
        // Skips when a menu is already showing or state is saved, since showing a DialogFragment
        // after onSaveInstanceState throws.
        if (menuDialog?.isShowing == true || supportFragmentManager.isStateSaved) return
        if (supportFragmentManager.findFragmentByTag("pin") != null) return
        // The menu only opens from the PIN dialog's callback, and the "pin" tag blocks a second
        // PIN prompt.
        PinGateDialog { showMenu() }.show(supportFragmentManager, "pin")
    }

    private fun showMenu() {
        lifecycleScope.launch {
            // Preferences are read once per opening, so the sheet shows a snapshot that does not
            // update while open.
            val code = prefs.installCodeFlow().first().orEmpty()
            val serial = prefs.displaySerialControladorFlow().first()?.trim()?.takeIf { it.isNotBlank() }
            val assinatura: Int? = prefs.displayAssinaturaFlow().first()
            // Interface enumeration runs on the IO dispatcher, off the main thread.
            val ip = withContext(Dispatchers.IO) { lanIp() }

            val m = BottomsheetMenuBinding.inflate(layoutInflater)
            m.txtInstallCode.text = code.ifBlank { "—" }
            m.txtAppVersion.text = "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
            m.txtIpLan.text = ip ?: "—"
            val mem = ActivityManager.MemoryInfo()
            (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(mem)
            m.txtMemory.text = "${size(mem.availMem)} livres de ${size(mem.totalMem)}"
            val fs = StatFs(filesDir.path)
            m.txtStorage.text = "${size(fs.availableBytes)} livres de ${size(fs.totalBytes)}"
            m.txtOsVersion.text = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
            val dm = resources.displayMetrics
            m.txtResolution.text = "${dm.widthPixels}x${dm.heightPixels} px"
            // Mesma redação da VitrineConfigActivity.
            m.txtAssinaturaTipo.text = when {
                serial != null -> "Cliente Garnolio"
                assinatura == 1 -> "Pago"
                else -> "Gratuita"
            }
            m.chipOnline.text =
                if (NetworkConnectivity.hasInternetCapability(this@VitrineActivity)) "Online" else "Offline"

            val dialog = BottomSheetDialog(this@VitrineActivity)
            dialog.setContentView(m.root)
            // The sheet opens fully expanded, so all the info rows are visible without dragging.
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            m.btnConfig.setOnClickListener {
                dialog.dismiss()
                startActivity(Intent(this@VitrineActivity, ConfigActivity::class.java))
            }
            menuDialog = dialog
            dialog.show()
        }
    }

    private fun size(bytes: Long): String = Formatter.formatShortFileSize(this, bytes)

    /**
     * Returns the first IPv4 address on an up, non-loopback interface. It returns null when there
     * is none or when enumeration throws.
     */
    private fun lanIp(): String? = runCatching {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress
    }.getOrNull()

    // ---------------------------------------------------------------- VitrineCommandExecutor

    override fun showAlert(payload: AlertCommandPayload) {
        // The new coroutine cancels the previous alert and waits for its finally block, so the old
        // overlay is removed before the next one is added. In between, playback resumes briefly
        // and is then stopped again.
        val previous = alertJob
        alertJob = lifecycleScope.launch {
            previous?.cancelAndJoin()
            playAlert(payload)
        }
    }

    /** Toca os itens do alerta num terceiro slot sobre a vitrine; ao fim remove-o e retoma a playlist. */
    private suspend fun playAlert(payload: AlertCommandPayload) {
        // Items with an unknown type or a blank URL are dropped. If none remain, the method
        // returns without touching playback.
        val items = payload.items.filter { alertType(it) != null && it.url.isNotBlank() }
        if (items.isEmpty()) return
        // The flag is set before stopping, so any resume or refresh during the alert is ignored by
        // canPlay.
        alertActive = true
        stopPlayback()
        // The transient slot is inflated into overlayContainer, above both playlist slots and the
        // priority overlay.
        val transientBinding = ViewTransientContentBinding.inflate(layoutInflater, b.overlayContainer, true)
        val slot = PresentationSlot(
            this, transientBinding.transientRoot, transientBinding.transientImageView, transientBinding.transientPlayerView,
            transientBinding.transientWebView, gestureDetector
        )
        try {
            for (item in items) playAlertItem(slot, item)
        } finally {
            slot.cleanupAfterSwap()
            runCatching { slot.exo.release() }
            b.overlayContainer.removeView(transientBinding.root)
            alertActive = false
            resumePlayback()
        }
    }

    private suspend fun playAlertItem(slot: PresentationSlot, item: AlertItemPayload) {
        val type = alertType(item) ?: return
        val url = item.url.trim()
        when (type) {
            // A remote image is downloaded first. If the download fails, the item is skipped with
            // no delay. Local paths and other schemes go through uriOf.
            AlertItemType.IMAGE -> slot.prepareImage(if (url.isRemote()) downloadImage(url) ?: return else uriOf(url))
            AlertItemType.VIDEO -> {
                slot.prepareVideo(uriOf(url))
                slot.playVideo()
            }
            AlertItemType.LINK -> slot.prepareWeb(url)
        }
        animateIn(slot.container, TransitionType.fromRaw(item.transition))
        // A null duration counts as 0.
        val secs = item.durationSec ?: 0
        // Vídeo sem duração toca até o fim (máx. 30 min); os demais ficam durationSec (padrão 10 s).
        if (type == AlertItemType.VIDEO && secs <= 0) {
            // Waits for the end or an error. After 30 minutes the timeout returns null and the
            // alert moves to its next item.
            withTimeoutOrNull(30 * 60_000L) { awaitVideoEnd(slot.exo) }
        } else {
            // Examples: 0 becomes 10 s, 45 stays 45 s, and 5000 is capped at 3600 s.
            delay((if (secs > 0) secs else 10).coerceAtMost(3600) * 1000L)
        }
    }

    private fun alertType(item: AlertItemPayload): AlertItemType? =
        AlertItemType.values().firstOrNull { it.name == item.type }

    private fun String.isRemote(): Boolean =
        startsWith("http://", ignoreCase = true) || startsWith("https://", ignoreCase = true)

    private fun uriOf(path: String): Uri = if (path.contains("://")) Uri.parse(path) else Uri.fromFile(File(path))

    /** Imagens remotas do alerta são baixadas para o cache (ImageView não carrega http). */
    private suspend fun downloadImage(url: String): Uri? = withContext(Dispatchers.IO) {
        runCatching {
            // The cache file name comes from the URL's hash, so repeating the same URL writes to
            // the same file.
            val f = File(cacheDir, "alerta_${url.hashCode().toUInt()}")
            Uri.fromFile(HttpDownloader.downloadToFile(url, null, f).tmpFile)
        }.getOrNull()
    }

    private fun animateIn(v: View, transition: TransitionType) {
        when (transition) {
            TransitionType.NONE -> Unit
            TransitionType.FADE -> {
                v.alpha = 0f
                v.animate().alpha(1f).setDuration(450).start()
            }
            TransitionType.SLIDE -> {
                // The slide starts 12% of the width to the right. For example, a 1920 px width
                // starts at 230.4 px, and an unmeasured view uses 1200, which gives 144 px.
                v.translationX = (if (v.width > 0) v.width.toFloat() else 1200f) * 0.12f
                v.alpha = 0f
                v.animate().translationX(0f).alpha(1f).setDuration(450).start()
            }
        }
    }

    private suspend fun awaitVideoEnd(exo: ExoPlayer) {
        var listener: Player.Listener? = null
        try {
            suspendCancellableCoroutine<Unit> { cont ->
                listener = object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        // The isActive check stops a second resume when several callbacks arrive.
                        // An error also ends the wait, so a broken video does not hang the alert.
                        if (state == Player.STATE_ENDED && cont.isActive) cont.resume(Unit)
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        if (cont.isActive) cont.resume(Unit)
                    }
                }.also { exo.addListener(it) }
            }
        } finally {
            // The listener is removed on every exit path, including when the timeout cancels the
            // wait.
            listener?.let { exo.removeListener(it) }
        }
    }

    override suspend fun captureScreenJpeg(): VitrineCommandExecutor.ScreenCapture? {
        // Views are drawn on the main thread. The result is null when the root is not yet measured
        // or when creating or drawing the bitmap throws.
        val bmp = withContext(Dispatchers.Main) {
            val v = b.root
            if (v.width <= 0 || v.height <= 0) return@withContext null
            runCatching {
                Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
            }.getOrNull()
        } ?: return null
        return withContext(Dispatchers.IO) {
            val out = ByteArrayOutputStream()
            // Compressed at JPEG quality 80 off the main thread. The width and height are read for
            // ScreenCapture before the bitmap is recycled.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out)
            VitrineCommandExecutor.ScreenCapture(out.toByteArray(), bmp.width, bmp.height)
                .also { bmp.recycle() }
        }
    }
}
