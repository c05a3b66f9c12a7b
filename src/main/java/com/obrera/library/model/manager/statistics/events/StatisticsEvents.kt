package com.obrera.library.model.manager.statistics.events

/**
 * Names of the events that also go to the Facebook and AppsFlyer backends: sign-up, the first
 * project and the purchase funnel.
 */
object StatisticsEvents {

    val facebookAndAppsFlyer: Collection<String> = setOf(
            "authentication_sign_up_new",
            "project_created",
            "purchase_page",
            "purchase_item",
            "purchase_completed",
            "purchase_completed_unlock"
    )
}
