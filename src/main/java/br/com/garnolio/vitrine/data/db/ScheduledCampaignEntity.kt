package br.com.garnolio.vitrine.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** Campanha extraordinária (programada) persistida. */
@Entity(tableName = "scheduled_campaigns")
data class ScheduledCampaignEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "remote_id") val remoteId: String,
    val name: String,
    val priority: Int,
    @ColumnInfo(name = "order_index") val orderIndex: Int = 0,
    @ColumnInfo(name = "weekdays_csv") val weekdaysCsv: String = "",
    @ColumnInfo(name = "time_start") val timeStart: String = "",
    @ColumnInfo(name = "time_end") val timeEnd: String = "",
    @ColumnInfo(name = "date_start") val dateStart: String = "",
    @ColumnInfo(name = "date_end") val dateEnd: String = "",
    val determined: Boolean = false,
    val enabled: Boolean = true,
    @ColumnInfo(name = "updated_at") val updatedAt: Long = 0
)
