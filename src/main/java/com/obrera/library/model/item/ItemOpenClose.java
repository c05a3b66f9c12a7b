package com.obrera.library.model.item;

import com.obrera.library.model.item.model2d.Model2D;

/**
 * A catalog model that can be opened and closed (cupboards, drawers).
 */
public class ItemOpenClose extends ItemNs {

    public ItemOpenClose(String uid, String modelId, Model2D model2D) {
        super(uid, modelId, model2D);
    }

    public ItemOpenClose(ItemOpenClose other, ProviderUid providerUid) {
        super(other, providerUid);
    }
}
