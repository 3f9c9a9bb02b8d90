/*
 * Drives an overlay panel inside a given view hierarchy, showing a title, a body, an optional
 * hint, an optional spinner and an optional action button. The child views are looked up once at
 * construction, so rootView must already contain them. Each show call sets every element's
 * visibility and then reveals the panel. hide conceals the panel and clears the button and
 * spinner.
 */
package br.com.garnolio.vitrine.ui.overlay

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import br.com.garnolio.vitrine.R

class PriorityMessageOverlay(private val rootView: View) {

    private val root: View = rootView.findViewById(R.id.priorityRoot)
    private val txtTitle: TextView = rootView.findViewById(R.id.txtPriorityTitle)
    private val txtBody: TextView = rootView.findViewById(R.id.txtPriorityBody)
    private val txtHint: TextView = rootView.findViewById(R.id.txtPriorityHint)
    private val btnAction: Button = rootView.findViewById(R.id.btnPriorityAction)
    private val progress: ProgressBar = rootView.findViewById(R.id.progressPriority)

    fun show(
        title: String,
        body: String,
        hint: String = "Aguarde...",
        showLoading: Boolean = false
    ) {
        txtTitle.text = title.trim()
        // A title that is blank after trimming hides the title view; for example, "  " is stored
        // as "" and set to GONE.
        txtTitle.visibility = if (title.trim().isBlank()) View.GONE else View.VISIBLE

        txtBody.text = body

        txtHint.text = hint.trim()
        // An empty or whitespace-only hint hides the hint line, because trimming reduces it to "".
        txtHint.visibility = if (hint.trim().isEmpty()) View.GONE else View.VISIBLE

        progress.visibility = if (showLoading) View.VISIBLE else View.GONE

        btnAction.visibility = View.GONE
        // Clearing the listener drops any callback left by an earlier showWithAction, so the
        // hidden button keeps no stale lambda.
        btnAction.setOnClickListener(null)

        root.visibility = View.VISIBLE
    }

    fun showWithAction(
        title: String,
        body: String,
        hint: String = "Aguarde...",
        showLoading: Boolean = false,
        actionLabel: String,
        onAction: () -> Unit
    ) {
        txtTitle.text = title.trim()
        txtTitle.visibility = if (title.trim().isBlank()) View.GONE else View.VISIBLE

        txtBody.text = body

        txtHint.text = hint.trim()
        txtHint.visibility = if (hint.trim().isEmpty()) View.GONE else View.VISIBLE

        progress.visibility = if (showLoading) View.VISIBLE else View.GONE

        btnAction.text = actionLabel
        btnAction.visibility = View.VISIBLE
        // The listener is replaced on each call, so only the most recent onAction runs.
        btnAction.setOnClickListener { onAction.invoke() }

        root.visibility = View.VISIBLE
    }

    fun hide() {
        root.visibility = View.GONE
        // Reset safety: sempre limpa o estado quando ocultar.
        btnAction.visibility = View.GONE
        btnAction.setOnClickListener(null)
        progress.visibility = View.GONE
    }

    /**
     * Checks only the root, so the overlay reads as not visible when it is either GONE or
     * INVISIBLE.
     */
    fun isVisible(): Boolean = root.visibility == View.VISIBLE
}
