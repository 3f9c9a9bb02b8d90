package br.com.garnolio.vitrine.update

/** Resultado da consulta de versão. */
data class UpdateCheckResult(
    val currentVersion: String,
    val latestVersion: String,
    val isUpdateAvailable: Boolean,
    val message: String?,
    val apkUrl: String?,
    val isInstalledFromApk: Boolean,
)
