package br.com.garnolio.vitrine.update

/** Campos do JSON display_ads_version.json */
data class DisplayAdsVersionInfo(
    val versao: String? = null,
    val url_apk: String? = null,
    val obrigatorio: Boolean? = null,
    val mensagem: String? = null,
)
