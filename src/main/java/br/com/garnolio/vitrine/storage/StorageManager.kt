/*
 * Gives out media folders under the app's external files directory, creating each one the first
 * time it is asked for, and copies files into two of them. The top-level folders are
 * PlaylistMedia, CampaignMedia, ScheduledCampaignMedia, PaidAdsMedia and DisplayMedia. The
 * "remote" and ads getters first call their parent getter, so the parent folder already exists.
 * The copy methods get their target folder through these getters, so callers do not have to create
 * any folder first.
 */
package br.com.garnolio.vitrine.storage

import android.content.Context

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

class StorageManager(private val ctx: Context) {
    fun playlistMediaDir(): File {
        val dir = File(ctx.getExternalFilesDir(null), "PlaylistMedia")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun playlistRemoteDir(): File {
        // playlistMediaDir() runs first and creates the parent folder; mkdirs here only adds the
        // "remote" child.
        return File(playlistMediaDir(), "remote").apply { if (!exists()) mkdirs() }
    }

    /** Pasta para mídias de anúncios, separadas por orientação. */
    fun garnolioAdsDir(orientation: String): File {
        // Only "portrait" in any letter case maps to portrait, for example "PORTRAIT" gives
        // portrait. Any other text, such as "square" or "", falls back to landscape, so the folder
        // name has just two possible values.
        val safe = if (orientation.equals("portrait", true)) "portrait" else "landscape"
        // mkdirs also creates the middle folder garnolio_ads the first time.
        return File(playlistMediaDir(), "garnolio_ads/$safe").apply { if (!exists()) mkdirs() }
    }

    // Campanhas
    fun campaignMediaDir(): File {
        val dir = File(ctx.getExternalFilesDir(null), "CampaignMedia")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun campaignRemoteDir(): File {
        return File(campaignMediaDir(), "remote").apply { if (!exists()) mkdirs() }
    }

    fun scheduledCampaignMediaDir(): File {
        val dir = File(ctx.getExternalFilesDir(null), "ScheduledCampaignMedia")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun scheduledCampaignRemoteDir(): File {
        return File(scheduledCampaignMediaDir(), "remote").apply { if (!exists()) mkdirs() }
    }

    // Mídias de campanhas pagas: pasta separada.
    fun paidAdsMediaDir(): File {
        val dir = File(ctx.getExternalFilesDir(null), "PaidAdsMedia")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun paidAdsRemoteDir(): File {
        return File(paidAdsMediaDir(), "remote").apply { if (!exists()) mkdirs() }
    }

    // Diretório de mídia para exibição
    fun displayMediaDir(): File {
        val dir = File(ctx.getExternalFilesDir(null), "DisplayMedia")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    @Throws(FileNotFoundException::class)
    fun copyToDisplayMedia(originalPath: String, targetName: String? = null): File {
        val src = File(originalPath)
        // With no targetName the copy keeps the source's own name, so "/x/a.mp4" becomes
        // DisplayMedia/a.mp4.
        val name = targetName ?: src.name
        // If a file with this name already exists, opening the output stream overwrites it.
        val dst = File(displayMediaDir(), name)
        // The input is opened before the output, so a missing source throws before any target file
        // is created. use closes both streams even when the copy fails.
        FileInputStream(src).use { input ->
            FileOutputStream(dst).use { output ->
                input.copyTo(output)
            }
        }
        return dst
    }

    // Copia para a base PlaylistMedia
    @Throws(FileNotFoundException::class)
    fun copyToPlaylistMedia(originalPath: String, targetName: String? = null): File {
        val src = File(originalPath)
        val name = targetName ?: src.name
        // Works like copyToDisplayMedia, but writes into the PlaylistMedia root and not into its
        // remote subfolder.
        val dst = File(playlistMediaDir(), name)
        FileInputStream(src).use { input ->
            FileOutputStream(dst).use { output ->
                input.copyTo(output)
            }
        }
        return dst
    }
}
