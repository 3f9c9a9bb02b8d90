/*
 * Declares an empty internal class with no fields or methods.
 */
package br.com.garnolio.vitrine.data.db

internal /* synthetic */ class CampaignItemEntityExternalSyntheticBackport0 {
}
