/*
 * Wraps one Preferences DataStore file with typed read flows and suspend setters for the display's
 * settings: install code and owning company, display data, rotation, MQTT, WebRTC, energy,
 * campaign, footer, playlist flags and ad rotation counters. Readers map the shared data flow to a
 * value or config object and put in a default when a key is absent, so collectors get a fresh
 * emission after each write. Writers go through edit, which applies every assignment in its block
 * as one atomic transaction. A few getters take a single snapshot with first() instead of
 * observing. The vitrine and WebRTC configs are parsed by separate Flow and FlowCollector classes.
 */
package br.com.garnolio.vitrine.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The top-level delegate gives the process a single DataStore for this file name, so every
 * AppPrefs instance reads and writes the same store whatever Context it is given.
 */
private val Context.ds by preferencesDataStore(name = "garnolio_vitrine_prefs")

/**
 * Caches nothing; each read goes back to the DataStore, so several instances stay consistent with
 * each other.
 */
class AppPrefs(private val ctx: Context) {

    // The strings are the names stored on disk, so renaming one orphans its saved value and
    // readers fall back to their defaults. Each value is read back with the type of its key, so a
    // key must keep the type it was first written with.
    object Keys {
        val INSTALL_CODE = stringPreferencesKey("install_code")
        // ID da empresa dona do display
        val DISPLAY_ID_EMPRESA = intPreferencesKey("display_id_empresa")
        // Timestamp da última configuração de display salva (epoch ms)
        val DISPLAY_CONFIG_TS = longPreferencesKey("display_config_ts")

        val DISPLAY_DESCRICAO = stringPreferencesKey("display_descricao")
        val DISPLAY_SERIAL_CONTROLADOR = stringPreferencesKey("display_serial_controlador")
        val DISPLAY_ASSINATURA = intPreferencesKey("display_assinatura")
        // Rotacao do layout da vitrine em 90 graus (landscape -> portrait)
        val DISPLAY_ROTATE_90 = booleanPreferencesKey("display_rotate_90")

        val MQTT_HOST = stringPreferencesKey("mqtt_host")
        val MQTT_PORT = intPreferencesKey("mqtt_port")
        val MQTT_USER = stringPreferencesKey("mqtt_user")
        val MQTT_PASS = stringPreferencesKey("mqtt_pass")
        val MQTT_ENABLED = booleanPreferencesKey("mqtt_enabled")
        val MQTT_HEARTBEAT_SEC = intPreferencesKey("mqtt_heartbeat_sec")
        val MQTT_BASE_TOPIC = stringPreferencesKey("mqtt_base_topic")
        val MQTT_CLIENT_ID = stringPreferencesKey("mqtt_client_id")
        // Controle de exibição do diálogo de ativação do serviço Android para carregar lista de configuração
        val MQTT_USER_ACK_ACTIVATION = booleanPreferencesKey("mqtt_user_ack_activation")
        val GARNOLIO_API_TOKEN = stringPreferencesKey("garnolio_api_token")
        val GARNOLIO_AD_COUNTER_LANDSCAPE = intPreferencesKey("garnolio_ad_counter_landscape")
        val GARNOLIO_AD_COUNTER_PORTRAIT = intPreferencesKey("garnolio_ad_counter_portrait")

        val RECORDING_UPLOAD_URL = stringPreferencesKey("recording_upload_url")
        val RECORDING_UPLOAD_TOKEN = stringPreferencesKey("recording_upload_token")
        // Porta HTTP do painel web local.
        val WEB_PORT = intPreferencesKey("web_port")

        // --- WebRTC / Camera ao vivo ---
        val WEBRTC_ENABLED = booleanPreferencesKey("webrtc_enabled")
        val WEBRTC_SIGNAL_URL = stringPreferencesKey("webrtc_signal_url")
        val WEBRTC_CAMERA = stringPreferencesKey("webrtc_camera")

        // --- Modo da vitrine e efeito de energia ---
        val VITRINE_MODE = stringPreferencesKey("vitrine_mode")
        val ENERGY_ENABLED = booleanPreferencesKey("energy_enabled")
        val ENERGY_ENTER_PCT = intPreferencesKey("energy_enter_pct")
        val ENERGY_EXIT_PCT = intPreferencesKey("energy_exit_pct")

