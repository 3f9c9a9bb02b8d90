/*
 * Plays playlist items by double buffering two presentation slots: play prepares the next item in
 * the slot that is off screen and, only if that succeeds, animates it in and flips activeIsA, so
 * the active and inactive getters swap roles. Play then waits for the item's display time (a fixed
 * delay, the end of a video, or a YouTube end signal) and cleans up the slot that was just hidden.
 * activeIsA is the only state shared between calls, and concurrent play calls would prepare into
 * the same inactive slot. release frees both players, while stop only runs slot cleanup.
 */
package br.com.garnolio.vitrine.player

import android.content.Context
import android.net.Uri
import android.view.animation.DecelerateInterpolator
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import br.com.garnolio.vitrine.data.models.MediaType
import br.com.garnolio.vitrine.data.models.PlaylistItemUi
import br.com.garnolio.vitrine.data.models.TransitionType
import br.com.garnolio.vitrine.web.isGarnolioYoutubeAppUrl
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Pré-carrega o próximo item no slot inativo e troca com transição quando possível.
 * Falha em URL remota: não exibe nada e não cobre o já visível — [PlayResult.SkippedRemoteFailed].
 */
class PresentationLayerController(
    private val ctx: Context,
    private val slotA: PresentationSlot,
    private val slotB: PresentationSlot,
    private val scope: CoroutineScope,
) {
    /**
     * True means slotA is on screen; it is toggled only at the end of swapWithTransition, once the
     * incoming slot is fully shown.
     */
    private var activeIsA = true
    private val interpolator = DecelerateInterpolator()

    /**
     * SkippedRemoteFailed is returned for every false from tryPrepareInactive, including empty
     * paths and ready timeouts, not only for remote URLs.
     */
    sealed class PlayResult {
        data object Shown : PlayResult()

        data object SkippedRemoteFailed : PlayResult()
    }

    private val active: PresentationSlot
        get() = if (activeIsA) slotA else slotB

    private val inactive: PresentationSlot
        get() = if (activeIsA) slotB else slotA

    /**
     * Each release is wrapped separately, so a failure on slotA still lets slotB be released.
     */
    fun release() {
        runCatching { slotA.exo.release() }
        runCatching { slotB.exo.release() }
    }

    suspend fun play(item: PlaylistItemUi): PlayResult {
        // ytEnd exists only for links the YouTube-app check accepts; tryPrepareInactive wires it
        // to the slot's end callback, and play awaits it afterwards.
        val ytEnd =
            if (item.type == MediaType.LINK && isGarnolioYoutubeAppUrl(item.filePath.trim())) {
                CompletableDeferred<Unit>()
            } else {
                null
            }
        // No swap has happened yet, so on failure the visible slot stays exactly as it was.
        if (!tryPrepareInactive(item, ytEnd)) {
            return PlayResult.SkippedRemoteFailed
        }
        swapWithTransition(item.transition)
        when (item.type) {
            MediaType.VIDEO -> {
                active.playVideo()
                waitVideoEndOrTimeout(item.durationSec)
                // After the swap, inactive is the slot that was shown before, so this frees the
                // previous item's content.
                inactive.cleanupAfterSwap()
            }
            MediaType.LINK -> {
                if (ytEnd != null) {
                    // Example: durationSec 0 gives a 1000 ms cap and 90 gives 90000 ms; unlike the
                    // other branches, there is no one-hour upper clamp.
                    val maxMs = item.durationSec.coerceAtLeast(1) * 1000L
                    // A timeout yields null and is ignored, so the item still counts as Shown.
                    withTimeoutOrNull(maxMs) { ytEnd.await() }
                } else {
                    // Example: durationSec 5000 waits 3600000 ms (one hour), and durationSec 0
                    // waits 1000 ms.
                    delay(item.durationSec.coerceIn(1, 3600) * 1000L)
                }
                inactive.cleanupAfterSwap()
            }
            else -> {
                delay(item.durationSec.coerceIn(1, 3600) * 1000L)
                inactive.cleanupAfterSwap()
            }
        }
        return PlayResult.Shown
    }

    /** @return false se o conteúdo não pôde ser preparado (ex.: URL com falha) — não cobre o visível. */
    private suspend fun tryPrepareInactive(
        item: PlaylistItemUi,
        garnolioYoutubeEnded: CompletableDeferred<Unit>?,
    ): Boolean {
        val into = inactive
        // The slot is cleared and made visible but fully transparent at x offset 0, so the content
        // loads off screen.
        into.cleanupAfterSwap()
        into.showContainer()
        into.container.alpha = 0f
        into.container.translationX = 0f
        val remote = item.filePath.trim().isRemote()
        when (item.type) {
            MediaType.IMAGE -> {
                if (item.filePath.trim().isEmpty()) return false
                // Images and videos must be local; remote ones are rejected before any loading
                // starts.
                if (remote) return false
                into.prepareImage(uriFromPath(item.filePath))
                return true
            }
            MediaType.VIDEO -> {
                if (item.filePath.trim().isEmpty()) return false
                if (remote) return false
                val ready = CompletableDeferred<Boolean>()
                // The isCompleted guard keeps a repeated ready callback from completing the
                // deferred twice.
                into.onVideoReady = {
                    if (!ready.isCompleted) ready.complete(true)
                }
                into.prepareVideo(uriFromPath(item.filePath))
                // The wait is capped at 8000 ms; a timeout becomes false, so the item is skipped.
                return withTimeoutOrNull(8000) { ready.await() } ?: false
            }
            MediaType.LINK -> {
                if (item.filePath.trim().isEmpty()) return false
                if (garnolioYoutubeEnded != null) {
                    into.onYoutubeVideoEnded = {
                        if (!garnolioYoutubeEnded.isCompleted) {
                            runCatching { garnolioYoutubeEnded.complete(Unit) }
                        }
                    }
                } else {
                    // The slot is reused across items, so a handler left over from an earlier
                    // YouTube item is cleared here.
                    into.onYoutubeVideoEnded = null
                }
                val webReady = CompletableDeferred<Boolean>()
                into.onWebReady = { ok ->
                    if (!webReady.isCompleted) webReady.complete(ok)
                }
                into.prepareWeb(item.filePath.trim())
                return withTimeoutOrNull(8000) { webReady.await() } ?: false
            }
        }
    }

    private fun uriFromPath(path: String): Uri {
        val p = path.trim()
        return when {
            p.isEmpty() -> Uri.EMPTY
            p.contains("://") -> Uri.parse(p)
            else -> Uri.fromFile(File(p))
        }
    }

    private fun String.isRemote(): Boolean {
        val t = trim().lowercase(Locale.ROOT)
        return t.startsWith("http://") || t.startsWith("https://")
    }

    /**
     * The incoming slot is brought to the front so it draws over the outgoing one while both are
     * visible during the animation.
     */
    private suspend fun swapWithTransition(transition: TransitionType) {
        val incoming = inactive
        val outgoing = active
        outgoing.showContainer()
        incoming.showContainer()
        incoming.container.bringToFront()
        incoming.resetTransforms()
        outgoing.resetTransforms()

        when (transition) {
            TransitionType.NONE -> {
                incoming.container.alpha = 1f
                incoming.container.translationX = 0f
                outgoing.hideContainer()
                activeIsA = !activeIsA
                return
            }
            TransitionType.FADE -> {
                incoming.container.alpha = 0f
                val f = CompletableDeferred<Unit>()
                // Both views fade over 450 ms, but completion is keyed only to the outgoing view's
                // end action.
                incoming.container.animate().alpha(1f).setDuration(450).setInterpolator(interpolator).start()
                outgoing.container.animate().alpha(0f).setDuration(450).setInterpolator(interpolator)
                    .withEndAction { f.complete(Unit) }
                    .start()
                f.await()
                // Alpha is restored after hiding so the slot is not left transparent for later
                // use.
                outgoing.container.alpha = 1f
                outgoing.hideContainer()
                activeIsA = !activeIsA
                return
            }
            TransitionType.SLIDE -> {
                // An unmeasured width of 0 falls back to 1200; for example, width 1920 starts the
                // incoming view 230.4 px to the right.
                val w = incoming.container.width.let { if (it > 0) it.toFloat() else 1200f }
                incoming.container.translationX = w * 0.12f
                incoming.container.alpha = 0f
                val f = CompletableDeferred<Unit>()
                incoming.container.animate().translationX(0f).alpha(1f).setDuration(450).setInterpolator(interpolator).start()
                // The outgoing fade lasts 300 ms against the incoming 450 ms, so the swap
                // completes while the incoming slide still has about 150 ms left.
                outgoing.container.animate().alpha(0f).setDuration(300).setInterpolator(interpolator)
                    .withEndAction { f.complete(Unit) }
                    .start()
                f.await()
            }
        }
        // This is reached only from SLIDE, because NONE and FADE return early.
        outgoing.container.alpha = 1f
        outgoing.container.translationX = 0f
        outgoing.hideContainer()
        activeIsA = !activeIsA
    }

    private suspend fun waitVideoEndOrTimeout(maxSec: Int) {
        // This is read after the swap, so active is the slot now playing the new video.
        val player = active.exo
        // A positive durationSec fixes the wait regardless of the video's length; for example, 10
        // waits 10000 ms whether the video ends earlier or later.
        if (maxSec > 0) {
            delay(maxSec * 1000L)
            return
        }
        // With durationSec at zero or below, the video ends only when the player reports
        // STATE_ENDED or an error; there is no timeout here, so a video that never ends keeps this
        // call suspended until the caller is cancelled.
        suspendCancellableCoroutine<Unit> { cont ->
            val listener =
                object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        if (state == Player.STATE_ENDED && cont.isActive) {
                            player.removeListener(this)
                            cont.resume(Unit) {}
                        }
                    }

                    // A video that fails while playing never reaches STATE_ENDED; its error ends the wait.
                    override fun onPlayerError(error: PlaybackException) {
                        player.removeListener(this)
                        if (cont.isActive) cont.resume(Unit) {}
                    }
                }
            player.addListener(listener)
            // If the coroutine is cancelled before playback ends, the listener is still removed
            // from the player.
            cont.invokeOnCancellation { player.removeListener(listener) }
        }
    }

    /**
     * Unlike release, this leaves both players allocated, and each slot's cleanup is wrapped
     * separately.
     */
    fun stop() {
        runCatching { slotA.cleanupAfterSwap() }
        runCatching { slotB.cleanupAfterSwap() }
    }
}
