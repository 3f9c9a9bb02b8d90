/*
 * Shows one item at a time on a single screen, either a still image or a video, and animates the
 * change from whatever was visible before. Video plays through a media3 ExoPlayer attached to the
 * PlayerView. Images alternate between two ImageViews, so the outgoing image can fade out while
 * the incoming one fades in. showImage stops the player before it swaps images.
 * playVideoAndWaitEnd fades out the visible image, then suspends until the video ends, fails,
 * reaches its time limit or is cancelled. release must be the final call, since it frees the
 * player.
 */
package br.com.garnolio.vitrine.player

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import br.com.garnolio.vitrine.data.models.TransitionType
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

class VitrinePlayer(
    private val ctx: Context,
    private val playerView: PlayerView,
    private val imageViewA: ImageView,
    private val imageViewB: ImageView
) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Records which ImageView shows the current image. showImage flips it on every call, so the
     * next image always loads into the other view.
     */
    private var activeImageIsA = true

    /**
     * Repeat is off so a video reaches STATE_ENDED, which is the state playVideoAndWaitEnd waits
     * for.
     */
    internal val exo: ExoPlayer = ExoPlayer.Builder(ctx).build().apply {
        repeatMode = Player.REPEAT_MODE_OFF
    }

    init {
        playerView.player = exo
        // FIT keeps the video's aspect ratio inside the view, and FIT_CENTER gives images the same
        // letterboxed framing.
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT

        imageViewA.scaleType = ImageView.ScaleType.FIT_CENTER
        imageViewB.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    fun release() {
        scope.cancel()
        exo.release()
    }

    /**
     * activeImageIsA is not reset here, so the next image still goes to the view that was
     * inactive.
     */
    fun stop() {
        exo.stop()
        exo.clearMediaItems()
        playerView.isVisible = false

        imageViewA.isVisible = false
        imageViewB.isVisible = false
    }

    // ---------------------------------------------------------------------
    // IMAGE: troca A<->B
    // ---------------------------------------------------------------------
    fun showImage(path: String, transition: TransitionType) {
        // The player is stopped but playerView stays visible, so its last state can be faded out
        // as outgoingVideo below.
        exo.stop()
        exo.clearMediaItems()

        // For example, when activeImageIsA is true, B is incoming and A is outgoing, and the flag
        // becomes false so the next call uses A.
        val incoming = if (activeImageIsA) imageViewB else imageViewA
        val outgoing = if (activeImageIsA) imageViewA else imageViewB
        activeImageIsA = !activeImageIsA

        // cancela animações antigas
        incoming.animate().cancel()
        outgoing.animate().cancel()
        playerView.animate().cancel()

        // Alpha is zeroed before the view is made visible, so the new image never flashes at full
        // opacity before the transition starts.
        incoming.alpha = 0f
        incoming.isVisible = true

        val uri = uriFromPath(path)
        incoming.setImageURI(uri)

        // This is null when no video is on screen, so the transitions only fade a video that is
        // actually showing.
        val outgoingVideo = if (playerView.isVisible) playerView else null

        when (transition) {
            TransitionType.NONE -> {
                outgoing.isVisible = false
                outgoingVideo?.isVisible = false
                incoming.alpha = 1f
            }

            TransitionType.FADE -> {
                crossfade(incoming, outgoing, outgoingVideo)
            }

            TransitionType.SLIDE -> {
                slideInAndFadeOut(incoming, outgoing, outgoingVideo)
            }
        }
    }

    // ---------------------------------------------------------------------
    // VIDEO: troca direto + espera terminar
    // ---------------------------------------------------------------------
    suspend fun playVideoAndWaitEnd(path: String, transition: TransitionType, maxSec:Int = 0) {
        // cancela animações antigas
        playerView.animate().cancel()
        imageViewA.animate().cancel()
        imageViewB.animate().cancel()

        // A is checked first, so if both views are visible, only A is treated as the outgoing
        // image.
        val outgoingImg = when {
            imageViewA.isVisible -> imageViewA
            imageViewB.isVisible -> imageViewB
            else -> null
        }

        // prepara destino
        playerView.alpha = 0f
        playerView.isVisible = true

        when (transition) {
            TransitionType.NONE -> {
                outgoingImg?.isVisible = false
                playerView.alpha = 1f
            }

            TransitionType.FADE -> {
                playerView.animate().alpha(1f).setDuration(450).withEndAction {}.start()
                outgoingImg?.animate()?.alpha(0f)?.setDuration(450)?.withEndAction {
                    outgoingImg.isVisible = false
                    outgoingImg.alpha = 1f
                }?.start()
            }

            TransitionType.SLIDE -> {
                // Width falls back to 1200 before layout, when width is 0. For a 1920 px view, the
                // video starts 230.4 px to the right and slides to 0 in 450 ms, while the image
                // fades out in 300 ms.
                val width = if (playerView.width > 0) playerView.width.toFloat() else 1200f
                playerView.translationX = width * 0.12f
                playerView.animate().translationX(0f).alpha(1f).setDuration(450).start()

                outgoingImg?.animate()?.alpha(0f)?.setDuration(300)?.withEndAction {
                    outgoingImg.isVisible = false
                    outgoingImg.alpha = 1f
                }?.start()
            }
        }

        // Playback starts right after the animations are launched, so the fade and the first
        // frames overlap.
        val item = MediaItem.fromUri(uriFromPath(path))
        exo.setMediaItem(item)
        exo.prepare()
        exo.play()

        // With maxSec at 15, the call waits 15000 ms and ignores STATE_ENDED, so a shorter video
        // still holds the call for the full time.
        if (maxSec > 0) {
            // limita a reprodução a maxSec segundos
            try {
                delay(maxSec * 1000L)
            } catch (e: CancellationException) {
                exo.stop()
                exo.clearMediaItems()
                throw e
            }

            exo.stop()
            exo.clearMediaItems()
        } else {
            // When maxSec is zero or negative, the call waits for the video's natural end or for
            // an error.
            suspendCancellableCoroutine { cont ->
                val listener = object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        // The isActive check keeps the continuation from being resumed twice, and
                        // the listener is removed so later items do not trigger it.
                        if (state == Player.STATE_ENDED && cont.isActive) {
                            exo.removeListener(this)
                            cont.resume(Unit) {}
                        }
                    }

                    // A missing or corrupt video never reaches STATE_ENDED; its error ends the wait.
                    override fun onPlayerError(error: PlaybackException) {
                        exo.removeListener(this)
                        if (cont.isActive) cont.resume(Unit) {}
                    }
                }

                exo.addListener(listener)

                // On cancellation the listener is detached and the player is stopped, matching the
                // cleanup on the timed path.
                cont.invokeOnCancellation {
                    exo.removeListener(listener)
                    exo.stop()
                    exo.clearMediaItems()
                }
            }
        }
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------
    private fun uriFromPath(path: String): Uri {
        val p = path.trim()
        if (p.isEmpty()) return Uri.EMPTY
        return if (p.contains("://")) {
            Uri.parse(p)
        } else {
            Uri.fromFile(File(p))
        }
    }

    private fun crossfade(incoming: View, outgoing: View, outgoingVideo: View?) {
        incoming.alpha = 0f
        incoming.isVisible = true
        incoming.animate().alpha(1f).setDuration(450).start()

        // A hidden outgoing view, as on the very first image, gets no fade. After a fade, alpha is
        // reset to 1 so the hidden view does not keep alpha 0.
        if (outgoing.isVisible) {
            outgoing.animate().alpha(0f).setDuration(450).withEndAction {
                outgoing.isVisible = false
                outgoing.alpha = 1f
            }.start()
        }

        outgoingVideo?.animate()?.alpha(0f)?.setDuration(450)?.withEndAction {
            outgoingVideo.isVisible = false
            outgoingVideo.alpha = 1f
        }?.start()
    }

    private fun slideInAndFadeOut(incoming: View, outgoing: View, outgoingVideo: View?) {
        val width = if (incoming.width > 0) incoming.width.toFloat() else 1200f

        // The incoming view starts 12% of its width to the right, with the same 1200 fallback as
        // the video slide.
        incoming.translationX = width * 0.12f
        incoming.alpha = 0f
        incoming.isVisible = true
        incoming.animate().translationX(0f).alpha(1f).setDuration(450).start()

        if (outgoing.isVisible) {
            outgoing.animate().alpha(0f).setDuration(300).withEndAction {
                outgoing.isVisible = false
                outgoing.alpha = 1f
                // translationX is reset as well, because this view may have entered with a slide.
                outgoing.translationX = 0f
            }.start()
        }

        outgoingVideo?.animate()?.alpha(0f)?.setDuration(300)?.withEndAction {
            outgoingVideo.isVisible = false
            outgoingVideo.alpha = 1f
        }?.start()
    }
}
