/*
 * Exposes a Preferences flow as a CampaignConfig flow. Each collect subscribes to the upstream
 * again and wraps the caller's collector in CampaignConfigMapCollector.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CampaignConfigMapFlow(
    private val upstream: Flow<Preferences>,
) : Flow<CampaignConfig> {
    override suspend fun collect(collector: FlowCollector<CampaignConfig>) {
        upstream.collect(CampaignConfigMapCollector(collector))
    }
}
