/*
 * Menu screen for display settings that opens the footer, rotation or energy configuration screen
 * through explicit intents. This screen stays on the back stack, so finishing a child screen
 * returns here. The back button closes the menu itself.
 */
package br.com.garnolio.vitrine.ui.config

import android.content.Intent
import android.os.Bundle
import br.com.garnolio.vitrine.databinding.ActivityConfigMenuExibicaoBinding

class ExibicaoMenuActivity : BaseConfigActivity() {
    private lateinit var viewBinding: ActivityConfigMenuExibicaoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityConfigMenuExibicaoBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.btnRodape.setOnClickListener { startActivity(Intent(this, FooterConfigActivity::class.java)) }
        viewBinding.btnRotacao.setOnClickListener { startActivity(Intent(this, RotationConfigActivity::class.java)) }
        viewBinding.btnEnergia.setOnClickListener { startActivity(Intent(this, EnergyConfigActivity::class.java)) }
        viewBinding.btnBack.setOnClickListener { finish() }
    }
}
