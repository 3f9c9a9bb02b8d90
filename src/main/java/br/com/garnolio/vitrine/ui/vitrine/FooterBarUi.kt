/*
 * Builds the footer bar's content in code from a FooterBarConfig and returns the created views so
 * a controller can update them. fillRow clears the container and derives sizes and colours from
 * the config. It then adds the date at the start edge, the time at the end edge and the logo
 * centred, each only when its flag is set. Items that are left out come back as null in Refs. The
 * text colour and the logo variant both come from the same weighted sum of the red, green and blue
 * channels, with separate thresholds.
 */
package br.com.garnolio.vitrine.ui.vitrine

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import br.com.garnolio.vitrine.R
import br.com.garnolio.vitrine.data.prefs.FooterBarConfig

/**
 * Preenche a barra (data | logo | hora). Logo: `logo_garnolio` (fundo claro) ou `logo_garnolio_branco` (fundo escuro).
 */
object FooterBarUi {

    /**
     * A null entry means the item was turned off in the config, so callers null-check before
     * writing to it.
     */
    data class Refs(
        val dateView: TextView?,
        val timeView: TextView?,
        val logoView: ImageView?
    )

    /**
     * Alpha is ignored, and a weighted value above 0.55 gives black text, otherwise white. The
     * default bar colour argb(221, 0, 0, 0) has y = 0 and gets white text. Pure yellow (255, 255,
     * 0) gives 0.886 and gets black text.
     */
    fun contrastTextColor(bg: Int): Int {
        val r = Color.red(bg) / 255.0
        val g = Color.green(bg) / 255.0
        val b = Color.blue(bg) / 255.0
        val y = 0.299 * r + 0.587 * g + 0.114 * b
        return if (y > 0.55) Color.BLACK else Color.WHITE
    }

    /**
     * Uses the same formula as contrastTextColor without the threshold, so a mostly transparent
     * bar is judged by its RGB alone.
     */
    fun luminance(argb: Int): Double {
        val r = Color.red(argb) / 255.0
        val g = Color.green(argb) / 255.0
        val b = Color.blue(argb) / 255.0
        return 0.299 * r + 0.587 * g + 0.114 * b
    }

    private fun dp(ctx: Context, v: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, ctx.resources.displayMetrics).toInt()

    fun fillRow(ctx: Context, container: FrameLayout, cfg: FooterBarConfig): Refs {
        container.removeAllViews()

        val hPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            cfg.barHeightDp.toFloat(),
            ctx.resources.displayMetrics
        ).toInt().coerceAtLeast(1)

        // The logo is 55% of the bar height but never under 14 px. For example, 88 px gives a 48
        // px logo.
        val logoMaxH = (hPx * 0.55f).toInt().coerceAtLeast(14)
        // The text size in sp is 40% of the bar height in dp, clamped to 12..30. For example, 44
        // dp gives 17.6 sp, and 20 dp gives 8, which is raised to 12.
        val textSp = (cfg.barHeightDp * 0.40f).coerceIn(12f, 30f)
        val textColor = contrastTextColor(cfg.barColorArgb)
        val m = dp(ctx, 12f)

        // getFont can return null, in which case the text views keep the default typeface.
        val exoRegular: Typeface? = ResourcesCompat.getFont(ctx, R.font.exo2_regular)

        var dateView: TextView? = null
        var timeView: TextView? = null
        var logoView: ImageView? = null

        fun makeTv(grav: Int): TextView = TextView(ctx).apply {
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp)
            typeface = exoRegular
            maxLines = 1
            gravity = grav
        }

        // This threshold is 0.45 while the text uses 0.55. A bar with luminance between the two
        // gets white text together with the non-white logo.
        val darkUi = luminance(cfg.barColorArgb) < 0.45

        if (cfg.showDate) {
            dateView = makeTv(Gravity.START or Gravity.CENTER_VERTICAL)
            container.addView(
                dateView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.START or Gravity.CENTER_VERTICAL
                ).apply { marginStart = m }
            )
        }

        if (cfg.showTime) {
            timeView = makeTv(Gravity.END or Gravity.CENTER_VERTICAL)
            container.addView(
                timeView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.END or Gravity.CENTER_VERTICAL
                ).apply { marginEnd = m }
            )
        }

        if (cfg.showLogo) {
            val iv = ImageView(ctx).apply {
                // The height is fixed at logoMaxH and the width wraps. With adjustViewBounds, the
                // width follows the image's aspect ratio.
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    logoMaxH,
                    Gravity.CENTER
                )
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageResource(
                    if (darkUi) R.drawable.logo_garnolio_branco else R.drawable.logo_garnolio
                )
                contentDescription = "Vendora"
                // These flags let the click listener that the controller binds later receive taps
                // and focus.
                isClickable = true
                isFocusable = true
            }
            logoView = iv
            container.addView(iv)
        }

        // The returned views stay attached to the container until the next fillRow call removes
        // them.
        return Refs(dateView, timeView, logoView)
    }
}
