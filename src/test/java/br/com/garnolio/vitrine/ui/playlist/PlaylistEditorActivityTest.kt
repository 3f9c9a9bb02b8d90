/*
 * Exercises the playlist editor with the app's Room database, which is cleared before and after
 * the test, and a fake content provider in place of the document picker. Picking a file copies its
 * bytes into the storage manager's playlist media folder and adds a row. Toggling, editing,
 * deleting and dragging rows in the RecyclerView are each checked by polling the DAO until the
 * change is stored. Row view holders are reached after a forced measure and layout, so holders
 * exist for the positions used.
 */
package br.com.garnolio.vitrine.ui.playlist

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Color
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import br.com.garnolio.vitrine.awaitMain
import br.com.garnolio.vitrine.contentRoot
import br.com.garnolio.vitrine.data.db.AppDatabase
import br.com.garnolio.vitrine.databinding.ActivityPlaylistEditorBinding
import br.com.garnolio.vitrine.storage.StorageManager
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Stands in for the system document picker: names and types of the picked files. */
class PickerProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * The MIME type is read from the URI's mime parameter, so each picked URI describes itself.
     */
    override fun getType(uri: Uri) = uri.getQueryParameter("mime")
    /**
     * Returns a one-row cursor holding only DISPLAY_NAME, taken from the name parameter.
     * Projection, selection and sort are ignored. The file bytes come from the shadow resolver,
     * not from this provider.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.getQueryParameter("name"))) }
    /**
     * Writes are not supported: insert returns null, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PlaylistEditorActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.get(app).playlistDao()
    private fun rows() = runBlocking { dao.getAll() }

    /**
     * clearAllTables runs on Dispatchers.IO, off the test's main thread, so no rows carry between
     * tests.
     */
    @Before @After
    fun emptyDatabase() = runBlocking(Dispatchers.IO) { AppDatabase.get(app).clearAllTables() }

    @Test
    fun addToggleEditDeleteAndReorderArePersisted() {
        // Registers the fake picker under the authority used by the URIs built in pick().
        Robolectric.setupContentProvider(PickerProvider::class.java, "test.picker")
        val a = Robolectric.buildActivity(PlaylistEditorActivity::class.java).setup().get()
        val b = ActivityPlaylistEditorBinding.bind(a.contentRoot())
        val adapter = b.rv.adapter as PlaylistAdapter

        // Clicks add and checks that an open-document request was made. It then registers the
        // bytes for a self-describing URI, returns that URI as the result and waits for one more
        // adapter item.
        fun pick(name: String, mime: String, bytes: ByteArray) {
            b.btnAdd.performClick()
            val req = shadowOf(a).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, req.intent.action)
            val uri = Uri.parse("content://test.picker/doc").buildUpon()
                .appendQueryParameter("name", name).appendQueryParameter("mime", mime).build()
            shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
            val n = adapter.itemCount
            shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
            awaitMain { adapter.itemCount == n + 1 }
        }
        pick("clip.mp4", "video/mp4", byteArrayOf(1, 2, 3))
        // A name with ../ segments is stored by its last segment, so the copy lands in the media
        // folder as foto.png.
        pick("../../foto.png", "image/png", byteArrayOf(4, 5))
        pick("logo.png", "image/png", byteArrayOf(6))

        val mediaDir = StorageManager(app).playlistMediaDir()
        val added = rows()
        assertEquals(listOf("clip.mp4", "foto.png", "logo.png"), added.map { it.title })
        assertEquals(listOf("VIDEO", "IMAGE", "IMAGE"), added.map { it.type })
        // The video gets duration 0 and the images get 8 seconds. orderIndex follows pick order
        // from 0.
        assertEquals(listOf(0, 8, 8), added.map { it.durationSec })
        assertEquals(listOf(0, 1, 2), added.map { it.orderIndex })
        assertEquals(File(mediaDir, "foto.png").absolutePath, added[1].filePath)
        assertArrayEquals(byteArrayOf(4, 5), File(added[1].filePath).readBytes())

        fun row(i: Int): ItemVH {
            // Measuring at 1000x4000 and laying out binds the rows, so
            // findViewHolderForAdapterPosition can return a holder.
            b.rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            b.rv.layout(0, 0, 1000, 4000)
            return b.rv.findViewHolderForAdapterPosition(i) as ItemVH
        }

        row(0).b.swEnabled.performClick()
        awaitMain { !rows()[0].enabled }

        // The dark theme draws the transition's value in light text on the dark row.
        assertTrue(Color.luminance((row(2).b.spTransition.selectedView as TextView).currentTextColor) > 0.5f)
        // 99999 seconds is clamped to 3600 when saved.
        row(2).b.edtDuration.setText("99999")
        // Transition position 2 is stored as SLIDE.
        row(2).b.spTransition.setSelection(2)
        row(2).b.btnSave.performClick()
        awaitMain { rows()[2].durationSec == 3600 }
        assertEquals("SLIDE", rows()[2].transition)

        // Deleting the middle row renumbers the rest without gaps (0, 1) and deletes its copied
        // media file.
        row(1).b.btnDelete.performClick()
        awaitMain { adapter.itemCount == 2 }
        assertEquals(listOf("clip.mp4" to 0, "logo.png" to 1), rows().map { it.title to it.orderIndex })
        assertFalse(File(added[1].filePath).exists())

        // Drag the first row below the second as ItemTouchHelper does: onMove, then clearView on drop.
        val helper = b.rv.getItemDecorationAt(0) as ItemTouchHelper
        // ItemTouchHelper keeps its callback in the private field mCallback. It is read by
        // reflection so onMove and clearView can be called directly.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val from = row(0)
        callback.onMove(b.rv, from, row(1))
        // clearView gets the same holder that moved. The wait then polls the DAO until the swapped
        // order is stored.
        callback.clearView(b.rv, from)
        awaitMain { rows().map { it.title } == listOf("logo.png", "clip.mp4") }
        assertEquals(listOf(0, 1), rows().map { it.orderIndex })
    }
}

/**
 * Short name for the adapter's view holder type that row() returns.
 */
private typealias ItemVH = PlaylistAdapter.VH