        // --- Regras da campanha ---
        val CAMPAIGN_ENABLED = booleanPreferencesKey("campaign_enabled")
        val CAMPAIGN_DETERMINED = booleanPreferencesKey("campaign_determined")
        val CAMPAIGN_WEEKDAYS = stringPreferencesKey("campaign_weekdays")
        val CAMPAIGN_TIME_START = stringPreferencesKey("campaign_time_start")
        val CAMPAIGN_TIME_END = stringPreferencesKey("campaign_time_end")
        val CAMPAIGN_DATE_START = stringPreferencesKey("campaign_date_start")
        val CAMPAIGN_DATE_END = stringPreferencesKey("campaign_date_end")

        // --- Barra inferior (footer) ---
        val FOOTER_ENABLED = booleanPreferencesKey("footer_enabled")
        val FOOTER_BAR_COLOR_ARGB = intPreferencesKey("footer_bar_color_argb")  // default 0xFF000000
        val FOOTER_BAR_HEIGHT_DP = intPreferencesKey("footer_bar_height_dp")    // default 48
        val FOOTER_SHOW_DATE = booleanPreferencesKey("footer_show_date")        // default true
        val FOOTER_SHOW_TIME = booleanPreferencesKey("footer_show_time")        // default true
        val FOOTER_SHOW_LOGO = booleanPreferencesKey("footer_show_logo")        // default true
        val PLAYLIST_UI_REFRESH_PENDING = booleanPreferencesKey("playlist_ui_refresh_pending")

        // Flag de refresh pendente após sincronização manual.
        val MANUAL_SYNC_REFRESH_PENDING = booleanPreferencesKey("manual_sync_refresh_pending")

        // Última versão de playlist aplicada.
        val PLAYLIST_LAST_APPLIED_VERSION = intPreferencesKey("playlist_last_applied_version")
    }

    // Emits null until setInstallCode runs, and again after clearInstallCode.
    fun installCodeFlow(): Flow<String?> = ctx.ds.data.map { it[Keys.INSTALL_CODE] }
    suspend fun setInstallCode(code: String) { ctx.ds.edit { it[Keys.INSTALL_CODE] = code } }

    // Both keys go in one transaction, so no observer sees the code gone while the company
    // remains; afterwards displayIdEmpresaFlow emits 0 and shouldAllowMqttBackgroundLoop returns
    // false.
    suspend fun clearInstallCode() {
        ctx.ds.edit {
            it.remove(Keys.INSTALL_CODE)
            it.remove(Keys.DISPLAY_ID_EMPRESA) // Se desconectar a TV, ela perde o dono
        }
    }

    // 0 stands for no owner. The MQTT checks below test > 0, so a stored negative id also counts
    // as unowned.
    fun displayIdEmpresaFlow(): Flow<Int> = ctx.ds.data.map { it[Keys.DISPLAY_ID_EMPRESA] ?: 0 }
    suspend fun setDisplayIdEmpresa(idEmpresa: Int) { ctx.ds.edit { it[Keys.DISPLAY_ID_EMPRESA] = idEmpresa } }

    // Timestamp (ms) da última configuração salva. Default -1 = nunca configurada.
    fun displayConfigTsFlow(): Flow<Long> = ctx.ds.data.map { it[Keys.DISPLAY_CONFIG_TS] ?: -1L }
    suspend fun setDisplayConfigTs(ts: Long) { ctx.ds.edit { it[Keys.DISPLAY_CONFIG_TS] = ts } }

    // Descrição e serial do controlador
    fun displayDescricaoFlow(): Flow<String?> = ctx.ds.data.map { it[Keys.DISPLAY_DESCRICAO] }
    // Description, serial and signature have no default and emit null until their setters run.
    fun displaySerialControladorFlow(): Flow<String?> = ctx.ds.data.map { it[Keys.DISPLAY_SERIAL_CONTROLADOR] }
    // Assinatura do display
    fun displayAssinaturaFlow(): Flow<Int?> = ctx.ds.data.map { it[Keys.DISPLAY_ASSINATURA] }

    suspend fun setDisplayDescricao(value: String) { ctx.ds.edit { it[Keys.DISPLAY_DESCRICAO] = value } }
    suspend fun setDisplaySerialControlador(value: String) { ctx.ds.edit { it[Keys.DISPLAY_SERIAL_CONTROLADOR] = value } }
    suspend fun setDisplayAssinatura(value: Int) { ctx.ds.edit { it[Keys.DISPLAY_ASSINATURA] = value } }

