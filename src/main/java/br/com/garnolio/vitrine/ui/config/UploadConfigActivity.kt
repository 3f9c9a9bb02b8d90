/*
 * Edits the recording upload URL and token stored in AppPrefs. On creation it reads the current
 * pair once into the two fields. Save writes both fields back, shows a toast and closes the
 * screen.
 */
package br.com.garnolio.vitrine.ui.config

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.databinding.ActivityConfigUploadBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class UploadConfigActivity : BaseConfigActivity() {

    private lateinit var binding: ActivityConfigUploadBinding
    private lateinit var prefs: AppPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigUploadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPrefs(this)
        // first() takes only the value stored now and then stops collecting, so later preference
        // changes never overwrite what the user is typing.
        lifecycleScope.launch { loadCurrent() }
        binding.btnSave.setOnClickListener { lifecycleScope.launch { save() } }
        binding.btnBack.setOnClickListener { finish() }
    }

    private suspend fun loadCurrent() {
        val ru = prefs.recordingUploadFlow().first()
        binding.edtRecordingUploadUrl.setText(ru.url)
        binding.edtRecordingUploadToken.setText(ru.token)
    }

    private suspend fun save() {
        // A null text becomes an empty string, so a blank field is saved as "" rather than
        // skipped.
        val url = binding.edtRecordingUploadUrl.text?.toString().orEmpty()
        val token = binding.edtRecordingUploadToken.text?.toString().orEmpty()
        prefs.setRecordingUpload(url, token)
        // Runs only after setRecordingUpload returns, so the toast and finish() follow the save
        // call.
        Toast.makeText(this, "Salvo!", Toast.LENGTH_SHORT).show()
        finish()
    }
}
