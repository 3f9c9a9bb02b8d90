/*
 * Builds, per instance, the shared setup for the service tests and tears it down in close().
 * Construction runs in a fixed order: it finds a free port, starts Moquette on it, starts
 * MockWebServer, connects the observer with retries, clears the database and then writes the
 * activated display's prefs. A service started afterwards therefore finds both a broker and
 * settings. Tests start the service with startService or startOnline, send commands with publish,
 * and wait with await or awaitMessage. Both poll the observer's received list while idling the
 * main looper.
 */
package br.com.garnolio.vitrine

import android.content.Intent
import br.com.garnolio.vitrine.data.db.AppDatabase
import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.mqtt.VitrineCommandBridge
import br.com.garnolio.vitrine.services.CoreForegroundService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.moquette.broker.Server
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController

/**
 * What the service tests share: a Moquette broker and an HTTP server on 127.0.0.1, an MQTT observer on
 * <base>/<code>/#, and the stored settings of an activated display (install code, MQTT there, acknowledgement).
 */
class ServiceRig {
    val app = RuntimeEnvironment.getApplication()
    val prefs = AppPrefs(app)
    val db = AppDatabase.get(app)
    /**
     * Binding port 0 makes the OS pick a free port; the socket is closed at once so the broker can
     * take that number.
     */
    val port = ServerSocket(0, 1, InetAddress.getByName(HOST)).use { it.localPort }
    val broker = Server()
    val http = MockWebServer()
    /** Bodies the HTTP server serves, by path; anything else is a 404. */
    val files = mutableMapOf<String, ByteArray>()
    /**
     * Every topic and payload under <base>/<code>/#. Paho's callback thread appends while the test
     * thread reads, hence the copy-on-write list.
     */
    val received = CopyOnWriteArrayList<Pair<String, String>>()
    /**
     * The client id "observer" is what clientIds() filters out.
     */
    private val observer = MqttClient("tcp://$HOST:$port", "observer", MemoryPersistence())
    private val services = mutableListOf<ServiceController<CoreForegroundService>>()

    init {
        // The observer connects without credentials, so anonymous clients are allowed; persistence
        // is off so no sessions or messages carry into the next test.
        broker.startServer(Properties().apply {
            put("host", HOST); put("port", "$port"); put("websocket_port", "disabled")
            put("allow_anonymous", "true"); put("persistence_enabled", "false"); put("telemetry_enabled", "false")
        })
        http.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                files[request.path]?.let { MockResponse().setBody(Buffer().write(it)) } ?: MockResponse().setResponseCode(404)
        }
        http.start(InetAddress.getByName(HOST), 0)
        // The fresh in-process broker has now and then closed the first connection at once (EOF); try again.
        for (attempt in 1..3) {
            try {
                observer.connect(MqttConnectOptions().apply { isCleanSession = true })
                observer.subscribe("$BASE/$CODE/#") { t, m -> received += t to String(m.payload) }
                break
            } catch (e: MqttException) {
                if (attempt == 3) throw e
                runCatching { observer.disconnect() }
            }
        }
        // The database outlives the rig, so its tables are cleared, and the manual-sync flag is
        // reset before the display is activated again.
        runBlocking(Dispatchers.IO) { db.clearAllTables(); prefs.setManualSyncRefreshPending(false) }
        activate()
    }

    /** An activated display: install code, MQTT on the broker (1 s heartbeat), acknowledgement, no company. */
    fun activate() = runBlocking(Dispatchers.IO) {
        prefs.setInstallCode(CODE)
        prefs.setDisplayIdEmpresa(0)
        prefs.setMqttUserAckActivation(true)
        // A 1 s heartbeat keeps status messages frequent, so waits for them stay short.
        prefs.setMqtt(HOST, port, "user", "pass", enabled = true, heartbeatSec = 1, baseTopic = BASE)
    }

    fun url(path: String) = http.url(path).toString()

    fun intent(action: String? = null) = Intent(app, CoreForegroundService::class.java).setAction(action)

    /** Runs the service as Android does with a start intent. */
    fun startService(intent: Intent = intent()): ServiceController<CoreForegroundService> =
        Robolectric.buildService(CoreForegroundService::class.java, intent).create().startCommand(0, 1).also { services += it }

    /** Starts the service and waits until it announces itself online. */
    fun startOnline(): ServiceController<CoreForegroundService> =
        startService().also { awaitMessage("status") { it["state"].asString == "online" } }

    /**
     * Lists the broker's clients other than the observer, in practice the service's connections.
     */
    fun clientIds(): List<String> = broker.listConnectedClients().map { it.clientID }.filter { it != "observer" }

    /**
     * QoS 1 and not retained, so a message reaches only the subscribers present when it is sent.
     */
    fun publish(subtopic: String, json: String) = observer.publish("$BASE/$CODE/commands/$subtopic", json.toByteArray(), 1, false)

    fun await(timeoutMs: Long = 15_000, what: String = "condition", cond: () -> Boolean) = awaitMain(timeoutMs, what, cond)

    /**
     * Every payload received on the exact topic is parsed as a JSON object; one that isn't JSON
     * makes this throw.
     */
    fun messages(subtopic: String): List<JsonObject> =
        received.filter { it.first == "$BASE/$CODE/$subtopic" }.map { JsonParser.parseString(it.second).asJsonObject }

    /**
     * Returns the most recent matching message, so an older reply on the same subtopic also
     * satisfies a loose match.
     */
    fun awaitMessage(subtopic: String, match: (JsonObject) -> Boolean = { true }): JsonObject {
        var hit: JsonObject? = null
        await(what = "message on $subtopic") { hit = messages(subtopic).lastOrNull(match); hit != null }
        return hit!!
    }

    /**
     * Services go first, then the shared bridge binding, the observer, the broker and the HTTP
     * server; runCatching keeps one failed step from skipping the others.
     */
    fun close() {
        services.forEach { runCatching { it.destroy() } }
        VitrineCommandBridge.unbind()
        runCatching { observer.disconnect() }
        observer.close()
        broker.stopServer()
        http.shutdown()
    }

    companion object {
        const val HOST = "127.0.0.1"
        const val BASE = "test/telas"
        const val CODE = "ABC-123-XYZ"
    }
}
