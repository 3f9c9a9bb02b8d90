/*
 * Checks a remote JSON for a newer release and supports downloading and installing its APK. check
 * runs on the IO dispatcher: it reads the installed versionName, fetches and parses the JSON into
 * DisplayAdsVersionPayload, and compares dotted numeric versions. Each failure comes back as
 * Result.failure rather than an exception. downloadApkToExternalFiles takes the apkUrl that check
 * reports, and startInstallApk opens the resulting File in the system installer; openUrlInBrowser
 * sends a URL to a browser instead.
 */
package br.com.garnolio.vitrine.update

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment

import androidx.core.content.FileProvider

import com.google.gson.Gson

import br.com.garnolio.vitrine.net.HttpDownloader

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Consulta o JSON de versão do Display Ads e baixa/instala o APK de atualização.
 */
object DisplayAdsUpdateChecker {

    private val gson = Gson()

    const val DOWNLOAD_PAGE_URL = "https://updates.example/download/display_ads"

    /**
     * Mutable, so check reads whatever value it holds at the moment of each call.
     */
    var VERSION_JSON_URL =
        "https://updates.example/download/display_ads/display_ads_version.json"

    suspend fun check(context: Context): Result<UpdateCheckResult> = withContext(Dispatchers.IO) {
        // A null versionName becomes "", which compareVersions treats as all zeros, so any
        // positive latest version counts as newer.
        val current = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        val text = HttpDownloader.downloadText(VERSION_JSON_URL, null)
            ?: return@withContext Result.failure(IllegalStateException("Não foi possível consultar o servidor de atualização."))

        // runCatching turns malformed JSON into null, so both a parse error and a null parse
        // result end in the same failure.
        val payload = runCatching { gson.fromJson(text, DisplayAdsVersionPayload::class.java) }.getOrNull()
            ?: return@withContext Result.failure(IllegalStateException("Resposta de atualização inválida."))

        val info = payload.display_ads ?: return@withContext Result.failure(
            IllegalStateException("Campo display_ads ausente."),
        )

        val latest = info.versao?.trim().orEmpty()
        if (latest.isEmpty()) {
            return@withContext Result.failure(IllegalStateException("Versão mais recente ausente."))
        }

        // Negative means the installed version is older, e.g. "1.2" vs "1.10" gives 2 - 10 = -8.
        val isNewer = compareVersions(current, latest) < 0
        Result.success(
            UpdateCheckResult(
                currentVersion = current,
                latestVersion = latest,
                isUpdateAvailable = isNewer,
                message = info.mensagem?.trim(),
                apkUrl = info.url_apk?.trim(),
                isInstalledFromApk = isInstalledFromApk(context),
            ),
        )
    }

    suspend fun downloadApkToExternalFiles(context: Context, apkUrl: String): Result<File> = withContext(Dispatchers.IO) {
        if (apkUrl.isBlank()) {
            return@withContext Result.failure(IllegalArgumentException("url_apk vazio"))
        }
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: return@withContext Result.failure(IllegalStateException("Armazenamento indisponível"))
        // The fixed name means each download overwrites the previous file in the app's external
        // Downloads directory.
        val out = File(dir, "vendor_display_ads_1.1.5_to_latest.apk")
        runCatching { if (out.exists()) out.delete() }

        runCatching {
            // The Result holds the tmpFile reported by the downloader, and any download exception
            // becomes a failure.
            HttpDownloader.downloadToFile(apkUrl, null, out).tmpFile
        }
    }

    fun canRequestPackageInstalls(pm: PackageManager): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Before API 26 there is no per-app install permission to query, so true is returned.
            pm.canRequestPackageInstalls()
        } else {
            true
        }
    }

    fun startInstallApk(context: Context, apkFile: File) {
        // The file must lie under a path exposed by the provider with this authority, otherwise
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            context,
            "br.com.garnolio.vitrine.fileprovider",
            apkFile,
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // NEW_TASK allows starting from a non-Activity context, and the read grant lets the
            // installer open the content URI.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(intent)
    }

    fun openUrlInBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * true se o app parece instalado manualmente (arquivo .apk): sem instalador registrado
     * ou instalado por um instalador de pacotes; false se veio da Play Store.
     */
    private fun isInstalledFromApk(context: Context): Boolean {
        val pm = context.packageManager
        val pkg = context.packageName
        // Any exception or a null installer name counts as a manual install.
        val installer = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pm.getInstallSourceInfo(pkg).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(pkg)
            }
        } catch (_: Throwable) {
            null
        } ?: return true

        if (installer.isBlank()) return true
        val lower = installer.lowercase()
        return when {
            lower == "com.android.vending" -> false
            // Any name containing "installer" matches, and any other installer not matched above
            // yields false.
            lower.contains("packageinstaller") || lower.contains("package.installer") || lower.contains("installer") -> true
            else -> false
        }
    }

    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split('.')
        val pb = b.split('.')
        val n = maxOf(pa.size, pb.size)
        for (i in 0 until n) {
            // Missing or non-numeric parts count as 0, so "1.0" equals "1" and "1.0-beta" equals
            // "1".
            val ai = pa.getOrNull(i)?.toIntOrNull() ?: 0
            val bi = pb.getOrNull(i)?.toIntOrNull() ?: 0
            if (ai != bi) return ai - bi
        }
        return 0
    }
}
