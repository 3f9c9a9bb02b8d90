/*
 * Binds a mutable list of playlist entities to RecyclerView rows and reports user edits through
 * callbacks instead of changing the entities itself. Each row shows type and title, the file path,
 * an enabled switch, a duration field and a transition spinner. Save reads the field and the
 * spinner and passes the item with the new values to onSave, while toggle and delete pass the item
 * out. moveItem reorders the backing list in place.
 */
package br.com.garnolio.vitrine.ui.playlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.garnolio.vitrine.data.db.PlaylistItemEntity
import br.com.garnolio.vitrine.data.models.TransitionType
import br.com.garnolio.vitrine.databinding.ItemPlaylistBinding

class PlaylistAdapter(
    val items: MutableList<PlaylistItemEntity>,
    private val onToggleEnabled: (PlaylistItemEntity, Boolean) -> Unit,
    private val onSave: (PlaylistItemEntity, Int, TransitionType) -> Unit,
    private val onDelete: (PlaylistItemEntity) -> Unit
) : RecyclerView.Adapter<PlaylistAdapter.VH>() {
    class VH(val b: ItemPlaylistBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = ItemPlaylistBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.b

        b.txtTitle.text = "${item.type} • ${item.title}"
        b.txtPath.text = item.filePath

        // The listener is cleared before isChecked is set, so a recycled holder's old listener
        // cannot fire onToggleEnabled for the previous item while the state is restored.
        b.swEnabled.setOnCheckedChangeListener(null)
        b.swEnabled.isChecked = item.enabled
        b.swEnabled.setOnCheckedChangeListener { _, checked ->
            onToggleEnabled(item, checked)
        }

        b.edtDuration.setText(item.durationSec.toString())

        // spinner simples de transição
        val transitions = TransitionType.values().map { it.name }
        val spinAdapter = ArrayAdapter(holder.itemView.context, android.R.layout.simple_spinner_dropdown_item, transitions)
        b.spTransition.adapter = spinAdapter
        // item.transition is matched against the enum names. A name that is not found gives -1,
        // which is raised to 0 so the first transition is selected.
        val idx = transitions.indexOf(item.transition).coerceAtLeast(0)
        b.spTransition.setSelection(idx)

        b.btnSave.setOnClickListener {
            // Empty or non-numeric text falls back to 8 seconds. Zero and negative numbers pass
            // through unchanged.
            val dur = b.edtDuration.text?.toString()?.toIntOrNull() ?: 8
            // The spinner entries are the enum names, so valueOf maps the selection straight back
            // to a TransitionType.
            val tr = TransitionType.valueOf(b.spTransition.selectedItem.toString())
            onSave(item, dur, tr)
        }

        b.btnDelete.setOnClickListener { onDelete(item) }
    }

    /**
     * Only the list and the visible order change here. Both indices must be valid or removeAt/add
     * throws. For example, moving 0 to 2 turns [A, B, C] into [B, C, A].
     */
    fun moveItem(from: Int, to: Int) {
        val item = items.removeAt(from)
        items.add(to, item)
        notifyItemMoved(from, to)
    }
}
