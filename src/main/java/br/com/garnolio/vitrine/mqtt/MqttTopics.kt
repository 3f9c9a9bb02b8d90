package br.com.garnolio.vitrine.mqtt

object MqttTopics {
    private fun root(baseTopic: String, install_code: String): String {
        // Whitespace is trimmed before slashes, so " vitrine/ " with "A1" gives "vitrine/A1". The
        // install code is inserted as given. A blank base yields "/A1".
        val base = baseTopic.trim().trim('/')
        return "$base/$install_code"
    }

    fun status(baseTopic: String, install_code: String): String = "${root(baseTopic, install_code)}/status"

    fun heartbeat(baseTopic: String, install_code: String): String = "${root(baseTopic, install_code)}/heartbeat"

    /**
     * The trailing "#" is the MQTT multi-level wildcard. This is a subscription filter that
     * matches every subtopic under commands, and it cannot be used as a publish topic.
     */
    fun commands(baseTopic: String, install_code: String): String = "${root(baseTopic, install_code)}/commands/#"

    fun commandAck(baseTopic: String, install_code: String): String = "${root(baseTopic, install_code)}/command_ack"

    fun config(baseTopic: String, install_code: String): String = "${root(baseTopic, install_code)}/config"

    fun recordingsList(baseTopic: String, install_code: String): String =
        "${root(baseTopic, install_code)}/recordings/list"

    fun playlistSyncStatus(baseTopic: String, install_code: String): String =
        "${root(baseTopic, install_code)}/playlist/sync_status"

    fun playlistPullRequest(baseTopic: String, install_code: String): String =
        "${root(baseTopic, install_code)}/playlist/pull_request"

    fun playerState(baseTopic: String, install_code: String): String =
        "${root(baseTopic, install_code)}/player/state"

    fun screenshot(baseTopic: String, install_code: String): String =
        "${root(baseTopic, install_code)}/screenshot"
}
