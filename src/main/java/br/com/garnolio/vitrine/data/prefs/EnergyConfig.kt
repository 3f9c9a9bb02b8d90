package br.com.garnolio.vitrine.data.prefs

/**
 * EnergyConfig
 *
 * Limiares configurados para o modo de economia de energia.
 */
data class EnergyConfig(
    val enabled: Boolean,
    val enterPct: Int,   // Percentual de entrada no modo econômico
    val exitPct: Int,    // Percentual de saída do modo econômico
)
