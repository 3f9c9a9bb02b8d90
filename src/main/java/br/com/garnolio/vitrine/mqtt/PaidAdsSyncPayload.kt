/*
 * Wraps a versioned batch of paid ads, tagged with a fixed type string and an optional request id.
 */
package br.com.garnolio.vitrine.mqtt

data class PaidAdsSyncPayload(
    val type: String = "anuncios_pagos_sync",
    val requestId: String? = null,
    val version: Int,
    val ads: List<PaidAdSyncPayload> = emptyList(),
)
