package com.obrera.library.application;

import com.obrera.library.model.manager.config.Feature;
import com.obrera.library.model.manager.config.FeatureConfig;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;

import java.util.Map;

/**
 * Build-time settings of an application. Subclasses fix the catalog and switch options on or off.
 */
public abstract class ApplicationConfiguration {

    public enum Licensing {
        None,
        Google
    }

    private final Map<Feature, FeatureConfig> features;
    private final String licensePublicKey;

    /**
     * @param features the application's own default per feature; null leaves every feature to the
     *                 server and remote config, off where neither names it
     * @param licensePublicKey the public key of the store licence; null for an application without
     *                         licence checks
     */
    protected ApplicationConfiguration(Application application, Map<Feature, FeatureConfig> features, String licensePublicKey) {
        this.features = features;
        this.licensePublicKey = licensePublicKey;
    }

    public abstract int getCatalogId();

    public String getLicensePublicKey() {
        return licensePublicKey;
    }

    /**
     * An application that gives a licence key is checked against the Google Play licence.
     */
    public Licensing licensingType() {
        return licensePublicKey != null ? Licensing.Google : Licensing.None;
    }

    /**
     * Purchases go through Google Play in-app billing.
     */
    public PaymentMethod.Id paymentProvider() {
        return PaymentMethod.Id.Google;
    }

    /**
     * Paid catalog items stay locked until purchased.
     */
    public boolean purchaseUnlocksItems() {
        return true;
    }

    public boolean purchaseOfCatalogUnlocksRenderOnDevice() {
        return false;
    }

    public boolean allowPurchaseWithFreeUnlocks() {
        return false;
    }

    public boolean onlyAnonymous() {
        return false;
    }

    public boolean enableRenderOnDevice() {
        return true;
    }

    public boolean enablePushNotifications() {
        return true;
    }

    public boolean enableFacebookEventsLogger() {
        return true;
    }

    public boolean enableWishlistDialog() {
        return false;
    }

    public boolean enableWishlistPdfLinks() {
        return false;
    }

    public boolean isAutomaticSignUpEnabled() {
        return true;
    }

    /**
     * Every 3D navigation mode is offered.
     */
    public Editor3DNavigation.Navigation[] getNavigationModes() {
        return Editor3DNavigation.Navigation.values();
    }

    /**
     * The application's own setting for a feature, used when neither the server nor the remote
     * config names it.
     */
    public FeatureConfig getFeatureConfig(Feature feature) {
        if (features == null)
            return new FeatureConfig(false);
        return features.get(feature);
    }
}
