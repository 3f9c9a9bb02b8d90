package br.com.garnolio.vitrine.scheduling

import java.util.Calendar

object ScheduleMatcher {

    /** "1,3, 5" -> {1, 3, 5}; only 1..7 are kept, anything else is ignored. */
    fun parseWeekdaysCsv(csv: String?): Set<Int> =
        csv.orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }.filter { it in 1..7 }.toSet()

    fun isActiveNow(rule: ScheduleRule, nowMs: Long = System.currentTimeMillis()): Boolean {
        if (!rule.enabled) return false
        if (!rule.determined) return true
        val now = Calendar.getInstance().apply { timeInMillis = nowMs }

        val today = "%04d-%02d-%02d".format(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))
        rule.dateStart?.trim()?.takeIf { it.isNotEmpty() }?.let { if (today < it) return false }
        rule.dateEnd?.trim()?.takeIf { it.isNotEmpty() }?.let { if (today > it) return false }

        // Calendar: domingo = 1 .. sábado = 7; a regra: segunda = 1 .. domingo = 7.
        val weekday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        if (rule.weekdays.isNotEmpty() && weekday !in rule.weekdays) return false

        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val start = minutesOf(rule.timeStart)
        val end = minutesOf(rule.timeEnd)
        return when {
            start != null && end != null ->
                // Uma janela como 22:00-06:00 atravessa a meia-noite.
                if (start <= end) minute in start until end else minute >= start || minute < end
            start != null -> minute >= start
            end != null -> minute < end
            else -> true
        }
    }

    private fun minutesOf(hhmm: String?): Int? {
        val parts = hhmm?.trim()?.split(':') ?: return null
        val h = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val m = parts.getOrNull(1)?.toIntOrNull() ?: 0
        return h * 60 + m
    }
}
