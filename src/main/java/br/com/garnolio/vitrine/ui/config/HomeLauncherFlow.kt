/*
 * Helps make the app the device's Home screen. setKioskHomeAliasEnabled switches the kiosk alias
 * component that HomeLauncherVerifier names on or off. The options dialog enables that alias and
 * then opens the Home intent or a chooser, or it opens the Home settings or app-details screens. A
 * help dialog reports three HomeLauncherVerifier checks. Every launch goes through start, which
 * turns a failed launch into a toast. showExitPasswordDialog is a separate text gate that runs a
 * callback on a match.
 */
package br.com.garnolio.vitrine.ui.config

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import br.com.garnolio.vitrine.R
import br.com.garnolio.vitrine.databinding.DialogLauncherOptionsBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Opções para usar o app como tela inicial (Home) do aparelho. */
object HomeLauncherFlow {

    fun setKioskHomeAliasEnabled(activity: AppCompatActivity, enabled: Boolean) {
        // Both branches set an explicit state, so disabling overrides whatever the manifest
        // declares instead of restoring the default.
        val state = if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        // DONT_KILL_APP keeps the process running while the component state changes, so the open
        // dialog and activity survive the call.
        activity.packageManager.setComponentEnabledSetting(
            HomeLauncherVerifier.kioskAliasComponent(activity), state, PackageManager.DONT_KILL_APP,
        )
    }

    fun showLauncherOptionsDialog(activity: AppCompatActivity) {
        val b = DialogLauncherOptionsBinding.inflate(activity.layoutInflater)
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.launcher_dialog_title)
            .setView(b.root)
            .setNegativeButton(R.string.launcher_dialog_close, null)
            .setNeutralButton(R.string.launcher_opt_exit) { _, _ -> (activity as? LauncherMenuActivity)?.requestAppExit() }
            .create()
        // Labels are set in code from string resources, whatever text the layout itself carries.
        b.btnLauncherOptRecommended.text = activity.getString(R.string.launcher_opt_recommended)
        b.btnLauncherOptEnableOnly.text = activity.getString(R.string.launcher_opt_enable_only)
        b.btnLauncherOptSystemChooser.text = activity.getString(R.string.launcher_opt_system_chooser)
        b.btnLauncherOptSettings.text = activity.getString(R.string.launcher_opt_settings)
        b.btnLauncherOptAppInfo.text = activity.getString(R.string.launcher_opt_app_info)
        b.btnLauncherOptHelp.text = activity.getString(R.string.launcher_opt_help)

        // Recomendado: habilita o alias e abre a Home, para o sistema perguntar o app padrão.
        b.btnLauncherOptRecommended.setOnClickListener {
            setKioskHomeAliasEnabled(activity, true)
            start(activity, homeIntent())
        }
        b.btnLauncherOptEnableOnly.setOnClickListener {
            // Only enables the alias. Nothing is launched, so the system asks about the default
            // Home later, if at all.
            setKioskHomeAliasEnabled(activity, true)
            Toast.makeText(activity, "App habilitado como tela inicial.", Toast.LENGTH_SHORT).show()
        }
        b.btnLauncherOptSystemChooser.setOnClickListener {
            setKioskHomeAliasEnabled(activity, true)
            // The chooser wraps the same Home intent, so the system shows its candidate list
            // instead of going straight to a saved default.
            start(activity, Intent.createChooser(homeIntent(), activity.getString(R.string.launcher_chooser_title)))
        }
        // The settings and app-info options leave the alias untouched and only open system
        // screens.
        b.btnLauncherOptSettings.setOnClickListener { start(activity, Intent(Settings.ACTION_HOME_SETTINGS)) }
        b.btnLauncherOptAppInfo.setOnClickListener {
            start(activity, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}")))
        }
        b.btnLauncherOptHelp.setOnClickListener { showHelp(activity) }
        dialog.show()
    }

    private fun showHelp(activity: AppCompatActivity) {
        val pm = activity.packageManager
        fun mark(ok: Boolean) = if (ok) "OK" else "NÃO"
        val msg = buildString {
            // Each line shows "OK" or "NÃO" for one check, so the message always has exactly three
            // lines.
            append("Alias de início habilitado: ").append(mark(HomeLauncherVerifier.isKioskHomeAliasEnabled(pm, activity)))
            append("\nIntenção Home explícita resolve: ").append(mark(HomeLauncherVerifier.explicitHomeIntentResolves(pm, activity)))
            append("\nApp entre os candidatos de Home: ").append(mark(HomeLauncherVerifier.ourPackageInImplicitHomeQuery(pm, activity)))
        }
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.launcher_opt_help)
            .setMessage(msg)
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * NEW_TASK makes the Home activity start in its own task rather than on this activity's stack.
     */
    private fun homeIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    private fun start(activity: AppCompatActivity, intent: Intent) {
        // runCatching absorbs any launch exception, for example a device with no screen for
        // ACTION_HOME_SETTINGS, and reports it with a long toast.
        runCatching { activity.startActivity(intent) }.onFailure {
            Toast.makeText(activity, "Não foi possível abrir esta opção.", Toast.LENGTH_LONG).show()
        }
    }
}

/** Pede a senha (segmento do meio do código de instalação) e chama [onConfirmed] se confere. */
fun showExitPasswordDialog(activity: AppCompatActivity, expected: String, onConfirmed: () -> Unit) {
    val input = EditText(activity).apply {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        hint = "Senha"
    }
    MaterialAlertDialogBuilder(activity)
        .setTitle("Confirmação")
        .setMessage("Digite a senha para continuar.")
        .setView(input)
        .setNegativeButton("Cancelar", null)
        .setPositiveButton("OK") { _, _ ->
            if (input.text.toString().trim() == expected) {
                onConfirmed()
            } else {
                Toast.makeText(activity, "Senha incorreta.", Toast.LENGTH_SHORT).show()
            }
        }
        .show()
}
