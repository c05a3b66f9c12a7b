/*
 * Fixes the settings of the single-catalog base configuration for this app: constructor arguments
 * passed up once, plus four switches forced on.
 */
package com.obrera.swedishhomedesign.application;

import com.obrera.library.application.ApplicationConfigurationSingleCatalog;

public class ApplicationConfiguration extends ApplicationConfigurationSingleCatalog {

    public ApplicationConfiguration(Application applicationObreRa) {
        super(
                applicationObreRa,
                9,
                null,
                "YOUR_LICENSE_PUBLIC_KEY"
        );
    }

    /**
     * Each of these four overrides returns a constant true, so no runtime state can turn them off.
     */
    @Override
    public boolean allowPurchaseWithFreeUnlocks() {
        return true;
    }

    @Override
    public boolean enableWishlistDialog() {
        return true;
    }

    @Override
    public boolean enableWishlistPdfLinks() {
        return true;
    }

    @Override
    public boolean purchaseOfCatalogUnlocksRenderOnDevice() {
        return true;
    }
}
