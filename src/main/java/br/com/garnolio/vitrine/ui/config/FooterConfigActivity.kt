/*
 * Edits the footer bar settings held in AppPrefs. loadCurrent copies the stored FooterBarConfig
 * into switches, a seek bar and a grid of color chips, and each control change rebuilds a live
 * preview from draftConfig. The preview's date and time labels are updated once a second by a
 * main-looper handler that runs between onResume and onPause. save checks the draft, writes it
 * through prefs and closes the screen. When no controller serial is stored and the subscription
 * value is not 1, the logo is kept on, both in the UI and in any saved config.
 */
package br.com.garnolio.vitrine.ui.config

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.data.prefs.FooterBarConfig
import br.com.garnolio.vitrine.databinding.ActivityConfigFooterBinding
import br.com.garnolio.vitrine.ui.vitrine.FooterBarUi

import kotlin.math.abs

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Rodapé da vitrine: cor, altura e exibição do conteúdo.
 */
class FooterConfigActivity : BaseConfigActivity() {

    private lateinit var binding: ActivityConfigFooterBinding
    private lateinit var prefs: AppPrefs

    /**
     * Set by loadCurrent. While true, draftConfig forces the logo on whatever the switch shows.
     */
    private var garnolioLogoLocked = false
    /**
     * Chips are laid out four per row in this order, and updatePaletteSelection relies on grid
     * child i matching palette[i].
     */
    private val palette = intArrayOf(
        Color.parseColor("#E6009688"),
        Color.parseColor("#FF000000"),
        Color.parseColor("#E6787878"),
        Color.parseColor("#E60D47A1"),
    )
    private var selectedPaletteIndex = 0
    /**
     * This is the exact color that gets saved. It can differ from palette[selectedPaletteIndex]
     * when the stored color is not in the palette.
     */
    private var selectedArgb = palette[0]

