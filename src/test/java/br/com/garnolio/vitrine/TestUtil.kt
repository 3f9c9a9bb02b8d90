package br.com.garnolio.vitrine

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** Runs the main looper in real time until [cond] holds (coroutines on Dispatchers.IO, DataStore, Room). */
fun awaitMain(timeoutMs: Long = 10_000, what: String = "condition", cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Runs whatever is posted to the main looper, since coroutines resuming on Main only move
        // forward here.
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) throw AssertionError("$what not met within $timeoutMs ms")
        // Real sleep, so background threads can make progress between checks.
        Thread.sleep(20)
    }
}

/** The first EditText under [v], depth first (the password dialog's field has no id). */
fun firstEditText(v: View): EditText? {
    if (v is EditText) return v
    if (v is ViewGroup) for (i in 0 until v.childCount) firstEditText(v.getChildAt(i))?.let { return it }
    return null
}

fun Dialog.messageText(): String = findViewById<TextView>(android.R.id.message)?.text?.toString().orEmpty()

/** The root view of the activity's layout, for the generated bindings' bind(). */
fun android.app.Activity.contentRoot(): View = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
