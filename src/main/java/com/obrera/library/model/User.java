package com.obrera.library.model;

import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.PurchasedStatus;
import com.obrera.library.services.utility.CryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account: identity from the server plus its purchased status.
 */
public class User {

    public final long id;
    public String name;
    public String email;
    public String hash;
    public String image;
    private PurchasedStatus purchasedStatus = PurchasedStatus.createEmpty();
    /**
     * The status as it was set or read, so the stored form, and its signature, stay the same when
     * the status expires in between.
     */
    private JSONObject purchasedStatusJson = null;

    public User(final long id) {
        this.id = id;
    }

    /**
     * Reads the form written by toJSON.
     */
    public User(final JSONObject json) throws JSONException {
        this(json.getLong("uid"));
        name = json.optString("name", null);
        email = json.optString("email", null);
        hash = json.optString("hash", null);
        image = json.optString("image", null);
        if (json.has("purchased")) {
            purchasedStatusJson = json.getJSONObject("purchased");
            purchasedStatus = new PurchasedStatus(purchasedStatusJson);
        }
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("uid", id);
        json.put("name", name);
        json.put("email", email);
        json.put("hash", hash);
        json.put("image", image);
        json.put("purchased", purchasedStatusJson != null ? purchasedStatusJson : purchasedStatus.toJSON());
        return json;
    }

    /**
     * Signature of the stored form, so a user edited outside the app is not loaded.
     */
    public String getSignature() throws JSONException {
        return CryptUtils.sign(toJSON().toString());
    }

    public PurchasedStatus getPurchasedStatus() {
        return purchasedStatus;
    }

    public void setPurchasedStatus(final PurchasedStatus purchasedStatus) {
        this.purchasedStatus = purchasedStatus;
        try {
            this.purchasedStatusJson = purchasedStatus.toJSON();
        } catch (JSONException e) {
            this.purchasedStatusJson = null;
        }
    }

    public boolean isPaid() {
        final PurchasedStatus.Membership membership = purchasedStatus.getMembership();
        return membership != null && membership.getActive();
    }

    public boolean isPaidForever() {
        final PurchasedStatus.Membership membership = purchasedStatus.getMembership();
        return membership != null && membership.getUnlimited();
    }

    /**
     * An unlimited membership counts as UserManager.UNLIMITED_DAYS.
     */
    public int getDaysRemaining() {
        final PurchasedStatus.Membership membership = purchasedStatus.getMembership();
        if (membership == null) {
            return 0;
        }
        return membership.getUnlimited() ? UserManager.UNLIMITED_DAYS : membership.getDaysLeft();
    }

    public int getPaidSnapshots() {
        return purchasedStatus.getSnapshots();
    }

    public int getPaidTextures() {
        return purchasedStatus.getTextures();
    }
}
