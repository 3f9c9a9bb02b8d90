/*
 * Shows the stored install code and lets the user remove it behind a password dialog, then closes
 * every activity in the task. prefs is built in onCreate before any coroutine reads it, and both
 * the display and the clear button read only the first value of the install-code flow.
 */
package br.com.garnolio.vitrine.ui.config

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.databinding.ActivityConfigSystemBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SystemConfigActivity : BaseConfigActivity() {

    private lateinit var viewBinding: ActivityConfigSystemBinding
    lateinit var prefs: AppPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityConfigSystemBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        prefs = AppPrefs(this)

        // Reading the flow suspends, so the label is filled in asynchronously after the layout is
        // shown.
        lifecycleScope.launch { loadCurrent() }

        // Limpar código
        viewBinding.btnClearCode.setOnClickListener {
            lifecycleScope.launch {
                val installCode = prefs.installCodeFlow().first()
                // The middle segment of the install code serves as the confirmation password
                val expected = InstallCodeUtils.middleSegmentOrNull(installCode)
                // If no password can be derived, the user gets a toast and the dialog never opens.
                if (expected == null) {
                    Toast.makeText(this@SystemConfigActivity, "Não foi possível confirmar.", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                showExitPasswordDialog(this@SystemConfigActivity, expected) {
                    // Clearing prefs suspends, so the confirm callback starts its own coroutine
                    // and finishes the task only after removal.
                    lifecycleScope.launch {
                        prefs.clearInstallCode()
                        Toast.makeText(this@SystemConfigActivity, "Código removido. Reinicie o app.", Toast.LENGTH_SHORT).show()
                        finishAffinity()
                    }
                }
            }
        }

        // Voltar
        viewBinding.btnBack.setOnClickListener { finish() }
    }

    private suspend fun loadCurrent() {
        // A null or blank code is shown as "---", so an empty value displays as "Código: ---".
        val installCode = (prefs.installCodeFlow().first() ?: "").ifBlank { "---" }
        viewBinding.txtInstallCode.text = "Código: $installCode"
    }
}
