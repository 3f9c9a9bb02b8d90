/*
 * Shows the settings menu screen, where each menu button opens its own settings activity and one
 * button runs an in-app update check. The check and the APK download run as coroutines on the
 * activity's scope. Each one disables the check button until it finishes, then reports failure in
 * a toast. A finished check shows a dialog that either says the app is current or offers an
 * update. The update is installed from a downloaded APK when the app came from an APK and a URL
 * was given, and otherwise the user is sent to a download page.
 */
package br.com.garnolio.vitrine.ui.config

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import br.com.garnolio.vitrine.databinding.ActivityConfigBinding
import br.com.garnolio.vitrine.ui.web.WebLinkActivity
import br.com.garnolio.vitrine.update.DisplayAdsUpdateChecker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ConfigActivity : BaseConfigActivity() {
    private lateinit var binding: ActivityConfigBinding
    /**
     * MainScope runs on the main thread, so the coroutine bodies below can touch views and show
     * dialogs right after the suspending calls return.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnMenuComunicacao.setOnClickListener {
            val i = Intent(this, CommunicationMenuActivity::class.java)
            startActivity(i)
        }

        binding.btnMenuExibicao.setOnClickListener {
            val i = Intent(this, ExibicaoMenuActivity::class.java)
            startActivity(i)
        }

        binding.btnMenuLauncher.setOnClickListener {
            val i = Intent(this, LauncherMenuActivity::class.java)
            startActivity(i)
        }

        binding.btnMenuInformacoes.setOnClickListener {
            val i = Intent(this, VitrineConfigActivity::class.java)
            startActivity(i)
        }

        binding.btnCategoryWebrtc.setOnClickListener {
            val i = Intent(this, WebRtcConfigActivity::class.java)
            startActivity(i)
        }

        binding.btnCategorySystem.setOnClickListener {
            val i = Intent(this, SystemConfigActivity::class.java)
            startActivity(i)
        }

        binding.btnCheckUpdate.setOnClickListener {
            checkForUpdates()
        }

        binding.btnBack.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        // Cancelling before super stops a pending check or download from touching the views or
        // dialogs of a destroyed activity.
        scope.cancel()
        super.onDestroy()
    }

    private fun checkForUpdates() {
        // Turning the button off stops a second check from starting while one runs. It is turned
        // back on after the result arrives, whether the check succeeded or failed.
        binding.btnCheckUpdate.isEnabled = false
        Toast.makeText(this, "Verificando atualização…", Toast.LENGTH_SHORT).show()
        scope.launch {
            val result = DisplayAdsUpdateChecker.check(this@ConfigActivity)
            binding.btnCheckUpdate.isEnabled = true

            // A Result holds either a failure or a value, so only one of this toast and the dialog
            // below appears for a single check.
            result.exceptionOrNull()?.let { e ->
                Toast.makeText(this@ConfigActivity, e.message ?: "Falha ao verificar atualização.", Toast.LENGTH_LONG).show()
            }

            result.onSuccess { r ->
                if (!r.isUpdateAvailable) {
                    MaterialAlertDialogBuilder(this@ConfigActivity)
                        .setTitle("Atualização")
                        .setMessage("Você já possui o aplicativo mais atual.\n\nVersão instalada: ${r.currentVersion}")
                        .setPositiveButton("OK", null)
                        .show()
                } else {
                    // With a null message and versions 1.2 and 1.3, this builds "Nova versão
                    // disponível." followed by a blank line, "Instalada: 1.2" and "Disponível:
                    // 1.3". A message given by the checker is trimmed first.
                    val msg = buildString {
                        append((r.message ?: "Nova versão disponível.").trim())
                        append("\n\nInstalada: ${r.currentVersion}")
                        append("\nDisponível: ${r.latestVersion}")
                    }

                    val b = MaterialAlertDialogBuilder(this@ConfigActivity)
                        .setTitle("Atualização disponível")
                        .setMessage(msg)
                        .setNegativeButton("Cancelar", null)

                    // A null URL becomes an empty string, so the blank test below fails and only
                    // the download page button is offered.
                    val apkUrl = r.apkUrl ?: ""
                    // The download-and-install path needs both an APK install and a usable URL,
                    // and it also keeps a neutral button that opens the page.
                    if (r.isInstalledFromApk && apkUrl.isNotBlank()) {
                        b.setPositiveButton("Baixar e instalar") { _, _ ->
                            startApkUpdateFlow(apkUrl)
                        }
                        b.setNeutralButton("Abrir página") { _, _ -> openDownloadPage() }
                    } else {
                        b.setPositiveButton("Baixar") { _, _ -> openDownloadPage() }
                    }

                    b.show()
                }
            }
        }
    }

    private fun openDownloadPage() {
        startActivity(Intent(this, WebLinkActivity::class.java).apply {
            putExtra("url", "https://downloads.example/download/display_ads")
            putExtra("title", "Download Acme Display Ads")
            putExtra("seconds", 180)
        })
    }

    private fun startApkUpdateFlow(apkUrl: String) {
        val pm = packageManager
        // The SDK clause is true only on Android O and later. On older versions the whole
        // condition is false, so the code goes straight to the download.
        if (!DisplayAdsUpdateChecker.canRequestPackageInstalls(pm) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MaterialAlertDialogBuilder(this)
                .setTitle("Permissão necessária")
                .setMessage("Para instalar a atualização por APK, habilite a permissão “Instalar apps desconhecidos” para este aplicativo e tente novamente.")
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Abrir configurações") { _, _ ->
                    runCatching {
                        // The package URI opens the unknown-sources setting for this app only.
                        // runCatching keeps a device without that screen from crashing the
                        // activity.
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                            data = Uri.parse("package:$packageName")
                        }
                        startActivity(intent)
                    }
                }
                .show()
            // Nothing is downloaded here, so after granting the permission the user has to choose
            // the update again.
            return
        }

        // The check button stays off while the download runs, so no new check can start. It is
        // turned back on when the download ends.
        binding.btnCheckUpdate.isEnabled = false
        Toast.makeText(this, "Baixando APK…", Toast.LENGTH_LONG).show()

        scope.launch {
            val fileRes = DisplayAdsUpdateChecker.downloadApkToExternalFiles(this@ConfigActivity, apkUrl)
            binding.btnCheckUpdate.isEnabled = true

            fileRes.exceptionOrNull()?.let { e ->
                Toast.makeText(this@ConfigActivity, e.message ?: "Falha ao baixar APK.", Toast.LENGTH_LONG).show()
            }

            fileRes.onSuccess { apk ->
                Toast.makeText(this@ConfigActivity, "Download concluído. Abrindo instalador…", Toast.LENGTH_SHORT).show()
                // A failure to launch the installer is shown as a toast instead of crashing the
                // coroutine.
                runCatching {
                    DisplayAdsUpdateChecker.startInstallApk(this@ConfigActivity, apk)
                }.onFailure { e ->
                    Toast.makeText(this@ConfigActivity, e.message ?: "Não foi possível abrir o instalador.", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
