/*
 * One snapshot of a device's status (battery, network, storage, memory and OS), with optional
 * camera flags and device details.
 */
package br.com.garnolio.vitrine.mqtt

/**
 * Camera and device fields stay null unless given, v defaults to 1, and ts is read from the clock
 * each time an instance is built.
 */
data class StatusPayload(
    val v: Int = 1,
    val install_code: String,
    val state: String,
    val appVersion: String,
    val batteryPct: Int,
    val network: String,
    val freeMb: Long,
    val memoryTotalMb: Long,
    val memoryAvailMb: Long,
    val osVersion: String,
    // Hardware câmera:
    val cameraHw: Boolean? = null,
    val cameraPermission: Boolean? = null,
    val cameraFrontHw: Boolean? = null,
    val cameraBackHw: Boolean? = null,
    // Contexto fixo do aparelho:
    val modelo: String? = null,
    val fabricante: String? = null,
    val produto: String? = null,
    val tela_px: String? = null,
    val tela_dp: String? = null,
    val ipLan: String? = null,
    val ts: Long = System.currentTimeMillis()
)
