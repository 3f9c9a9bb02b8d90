/*
 * Shows the playlist stored in the app database and lets the user add images or videos, enable or
 * disable them, change their timing, delete them, and drag them into a new order. load() reads
 * every row on the IO dispatcher and replaces the contents of the adapter's list. The adapter's
 * callbacks then route each row action back into this activity, which writes the change through
 * the DAO. A new item is copied into the cache, then into playlist storage, and inserted with the
 * current row count as its orderIndex. Deleting and reordering both rewrite orderIndex as 0..n-1
 * in list order.
 */
package br.com.garnolio.vitrine.ui.playlist

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.garnolio.vitrine.data.db.AppDatabase
import br.com.garnolio.vitrine.data.db.PlaylistItemEntity
import br.com.garnolio.vitrine.data.models.MediaType
import br.com.garnolio.vitrine.data.models.TransitionType
import br.com.garnolio.vitrine.databinding.ActivityPlaylistEditorBinding
import br.com.garnolio.vitrine.storage.StorageManager
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaylistEditorActivity : AppCompatActivity() {
    private lateinit var viewBinding: ActivityPlaylistEditorBinding
    lateinit var db: AppDatabase
    private lateinit var storage: StorageManager
    private lateinit var adapter: PlaylistAdapter
    /**
     * Request code that matches the result in onActivityResult to the picker started by pickMedia.
     */
    private val pickMediaReq = 9001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityPlaylistEditorBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        db = AppDatabase.get(this)
        storage = StorageManager(this)

        viewBinding.rv.layoutManager = LinearLayoutManager(this)
        // The list starts empty; load() fills this same list instance later.
        adapter = PlaylistAdapter(
            items = mutableListOf(),
            onToggleEnabled = { item, enabled -> toggleEnabled(item, enabled) },
            onSave = { item, duration, trans -> saveItem(item, duration, trans) },
            onDelete = { item -> deleteItem(item) }
        )
        viewBinding.rv.adapter = adapter

        // Drag & drop reorder
        val ith = ItemTouchHelper(DragCallback(adapter) {
            // ao soltar: persistir nova ordem
            persistOrder()
        })
        ith.attachToRecyclerView(viewBinding.rv)

        viewBinding.btnAdd.setOnClickListener {
            pickMedia()
        }

        viewBinding.btnBack.setOnClickListener {
            finish()
        }

        // Runs after the adapter is attached, so the first query has a list to fill.
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            // The query runs on IO and the adapter is changed back on the main thread; clear plus
            // addAll keeps the list object the adapter already holds.
            val items = withContext(Dispatchers.IO) { db.playlistDao().getAll() }
            adapter.items.clear()
            adapter.items.addAll(items)
            adapter.notifyDataSetChanged()
        }
    }

    private fun pickMedia() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            // The wildcard type opens the picker, and EXTRA_MIME_TYPES narrows the choices to
            // images and videos.
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        }
        startActivityForResult(intent, pickMediaReq)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickMediaReq && resultCode == Activity.RESULT_OK) {
            // A missing Intent or URI ends here without adding anything.
            val uri = data?.data ?: return
            lifecycleScope.launch {
                addMediaFromUri(uri)
            }
        }
    }

    private suspend fun addMediaFromUri(uri: Uri) {
        val (name, mime) = queryNameAndType(uri)
        // File(it).name keeps only the last path segment, so "a/b/c.jpg" becomes "c.jpg" and the
        // temp file lands directly in cacheDir; a blank name, "." or ".." falls back to a
        // timestamped name.
        val displayName = name?.let { File(it).name }
            ?.takeIf { it.isNotBlank() && it != "." && it != ".." }
            ?: "midia_${System.currentTimeMillis()}"
        // An unknown MIME type becomes "", so the item is treated as an image and its mime is
        // stored as null.
        val guessedType = mime ?: ""

        // copiar para storage dedicado
        val dst = withContext(Dispatchers.IO) {
            // como não temos path direto, copiar via ContentResolver para arquivo temporário
            val temp = File(cacheDir, displayName)
            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(temp).use { out -> input.copyTo(out) }
            }
            // The returned File supplies the stored path and the size recorded below.
            storage.copyToPlaylistMedia(temp.absolutePath, displayName)
        }

        val type = if (guessedType.startsWith("video/")) MediaType.VIDEO else MediaType.IMAGE
        // The current row count becomes the new index: three items at 0..2 put the new one at 3,
        // the end of the list.
        val nextOrder = withContext(Dispatchers.IO) { db.playlistDao().getAll().size }

        val entity = PlaylistItemEntity(
            type = type.name,
            filePath = dst.absolutePath,
            title = displayName,
            mime = guessedType.ifBlank { null },
            sizeBytes = dst.length(),
            durationSec = if (type == MediaType.IMAGE) 8 else 0,
            transition = TransitionType.FADE.name,
            orderIndex = nextOrder,
            enabled = true,
            updatedAt = System.currentTimeMillis()
        )
        withContext(Dispatchers.IO) { db.playlistDao().insert(entity) }
        // Reloads so the adapter holds the inserted row with its database id.
        load()
    }

    private fun queryNameAndType(uri: Uri): Pair<String?, String?> {
        var name: String? = null
        val mime = contentResolver.getType(uri)
        // Reads DISPLAY_NAME from the first row; if the column is absent, getColumnIndex returns
        // -1 and name stays null.
        contentResolver.query(uri, null, null, null, null)?.use { c: Cursor ->
            val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (c.moveToFirst() && idx >= 0) name = c.getString(idx)
        }
        return name to mime
    }

    private fun toggleEnabled(item: PlaylistItemEntity, enabled: Boolean) {
        // The adapter is not reloaded here; its copy of the item takes the toggle, so a rebound row
        // keeps it, and the toggle is written to the database.
        val i = adapter.items.indexOfFirst { it.id == item.id }
        if (i >= 0) adapter.items[i] = adapter.items[i].copy(enabled = enabled)
        lifecycleScope.launch(Dispatchers.IO) {
            db.playlistDao().setEnabled(item.id, enabled)
        }
    }

    private fun saveItem(item: PlaylistItemEntity, durationSec: Int, transition: TransitionType) {
        // clamp 1..3600
        val d = durationSec.coerceIn(1, 3600)
        // Only the database is updated; the adapter's copy keeps its old timing until the next
        // load.
        lifecycleScope.launch(Dispatchers.IO) {
            db.playlistDao().updateTiming(item.id, d, transition.name)
        }
    }

    private fun deleteItem(item: PlaylistItemEntity) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The row is removed first and then its file; runCatching discards any exception
                // thrown by the file delete.
                db.playlistDao().delete(item)
                // remover arquivo local
                runCatching { File(item.filePath).delete() }
                // reindexar ordem restante
                val remaining = db.playlistDao().getAll().sortedBy { it.orderIndex }
                // Renumbers by the previous order, so indices 0, 2, 3 left after deleting 1 become
                // 0, 1, 2.
                remaining.forEachIndexed { idx, entry ->
                    db.playlistDao().updateOrder(entry.id, idx)
                }
            }
            // Recarrega só depois da remoção e da reindexação.
            load()
        }
    }

    private fun persistOrder() {
        // Taken on the main thread, where the list changes, before the IO thread writes it.
        val ids = adapter.items.map { it.id }
        lifecycleScope.launch(Dispatchers.IO) {
            // Each item's position in the snapshot becomes its orderIndex, with one update per
            // row.
            ids.forEachIndexed { index, id ->
                db.playlistDao().updateOrder(id, index)
            }
        }
    }
}
