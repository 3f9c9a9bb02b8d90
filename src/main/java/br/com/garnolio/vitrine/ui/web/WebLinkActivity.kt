/*
 * Shows the page from the "url" extra under the "title" extra in a JavaScript-enabled WebView.
 * When "seconds" is positive, it closes itself after that delay through a main-looper handler, and
 * onDestroy clears that handler's pending callback before destroying the WebView.
 */
package br.com.garnolio.vitrine.ui.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import br.com.garnolio.vitrine.databinding.ActivityWebLinkBinding

/** Abre uma página (extras "url", "title") e fecha sozinha após "seconds" segundos. */
class WebLinkActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWebLinkBinding
    private val handler = Handler(Looper.getMainLooper())

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebLinkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.txtTitle.text = intent.getStringExtra("title").orEmpty()
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(intent.getStringExtra("url").orEmpty())

        val seconds = intent.getIntExtra("seconds", 0)
        // An absent or non-positive "seconds" schedules nothing, while 30 becomes a delay of 30000
        // ms as a Long.
        if (seconds > 0) handler.postDelayed({ finish() }, seconds * 1000L)
    }

    override fun onDestroy() {
        // Drops the pending finish so it cannot fire after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        binding.webView.destroy()
        super.onDestroy()
    }
}
