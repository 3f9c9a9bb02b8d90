package br.com.garnolio.vitrine.web

import android.net.Uri
import android.webkit.JavascriptInterface

/**
 * Exposta à página como "GarnolioVitrine": a página do player chama onVideoEnded() quando o vídeo
 * termina, e o item avança.
 */
class YoutubeVitrineJsBridge(private val onEnded: () -> Unit) {
    /**
     * Page script can call only methods with this annotation. The call arrives on a WebView
     * background thread, not the main thread, so onEnded must not touch views directly.
     */
    @JavascriptInterface
    fun onVideoEnded() = onEnded()
}

/** Página de vídeo do YouTube servida pelo painel (http/https com "youtube" no caminho). */
fun isGarnolioYoutubeAppUrl(url: String): Boolean {
    val uri = runCatching { Uri.parse(url.trim()) }.getOrNull() ?: return false
    val scheme = uri.scheme?.lowercase()
    if (scheme != "http" && scheme != "https") return false
    return uri.path.orEmpty().contains("youtube", ignoreCase = true)
}
