package br.com.garnolio.vitrine.player

import br.com.garnolio.vitrine.data.models.MediaType
import br.com.garnolio.vitrine.data.models.PlaylistItemUi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Responsabilidade:
 * - Rodar um loop de reprodução contínua (sequencial + repeat).
 * - Se a próxima mídia for remota e estiver offline: pula repetidamente até voltar internet,
 *   e então retoma no MESMO ponto (não reinicia).
 */
class PlaylistEngine(
    private val playItem: suspend (PlaylistItemUi) -> PresentationLayerController.PlayResult,
    private val hasInternetNow: (suspend () -> Boolean)? = null,
    private val loadEnabledItems: suspend () -> List<PlaylistItemUi>,
    private val onCycleEnd: (suspend () -> Unit)? = null,
    private val onItemStart: ((PlaylistItemUi) -> Unit)? = null
) {
    @Volatile private var running: Boolean = false
    @Volatile private var loopJob: Job? = null

    /**
     * Main.immediate runs the loop on the main thread, so playItem and the callbacks are invoked
     * there; SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun start() {
        if (running) return
        running = true
        startLoop()
    }

    fun stop() {
        // Cleared before cancelling so a loop resuming after a suspension sees false and exits.
        running = false
        loopJob?.cancel()
        loopJob = null
        // Also cancels any child launched in this scope besides loopJob.
        scope.coroutineContext.cancelChildren()
    }

    /** Reinicia o loop do começo; se parado, apenas inicia. */
    fun refresh() {
        if (!running) {
            start()
            return
        }
        // The old job is cancelled, not awaited; it ends at its next suspension, before it plays
        // another item.
        loopJob?.cancel()
        loopJob = null
        startLoop()
    }

    fun release() {
        stop()
        scope.cancel()
    }

    fun isRunning(): Boolean = running

    private fun startLoop() {
        loopJob = scope.launch {
            while (running) {
                // A failed load counts as an empty list, so the loop retries after one second
                // instead of dying.
                val items = try {
                    loadEnabledItems()
                } catch (_: Throwable) {
                    emptyList()
                }

                if (items.isEmpty()) {
                    delay(1000)
                    continue
                }

                // Skip mode resets each cycle, so a new pass always tries remote items again.
                var skipRemote = false

                for (item in items) {
                    if (!running) break

                    // Se estamos em modo “pulando remotos” e voltou internet, retoma do ponto atual.
                    if (skipRemote && hasInternetNow != null) {
                        // A failing connectivity check counts as still offline, keeping remote
                        // items skipped.
                        val back = try { hasInternetNow.invoke() } catch (_: Throwable) { false }
                        if (back) skipRemote = false
                    }

                    // Se a mídia é remota e não há internet, pular automaticamente.
                    if (skipRemote && isRemoteCandidate(item)) {
                        continue
                    }

                    // A throwing callback must not prevent playback of the item.
                    try {
                        onItemStart?.invoke(item)
                    } catch (_: Throwable) {
                        // silêncio proposital
                    }

                    // An exception from playItem yields null, which neither enters nor leaves skip
                    // mode; a cancellation (stop or refresh) ends this loop.
                    val result = try {
                        playItem(item)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (_: Throwable) {
                        null
                    }

                    if (result == PresentationLayerController.PlayResult.SkippedRemoteFailed) {
                        skipRemote = true
                    } else {
                        // Se foi uma mídia local, saímos do modo “pular remoto”.
                        if (!isRemoteCandidate(item)) {
                            skipRemote = false
                        }
                    }
                }

                if (!running) break
                try { onCycleEnd?.invoke() } catch (_: Throwable) { }
            }
        }
    }

    private fun isRemoteCandidate(item: PlaylistItemUi): Boolean {
        if (item.type == MediaType.LINK) return true
        val p = item.filePath.trim().lowercase()
        return p.startsWith("http://") || p.startsWith("https://")
    }
}
