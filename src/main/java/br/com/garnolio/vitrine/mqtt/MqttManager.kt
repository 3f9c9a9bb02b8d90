/*
 * Wraps one Paho async MQTT client behind blocking calls that return true/false instead of
 * throwing. connectDetailed builds a fresh client and installs a callback that forwards incoming
 * messages and connection loss to the listener fields, then waits for the connection. subscribe
 * and publishJson return false unless a connected client is stored. disconnect closes the client
 * and clears it, and a failed connect does the same. Automatic reconnect is off, so callers must
 * call connect again after onConnectionLost fires.
 */
package br.com.garnolio.vitrine.mqtt

import android.util.Log
import com.google.gson.Gson
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

class MqttManager(
    private val serverUri: String,
    private val clientId: String,
    private val user: String,
    private val pass: String,
    private val gson: Gson = Gson(),
    private val keepAliveSec: Int = 90
) {
    companion object {
        private const val TAG = "MqttManager"
    }

    /**
     * Null before the first connect, after disconnect, and after any failed connect.
     */
    private var client: MqttAsyncClient? = null
    /**
     * Nothing reconnects automatically; a handler here is where connect can be retried.
     */
    var onConnectionLost: ((Throwable?) -> Unit)? = null
    /**
     * Read when each message arrives, so it may be set before or after connecting; messages that
     * arrive while it is null are only logged.
     */
    private var onMessage: ((topic: String, payload: String) -> Unit)? = null

    fun setMessageListener(listener: (topic: String, payload: String) -> Unit) {
        onMessage = listener
    }

    /**
     * Drops the failure text and keeps only the outcome.
     */
    fun connect(): Boolean = connectDetailed().ok

    /** Resultado da conexão, com diagnóstico curto em caso de falha. */
    data class ConnectDetail(val ok: Boolean, val detail: String?)

    /**
     * Returns at once if the stored client is still connected. On any failure the new client is
     * torn down, so client ends up null and detail carries a short reason.
     */
    fun connectDetailed(): ConnectDetail {
        return try {
            val currentClient = client
            if (currentClient != null && currentClient.isConnected) {
                return ConnectDetail(true, null)
            }

            // A stored client whose connection was lost is closed before it is replaced.
            disconnect()
            // MemoryPersistence keeps in-flight QoS state only in memory.
            val mqttClient = MqttAsyncClient(serverUri, clientId, MemoryPersistence())
            mqttClient.setCallback(object : MqttCallback {
                override fun connectionLost(cause: Throwable?) {
                    Log.w(TAG, "MQTT desconectado: ${cause?.message}")
                    onConnectionLost?.invoke(cause)
                }

                override fun messageArrived(topic: String?, message: MqttMessage?) {
                    if (topic == null || message == null) return
                    // toString yields the payload bytes as text.
                    val payload = message.toString()
                    Log.i(TAG, "MQTT RECEBEU topic=$topic payload=${payload.take(200)}")
                    onMessage?.invoke(topic, payload)
                }

                override fun deliveryComplete(token: IMqttDeliveryToken?) = Unit
            })
            client = mqttClient

            val options = MqttConnectOptions().apply {
                isAutomaticReconnect = false
                // Clean sessions drop subscriptions, so subscribe must be repeated after every
                // successful connect.
                isCleanSession = true
                connectionTimeout = 10
                // The default 90 stays 90; 10 becomes 30; 600 becomes 240.
                keepAliveInterval = keepAliveSec.coerceIn(30, 240)
                // Blank credentials are left unset rather than sent empty.
                if (user.isNotBlank()) userName = user
                if (pass.isNotBlank()) password = pass.toCharArray()
            }

            // Blocks the calling thread for up to 10000 ms.
            mqttClient.connect(options).waitForCompletion(10000)
            Log.i(
                TAG,
                "MQTT connect() ok? ${mqttClient.isConnected} uri=$serverUri clientId=$clientId",
            )
            // Rechecked because a completed token alone is not taken as proof of a live
            // connection.
            if (mqttClient.isConnected) {
                ConnectDetail(true, null)
            } else {
                disconnect()
                ConnectDetail(false, "ligação recusada ou timeout")
            }
        } catch (t: Throwable) {
            Log.e(TAG, "Falha ao conectar MQTT", t)
            // Example: an MqttException with reason code 32103 gives "MQTT 32103: …" with the
            // message cut to 120 chars; other errors are cut to 160.
            val msg = when (t) {
                is MqttException -> "MQTT ${t.reasonCode}: ${t.message?.take(120)}"
                else -> (t.message ?: t.javaClass.simpleName).take(160)
            }
            disconnect()
            ConnectDetail(false, msg)
        }
    }

    fun isConnected(): Boolean = client?.isConnected == true

    fun subscribe(topicFilter: String, qos: Int = 1): Boolean {
        return try {
            // Any exception, including a 5 s wait timeout, makes the method return false.
            val currentClient = client ?: return false
            if (!currentClient.isConnected) return false
            currentClient.subscribe(topicFilter, qos).waitForCompletion(5000)
            true
        } catch (t: Throwable) {
            Log.e(TAG, "Falha ao assinar topico: $topicFilter", t)
            false
        }
    }

    fun publishJson(topic: String, payload: Any, qos: Int = 1, retained: Boolean = false): Boolean {
        return try {
            val currentClient = client ?: return false
            if (!currentClient.isConnected) return false
            // The payload object is serialized by the injected Gson; qos defaults to 1 and the
            // wait for completion lasts up to 3 s.
            val json = gson.toJson(payload)
            val message = MqttMessage(json.toByteArray()).apply {
                this.qos = qos
                isRetained = retained
            }
            currentClient.publish(topic, message).waitForCompletion(3000)
            true
        } catch (t: Throwable) {
            Log.e(TAG, "Falha ao publicar no topico: $topic", t)
            false
        }
    }

    fun disconnect() {
        try {
            // Does nothing when no client is stored.
            client?.let {
                if (it.isConnected) {
                    it.disconnect().waitForCompletion(3000)
                }
                // close runs even when the client was already disconnected.
                it.close()
            }
        } catch (_: MqttException) {
        } finally {
            // Cleared in finally so the next connect always starts from a new client, even if
            // disconnect or close threw.
            client = null
        }
    }
}
