/*
 * Starts the app's background service and opens its splash screen once the device finishes
 * booting. It reacts to both normal and locked boot completion and ignores every other broadcast.
 * Each of the two starts has its own try block, so a failed service start still lets the activity
 * launch run; failures are only logged.
 */
package br.com.garnolio.vitrine.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.content.ContextCompat

import br.com.garnolio.vitrine.ui.SplashActivity

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast with no action ends here with no work done.
        val action = intent.action ?: return
        val isBoot = action == Intent.ACTION_BOOT_COMPLETED || action == Intent.ACTION_LOCKED_BOOT_COMPLETED
        if (!isBoot) return

        // Inicia o serviço em foreground.
        try {
            ContextCompat.startForegroundService(context, Intent(context, CoreForegroundService::class.java))
        } catch (t: Throwable) {
            Log.e("BootReceiver", "Falha ao iniciar CoreForegroundService: ${t.message}", t)
        }

        // Abre automaticamente a SplashActivity após o boot.
        try {
            val i = Intent(context, SplashActivity::class.java).apply {
                // A receiver's context is not an activity, so starting an activity from it needs a
                // new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(i)
        } catch (t: Throwable) {
            Log.e("BootReceiver", "Falha ao iniciar app no boot: ${t.message}", t)
        }
    }
}
