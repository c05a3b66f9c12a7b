/*
 * A light model adds no state of its own.
 */
package com.obrera.library.model.item;

import com.obrera.library.model.item.model2d.Model2D;

/**
 * A catalog model that gives light.
 */
public class ItemLight extends ItemNs {

    public ItemLight(String uid, String modelId, Model2D model2D) {
        super(uid, modelId, model2D);
    }

    /**
     * Copies every ItemNs field from other.
     */
    public ItemLight(ItemLight other, ProviderUid providerUid) {
        super(other, providerUid);
    }
}
