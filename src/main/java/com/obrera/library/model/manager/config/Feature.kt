/*
 * Lists features, each paired with a fixed lowercase string id.
 */
package com.obrera.library.model.manager.config

enum class Feature(val id: String) {
    Gallery("gallery"),
    Facebook("facebook"),
    WelcomeScreen("welcome_screen"),
    PremiumFeaturesScreen("premium_features_screen"),
    RateUs("rate_us"),
    ShowOnDeviceRenders("show_on_device_renders")
}
