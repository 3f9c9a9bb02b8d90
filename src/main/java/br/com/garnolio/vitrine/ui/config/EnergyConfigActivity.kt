/*
 * Edits the energy settings: an enabled switch plus an enter percentage and an exit percentage,
 * each set with a slider. On start, loadCurrent reads the stored values once from AppPrefs and
 * fills the controls. While the user drags either slider, clamp keeps both values in 1–100 and
 * pushes exit above enter. save applies the same rule again, writes an EnergyConfig, shows the
 * saved toast and closes the screen.
 */
package br.com.garnolio.vitrine.ui.config

import android.os.Bundle
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.data.prefs.EnergyConfig
import br.com.garnolio.vitrine.databinding.ActivityConfigEnergyBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class EnergyConfigActivity : BaseConfigActivity() {
    private lateinit var viewBinding: ActivityConfigEnergyBinding
    private lateinit var prefs: AppPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityConfigEnergyBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        prefs = AppPrefs(this)

        // Limite máximo de 100%; o mínimo de 1% é garantido por clamp()
        viewBinding.sbEnter.max = 100
        viewBinding.sbExit.max  = 100

        fun syncLabels() {
            viewBinding.txtEnterValue.text = "${viewBinding.sbEnter.progress}%"
            viewBinding.txtExitValue.text  = "${viewBinding.sbExit.progress}%"
        }
        fun clamp() {
            val enter = viewBinding.sbEnter.progress.coerceIn(1, 100)
            var exit  = viewBinding.sbExit.progress.coerceIn(1, 100)
            // When enter is 100, exit becomes 101 and is capped back to 100, so exit ends up equal
            // to enter; exit is strictly greater only while enter is below 100.
            if (exit <= enter) exit = (enter + 1).coerceAtMost(100)
            viewBinding.sbEnter.progress = enter
            viewBinding.sbExit.progress  = exit
            syncLabels()
        }

        viewBinding.sbEnter.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // clamp sets progress in code, which calls this listener again with fromUser false;
            // returning early stops that loop. It also keeps loadCurrent's assignments from
            // triggering clamp.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) { if (!fromUser) return; clamp() }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        viewBinding.sbExit.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) { if (!fromUser) return; clamp() }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        lifecycleScope.launch { loadCurrent() }
        viewBinding.btnSave.setOnClickListener { lifecycleScope.launch { save() } }
        viewBinding.btnBack.setOnClickListener { finish() }
    }

    private suspend fun loadCurrent() {
        // first() reads the current stored value once; later changes to the preferences do not
        // update this screen.
        val cfg = prefs.energyConfigFlow().first()
        viewBinding.swEnergyEnabled.isChecked = cfg.enabled
        // Only the 1–100 range is applied here, so a stored pair with exit at or below enter is
        // shown as it is until a slider moves or save runs.
        viewBinding.sbEnter.progress = cfg.enterPct.coerceIn(1,100)
        viewBinding.sbExit.progress  = cfg.exitPct.coerceIn(1,100)
        viewBinding.txtEnterValue.text = "${viewBinding.sbEnter.progress}%"
        viewBinding.txtExitValue.text  = "${viewBinding.sbExit.progress}%"
    }

    private suspend fun save() {
        val enabled = viewBinding.swEnergyEnabled.isChecked
        val enter = viewBinding.sbEnter.progress.coerceIn(1,100)
        // This repeats clamp's rule so the saved pair still obeys it even if the user never
        // touched a slider.
        val exit  = viewBinding.sbExit.progress.coerceIn(1,100).let { e -> if (e<=enter) (enter+1).coerceAtMost(100) else e }
        prefs.setEnergyConfig(EnergyConfig(enabled, enter, exit))
        showSavedToast()
        finish()
    }
}
