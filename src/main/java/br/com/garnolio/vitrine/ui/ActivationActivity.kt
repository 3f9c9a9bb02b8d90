/*
 * Onboarding screen where the user enters an install code and sees a QR image that follows the
 * typed text. When a code is stored, it opens VitrineActivity and closes. On creation it checks
 * the stored code in a coroutine while the rest of the screen is built. If no code is found, the
 * screen stays up for typing. The button checks the code, saves it, and only then moves on.
 */
package br.com.garnolio.vitrine.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Size

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.databinding.ActivityActivationBinding
import br.com.garnolio.vitrine.ui.vitrine.VitrineActivity

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ActivationActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityActivationBinding
    lateinit var prefs: AppPrefs
    /**
     * Every QR bitmap is rendered at this fixed 512×512 size.
     */
    private val qrSize = Size(512, 512)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityActivationBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        prefs = AppPrefs(this)

        // Se já há install_code salvo, não onboarda novamente
        lifecycleScope.launch {
            // first() reads only the current stored value once; later changes to the code are not
            // watched here.
            val code = prefs.installCodeFlow().first()
            // A null, empty or whitespace-only code keeps the user on this screen.
            if (!code.isNullOrBlank()) {
                startActivity(Intent(this@ActivationActivity, VitrineActivity::class.java))
                finish()
            }
        }

        // Gerar QR inicial
        updateQrForCode(viewBinding.edtCode.text?.toString())

        viewBinding.edtCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every keystroke and rebuilds the whole bitmap from the untrimmed text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateQrForCode(s?.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        viewBinding.btnActivate.setOnClickListener {
            // The text is trimmed before checking, so " ab1 " becomes "ab1". Its length is 3, so
            // it is rejected.
            val code = viewBinding.edtCode.text?.toString()?.trim().orEmpty()
            if (code.length < 4) {
                viewBinding.tilCode.error = "Informe um código válido"
                return@setOnClickListener
            }
            // Clears an error left by an earlier failed attempt.
            viewBinding.tilCode.error = null
            lifecycleScope.launch {
                // The next screen starts only after setInstallCode returns, so the code is saved
                // before VitrineActivity opens.
                prefs.setInstallCode(code)
                startActivity(Intent(this@ActivationActivity, VitrineActivity::class.java))
                finish()
            }
        }
    }

    private fun updateQrForCode(rawCode: String?) {
        viewBinding.imgQr.setImageBitmap(generateQrBitmap(adminDisplayUrl(rawCode), qrSize))
    }
}
