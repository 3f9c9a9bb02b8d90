/*
 * Lists three item kinds: image, video and link.
 */
package br.com.garnolio.vitrine.mqtt

enum class AlertItemType {
    IMAGE,
    VIDEO,
    LINK,
}
