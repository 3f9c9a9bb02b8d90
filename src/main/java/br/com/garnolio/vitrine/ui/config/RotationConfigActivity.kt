/*
 * Edits one flag that says whether the display is rotated 90 degrees. On creation, the stored
 * value is read once to set the switch. Pressing save writes the switch state back, shows a toast
 * and closes the screen.
 */
package br.com.garnolio.vitrine.ui.config

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.databinding.ActivityConfigRotationBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class RotationConfigActivity : BaseConfigActivity() {

    private lateinit var binding: ActivityConfigRotationBinding
    private lateinit var prefs: AppPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigRotationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPrefs(this)

        lifecycleScope.launch { loadCurrent() }

        binding.btnSave.setOnClickListener { lifecycleScope.launch { save() } }
        binding.btnBack.setOnClickListener { finish() }
    }

    private suspend fun loadCurrent() {
        // first() takes only the value stored now, so later preference changes do not move the
        // switch while this screen is open.
        binding.swRotate90.isChecked = prefs.displayRotate90Flow().first()
    }

    private suspend fun save() {
        // The write suspends before the toast and finish, so the screen closes only after
        // setDisplayRotate90 has returned.
        prefs.setDisplayRotate90(binding.swRotate90.isChecked)
        showSavedToast()
        finish()
    }
}
