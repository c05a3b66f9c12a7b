/*
 * Stores a purchase's SKU name and timestamp in SharedPreferences, together with a signature from
 * Crypt.sign over both values, and reads them back only while that signature still matches. Every
 * key is the constructor's name plus "_" plus a fixed suffix, so several helpers can share one
 * preferences file. setPaid writes all three values in a single edit. getPurchase checks the
 * signature, the SKU and the date, and isPaid passes the result to isPaymentNotExpired to decide
 * whether the purchase still counts.
 */
package com.obrera.library.model.manager;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.obrera.library.model.payments.ProductSku;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.model.payments.Purchase;
import com.obrera.library.services.Crypt;

import java.util.Date;

public class UserPaymentProviderHelper {

    private final SharedPreferences preferences;
    private final String name;

    public UserPaymentProviderHelper(SharedPreferences preferences, String name) {
        this.preferences = preferences;
        this.name = name;
    }
    
    @Nullable
    protected Pair<String, Long> getPurchase()
    {
        String datetime = getValue("date");
        String skuType = getValue("sku");
        String sign = getValue("sdh");

        // A missing value, or a stored signature that differs from one recomputed over the same
        // "p5d_" string setPaid signs, makes the purchase count as absent.
        if (skuType == null || datetime == null || sign == null || !sign.equals(Crypt.sign("p5d_" + skuType + "_" + datetime + "_p5d"))) {
            return null;
        }
        
        // Long.valueOf throws NumberFormatException on a date that is not numeric; the catch turns
        // that, and any other failure, into null.
        try {
            if (ProductSku.get(skuType) == null)
                return null;
            
            return new Pair<>(skuType, Long.valueOf(datetime));
        } catch (Throwable e) {
            return null;
        }
    }
    
    void setPaid(@Nullable Purchase purchase, @Nullable Long date)
    {
        String skuType = purchase == null ? null : purchase.getSku().name;
        // With a null purchase both values are null; putString with null removes the key, so
        // getPurchase later returns null. A purchase with a null date is stored as the string
        // "null", which Long.valueOf rejects.
        String datetime = purchase == null ? null : String.valueOf(date);

        preferences
                .edit()
                .putString(getKey("sku"), skuType)
                .putString(getKey("date"), datetime)
                .putString(getKey("sdh"), Crypt.sign("p5d_" + skuType + "_" + datetime + "_p5d"))
                .apply();
    }

    boolean isPaid() {
        Pair<String, Long> purchase = getPurchase();
        return purchase != null && isPaymentNotExpired(purchase.first, purchase.second);
    }
    
    public boolean isPaymentNotExpired(@Nullable String skuType, @Nullable Long date)
    {
        if (skuType == null)
            return false;

        ProductSku sku = ProductSku.get(skuType);

        if (sku.type == ProductSkuType.TYPE_SNAPSHOT)
            return true;

        Integer number = sku.getNumber();

        // number is counted in days of 86,400,000 ms, and 720 or more never expires. Example:
        // number 30 stays valid until date plus 2,592,000,000 ms.
        return number != null && (number >= 30 * 24 || (date != null && date + number * 1000L * 60 * 60 * 24 >= new Date().getTime()));
    }

    /**
     * The key "sku" becomes name + "_sku".
     */
    private String getKey(@NonNull String key) {
        return name + "_" + key;
    }

    private @Nullable String getValue(@NonNull String key) {
        return preferences.getString(getKey(key), null);
    }
}