    // Rotacao da vitrine. Default false (landscape).
    fun displayRotate90Flow(): Flow<Boolean> = ctx.ds.data.map { it[Keys.DISPLAY_ROTATE_90] ?: false }
    suspend fun setDisplayRotate90(enabled: Boolean) { ctx.ds.edit { it[Keys.DISPLAY_ROTATE_90] = enabled } }

    // Controle de exibição do diálogo de ativação do serviço Android para carregar lista de configuração
    fun mqttUserAckActivationFlow(): Flow<Boolean> = ctx.ds.data.map { it[Keys.MQTT_USER_ACK_ACTIVATION] ?: false }
    suspend fun setMqttUserAckActivation(value: Boolean) { ctx.ds.edit { it[Keys.MQTT_USER_ACK_ACTIVATION] = value } }

    // O loop MQTT em segundo plano só roda quando o display pertence a uma empresa.
    suspend fun shouldAllowMqttBackgroundLoop(): Boolean {
        // One-shot read, not an observer: id 0 or unset gives false, id 5 gives true.
        return displayIdEmpresaFlow().first() > 0
    }

    // Ownership is checked first, so the acknowledgement flag is read only for an unowned display;
    // unset, it defaults to false, e.g. id 0 with no ack gives false.
    suspend fun shouldAllowMqttForceAttempt(): Boolean {
        val hasCompany = displayIdEmpresaFlow().first() > 0
        if (hasCompany) return true
        return mqttUserAckActivationFlow().first()
    }

    /**
     * An unknown or missing stored mode falls back to ALWAYS.
     */
    fun vitrineConfigFlow(): Flow<VitrineConfig> = VitrineConfigFlow(ctx.ds.data, this)
    // Only the mode name is written; cfg.enabled is never stored, and VitrineConfigFlowCollector
    // always rebuilds it as true.
    suspend fun setVitrineConfig(cfg: VitrineConfig) {
        // O modo MOTION é gravado como ALWAYS.
        val mode = if (cfg.mode == VitrineMode.MOTION) VitrineMode.ALWAYS else cfg.mode
        ctx.ds.edit {
            // Stored as the enum constant's name and read back with valueOf, so renaming a
            // constant makes old saved values fall back to ALWAYS.
            it[Keys.VITRINE_MODE] = mode.name
        }
    }

    // --- API de configuração de energia ---
    fun energyConfigFlow(): Flow<EnergyConfig> = ctx.ds.data.map { p ->
        EnergyConfig(
            enabled = p[Keys.ENERGY_ENABLED] == true,
            enterPct = p[Keys.ENERGY_ENTER_PCT] ?: 40,
            exitPct = p[Keys.ENERGY_EXIT_PCT] ?: 55
        )
    }
    // All three fields change in one transaction, so a reader never pairs a new enter threshold
    // with an old exit one; unset, reads give disabled, 40 and 55.
    suspend fun setEnergyConfig(cfg: EnergyConfig) {
        ctx.ds.edit {
            it[Keys.ENERGY_ENABLED] = cfg.enabled
            it[Keys.ENERGY_ENTER_PCT] = cfg.enterPct
            it[Keys.ENERGY_EXIT_PCT] = cfg.exitPct
        }
    }

    // Defaults match setMqtt's parameter defaults, except that clientId reads as empty until
    // setMqtt has run once.
    fun mqttFlow(): Flow<MqttConfig> = ctx.ds.data.map { p ->
        MqttConfig(
            host = p[Keys.MQTT_HOST] ?: "mqtt.broker.example",
            port = p[Keys.MQTT_PORT] ?: 8883,
            user = p[Keys.MQTT_USER] ?: "",
            pass = p[Keys.MQTT_PASS] ?: "",
            enabled = p[Keys.MQTT_ENABLED] ?: true,
            heartbeatSec = p[Keys.MQTT_HEARTBEAT_SEC] ?: 120,
            baseTopic = p[Keys.MQTT_BASE_TOPIC] ?: "garnolio/telas",
            clientId = p[Keys.MQTT_CLIENT_ID] ?: ""
        )
    }
    suspend fun setMqtt(host: String, port: Int, user: String, pass: String, enabled: Boolean = true, heartbeatSec: Int = 120, baseTopic: String = "garnolio/telas", clientId: String = "") {
        ctx.ds.edit {
            it[Keys.MQTT_HOST] = host; it[Keys.MQTT_PORT] = port
            it[Keys.MQTT_USER] = user; it[Keys.MQTT_PASS] = pass; it[Keys.MQTT_ENABLED] = enabled
            it[Keys.MQTT_HEARTBEAT_SEC] = heartbeatSec
            it[Keys.MQTT_BASE_TOPIC] = baseTopic
            // A blank id becomes "vitrine-" plus the first 8 hex characters of a random UUID with
            // dashes removed. Each call with a blank id makes a new one, so a caller wanting a
            // stable id must pass back the stored value.
            it[Keys.MQTT_CLIENT_ID] = clientId.ifBlank { "vitrine-${java.util.UUID.randomUUID().toString().replace("-", "").take(8)}" }
        }
    }

