/*
 * Turns each DataStore Preferences snapshot into a CampaignConfig and passes it to the wrapped
 * collector, so the campaign keys reach consumers as one typed value for each upstream emission.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CampaignConfigMapCollector(
    private val collector: FlowCollector<CampaignConfig>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Absent flags read as false and absent text keys as empty strings; every text value is
        // trimmed, so a whitespace-only entry also arrives as empty.
        collector.emit(
            CampaignConfig(
                enabled = value[AppPrefs.Keys.CAMPAIGN_ENABLED] ?: false,
                determined = value[AppPrefs.Keys.CAMPAIGN_DETERMINED] ?: false,
                weekdaysCsv = value[AppPrefs.Keys.CAMPAIGN_WEEKDAYS].orEmpty().trim(),
                timeStart = value[AppPrefs.Keys.CAMPAIGN_TIME_START].orEmpty().trim(),
                timeEnd = value[AppPrefs.Keys.CAMPAIGN_TIME_END].orEmpty().trim(),
                dateStart = value[AppPrefs.Keys.CAMPAIGN_DATE_START].orEmpty().trim(),
                dateEnd = value[AppPrefs.Keys.CAMPAIGN_DATE_END].orEmpty().trim(),
            ),
        )
    }
}
