/*
 * Binds the abstract configuration to one catalog id given at construction, and getCatalogId()
 * returns it unchanged. The feature map and licence key go straight to the base class, where a
 * null map turns every feature off by default.
 */
package com.obrera.library.application;

import com.obrera.library.model.manager.config.Feature;
import com.obrera.library.model.manager.config.FeatureConfig;

import java.util.Map;

/**
 * Configuration of an application that shows one fixed catalog.
 */
public class ApplicationConfigurationSingleCatalog extends ApplicationConfiguration {

    private final int catalogId;

    public ApplicationConfigurationSingleCatalog(Application application, int catalogId, Map<Feature, FeatureConfig> features, String licensePublicKey) {
        super(application, features, licensePublicKey);
        this.catalogId = catalogId;
    }

    @Override
    public int getCatalogId() {
        return catalogId;
    }
}
