package br.com.garnolio.vitrine.ui.config

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

/**
 * Verificações objetivas da instalação como launcher.
 */
object HomeLauncherVerifier {

    private const val KIOSK_HOME_ALIAS_CLASS = "br.com.garnolio.vitrine.ui.KioskHomeAlias"

    /**
     * The alias class is named by string, so renaming the alias in the manifest without updating
     * this constant breaks every check in this object.
     */
    fun kioskAliasComponent(ctx: Context): ComponentName =
        ComponentName(ctx.packageName, KIOSK_HOME_ALIAS_CLASS)

    fun isKioskHomeAliasEnabled(pm: PackageManager, ctx: Context): Boolean {
        val c = kioskAliasComponent(ctx)
        // Returns the explicit setting only; a component left at COMPONENT_ENABLED_STATE_DEFAULT
        // counts as not enabled here, even if the manifest enables it.
        val s = pm.getComponentEnabledSetting(c)
        return s == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    }

    /**
     * Resolve a intenção HOME explícita para o alias; false se não resolver ou se a consulta falhar.
     */
    fun explicitHomeIntentResolves(pm: PackageManager, ctx: Context): Boolean {
        val home = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            component = kioskAliasComponent(ctx)
        }
        // Any exception from the package manager is reported as false, the same as an intent that
        // does not resolve.
        return runCatching { pm.resolveActivity(home, 0) != null }.getOrDefault(false)
    }

    /**
     * Confirma se algum candidato da consulta HOME implícita (incluindo componentes desabilitados)
     * pertence a este pacote.
     */
    fun ourPackageInImplicitHomeQuery(pm: PackageManager, ctx: Context): Boolean {
        val home = Intent(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME) }
        // MATCH_ALL exists only from API 24; older releases get just MATCH_DISABLED_COMPONENTS, so
        // a disabled alias still appears in the candidate list.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PackageManager.MATCH_ALL or PackageManager.MATCH_DISABLED_COMPONENTS
        } else {
            PackageManager.MATCH_DISABLED_COMPONENTS
        }
        // A failed query returns false, so a caller cannot tell an error apart from the package
        // being absent.
        val list = runCatching { pm.queryIntentActivities(home, flags) }.getOrNull() ?: return false
        return list.any { it.activityInfo.packageName == ctx.packageName }
    }
}
