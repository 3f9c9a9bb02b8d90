package br.com.garnolio.vitrine.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PaidAdStateDao {
    /**
     * LIMIT 1 is needed because ad_remote_id has no unique constraint here, so repeated inserts
     * can leave duplicates and which one is returned is unspecified.
     */
    @Query("SELECT * FROM paid_states WHERE ad_remote_id = :adRemoteId LIMIT 1")
    suspend fun findByAdRemoteId(adRemoteId: String): PaidAdStateEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: PaidAdStateEntity): Long

    @Update
    suspend fun update(item: PaidAdStateEntity)

    /**
     * An empty list makes NOT IN match every row, so it clears the whole table.
     */
    @Query("DELETE FROM paid_states WHERE ad_remote_id NOT IN (:remoteIds)")
    suspend fun deleteNotIn(remoteIds: List<String>)
}
