/*
 * Writes a CampaignConfig into the given MutablePreferences, storing both flags as given and each
 * text field trimmed.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun saveCampaignConfig(
    p: MutablePreferences,
    cfg: CampaignConfig,
) {
    // The two flags are always written, never removed.
    p[AppPrefs.Keys.CAMPAIGN_ENABLED] = cfg.enabled
    p[AppPrefs.Keys.CAMPAIGN_DETERMINED] = cfg.determined

    // A field that trims to nothing removes its key rather than storing it, so readers see it as
    // unset; for example, a weekdays value of three spaces clears CAMPAIGN_WEEKDAYS.
    val wd = cfg.weekdaysCsv.trim()
    if (wd.isEmpty()) p.remove(AppPrefs.Keys.CAMPAIGN_WEEKDAYS) else p[AppPrefs.Keys.CAMPAIGN_WEEKDAYS] = wd

    val ts = cfg.timeStart.trim()
    if (ts.isEmpty()) p.remove(AppPrefs.Keys.CAMPAIGN_TIME_START) else p[AppPrefs.Keys.CAMPAIGN_TIME_START] = ts

    val te = cfg.timeEnd.trim()
    if (te.isEmpty()) p.remove(AppPrefs.Keys.CAMPAIGN_TIME_END) else p[AppPrefs.Keys.CAMPAIGN_TIME_END] = te

    val ds = cfg.dateStart.trim()
    if (ds.isEmpty()) p.remove(AppPrefs.Keys.CAMPAIGN_DATE_START) else p[AppPrefs.Keys.CAMPAIGN_DATE_START] = ds

    val de = cfg.dateEnd.trim()
    if (de.isEmpty()) p.remove(AppPrefs.Keys.CAMPAIGN_DATE_END) else p[AppPrefs.Keys.CAMPAIGN_DATE_END] = de
}
