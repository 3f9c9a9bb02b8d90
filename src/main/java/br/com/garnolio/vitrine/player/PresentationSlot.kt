/*
 * Runs one display area that shows an image, a video played by its own ExoPlayer, or a web page,
 * one at a time. Each prepare method first clears the previous content, records the new kind,
 * shows the container and makes only the matching inner view visible. Readiness comes back through
 * callbacks: onWebReady from the WebView client, onVideoReady when the player reaches the ready
 * state, and onYoutubeVideoEnded through a JavaScript bridge. cleanupAfterSwap returns the slot to
 * an empty, hidden state so it can be prepared again.
 */
package br.com.garnolio.vitrine.player

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.GestureDetector
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import br.com.garnolio.vitrine.web.YoutubeVitrineJsBridge
import br.com.garnolio.vitrine.web.isGarnolioYoutubeAppUrl

class PresentationSlot @OptIn(UnstableApi::class) constructor(
    private val ctx: Context,
    val container: View,
    val imageView: ImageView,
    val playerView: PlayerView,
    val webView: WebView,
    private val gestureDetector: GestureDetector,
) {
    enum class Kind { NONE, IMAGE, VIDEO, WEB }

    @OptIn(UnstableApi::class)
    val exo: ExoPlayer = ExoPlayer.Builder(ctx).build().apply {
        repeatMode = Player.REPEAT_MODE_OFF
    }

    /**
     * Set by each prepare method and reset to NONE by cleanupAfterSwap; playVideo checks it, so
     * play requests are ignored unless a video was prepared.
     */
    private var kind: Kind = Kind.NONE

    /** Chamado com true quando a página fica visível e com false em erro do frame principal. */
    var onWebReady: ((Boolean) -> Unit)? = null
    /**
     * Called on every change into STATE_READY, so it can fire more than once for one item, for
     * example after buffering.
     */
    var onVideoReady: (() -> Unit)? = null

    /** Chamado pela ponte JS quando o vídeo do YouTube termina (só em URLs da app de YouTube). */
    var onYoutubeVideoEnded: (() -> Unit)? = null

    init {
        container.setBackgroundColor(Color.BLACK)
        container.visibility = View.GONE
        container.alpha = 1f
        container.translationX = 0f
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        playerView.player = exo
        configureWebView()
        hideAllInner()
    }

    fun kind(): Kind = kind

    fun showContainer() {
        container.visibility = View.VISIBLE
    }

    fun hideContainer() {
        container.visibility = View.GONE
    }

    /**
     * Animations are cancelled before alpha and translation are reset; otherwise a running
     * animation would overwrite the reset values.
     */
    fun resetTransforms() {
        container.animate().cancel()
        container.clearAnimation()
        container.alpha = 1f
        container.translationX = 0f
    }

    fun prepareImage(uri: Uri) {
        cleanupInner(keepWebViewState = false)
        kind = Kind.IMAGE
        showContainer()
        hideAllInner()
        imageView.visibility = View.VISIBLE
        imageView.alpha = 1f
        imageView.setImageURI(uri)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun prepareWeb(url: String) {
        // Keeping the web state also keeps onYoutubeVideoEnded, which the bridge step below reads;
        // a full cleanup would set it to null first.
        cleanupInner(keepWebViewState = true)
        kind = Kind.WEB
        showContainer()
        hideAllInner()
        webView.visibility = View.VISIBLE
        webView.alpha = 1f
        // Drops any bridge from an earlier page, so the interface exists only when the new URL
        // qualifies.
        runCatching { webView.removeJavascriptInterface("GarnolioVitrine") }
        // The bridge is attached only when a callback is set and the URL passes
        // isGarnolioYoutubeAppUrl; otherwise the page gets no interface.
        onYoutubeVideoEnded
            ?.takeIf { isGarnolioYoutubeAppUrl(url) }
            ?.let { cb -> webView.addJavascriptInterface(YoutubeVitrineJsBridge(cb), "GarnolioVitrine") }
        webView.loadUrl(url)
    }

    @OptIn(UnstableApi::class)
    fun prepareVideo(uri: Uri) {
        // A full cleanup nulls onYoutubeVideoEnded, so a later prepareWeb needs the callback set
        // again before it is called.
        cleanupInner(keepWebViewState = false)
        kind = Kind.VIDEO
        showContainer()
        hideAllInner()
        playerView.visibility = View.VISIBLE
        playerView.alpha = 1f
        exo.setMediaItem(MediaItem.fromUri(uri))
        // Playback does not start here because cleanup leaves playWhenReady false; playVideo
        // starts it.
        exo.prepare()
    }

    @OptIn(UnstableApi::class)
    fun playVideo() {
        if (kind == Kind.VIDEO) exo.playWhenReady = true
    }

    @OptIn(UnstableApi::class)
    fun stopVideo() {
        // Each call is wrapped separately, so a failure in stop still lets the media items be
        // cleared.
        runCatching { exo.stop() }
        runCatching { exo.clearMediaItems() }
        exo.playWhenReady = false
    }

    /** Após swap: limpa apenas o slot que deixou de ser o ativo. */
    fun cleanupAfterSwap() {
        // Kind becomes NONE here, so playVideo does nothing until the slot is prepared again.
        cleanupInner(keepWebViewState = false)
        kind = Kind.NONE
        hideAllInner()
        hideContainer()
        resetTransforms()
    }

    @OptIn(UnstableApi::class)
    private fun cleanupInner(keepWebViewState: Boolean) {
        runCatching { container.animate().cancel() }
        container.alpha = 1f
        container.translationX = 0f

        runCatching { imageView.animate().cancel() }
        imageView.alpha = 1f
        imageView.setImageDrawable(null)

        runCatching { playerView.animate().cancel() }
        playerView.alpha = 1f
        // Runs on every cleanup, including before images and pages, so no earlier video keeps
        // playing behind them.
        stopVideo()

        // Com keepWebViewState o WebView mantém a página, a ponte JS e o callback do YouTube.
        if (!keepWebViewState) {
            onYoutubeVideoEnded = null
            runCatching { webView.removeJavascriptInterface("GarnolioVitrine") }
            runCatching {
                webView.stopLoading()
                // The blank page drops the old content, and onPageCommitVisible does not report it
                // as ready.
                webView.loadUrl("about:blank")
            }
        }
        runCatching { webView.animate().cancel() }
        webView.alpha = 1f
    }

    private fun hideAllInner() {
        imageView.visibility = View.GONE
        playerView.visibility = View.GONE
        webView.visibility = View.GONE
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        webView.setBackgroundColor(Color.BLACK)
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = false
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_DEFAULT
            // Lets page media, such as embedded video, start without a touch.
            mediaPlaybackRequiresUserGesture = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            // Returning true cancels navigations the page starts itself, so the page stays on the
            // URL passed to loadUrl.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean = true

            // Fires on each visible commit; the about:blank loaded during cleanup or after an error
            // is no page of the owner's, so it reports nothing.
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                if (url != "about:blank") onWebReady?.invoke(true)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                // A missing request counts as a main-frame error, so it still clears the page and
                // reports false.
                val mainFrame = request?.isForMainFrame ?: true
                if (!mainFrame) return
                runCatching {
                    webView.stopLoading()
                    webView.loadUrl("about:blank")
                }
                onWebReady?.invoke(false)
            }
        }
        // Every touch goes to the gesture detector, and returning true consumes it, so the page
        // never receives touches.
        webView.setOnTouchListener { _, ev ->
            gestureDetector.onTouchEvent(ev)
            true
        }
        // The listener is added once, and because the player is reused it stays active for every
        // video shown in this slot.
        exo.addListener(object : Player.Listener {
            @UnstableApi
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) {
                    onVideoReady?.invoke()
                }
            }
        })
    }
}
