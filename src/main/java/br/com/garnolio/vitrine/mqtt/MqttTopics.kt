/*
 * Builds the MQTT topic strings for one installation by appending a fixed suffix to a shared root
 * made of the base topic and the install code. The functions keep no state, so callers can build
 * topics in any order.
 */
package br.com.garnolio.vitrine.mqtt

object MqttTopics {
    private fun root(baseTopic: String, installCode: String): String {
        // Trims whitespace first and then leading and trailing slashes, so " vitrine/ " with code
        // "A1" gives "vitrine/A1"; the install code is inserted as given.
        val base = baseTopic.trim().trim('/')
        return "$base/$installCode"
    }

    fun status(baseTopic: String, installCode: String): String = "${root(baseTopic, installCode)}/status"

    fun heartbeat(baseTopic: String, installCode: String): String = "${root(baseTopic, installCode)}/heartbeat"

    /**
     * The trailing "#" is the MQTT multi-level wildcard, so this is a subscription filter that
     * matches every topic under commands, not a single topic to publish to.
     */
    fun commands(baseTopic: String, installCode: String): String = "${root(baseTopic, installCode)}/commands/#"

    fun commandAck(baseTopic: String, installCode: String): String = "${root(baseTopic, installCode)}/command_ack"

    fun config(baseTopic: String, installCode: String): String = "${root(baseTopic, installCode)}/config"

    fun recordingsList(baseTopic: String, installCode: String): String =
        "${root(baseTopic, installCode)}/recordings/list"

    fun playlistSyncStatus(baseTopic: String, installCode: String): String =
        "${root(baseTopic, installCode)}/playlist/sync_status"

    fun playlistPullRequest(baseTopic: String, installCode: String): String =
        "${root(baseTopic, installCode)}/playlist/pull_request"

    fun playerState(baseTopic: String, installCode: String): String =
        "${root(baseTopic, installCode)}/player/state"

    fun screenshot(baseTopic: String, installCode: String): String =
        "${root(baseTopic, installCode)}/screenshot"
}
