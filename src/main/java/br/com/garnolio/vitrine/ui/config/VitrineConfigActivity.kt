/*
 * Shows a read-only configuration screen with the display settings stored in AppPrefs
 * (description, linked controller serial, subscription type) and facts about the device (model,
 * resolution, diagonal size, refresh rate, uptime). onCreate builds the view binding and the prefs
 * object before launching any coroutine, because the loader touches both. The loader reads the
 * first value of each prefs flow on the lifecycle scope, fills the labels, and then fills the
 * device section. onResume runs the same loader again, so the screen is reloaded each time it
 * returns to the foreground, including right after creation.
 */
package br.com.garnolio.vitrine.ui.config

import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.Display
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import br.com.garnolio.vitrine.R
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.databinding.ActivityConfigVitrineBinding
import java.util.Locale
import kotlin.math.sqrt
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class VitrineConfigActivity : BaseConfigActivity() {

    private lateinit var viewBinding: ActivityConfigVitrineBinding
    private lateinit var prefs: AppPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityConfigVitrineBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Must be assigned before the launch below, since loadCurrent reads prefs through the
        // lateinit field.
        prefs = AppPrefs(this)
        lifecycleScope.launch { loadCurrent() }
        viewBinding.btnBack.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch { loadDisplayServerInfo() }
    }

    private suspend fun loadCurrent() {
        loadDisplayServerInfo()
    }

    private suspend fun loadDisplayServerInfo() {
        val normalColor = ContextCompat.getColor(this, R.color.garnolio_light)
        val warnColor = ContextCompat.getColor(this, R.color.garnolio_warning)

        // Descrição
        val descRaw = prefs.displayDescricaoFlow().first()
        // Null, empty or whitespace-only text becomes null, so it shows the fallback label in the
        // warning color.
        val desc = descRaw?.trim()?.takeIf { it.isNotBlank() }
        viewBinding.txtDisplayDescricao.text = desc ?: "Sem descrição"
        viewBinding.txtDisplayDescricao.setTextColor(if (desc != null) normalColor else warnColor)

        // Serial do Controlador
        val serialRaw = prefs.displaySerialControladorFlow().first()
        val serial = serialRaw?.trim()?.takeIf { it.isNotBlank() }
        viewBinding.txtDisplaySerialControlador.text = serial ?: "Não vinculado"
        viewBinding.txtDisplaySerialControlador.setTextColor(if (serial != null) normalColor else warnColor)

        // Tipo de Assinatura base (1 = paga)
        val assinatura = prefs.displayAssinaturaFlow().first()
        // Free only when no serial is linked and the subscription is not 1. For example, serial
        // null with subscription 0 is free and gets the warning color, while serial null with
        // subscription 1 is paid.
        val isFree = (serial == null && assinatura != 1)

        // Order matters: the serial check wins over the subscription value, so a linked device
        // reads "Cliente Garnolio" even when the subscription is 1.
        viewBinding.txtDisplayAssinatura.text = when {
            serial != null -> "Cliente Garnolio"
            assinatura == 1 -> "Pago"
            else -> "Gratuita"
        }
        viewBinding.txtDisplayAssinatura.setTextColor(if (!isFree) normalColor else warnColor)

        // Device facts are refreshed on every load, after the prefs reads finish.
        loadDeviceInfo()
    }

    private fun loadDeviceInfo() {
        // Modelo / fabricante / versão do Android
        viewBinding.txtDeviceModel.text =
            "Modelo: ${Build.MODEL ?: "—"}"

        viewBinding.txtDeviceManufacturer.text =
            "Fabricante: ${Build.MANUFACTURER ?: "—"}"

        viewBinding.txtDeviceAndroidVersion.text =
            "Android: ${Build.VERSION.RELEASE ?: "—"} (API ${Build.VERSION.SDK_INT})"

        // Resolução
        val dm = resources.displayMetrics
        val widthPx = dm.widthPixels
        val heightPx = dm.heightPixels

        viewBinding.txtDeviceResolution.text =
            "Resolução: ${widthPx}x${heightPx} px"

        // Tamanho da tela (em polegadas, com 1 casa decimal)
        val diagInches = getScreenDiagonalInches(dm)
        viewBinding.txtDeviceScreenSize.text =
            if (diagInches > 0f) {
                // Uses the default locale, so the decimal separator may be a comma.
                String.format(Locale.getDefault(), "Tamanho da tela: %.1f\"", diagInches)
            } else {
                "Tamanho da tela: —"
            }

        // Taxa de atualização
        val refreshHz = getRefreshRateHz()
        viewBinding.txtDeviceRefreshRate.text =
            if (refreshHz > 0f) {
                String.format(Locale.getDefault(), "Taxa de atualização: %.1f Hz", refreshHz)
            } else {
                "Taxa de atualização: —"
            }

        // Uptime (tempo ligado) – usa elapsedRealtime
        val uptimeMs = SystemClock.elapsedRealtime()
        viewBinding.txtDeviceUptime.text =
            "Tempo ligado: ${formatUptime(uptimeMs)}"
    }

    private fun getScreenDiagonalInches(dm: DisplayMetrics): Float {
        // Sem densidade física conhecida não há como calcular o tamanho
        if (dm.xdpi <= 0f || dm.ydpi <= 0f) return -1f

        // Pixel counts divided by the physical dots per inch give inches. For example, 1080/400 =
        // 2.7 and 1920/400 = 4.8 give a diagonal of sqrt(7.29 + 23.04) ≈ 5.5.
        val widthInches  = dm.widthPixels  / dm.xdpi
        val heightInches = dm.heightPixels / dm.ydpi

        return sqrt((widthInches * widthInches + heightInches * heightInches).toDouble()).toFloat()
    }

    private fun getRefreshRateHz(): Float {
        // On API 30 and later, the Activity's own display property is read. The local name shadows
        // it only after this expression.
        val display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display // para Activity, o próprio Display atual (API 30+)
        } else {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay
        }
        // A missing display yields -1, which the caller shows as a dash.
        return display?.refreshRate ?: -1f
    }

    private fun formatUptime(elapsedMs: Long): String {
        // Zero or negative input shows a dash instead of a time.
        if (elapsedMs <= 0L) return "—"

        // Whole seconds are split into days, hours within the day, minutes and seconds. For
        // example, 90,061,000 ms is 90,061 s, which is 1 day with 3,661 s left, giving 1 h 1 m 1
        // s.
        val totalSeconds = elapsedMs / 1000
        val days = totalSeconds / (24 * 3600)
        val hours = (totalSeconds % (24 * 3600)) / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        // The days field appears only from the first full day on. Below that, the hour count stays
        // under 24.
        return if (days > 0) {
            String.format(
                Locale.getDefault(),
                "%dd %02dh %02dm %02ds",
                days, hours, minutes, seconds
            )
        } else {
            String.format(
                Locale.getDefault(),
                "%02dh %02dm %02ds",
                hours, minutes, seconds
            )
        }
    }
}
