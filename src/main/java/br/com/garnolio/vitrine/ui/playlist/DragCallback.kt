/*
 * Drag-only ItemTouchHelper callback. Up and down drags move rows in PlaylistAdapter as the finger
 * moves, swipe flags are 0, and onDrop runs when the dragged row is released.
 */
package br.com.garnolio.vitrine.ui.playlist

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Arrastar para reordenar: move no adapter e, ao soltar, chama [onDrop]. */
class DragCallback(
    private val adapter: PlaylistAdapter,
    private val onDrop: () -> Unit,
) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
        // Returning true tells ItemTouchHelper the move was applied, so it keeps swapping rows
        // during the drag.
        adapter.moveItem(from.bindingAdapterPosition, to.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(rv: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(rv, viewHolder)
        // clearView runs when the gesture ends, after every moveItem, so onDrop sees the final
        // order.
        onDrop()
    }
}
