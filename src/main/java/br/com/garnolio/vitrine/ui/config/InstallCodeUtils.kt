package br.com.garnolio.vitrine.ui.config

object InstallCodeUtils {
    /**
     * Extrai o segmento do meio no formato XXX-XXX-XXX.
     * Caso contrário, aceita uma entrada com exatamente 9 dígitos.
     */
    fun middleSegmentOrNull(raw: String?): String? {
        val t = raw?.trim().orEmpty()
        if (t.isEmpty()) return null

        val parts = t.split("-")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        // Dashes are checked first: for " 123 - 456 - 789 " the trimmed parts give "456".
        if (parts.size == 3 && parts[1].length == 3 && parts[1].all { it.isDigit() }) {
            return parts[1]
        }

        // Fallback for input without usable dashes: "123456789" or "123 456 789" both keep nine
        // digits and yield "456". Eight or ten digits return null.
        val digitsOnly = t.filter { it.isDigit() }
        if (digitsOnly.length == 9) {
            return digitsOnly.substring(3, 6)
        }

        return null
    }
}