    private var previewClock: Runnable? = null
    /**
     * Bound to the main looper so the ticking runnable can change views directly.
     */
    private val previewHandler = android.os.Handler(android.os.Looper.getMainLooper())
    private val dateFmt = java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale("pt", "BR"))
    private val timeFmt = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale("pt", "BR"))
    /**
     * Labels returned by the last FooterBarUi.fillRow, replaced on each refreshPreview so the
     * clock always writes to the current row. They may be null.
     */
    private var previewDate: TextView? = null
    private var previewTime: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigFooterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPrefs(this)

        buildPaletteGrid()

        binding.sbFooterHeight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val h = heightFromProgress(progress)
                binding.txtFooterHeight.text = "$h dp"
                refreshPreview()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding.swFooterEnabled.setOnCheckedChangeListener { _, _ -> refreshPreview() }
        binding.swFooterDate.setOnCheckedChangeListener { _, _ -> refreshPreview() }
        binding.swFooterTime.setOnCheckedChangeListener { _, _ -> refreshPreview() }
        binding.swFooterLogo.setOnCheckedChangeListener { _, _ -> refreshPreview() }

        // Loading is asynchronous. Setting the switches and seek bar there can fire the listeners
        // above, which refresh the preview again.
        lifecycleScope.launch { loadCurrent() }

        binding.btnSave.setOnClickListener { lifecycleScope.launch { save() } }
        binding.btnBack.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        startPreviewClock()
        refreshPreview()
    }

    override fun onPause() {
        stopPreviewClock()
        super.onPause()
    }

    /**
     * Progress 0..96 maps to 24..120 dp, so progress 26 gives 50 dp.
     */
    private fun heightFromProgress(p: Int): Int = (24 + p).coerceIn(24, 120)
    /**
     * Clamped inverse of heightFromProgress: a stored 130 dp gives progress 96 (120 dp), and 10 dp
     * gives progress 0 (24 dp).
     */
    private fun progressFromHeight(h: Int): Int = (h - 24).coerceIn(0, 96)

    private fun buildPaletteGrid() {
        val dm = resources.displayMetrics
        val chipPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, dm).toInt()
        val gapPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, dm).toInt()
        palette.forEachIndexed { index, color ->
            val cell = FrameLayout(this)
            // The row is index / 4 and the column is index % 4 with weight 1. A width of 0 lets
            // the weights share the row equally among the cells.
            val lp = GridLayout.LayoutParams(
                GridLayout.spec(index / 4),
                GridLayout.spec(index % 4, 1f),
            ).apply {
                width = 0
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                setMargins(gapPx, gapPx, gapPx, gapPx)
            }
            cell.layoutParams = lp
            cell.setPadding(gapPx, gapPx, gapPx, gapPx)
            val chip = View(this).apply {
                layoutParams = FrameLayout.LayoutParams(chipPx, chipPx).apply {
                    gravity = Gravity.CENTER
                }
                background = chipDrawable(false, color)
                setOnClickListener {
                    selectedPaletteIndex = index
                    selectedArgb = palette[index]
                    updatePaletteSelection()
                    refreshPreview()
                }
            }
            cell.addView(chip)
            // The chip is stored as the cell's tag so updatePaletteSelection can restyle it
            // without searching the cell.
            cell.tag = chip
            binding.gridPalette.addView(cell)
        }
    }

    /**
     * Draws a rounded chip with a 2 dp border, solid white when selected and faint translucent
     * white otherwise.
     */
    private fun chipDrawable(selected: Boolean, fill: Int): android.graphics.drawable.GradientDrawable {
        return android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)
            setColor(fill)
            setStroke(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt(),
                if (selected) Color.WHITE else Color.argb(40, 255, 255, 255),
            )
        }
    }

    private fun updatePaletteSelection() {
        for (i in 0 until binding.gridPalette.childCount) {
            val cell = binding.gridPalette.getChildAt(i)
            // Any child without a View tag is skipped rather than failing the cast.
            val chip = cell.tag as? View ?: continue
            val color = palette[i]
            chip.background = chipDrawable(i == selectedPaletteIndex, color)
        }
    }

    /**
     * Returns the palette index with the smallest colorDistance. On a tie the earlier index wins,
     * because only a strictly smaller distance replaces the best. An exact palette color has
     * distance 0 and selects itself.
     */
    private fun nearestPaletteIndex(argb: Int): Int {
        var best = 0
        var bestDist = Int.MAX_VALUE
        palette.forEachIndexed { i, c ->
            val d = colorDistance(argb, c)
            if (d < bestDist) {
                bestDist = d
                best = i
            }
        }
        return best
    }

    /**
     * Sums the absolute differences of the four ARGB channels, giving 0..1020. For example, opaque
     * black against opaque white gives 765.
     */
    private fun colorDistance(a: Int, b: Int): Int =
        abs(Color.red(a) - Color.red(b)) +
            abs(Color.green(a) - Color.green(b)) +
            abs(Color.blue(a) - Color.blue(b)) +
            abs(Color.alpha(a) - Color.alpha(b))

    private suspend fun loadCurrent() {
        // A null, empty or blank serial counts as absent.
        val serialOk = prefs.displaySerialControladorFlow().first()?.trim()?.takeIf { it.isNotBlank() }
        val assinatura = prefs.displayAssinaturaFlow().first()
        garnolioLogoLocked = serialOk == null && assinatura != 1

        val cfg = prefs.footerBarConfigFlow().first()
        binding.swFooterEnabled.isChecked = cfg.enabled
        binding.swFooterDate.isChecked = cfg.showDate
        binding.swFooterTime.isChecked = cfg.showTime
        // When locked, the switch shows on and cannot be changed, whatever was stored.
        binding.swFooterLogo.isChecked = if (garnolioLogoLocked) true else cfg.showLogo
        binding.swFooterLogo.isEnabled = !garnolioLogoLocked
        if (garnolioLogoLocked) {
            binding.swFooterLogo.alpha = 0.8f
            binding.swFooterLogo.text = "Logo Lumora (Não é possível remover na versão Gratuita)"
        } else {
            binding.swFooterLogo.alpha = 1f
            binding.swFooterLogo.text = "Logo Lumora"
        }

        // The exact stored color is kept for saving, and only the nearest chip is highlighted.
        selectedArgb = cfg.barColorArgb
        selectedPaletteIndex = nearestPaletteIndex(cfg.barColorArgb)
        updatePaletteSelection()

        val h = cfg.barHeightDp
        val pr = progressFromHeight(h)
        binding.sbFooterHeight.progress = pr
        // The label shows the clamped height, not the raw stored value.
        binding.txtFooterHeight.text = "${heightFromProgress(pr)} dp"

        refreshPreview()
    }

    /**
     * Builds the config only from the current control state, so the preview and save use the same
     * values.
     */
    private fun draftConfig(): FooterBarConfig {
        val enabled = binding.swFooterEnabled.isChecked
        val h = heightFromProgress(binding.sbFooterHeight.progress)
        val showDate = binding.swFooterDate.isChecked
        val showTime = binding.swFooterTime.isChecked
        val showLogo = if (garnolioLogoLocked) true else binding.swFooterLogo.isChecked
        return FooterBarConfig(
            enabled = enabled,
            barColorArgb = selectedArgb,
            barHeightDp = h,
            showDate = showDate,
            showTime = showTime,
            showLogo = showLogo,
        )
    }

    private fun refreshPreview() {
        val cfg = draftConfig()
        FooterBarUi.fillRow(this, binding.footerPreviewRow, cfg).also {
            previewDate = it.dateView
            previewTime = it.timeView
        }
        // Kept to at least 1 px so a conversion that rounds to zero still leaves a bar.
        val hPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            cfg.barHeightDp.toFloat(),
            resources.displayMetrics,
        ).toInt().coerceAtLeast(1)
        binding.footerPreviewInner.layoutParams = binding.footerPreviewInner.layoutParams.apply { height = hPx }
        binding.footerPreviewInner.setBackgroundColor(cfg.barColorArgb)
        val show = cfg.enabled
        binding.previewDock.alpha = if (show) 1f else 0.45f
        // INVISIBLE rather than GONE keeps the bar's space in the dock while the footer is off.
        binding.footerPreviewInner.visibility = if (show) View.VISIBLE else View.INVISIBLE
        // Fills the new labels at once instead of waiting for the next clock tick.
        updatePreviewClockTexts()
    }

    private fun startPreviewClock() {
        // Stopping first keeps repeated calls from leaving two runnables ticking.
        stopPreviewClock()
        val r = object : Runnable {
            override fun run() {
                updatePreviewClockTexts()
                // Reposts itself every second until stopPreviewClock removes it.
                previewHandler.postDelayed(this, 1000L)
            }
        }
        previewClock = r
        previewHandler.post(r)
    }

    private fun stopPreviewClock() {
        previewClock?.let { previewHandler.removeCallbacks(it) }
        previewClock = null
    }

    private fun updatePreviewClockTexts() {
        val now = java.util.Date()
        previewDate?.text = dateFmt.format(now)
        previewTime?.text = timeFmt.format(now)
    }

    private suspend fun save() {
        val cfg = draftConfig()
        // An enabled bar must show at least one item. A disabled bar can be saved with any
        // combination.
        if (cfg.enabled && !cfg.showDate && !cfg.showTime && !cfg.showLogo) {
            Toast.makeText(this, "Ative ao menos um item ou desligue o rodapé.", Toast.LENGTH_LONG).show()
            return
        }
        prefs.setFooterBarConfig(cfg)
        showSavedToast()
        // The screen closes only after the write call and the toast, and not when validation
        // fails.
        finish()
    }
}
