/*
 * Routes app start-up. It reads the first stored install code and opens ActivationActivity when
 * the code is null or blank, otherwise VitrineActivity. It then finishes, so Back never returns to
 * the splash.
 */
package br.com.garnolio.vitrine.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import br.com.garnolio.vitrine.R
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.ui.vitrine.VitrineActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Entrada do app: sem código de instalação vai para a ativação, com código vai para a vitrine. */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        lifecycleScope.launch {
            // first() suspends until the flow emits once, so the splash layout stays on screen
            // until the preference is read.
            val code = AppPrefs(this@SplashActivity).installCodeFlow().first()
            val next = if (code.isNullOrBlank()) ActivationActivity::class.java else VitrineActivity::class.java
            startActivity(Intent(this@SplashActivity, next))
            finish()
        }
    }
}
