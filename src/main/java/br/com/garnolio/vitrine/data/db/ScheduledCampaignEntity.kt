package br.com.garnolio.vitrine.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** Campanha extraordinária (programada) persistida. */
@Entity(tableName = "scheduled_campaigns", indices = [Index(value = ["remoteId"], unique = true)])
data class ScheduledCampaignEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val remoteId: String,
    val name: String,
    val priority: Int,
    val orderIndex: Int = 0,
    val weekdaysCsv: String = "",
    val timeStart: String = "",
    val timeEnd: String = "",
    val dateStart: String = "",
    val dateEnd: String = "",
    val determined: Boolean = false,
    val enabled: Boolean = true,
    val updatedAt: Long = 0
)
