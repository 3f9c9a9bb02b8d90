/*
 * Shows a launcher configuration menu whose buttons open the launcher options dialog, the camera,
 * battery-optimization and unknown-sources permission requests, or close the screen. Each
 * permission button checks the current state first and shows a toast instead of requesting when
 * the permission doesn't apply or is already granted. requestAppExit reads the stored install code
 * and derives the expected middle segment with InstallCodeUtils. It puts a password dialog in
 * front of performAppExit, which disables the kiosk Home alias, sends a force-offline action to
 * the foreground service, opens the system Home and closes every activity in this task's affinity.
 * prefs is assigned in onCreate, which must have run before requestAppExit.
 */
package br.com.garnolio.vitrine.ui.config

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.databinding.ActivityConfigMenuLauncherBinding
import br.com.garnolio.vitrine.power.BatteryOptHelper
import br.com.garnolio.vitrine.services.CoreForegroundService
import br.com.garnolio.vitrine.ui.PermissionHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first

class LauncherMenuActivity : BaseConfigActivity() {
    private lateinit var binding: ActivityConfigMenuLauncherBinding
    private lateinit var prefs: AppPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigMenuLauncherBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPrefs(this)

        binding.btnOpcoesLauncher.setOnClickListener {
            HomeLauncherFlow.showLauncherOptionsDialog(this)
        }
        binding.btnPermCamera.setOnClickListener {
            if (!PermissionHelper.hasCameraHardware(this)) {
                Toast.makeText(
                    this,
                    "Este dispositivo não possui câmera.",
                    Toast.LENGTH_SHORT,
                ).show()
                return@setOnClickListener
            }
            if (PermissionHelper.hasCamera(this)) {
                Toast.makeText(
                    this,
                    "Permissão de câmera já está liberada.",
                    Toast.LENGTH_SHORT,
                ).show()
                return@setOnClickListener
            }
            PermissionHelper.requestBasic(this, false)
        }
        binding.btnPermBattery.setOnClickListener {
            // If the check throws, the app is treated as not yet exempt, so the request is still
            // attempted.
            val already = try {
                BatteryOptHelper.isIgnoring(this)
            } catch (_: Throwable) {
                false
            }
            if (already) {
                Toast.makeText(
                    this,
                    "Permissão de bateria já está liberada.",
                    Toast.LENGTH_SHORT,
                ).show()
                return@setOnClickListener
            }
            try {
                BatteryOptHelper.requestIgnore(this)
            } catch (e: Throwable) {
                Toast.makeText(
                    this,
                    e.message ?: "Não foi possível abrir as permissões de bateria.",
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
        binding.btnPermInstallApk.setOnClickListener {
            // The per-app unknown-sources settings screen exists only from Android O, so older
            // versions only get a toast.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                Toast.makeText(
                    this,
                    "Esta permissão não é necessária nesta versão do Android.",
                    Toast.LENGTH_SHORT,
                ).show()
                return@setOnClickListener
            }
            try {
                // The package: URI opens the settings entry for this app instead of the general
                // list.
                val intent = Intent(
                    android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    android.net.Uri.parse("package:$packageName"),
                )
                startActivity(intent)
            } catch (e: Throwable) {
                Toast.makeText(
                    this,
                    e.message ?: "Não foi possível abrir as configurações.",
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
        binding.btnBack.setOnClickListener { finish() }
    }

    /**
     * Pede o segmento do meio do código de instalação e, se confirmado, desliga o alias de Home,
     * força o serviço para offline e abre a Home do sistema.
     */
    fun requestAppExit() {
        lifecycleScope.launch {
            // first() reads the current stored value once and stops collecting. For example,
            // "123-456-789" gives "456" as the expected answer, and an 8-digit code gives null,
            // which leads to the toast.
            val raw = prefs.installCodeFlow().first()
            val expectedMiddle = InstallCodeUtils.middleSegmentOrNull(raw)
            if (expectedMiddle == null) {
                Toast.makeText(this@LauncherMenuActivity, "Não foi possível confirmar.", Toast.LENGTH_SHORT).show()
                return@launch
            }
            showExitPasswordDialog(this@LauncherMenuActivity, expectedMiddle) {
                performAppExit()
            }
        }
    }

    private fun performAppExit() {
        // The alias is switched off before openHome sends the HOME intent, so it is already
        // disabled when the system resolves Home.
        HomeLauncherFlow.setKioskHomeAliasEnabled(this, false)
        val intent = Intent(this, CoreForegroundService::class.java).apply {
            action = CoreForegroundService.ACTION_FORCE_OFFLINE
        }
        startService(intent)
        // The Boolean result is ignored, so finishAffinity runs even when no Home activity could
        // be started.
        openHome()
        finishAffinity()
    }

    /**
     * Returns false instead of throwing when no activity accepts the HOME intent or the start
     * fails. NEW_TASK lets the launch happen from this menu's task.
     */
    private fun openHome(): Boolean {
        return try {
            val home = Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(home)
            true
        } catch (_: Throwable) {
            false
        }
    }
}
