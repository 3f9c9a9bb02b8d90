/*
 * Drives the footer bar of the display screen. It keeps the current FooterBarConfig, rebuilds the
 * bar's row through FooterBarUi.fillRow, and runs a once-per-second clock on the main looper that
 * writes into the date and time views returned by that call. setConfig replaces the config,
 * rebuilds, and refreshes the texts once. setAllowed decides visibility and starts or stops the
 * clock. onDestroy removes the pending clock callback from the handler.
 */
package br.com.garnolio.vitrine.ui.vitrine

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.com.garnolio.vitrine.data.prefs.FooterBarConfig
import br.com.garnolio.vitrine.databinding.ActivityVitrineBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Data/hora, logo e cor via [FooterBarUi]; update a cada segundo.
 */
class FooterBarController(
    private val activity: AppCompatActivity,
    private val b: ActivityVitrineBinding
) {

    /**
     * The default config is disabled, so setAllowed keeps the bar hidden until a config with
     * enabled set arrives through setConfig.
     */
    private var cfg: FooterBarConfig = FooterBarConfig(
        enabled = false,
        barColorArgb = Color.argb(221, 0, 0, 0),
        barHeightDp = 44,
        showDate = true,
        showTime = true,
        showLogo = true
    )

    /**
     * Both this setter and rebuild bind the listener, so the callback can be assigned before or
     * after the views exist.
     */
    var onLogoClick: (() -> Unit)? = null
        set(value) {
            field = value
            bindLogoClick()
        }

    private val handler = Handler(Looper.getMainLooper())

    private var clockRunnable: Runnable? = null
    private val dateFmt = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
    private val timeFmt = SimpleDateFormat("HH:mm:ss", Locale("pt", "BR"))

    private var dateView: TextView? = null
    private var timeView: TextView? = null
    private var logoView: ImageView? = null

    fun setConfig(newCfg: FooterBarConfig) {
        cfg = newCfg
        rebuild()
        updateClockTexts()
    }

    fun setAllowed(allowed: Boolean) {
        // The bar shows only when the caller allows it, the config enables it and at least one of
        // date, time or logo is on. setConfig does not change visibility, so setAllowed must be
        // called again to apply a new enabled flag.
        val want = allowed && cfg.enabled && hasAnyItem()
        b.footerBar.visibility = if (want) View.VISIBLE else View.GONE
        if (want) startClock() else stopClock()
    }

    private fun hasAnyItem(): Boolean =
        cfg.showDate || cfg.showTime || cfg.showLogo

    private fun rebuild() {
        // fillRow replaces the row's children, so the view references and the logo click are
        // refreshed on every rebuild.
        val refs = FooterBarUi.fillRow(activity, b.footerBarRow, cfg)
        dateView = refs.dateView
        timeView = refs.timeView
        logoView = refs.logoView
        bindLogoClick()

        // The height in dp is converted to pixels and kept at least 1. For example, 44 dp at
        // density 2.0 gives 88 px.
        val hPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            cfg.barHeightDp.toFloat(),
            activity.resources.displayMetrics
        ).toInt().coerceAtLeast(1)

        b.footerBarInner.layoutParams = b.footerBarInner.layoutParams.apply {
            height = hPx
        }
        b.footerBarInner.setBackgroundColor(cfg.barColorArgb)
    }

    private fun bindLogoClick() {
        // When no callback is set, null is passed, which removes any earlier listener from the
        // logo.
        logoView?.setOnClickListener(onLogoClick?.let { listener ->
            View.OnClickListener { listener() }
        })
    }

    private fun updateClockTexts() {
        val now = Date()
        dateView?.text = dateFmt.format(now)
        timeView?.text = timeFmt.format(now)
    }

    private fun startClock() {
        // Stopping first keeps two runnables from ticking at once when the clock is started
        // repeatedly.
        stopClock()
        clockRunnable = object : Runnable {
            override fun run() {
                updateClockTexts()
                // Each tick re-posts itself one second after its update, so ticks can slowly drift
                // against whole wall-clock seconds.
                handler.postDelayed(this, 1000L)
            }
        }
        handler.post(clockRunnable!!)
    }

    private fun stopClock() {
        clockRunnable?.let { handler.removeCallbacks(it) }
        clockRunnable = null
    }

    fun onDestroy() {
        stopClock()
    }
}
