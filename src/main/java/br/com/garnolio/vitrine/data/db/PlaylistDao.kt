package br.com.garnolio.vitrine.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PlaylistDao {
    /**
     * Sorting by id as a tie-breaker keeps items with equal orderIndex in a stable order.
     */
    @Query("SELECT * FROM playlist_items ORDER BY orderIndex ASC, id ASC")
    suspend fun getAll(): List<PlaylistItemEntity>

    @Query("SELECT * FROM playlist_items WHERE enabled = 1 ORDER BY orderIndex ASC, id ASC")
    suspend fun getEnabled(): List<PlaylistItemEntity>

    @Query("SELECT * FROM playlist_items WHERE remoteId = :remoteId LIMIT 1")
    suspend fun findByRemoteId(remoteId: String): PlaylistItemEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: PlaylistItemEntity): Long

    @Update
    suspend fun update(item: PlaylistItemEntity)

    @Delete
    suspend fun delete(item: PlaylistItemEntity)

    /**
     * An id that matches no row changes nothing and raises no error.
     */
    @Query(
        "UPDATE playlist_items SET durationSec = :durationSec, transition = :transition WHERE id = :id"
    )
    suspend fun updateTiming(id: Long, durationSec: Int, transition: String)

    @Query("UPDATE playlist_items SET orderIndex = :orderIndex WHERE id = :id")
    suspend fun updateOrder(id: Long, orderIndex: Int)

    @Query("UPDATE playlist_items SET enabled = :enabled WHERE id = :id")
    suspend fun setEnabled(id: Long, enabled: Boolean)

    @Query("SELECT COUNT(*) FROM playlist_items")
    suspend fun countAll(): Int

    /**
     * Rows with an empty remoteId are local-only items and are never removed here. An empty list
     * removes every remote row.
     */
    @Query("DELETE FROM playlist_items WHERE remoteId != '' AND remoteId NOT IN (:remoteIds)")
    suspend fun deleteRemoteNotIn(remoteIds: List<String>)
}
