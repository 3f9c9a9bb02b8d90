package br.com.garnolio.vitrine.scheduling

/**
 * Regra de agendamento. Sem [determined] a regra vale sempre; com ele, só as partes informadas
 * (datas yyyy-MM-dd, dias 1 = segunda .. 7 = domingo, horas HH:mm) restringem.
 */
data class ScheduleRule(
    val enabled: Boolean,
    val weekdays: Set<Int>,
    val timeStart: String?,
    val timeEnd: String?,
    val dateStart: String?,
    val dateEnd: String?,
    val determined: Boolean,
)