    // Parsing is done by WebRtcConfigFlowCollector, which maps an unknown camera name to FRONT.
    fun webrtcConfigFlow(): Flow<WebRtcConfig> = WebRtcConfigFlow(ctx.ds.data, this)
    suspend fun setWebRtcConfig(cfg: WebRtcConfig) {
        // Writing is handed to setWebRtcConfigPrefs on the mutable preferences, inside this single
        // edit transaction.
        ctx.ds.edit { it.setWebRtcConfigPrefs(cfg) }
    }

    fun garnolioApiTokenFlow(): Flow<String?> = ctx.ds.data.map { it[Keys.GARNOLIO_API_TOKEN] }
    suspend fun setGarnolioApiToken(token: String) { ctx.ds.edit { it[Keys.GARNOLIO_API_TOKEN] = token } }
    // Removes the key, so garnolioApiTokenFlow then emits null rather than an empty string.
    suspend fun clearGarnolioApiToken() { ctx.ds.edit { it.remove(Keys.GARNOLIO_API_TOKEN) } }

    // Round-robin picker with separate counters per orientation; "portrait" matches in any case,
    // and any other string uses the landscape counter. Example: count 3 and a stored counter of 7
    // returns 1 and stores 8. A count of 0 or less returns 0 without touching storage.
    suspend fun nextGarnolioAdIndex(orientation: String, count: Int): Int {
        if (count <= 0) return 0
        val key = if (orientation.equals("portrait", true)) Keys.GARNOLIO_AD_COUNTER_PORTRAIT else Keys.GARNOLIO_AD_COUNTER_LANDSCAPE
        // Captured from inside the edit lambda so the index matches the counter value that the
        // transaction read.
        var selected = 0
        ctx.ds.edit { p ->
            val current = p[key] ?: 0
            // The double modulo keeps the result in 0 until count, even for a negative counter:
            // current -4 with count 3 gives -4 % 3 = -1, then (-1 + 3) % 3 = 2.
            selected = ((current % count) + count) % count
            // Int addition wraps, so past Int.MAX_VALUE the counter turns negative; the formula
            // above still yields a valid index.
            p[key] = current + 1
        }
        return selected
    }

    // Unset URL and token read as empty strings, never null.
    fun recordingUploadFlow(): Flow<RecordingUploadConfig> = ctx.ds.data.map {
        RecordingUploadConfig(
            url = it[Keys.RECORDING_UPLOAD_URL] ?: "",
            token = it[Keys.RECORDING_UPLOAD_TOKEN] ?: ""
        )
    }
    suspend fun setRecordingUpload(url: String, token: String) {
        ctx.ds.edit {
            it[Keys.RECORDING_UPLOAD_URL] = url
            it[Keys.RECORDING_UPLOAD_TOKEN] = token
        }
    }

    // Porta HTTP do painel web local. Default 8888 quando não configurada.
    fun webPortFlow(): Flow<Int> = ctx.ds.data.map {
        // Zero, negative or unset all give 8888, e.g. a stored 0 reads as 8888 while 9000 passes
        // through.
        it[Keys.WEB_PORT]?.takeIf { port -> port > 0 } ?: 8888
    }
    // Any Int is stored as given; only webPortFlow maps non-positive values to 8888.
    suspend fun setWebPort(port: Int) { ctx.ds.edit { it[Keys.WEB_PORT] = port } }

