/*
 * Drives a running CoreForegroundService through MQTT command messages and checks what each
 * message leaves behind. The checks cover Room rows, media files under StorageManager's remote
 * directories, stored prefs, the service's published replies, and calls on a bound
 * VitrineCommandExecutor. Each test builds its payload JSON with item(), registers the media it
 * points at with serve() on the rig's HTTP server, starts the service with startOnline(), and
 * publishes. It then waits for the matching sync_status or screenshot reply before reading state.
 * JUnit builds a fresh instance per test, so every test gets its own rig, and tearDown closes it.
 */
package br.com.garnolio.vitrine

import android.os.Looper
import android.util.Base64
import br.com.garnolio.vitrine.ServiceRig.Companion.CODE
import br.com.garnolio.vitrine.data.db.PaidAdStateEntity
import br.com.garnolio.vitrine.data.db.PlaylistItemEntity
import br.com.garnolio.vitrine.mqtt.AlertCommandPayload
import br.com.garnolio.vitrine.mqtt.PlaylistSyncStatusBus
import br.com.garnolio.vitrine.mqtt.PlaylistSyncStatusPayload
import br.com.garnolio.vitrine.mqtt.PlaylistUiRefreshBus
import br.com.garnolio.vitrine.mqtt.VitrineCommandBridge
import br.com.garnolio.vitrine.mqtt.VitrineCommandExecutor
import br.com.garnolio.vitrine.mqtt.VitrineCommandExecutor.ScreenCapture
import br.com.garnolio.vitrine.storage.StorageManager
import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartReader
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Sync, alert and screenshot messages: messages on <base>/<code>/commands/... make the running service act. */
@RunWith(RobolectricTestRunner::class)
class ServiceMessagesTest {
    /**
     * Creating the rig starts a broker and an HTTP server, clears the database and writes an
     * activated display's prefs, so each test begins from that state.
     */
    private val rig = ServiceRig()
    /**
     * Used only to learn where downloaded media should land; tests compare the stored file paths
     * against its directories.
     */
    private val storage = StorageManager(rig.app)

    /**
     * Runs even when a test fails, so started services, servers and the bridge binding don't carry
     * into the next test.
     */
    @After
    fun tearDown() = rig.close()

    /**
     * DAO and prefs calls are suspend functions; this blocks the test thread on Dispatchers.IO
     * until the result is back, without touching the main looper.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Lowercase hex SHA-256 with two digits per byte, so byte 0x0a becomes "0a"; the result goes
     * into the payload's sha256 field and is compared with the stored row's hash.
     */
    private fun sha(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }

    /** Serves [bytes] at [path] and returns its URL. */
    private fun serve(path: String, bytes: ByteArray = path.toByteArray()): String {
        // By default the body is the path's own bytes, so a downloaded file's text shows which URL
        // it came from, as the readText checks rely on.
        rig.files[path] = bytes
        return rig.url(path)
    }

    /**
     * The extra JSON is spliced in raw before the closing brace, so it must begin with a comma:
     * passing ,"durationSec":12 yields {...,"orderIndex":0,"durationSec":12}.
     */
    private fun item(id: String, type: String, url: String, order: Int, extra: String = "") =
        """{"remoteId":"$id","type":"$type","url":"$url","orderIndex":$order$extra}"""

    /** The final sync status (done or error) of request [id]. */
    private fun result(id: String): JsonObject =
        rig.awaitMessage("playlist/sync_status") { it["requestId"]?.asString == id && it["state"].asString in setOf("done", "error") }

    /**
     * ShadowLog keeps every line for the whole test, so a match may come from any earlier log
     * under the service's tag.
     */
    private fun logged(text: String) = ShadowLog.getLogsForTag("CoreForegroundService").any { text in it.msg }

