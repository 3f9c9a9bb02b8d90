package br.com.garnolio.vitrine.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** Item de playlist persistido. */
@Entity(tableName = "playlist_items")
data class PlaylistItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "remote_id") val remoteId: String = "",
    val type: String,
    @ColumnInfo(name = "file_path") val filePath: String,
    @ColumnInfo(name = "source_url") val sourceUrl: String? = null,
    val sha256: String? = null,
    val mime: String? = null,
    @ColumnInfo(name = "size_bytes") val sizeBytes: Long = 0,
    val title: String,
    @ColumnInfo(name = "duration_sec") val durationSec: Int,
    val transition: String,
    @ColumnInfo(name = "order_index") val orderIndex: Int,
    val enabled: Boolean,
    @ColumnInfo(name = "updated_at") val updatedAt: Long = 0
)
