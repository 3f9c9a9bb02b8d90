/*
 * Shows a short toast built from the toast_saved layout instead of plain text.
 */
package br.com.garnolio.vitrine.ui.config

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import br.com.garnolio.vitrine.R

fun AppCompatActivity.showSavedToast() {
    // A null parent means the layout's root layout parameters are not applied.
    val v = layoutInflater.inflate(R.layout.toast_saved, null)
    val toast = Toast(this)
    toast.duration = Toast.LENGTH_SHORT
    toast.view = v
    toast.show()
}
