package br.com.garnolio.vitrine.net

/** Dados de conexão MQTT retornados pelo provisionamento (`mqtt.*`). */
data class DisplayProvisionMqtt(
    val host: String,
    val port: Int,
    val baseTopic: String,
    val user: String,
    val pass: String,
)
