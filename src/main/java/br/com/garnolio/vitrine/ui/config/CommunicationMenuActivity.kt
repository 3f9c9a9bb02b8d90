/*
 * Communication settings menu. One button opens MqttConfigActivity, another sends
 * ACTION_PULL_PLAYLIST to CoreForegroundService and confirms with a toast, and Back just finishes.
 */
package br.com.garnolio.vitrine.ui.config

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import br.com.garnolio.vitrine.databinding.ActivityConfigMenuComunicacaoBinding
import br.com.garnolio.vitrine.services.CoreForegroundService

class CommunicationMenuActivity : BaseConfigActivity() {
    private lateinit var binding: ActivityConfigMenuComunicacaoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigMenuComunicacaoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnMqttPassiva.setOnClickListener {
            startActivity(Intent(this, MqttConfigActivity::class.java))
        }
        binding.btnSyncFromServer.setOnClickListener {
            // O serviço publica o pedido de playlist e marca a sincronização manual pendente.
            startService(Intent(this, CoreForegroundService::class.java).setAction(CoreForegroundService.ACTION_PULL_PLAYLIST))
            // The toast only confirms that the intent was sent. This screen never observes whether
            // the pull succeeds.
            Toast.makeText(this, "Sincronização solicitada ao servidor.", Toast.LENGTH_SHORT).show()
        }
        binding.btnBack.setOnClickListener { finish() }
    }
}