    /**
     * Runs a four-item sync and checks downloads, field normalisation, the auth header, the stored
     * version and the bus events; a second sync without img2 must then remove img2's row and file.
     */
    @Test
    fun playlistSyncDownloadsUpsertsAndDeletesWhatIsNoLongerListed() {
        // Collectors run on IO threads while the test thread reads, so the list is copy-on-write.
        val bus = CopyOnWriteArrayList<PlaylistSyncStatusPayload>()
        val refreshes = AtomicInteger()
        // A separate scope lets the collectors be cancelled at the end; they are launched before
        // the service starts, ahead of any sync event.
        val listeners = CoroutineScope(Dispatchers.IO)
        listeners.launch { PlaylistSyncStatusBus.events.collect { bus += it } }
        listeners.launch { PlaylistUiRefreshBus.events.collect { refreshes.incrementAndGet() } }
        // 3000 bytes cycling 0..255 through toByte wrap-around, a binary body with a real hash,
        // unlike the other served files.
        val img1 = ByteArray(3000) { it.toByte() }
        // The items mix a lower-case type ("image"), a lower-case transition and missing
        // durations. The LINK's /page.html is never put in rig.files, and the sync still ends
        // done.
        val items = listOf(
            item("img1", "IMAGE", serve("/m/img1.png", img1), 0, ""","sha256":"${sha(img1)}","durationSec":12"""),
            item("img2", "image", serve("/m/img2.jpg"), 1, ""","transition":"slide""""),
            item("vid1", "VIDEO", serve("/m/vid1.mp4"), 2),
            item("lnk1", "LINK", rig.url("/page.html"), 3),
        )
        rig.startOnline()
        // Token "tk" must come back as a Bearer header on each media download.
        rig.publish("playlist", """{"type":"playlist_sync","requestId":"p1","playlistVersion":7,"token":"tk","items":[${items.joinToString(",")}]}""")
        val done = result("p1")
        assertEquals("done", done["state"].asString)
        // All four items count as downloaded, the LINK included, though only three requests reach
        // the server below.
        assertEquals(4, done["downloaded"].asInt)

        val dir = storage.playlistRemoteDir()
        assertTrue(dir.path, dir.path.endsWith("PlaylistMedia/remote"))
        val rows = io { rig.db.playlistDao().getAll() }
        // Rows come back in the items' orderIndex order.
        assertEquals(listOf("img1", "img2", "vid1", "lnk1"), rows.map { it.remoteId })
        assertEquals(listOf("IMAGE", "IMAGE", "VIDEO", "LINK"), rows.map { it.type })
        // Defaults come from the test's expectations: an item without durationSec gets 8, except
        // VIDEO, which gets 0.
        assertEquals(listOf(12, 8, 0, 8), rows.map { it.durationSec })
        // A missing transition becomes FADE, and "slide" is stored upper-cased as SLIDE.
        assertEquals(listOf("FADE", "SLIDE", "FADE", "FADE"), rows.map { it.transition })
        assertEquals(sha(img1), rows[0].sha256)
        assertArrayEquals(img1, File(rows[0].filePath).readBytes())
        // Only the three media items have files; each sits directly in the remote directory.
        for (r in rows.take(3)) assertEquals(dir, File(r.filePath).parentFile)
        assertEquals("/m/vid1.mp4", File(rows[2].filePath).readText())
        assertEquals(rig.url("/page.html"), rows[3].filePath)
        // takeRequest returns null after 5 s without a request, and !! then fails the test.
        // Exactly three downloads are awaited here, one per file.
        repeat(3) { assertEquals("Bearer tk", rig.http.takeRequest(5, TimeUnit.SECONDS)!!.getHeader("Authorization")) }
        assertEquals(7, io { rig.prefs.getPlaylistLastAppliedVersion() })
        // Besides the version, the sync leaves a pending UI refresh flag for the screen to pick
        // up.
        assertTrue(io { rig.prefs.isPlaylistUiRefreshPending() })
        // Waits for a final done event and exactly one UI refresh, since bus delivery runs on the
        // collectors' threads.
        rig.await(what = "bus events") { bus.lastOrNull()?.state == "done" && refreshes.get() == 1 }
        assertEquals(4 to 4, bus.last().downloaded to bus.last().total)

        // Resends the list without img2, with no token and version 8, so the service must prune
        // what is no longer listed.
        rig.publish("playlist", """{"type":"playlist_sync","requestId":"p2","playlistVersion":8,"items":[${(items - items[1]).joinToString(",")}]}""")
        assertEquals("done", result("p2")["state"].asString)
        assertEquals(listOf("img1", "vid1", "lnk1"), io { rig.db.playlistDao().getAll() }.map { it.remoteId })
        assertFalse(File(rows[1].filePath).exists())
        // File names are the remoteId plus the URL's extension, e.g. remoteId img1 with
        // /m/img1.png gives img1.png; only the surviving downloads remain.
        assertEquals(setOf("img1.png", "vid1.mp4"), dir.list()!!.toSet())
        assertEquals(8, io { rig.prefs.getPlaylistLastAppliedVersion() })
        // The buses are reached statically and outlive the test, so their collectors are stopped
        // here.
        listeners.cancel()
    }

    /**
     * Malformed JSON and an unknown type are only logged. A sync with one hash mismatch and one
     * 404 must report both, and must leave the existing row, its file, the stored version and the
     * single MQTT connection as they were.
     */
    @Test
    fun badMessagesAndFailedDownloadsChangeNothing() {
        val dir = storage.playlistRemoteDir()
        // A file already owned by an existing row, which a failed sync must not remove.
        val kept = File(dir, "old.png").apply { writeText("old") }
        val old = PlaylistItemEntity(remoteId = "old", type = "IMAGE", filePath = kept.path, title = "", durationSec = 8,
            transition = "FADE", orderIndex = 0, enabled = true)
        io { rig.db.playlistDao().insert(old) }
        // Read before the failing sync so it can be compared afterwards.
        val version = io { rig.prefs.getPlaylistLastAppliedVersion() }
        rig.startOnline()

        rig.publish("x", "{not json")
        rig.publish("x", """{"type":"reboot_now"}""")
        // The two messages may be logged in either order; the wait holds until both appear.
        rig.await(what = "both logged") { logged("Mensagem ignorada") && logged("Tipo de mensagem ignorado: reboot_now") }

        // "new" is served but declares a hash that must not match its body; "old" points at a path
        // missing from rig.files, so the server answers 404.
        val items = listOf(
            item("new", "IMAGE", serve("/m/new.png"), 0, ""","sha256":"${"0".repeat(64)}""""),
            item("old", "IMAGE", rig.url("/m/missing.png"), 1, ""","sha256":"${"1".repeat(64)}""""),
        )
        rig.publish("playlist", """{"type":"playlist_sync","requestId":"e1","playlistVersion":99,"items":[${items.joinToString(",")}]}""")
        val err = result("e1")
        assertEquals("error", err["state"].asString)
        // The message must name both failures, so the service reports the hash error and the HTTP
        // error together rather than stopping at the first.
        assertTrue(err["message"].asString, "SHA256" in err["message"].asString && "HTTP 404" in err["message"].asString)
        // Room assigns the id, so both sides are forced to id 1 to compare all other fields.
        assertEquals(listOf(old.copy(id = 1)), io { rig.db.playlistDao().getAll() }.map { it.copy(id = 1) })
        // No partial or temporary file from the failed downloads may remain next to old.png.
        assertEquals(listOf("old.png"), dir.list()!!.toList())
        assertEquals(version, io { rig.prefs.getPlaylistLastAppliedVersion() })
        // Exactly one broker client besides the observer: the failure didn't make the service open
        // another connection.
        assertEquals(1, rig.clientIds().size)
    }

    /**
     * A campanha_sync fills the campaign table with downloaded media and stores its schedule in
     * prefs.
     */
    @Test
    fun campaignSyncFillsItemsAndSchedule() {
        val vid = serve("/c/promo.mp4")
        rig.startOnline()
        rig.publish("campanha", """{"type":"campanha_sync","requestId":"c1","campaignVersion":2,
            "schedule":{"enabled":true,"determined":true,"weekDays":[1,3,5],"timeStart":"08:00","timeEnd":"18:00"},
            "items":[${item("v", "VIDEO", vid, 0, ""","durationSec":30""")},${item("l", "LINK", rig.url("/c.html"), 1)}]}""")
        assertEquals("done", result("c1")["state"].asString)
        val rows = io { rig.db.campaignDao().getAll() }
        assertEquals(listOf("v" to "VIDEO", "l" to "LINK"), rows.map { it.remoteId to it.type })
        // The file is named from remoteId "v" plus the URL's extension: /c/promo.mp4 gives v.mp4
        // in the campaign directory.
        assertEquals(File(storage.campaignRemoteDir(), "v.mp4").path, rows[0].filePath)
        assertEquals("/c/promo.mp4", File(rows[0].filePath).readText())
        assertEquals(30, rows[0].durationSec)
        // first() takes the flow's current value.
        val cfg = io { rig.prefs.campaignConfigFlow().first() }
        assertEquals(listOf("true", "true", "1,3,5", "08:00", "18:00"),
            listOf("${cfg.enabled}", "${cfg.determined}", cfg.weekdaysCsv, cfg.timeStart, cfg.timeEnd))
    }

    /**
     * The first sync creates campaigns A and B with their items; the second, carrying only A with
     * i1, must drop B, B's item and file, and A's i2.
     */
    @Test
    fun scheduledCampaignsSyncFillsAndPrunesCampaignsAndItems() {
        val a1 = item("i1", "IMAGE", serve("/s/a1.png"), 0)
        val a2 = item("i2", "LINK", rig.url("/s.html"), 1)
        val b1 = item("j1", "IMAGE", serve("/s/b1.png"), 0)
        // The time window runs from 22:00 to 02:00, start after end, and is expected back exactly
        // as sent.
        val rule = """{"enabled":true,"determined":true,"weekDays":[6,7],"timeStart":"22:00","timeEnd":"02:00","dateStart":"2025-01-01","dateEnd":"2030-12-31"}"""
        // A local builder, so the second sync can resend campaign A with fewer items.
        fun campaignA(vararg items: String) = """{"remoteId":"A","name":"Noite","priority":5,"orderIndex":1,"schedule":$rule,"items":[${items.joinToString(",")}]}"""
        rig.startOnline()
        // B has an empty schedule and no priority or orderIndex, so the defaults must be accepted.
        rig.publish("agendadas", """{"type":"campanhas_agendadas_sync","requestId":"s1","version":1,"campaigns":[${campaignA(a1, a2)},
            {"remoteId":"B","name":"Dia","schedule":{},"items":[$b1]}]}""")
        assertEquals("done", result("s1")["state"].asString)
        val a = io { rig.db.scheduledCampaignDao().findByRemoteId("A") }!!
        // All fields are compared as one string list, so a single failure shows every value.
        assertEquals(listOf("Noite", "5", "1", "6,7", "22:00", "02:00", "2025-01-01", "2030-12-31", "true", "true"),
            listOf(a.name, "${a.priority}", "${a.orderIndex}", a.weekdaysCsv, a.timeStart, a.timeEnd, a.dateStart, a.dateEnd, "${a.determined}", "${a.enabled}"))
        val dao = rig.db.scheduledCampaignItemDao()
        assertEquals(listOf("i1", "i2"), io { dao.getByCampaignRemoteId("A") }.map { it.remoteId })
        // Items are looked up by campaign and item remoteId together.
        val j1 = io { dao.findByRemoteId("B", "j1") }!!
        assertEquals("/s/b1.png", File(j1.filePath).readText())
        assertEquals(storage.scheduledCampaignRemoteDir(), File(j1.filePath).parentFile)

        rig.publish("agendadas", """{"type":"campanhas_agendadas_sync","requestId":"s2","version":2,"campaigns":[${campaignA(a1)}]}""")
        assertEquals("done", result("s2")["state"].asString)
        assertEquals(listOf("A"), io { rig.db.scheduledCampaignDao().getAll() }.map { it.remoteId })
        assertEquals(listOf("i1"), io { dao.getByCampaignRemoteId("A") }.map { it.remoteId })
        assertNull(io { dao.findByRemoteId("B", "j1") })
        // The pruned item's downloaded file is deleted, not just its row.
        assertFalse(File(j1.filePath).exists())
    }

    /**
     * Paid ads are filled with frequencies and media, while impression state survives for ads
     * still listed and is dropped for the rest.
     */
    @Test
    fun paidAdsSyncFillsAdsAndItemsAndPrunesState() {
        io {
            // A's impression count must survive the sync; GONE is not in the payload, so its state
            // row must be deleted.
            rig.db.paidAdStateDao().insert(PaidAdStateEntity(adRemoteId = "A", impressions = 3))
            rig.db.paidAdStateDao().insert(PaidAdStateEntity(adRemoteId = "GONE", impressions = 9))
        }
        rig.startOnline()
        // A has its own url and only frequencyMinutes 5. B has no url, but one item and both
        // frequencySeconds 45 and frequencyMinutes 9.
        rig.publish("anuncios", """{"type":"anuncios_pagos_sync","requestId":"a1","version":1,"ads":[
            {"remoteId":"A","name":"Loja","priority":2,"schedule":{"weekDays":[1]},"frequencyMinutes":5,"mediaType":"IMAGE","url":"${serve("/p/a.png")}","durationSec":10},
            {"remoteId":"B","name":"Bar","schedule":{},"frequencySeconds":45,"frequencyMinutes":9,"items":[${item("k1", "VIDEO", serve("/p/k1.mp4"), 0)}]}]}""")
        assertEquals("done", result("a1")["state"].asString)
        val ads = io { rig.db.paidAdDao().getAll() }.associateBy { it.remoteId }
        // A's 5 minutes become 5 × 60 = 300 seconds; B keeps 45, so frequencySeconds wins over
        // frequencyMinutes when both are sent.
        assertEquals(300 to 45, ads.getValue("A").frequencySeconds to ads.getValue("B").frequencySeconds)
        assertEquals(listOf("IMAGE", "1", "10"), ads.getValue("A").let { listOf(it.mediaType, it.weekdaysCsv, "${it.durationSec}") })
        assertEquals("/p/a.png", File(ads.getValue("A").filePath).readText())
        val k1 = io { rig.db.paidAdItemDao().getByAdRemoteId("B") }.single()
        assertEquals(storage.paidAdsRemoteDir(), File(k1.filePath).parentFile)
        assertEquals("/p/k1.mp4", File(k1.filePath).readText())
        // B has no media of its own and takes mediaType and filePath from its item k1.
        assertEquals("VIDEO" to k1.filePath, ads.getValue("B").let { it.mediaType to it.filePath })
        assertEquals(3, io { rig.db.paidAdStateDao().findByAdRemoteId("A") }!!.impressions)
        assertNull(io { rig.db.paidAdStateDao().findByAdRemoteId("GONE") })
    }

    /**
     * An ALERTA message reaches the bound executor on the main thread; after unbinding, an alert
     * is only logged.
     */
    @Test
    fun alertReachesTheBoundScreenOnTheMainThread() {
        val shown = CopyOnWriteArrayList<Pair<AlertCommandPayload, Boolean>>()
        // The recording executor notes for each call whether it ran on the main looper.
        VitrineCommandBridge.bind(object : VitrineCommandExecutor {
            override fun showAlert(payload: AlertCommandPayload) {
                shown += payload to (Looper.myLooper() == Looper.getMainLooper())
            }
            override suspend fun captureScreenJpeg(): ScreenCapture? = null
        })
        rig.startOnline()
        rig.publish("alerta", """{"type":"ALERTA","requestId":"al1","items":[{"type":"IMAGE","url":"${rig.url("/a.png")}","durationSec":5},
            {"type":"LINK","url":"${rig.url("/a.html")}","title":"Aviso"}]}""")
        // rig.await idles the main looper on each poll, which is what lets a call posted to the
        // main thread run.
        rig.await(what = "alert shown") { shown.isNotEmpty() }
        val (alert, onMain) = shown.single()
        assertTrue(onMain)
        // The LINK item has no durationSec, and it stays null in the payload.
        assertEquals(listOf("IMAGE" to 5, "LINK" to null), alert.items.map { it.type to it.durationSec })

        VitrineCommandBridge.unbind()
        // With no executor bound, the alert has nowhere to go; the test expects only a log line
        // and no further call.
        rig.publish("alerta", """{"type":"ALERTA","items":[]}""")
        rig.await(what = "alert without screen logged") { logged("Alerta ignorado") }
        assertEquals(1, shown.size)
    }

    /**
     * A screenshot is uploaded as multipart JPEG when an upload setting exists, answered inline as
     * Base64 when it is cleared, and answered with ok false when no executor is bound.
     */
    @Test
    fun screenshotIsUploadedAsJpegAndAnswered() {
        // A real 4×3 JPEG encoded with ImageIO, so the uploaded bytes can be decoded and measured.
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        VitrineCommandBridge.bind(object : VitrineCommandExecutor {
            override fun showAlert(payload: AlertCommandPayload) = Unit
            override suspend fun captureScreenJpeg() = ScreenCapture(jpeg, 4, 3)
        })
        // The stored upload setting points at one path on the local server; the test expects the
        // capture to go to another path on the same server, served on the next line.
        io { rig.prefs.setRecordingUpload(rig.url("/admin/api/recording_upload.php"), "up-tk") }
        // The upload endpoint answers {"ok":true}; any other path would be a 404.
        serve("/admin/api/display/display_remote_capture_upload.php", """{"ok":true}""".toByteArray())
        rig.startOnline()
        // Publishes a request and waits for the reply carrying the same requestId on the
        // screenshot subtopic.
        fun shot(id: String): JsonObject {
            rig.publish("screenshot", """{"type":"screenshot","requestId":"$id"}""")
            return rig.awaitMessage("screenshot") { it["requestId"]?.asString == id }
        }

        val up = shot("s1")
        // With an upload setting, the reply carries ok, the image size and the install code, and
        // no inline image.
        assertEquals(listOf("true", "4", "3", CODE), listOf("${up["ok"]}", "${up["width"]}", "${up["height"]}", up["install_code"].asString))
        assertNull(up["imageBase64"])
        // The upload is the only HTTP request in this test, so it is the first one taken.
        val req = rig.http.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST /admin/api/display/display_remote_capture_upload.php", "${req.method} ${req.path}")
        // Splits the body with the boundary from Content-Type and maps each part's form name, read
        // between name=" and the next quote, to its headers and bytes.
        val parts = MultipartReader(req.body, req.getHeader("Content-Type")!!.substringAfter("boundary=")).use { r ->
            generateSequence { r.nextPart() }.map { p ->
                p.headers["Content-Disposition"]!!.substringAfter("name=\"").substringBefore('"') to (p.headers to p.body.readByteArray())
            }.toMap()
        }
        // The text fields carry the stored upload token, the install code and kind "screen".
        assertEquals(listOf("up-tk", CODE, "screen"), listOf("token", "install_code", "kind").map { String(parts.getValue(it).second) })
        val (fileHeaders, fileBytes) = parts.getValue("file")
        assertEquals("image/jpeg", fileHeaders["Content-Type"])
        assertEquals(4 to 3, ImageIO.read(ByteArrayInputStream(fileBytes)).let { it.width to it.height })

        // Empty strings clear the upload setting, so the reply must carry the exact JPEG bytes as
        // Base64.
        io { rig.prefs.setRecordingUpload("", "") }
        val inline = shot("s2")
        assertTrue(inline["ok"].asBoolean)
        assertArrayEquals(jpeg, Base64.decode(inline["imageBase64"].asString, Base64.DEFAULT))

        // Without an executor there is no capture: ok is false and a message explains why.
        VitrineCommandBridge.unbind()
        val none = shot("s3")
        assertFalse(none["ok"].asBoolean)
        assertNotNull(none["message"])
    }
}
