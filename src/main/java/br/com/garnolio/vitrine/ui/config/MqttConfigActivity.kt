/*
 * Lets the user set the MQTT heartbeat interval in whole minutes through a seek bar, where the
 * shown value is always the bar's progress plus 5. On creation, the stored MQTT settings are read
 * once to place the bar and label. Save reads the record again and writes every field back
 * unchanged except the heartbeat, which it converts to seconds. It then shows a toast and closes
 * the screen.
 */
package br.com.garnolio.vitrine.ui.config

import android.os.Bundle
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.databinding.ActivityConfigMqttBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MqttConfigActivity : BaseConfigActivity() {

    private lateinit var binding: ActivityConfigMqttBinding
    private lateinit var prefs: AppPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigMqttBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPrefs(this)

        // SeekBar progress 0 corresponds to a 5-minute heartbeat
        binding.sbMqttPassiveMinutes.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label updates on every change, whether from a drag or from loadCurrent
                // setting the progress.
                val minutes = progress + 5
                binding.txtMqttPassiveMinutes.text = "Heartbeat: $minutes min"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        lifecycleScope.launch { loadCurrent() }

        binding.btnSave.setOnClickListener { lifecycleScope.launch { save() } }
        binding.btnBack.setOnClickListener { finish() }
    }

    private suspend fun loadCurrent() {
        val mqtt = prefs.mqttFlow().first()
        // Seconds are truncated to whole minutes and then clamped, so 90 s becomes 1 min, clamps
        // up to 5, and places the bar at progress 0.
        val minutes = (mqtt.heartbeatSec / 60).coerceIn(5, 60)
        binding.sbMqttPassiveMinutes.progress = minutes - 5
        binding.txtMqttPassiveMinutes.text = "Heartbeat: $minutes min"
    }

    private suspend fun save() {
        // setMqtt takes every field at once, so the current record is fetched here so the other
        // settings can be passed back untouched.
        val cur = prefs.mqttFlow().first()
        val minutes = (binding.sbMqttPassiveMinutes.progress + 5).coerceIn(5, 60)
        // For example, progress 10 gives 15 minutes, which is stored as 900 seconds.
        val heartbeatSec = minutes * 60

        prefs.setMqtt(
            host = cur.host,
            port = cur.port,
            user = cur.user,
            pass = cur.pass,
            enabled = cur.enabled,
            heartbeatSec = heartbeatSec,
            baseTopic = cur.baseTopic,
            clientId = cur.clientId
        )
        showSavedToast()
        finish()
    }
}