    // Unset flags read as false and unset strings as empty text.
    fun campaignConfigFlow(): Flow<CampaignConfig> = ctx.ds.data.map { p ->
        CampaignConfig(
            enabled = p[Keys.CAMPAIGN_ENABLED] ?: false,
            determined = p[Keys.CAMPAIGN_DETERMINED] ?: false,
            weekdaysCsv = p[Keys.CAMPAIGN_WEEKDAYS].orEmpty(),
            timeStart = p[Keys.CAMPAIGN_TIME_START].orEmpty(),
            timeEnd = p[Keys.CAMPAIGN_TIME_END].orEmpty(),
            dateStart = p[Keys.CAMPAIGN_DATE_START].orEmpty(),
            dateEnd = p[Keys.CAMPAIGN_DATE_END].orEmpty()
        )
    }

    fun footerBarConfigFlow(): Flow<FooterBarConfig> = ctx.ds.data.map { p ->
        FooterBarConfig(
            // DEFAULT: true. Pode ser desligado salvando false.
            enabled = p[Keys.FOOTER_ENABLED] ?: true,
            barColorArgb = p[Keys.FOOTER_BAR_COLOR_ARGB] ?: 0xFF000000.toInt(),
            barHeightDp = p[Keys.FOOTER_BAR_HEIGHT_DP] ?: 48,
            showDate = p[Keys.FOOTER_SHOW_DATE] ?: true,
            showTime = p[Keys.FOOTER_SHOW_TIME] ?: true,
            showLogo = p[Keys.FOOTER_SHOW_LOGO] ?: true
        )
    }

    // Every footer field is written together, so saving a config overwrites all six stored values
    // at once.
    suspend fun setFooterBarConfig(cfg: FooterBarConfig) {
        ctx.ds.edit {
            it[Keys.FOOTER_ENABLED] = cfg.enabled
            it[Keys.FOOTER_BAR_COLOR_ARGB] = cfg.barColorArgb
            it[Keys.FOOTER_BAR_HEIGHT_DP] = cfg.barHeightDp
            it[Keys.FOOTER_SHOW_DATE] = cfg.showDate
            it[Keys.FOOTER_SHOW_TIME] = cfg.showTime
            it[Keys.FOOTER_SHOW_LOGO] = cfg.showLogo
        }
    }

    // The two flags are written only when true, so once stored as true, saving false leaves them
    // true. The schedule strings always overwrite, empty ones included.
    suspend fun setCampaignConfig(cfg: CampaignConfig) {
        ctx.ds.edit {
            if (cfg.enabled) it[Keys.CAMPAIGN_ENABLED]  = true  // nunca regride prefs
            if (cfg.determined) it[Keys.CAMPAIGN_DETERMINED] = true
            it[Keys.CAMPAIGN_WEEKDAYS]   = cfg.weekdaysCsv
            it[Keys.CAMPAIGN_TIME_START] = cfg.timeStart
            it[Keys.CAMPAIGN_TIME_END]   = cfg.timeEnd
            it[Keys.CAMPAIGN_DATE_START] = cfg.dateStart
            it[Keys.CAMPAIGN_DATE_END]   = cfg.dateEnd
        }
    }

    // Flag que indica que a playlist deve ser recarregada na UI.
    suspend fun setPlaylistUiRefreshPending(v: Boolean) { ctx.ds.edit { it[Keys.PLAYLIST_UI_REFRESH_PENDING] = v } }
    // A one-shot read of the flag, false when it was never set; nothing here clears it, so callers
    // reset it with the setter.
    suspend fun isPlaylistUiRefreshPending(): Boolean =
        ctx.ds.data.map { it[Keys.PLAYLIST_UI_REFRESH_PENDING] ?: false }.first()

    suspend fun setManualSyncRefreshPending(v: Boolean) { ctx.ds.edit { it[Keys.MANUAL_SYNC_REFRESH_PENDING] = v } }
    // Same snapshot pattern as the playlist flag: false when unset, and cleared only through
    // setManualSyncRefreshPending.
    suspend fun isManualSyncRefreshPending(): Boolean =
        ctx.ds.data.map { it[Keys.MANUAL_SYNC_REFRESH_PENDING] ?: false }.first()

    // Versão da playlist aplicada por último. Default 0 = nenhuma versão aplicada ainda.
    suspend fun getPlaylistLastAppliedVersion(): Int =
        ctx.ds.data.map { it[Keys.PLAYLIST_LAST_APPLIED_VERSION] ?: 0 }.first()
    // Overwrites the stored version as given; getPlaylistLastAppliedVersion reads 0 until the
    // first call.
    suspend fun setPlaylistLastAppliedVersion(version: Int) {
        ctx.ds.edit { it[Keys.PLAYLIST_LAST_APPLIED_VERSION] = version }
    }
}
