/*
 * Device status snapshot. The format version defaults to 1, and the timestamp defaults to the
 * construction time in epoch milliseconds.
 */
package br.com.garnolio.vitrine.mqtt

data class HeartbeatPayload(
    val v: Int = 1,
    val install_code: String,
    val appVersion: String,
    val batteryPct: Int,
    val network: String,
    val freeMb: Long,
    val memoryTotalMb: Long,
    val memoryAvailMb: Long,
    val osVersion: String,
    val ts: Long = System.currentTimeMillis()
)
