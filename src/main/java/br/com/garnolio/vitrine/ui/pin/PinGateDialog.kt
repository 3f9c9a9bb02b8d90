/*
 * Shows a modal PIN prompt built in code and calls onSuccess only when the entered text matches
 * FIXED_PIN. onCreateDialog builds a vertical layout with a title and a numeric password field and
 * wraps it in an AlertDialog. It wires the OK button in the show listener, so a wrong entry keeps
 * the dialog open with an error on the field.
 */
package br.com.garnolio.vitrine.ui.pin

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Diálogo de PIN.
 * - PIN fixo: 1234 (troque a constante abaixo se quiser outro valor)
 */
class PinGateDialog(
    private val onSuccess: () -> Unit = {}
) : DialogFragment() {

    companion object {
        /**
         * The trimmed input is compared against this constant, so it is the only PIN the dialog
         * accepts.
         */
        const val FIXED_PIN = "1234"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()

        val padding = 48
        val container = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, 32, padding, 8)
        }

        val title = TextView(ctx).apply {
            text = "Digite o PIN"
            textSize = 18f
        }

        val edit = EditText(ctx).apply {
            hint = "PIN"
            // numberPassword restringe a dígitos
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or
                    android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }

        container.addView(title)
        container.addView(edit)

        val dialog = AlertDialog.Builder(ctx)
            .setView(container)
            .setCancelable(true)
            .setNegativeButton("Cancelar") { _, _ -> dismissAllowingStateLoss() }
            .setPositiveButton("OK", null) // definimos o handler após show() para evitar auto-dismiss
            .create()

        dialog.setOnShowListener {
            val btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            btn.setOnClickListener {
                // A null text becomes an empty string after trimming, so an empty field does not
                // match and only shows the error.
                val typed = edit.text?.toString()?.trim().orEmpty()
                val ok = typed == FIXED_PIN

                if (ok) {
                    // The dialog is dismissed before the callback runs, so anything onSuccess
                    // opens appears after the prompt is gone. The state-loss variant allows
                    // dismissing even after the host's state has been saved.
                    dismissAllowingStateLoss()
                    onSuccess()
                } else {
                    edit.error = "PIN incorreto"
                }
            }
        }

        // Abre o teclado automaticamente
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )

        return dialog
    }
}
