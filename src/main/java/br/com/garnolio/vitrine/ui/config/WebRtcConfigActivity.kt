/*
 * Edits the stored WebRTC settings. On creation it fills a switch, a URL field and a two-entry
 * camera spinner from the first value of the config flow. On save it reads the views back, writes
 * a WebRtcConfig and closes the screen. Position 0 means FRONT and 1 means BACK.
 */
package br.com.garnolio.vitrine.ui.config

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.data.prefs.WebRtcCamera
import br.com.garnolio.vitrine.data.prefs.WebRtcConfig
import br.com.garnolio.vitrine.databinding.ActivityConfigWebrtcBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class WebRtcConfigActivity : BaseConfigActivity() {

    private lateinit var viewBinding: ActivityConfigWebrtcBinding
    private lateinit var prefs: AppPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityConfigWebrtcBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        prefs = AppPrefs(this)

        // The order of the entries fixes the index mapping that loadCurrent and save both rely on.
        viewBinding.spCamera.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, listOf("Frontal", "Traseira"))

        // The views keep their layout defaults until the first stored value arrives.
        lifecycleScope.launch { loadCurrent() }
        viewBinding.btnSave.setOnClickListener { lifecycleScope.launch { save() } }
        viewBinding.btnBack.setOnClickListener { finish() }
    }

    private suspend fun loadCurrent() {
        val cfg = prefs.webrtcConfigFlow().first()
        viewBinding.swWebrtcEnabled.isChecked = cfg.enabled
        viewBinding.edtSignalUrl.setText(cfg.signalUrl)
        viewBinding.spCamera.setSelection(
            if (cfg.camera == WebRtcCamera.BACK) 1 else 0)
    }

    private suspend fun save() {
        val enabled = viewBinding.swWebrtcEnabled.isChecked
        // Null text becomes an empty string, and surrounding spaces are removed before storing.
        val url = viewBinding.edtSignalUrl.text?.toString()?.trim().orEmpty()
        val camera = if (viewBinding.spCamera.selectedItemPosition == 1)
            WebRtcCamera.BACK else WebRtcCamera.FRONT
        // A blank URL is rejected only when WebRTC is enabled, and the screen then stays open.
        if (enabled && url.isBlank()) {
            Toast.makeText(this,
                "Informe a URL do signaling (ws:// ou wss://).",
                Toast.LENGTH_LONG).show()
            return
        }
        // The screen closes only after setWebRtcConfig returns.
        prefs.setWebRtcConfig(WebRtcConfig(enabled, url, camera))
        showSavedToast()
        finish()
    }
}
