/*
 * Keeps one process-wide registry of purchasable SKUs, keyed by name and guarded by a single lock.
 * create classifies a name, first through ProductSkuNameV2Parser and then by legacy prefixes, and
 * registers it once. Lookups read the registry under the same lock. Instance methods derive the
 * subscription period, the anonymous and unlimited flags and a numeric amount from the name's
 * prefixes and suffixes or from the parsed V2 name.
 */
package com.obrera.library.model.payments;

import android.content.Context;

import com.obrera.library.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductSku {

    public static final String PART_SUBSCRIPTION = "subscription";

    public static final String PREFIX_MONTHLY = "monthly";
    public static final String PREFIX_WEEKLY = "weekly";
    public static final String PREFIX_YEARLY = "yearly";
    private static final String SUFFIX_ANONYMOUS = "_anonymous";
    private static final String SUFFIX_ANONYMOUS_UNLIMITED = "_anonymous_unlimited";
    private static final String PREFIX_SUBSCRIPTION = "subscription_";
    private static final String SUFFIX_UNLIMITED = "_unlimited";

    /**
     * Shared registry: every read and write happens inside synchronized (lock), and create checks
     * for an existing name first, so each name appears once.
     */
    private static final List<ProductSku> list = new ArrayList<>();
    private static final Object lock = new Object();

    public final boolean hidden;
    public final ProductSkuType type;
    public final String priceFromServer;
    public final Integer trialDaysFromServer;
    public final boolean active;
    public final String name;
    /**
     * Null when the V2 parser did not recognise the name; the legacy prefix and suffix checks then
     * decide every property.
     */
    private final ProductSkuNameV2Parser.ParsedName nameParsed;

    private ProductSku(ProductSkuType type, String name, ProductSkuNameV2Parser.ParsedName nameParsed, boolean active, boolean hidden, String priceFromServer, Integer trialDaysFromServer) {
        this.type = type;
        this.name = name;
        this.nameParsed = nameParsed;
        this.active = active;
        this.hidden = hidden;
        this.priceFromServer = priceFromServer;
        this.trialDaysFromServer = trialDaysFromServer;
    }

    /**
     * Registers the SKU as inactive and not hidden, with no price or trial, so getAllActive and
     * getAllActiveNames leave it out.
     */
    public static void create(String name) {
        create(name, false, false, null, null);
    }

    /**
     * Unlike getInternal, an unknown name raises the checked MissingSkuException instead of
     * returning null.
     */
    public static ProductSku get(String name) throws MissingSkuException {
        ProductSku sku = getInternal(name);
        if (sku == null)
            throw new MissingSkuException(name);
        return sku;
    }

    public static ProductSku[] getAll() {
        return get(false);
    }

    public static ProductSku[] getAllActive() {
        return get(true);
    }

    public static List<String> getAllActiveNames() {
        ProductSku[] all = get(true);
        List<String> names = new ArrayList<>();
        for (ProductSku sku : all) {
            names.add(sku.name);
        }
        return names;
    }

    public static List<String> getAllNames() {
        ProductSku[] all = getAll();
        List<String> names = new ArrayList<>();
        for (ProductSku sku : all) {
            names.add(sku.name);
        }
        return names;
    }

    /**
     * Linear search by exact name; create calls this while already holding lock, which works
     * because Java monitors are reentrant.
     */
    private static ProductSku getInternal(String name) {
        synchronized (lock) {
            for (ProductSku sku : list) {
                if (sku.name.equals(name))
                    return sku;
            }
            return null;
        }
    }

    /**
     * Strips the longest matching suffix and then the "subscription_" prefix, e.g.
     * "subscription_catalog30_anonymous" loses "_anonymous" (10 chars) to give
     * "subscription_catalog30", then 13 chars to give "catalog30".
     */
    private String getNameRaw() {
        String postFix = "";
        // The combined suffix is tested first because "_anonymous_unlimited" also ends with
        // "_unlimited", so the single-suffix branches would strip too little.
        if (isAnonymous() && isUnlimited())
            postFix = SUFFIX_ANONYMOUS_UNLIMITED;
        else if (isAnonymous())
            postFix = SUFFIX_ANONYMOUS;
        else if (isUnlimited())
            postFix = SUFFIX_UNLIMITED;

        String name = this.name.substring(0, this.name.length() - postFix.length());
        if (isSubscription())
            name = name.substring(PREFIX_SUBSCRIPTION.length());

        return name;
    }

    public Integer getNumber() {
        try {
            // Subscriptions map to a fixed count per period (weekly 7, monthly 31, yearly 366)
            // before any parsed or name-derived number is used.
            if (isSubscription()) {
                if (isSubscriptionWeekly()) return 7;
                else if (isSubscriptionMonthly()) return 31;
                else if (isSubscriptionYearly()) return 366;
            }

            if (nameParsed != null && nameParsed.number != null)
                return nameParsed.number;

            // These two raw names return fixed values rather than the digits in their names.
            String type = getNameRaw();
            if (type.equals("snapshot10")) return 20;
            if (type.equals("snapshot30")) return 100;

            // Takes the digits after the type name, e.g. raw "catalog30" with type "catalog" gives
            // substring(7) = "30", so 30; a non-numeric remainder ends in the catch and yields
            // null.
            return Integer.parseInt(getNameRaw().substring(this.type.getName().length()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Yearly is checked before monthly and weekly; a SKU matching no period gets the literal "?".
     */
    public String getSubscriptionPeriodName(Context context) {
        int id;
        if (isSubscriptionYearly()) {
            id = R.string.product_subscription_yearly_catalog_anonymous;
        } else if (isSubscriptionMonthly()) {
            id = R.string.product_subscription_monthly_catalog_anonymous;
        } else if (isSubscriptionWeekly()) {
            id = R.string.product_subscription_weekly_catalog_anonymous;
        } else {
            return "?";
        }
        return context.getString(id);
    }

    public boolean isAndroidOnly() {
        return isAnonymous() || isUnlimited();
    }

    public boolean isAnonymous() {
        return name.endsWith(SUFFIX_ANONYMOUS) || name.endsWith(SUFFIX_ANONYMOUS_UNLIMITED);
    }

    /**
     * Only catalog SKUs can qualify, and a null number counts as false; a yearly catalog
     * subscription gives 366, below 720, so it is not forever.
     */
    public boolean isCatalogForever() {
        Integer number = null;
        if (type == ProductSkuType.TYPE_CATALOG)
            number = getNumber();
        return number != null && (number >= 720);
    }

    /**
     * True only for names with no anonymous or unlimited suffix and no subscription marker.
     */
    public boolean isConsumable() {
        return !isAndroidOnly() && !isSubscription();
    }

    public boolean isSubscription() {
        return name.startsWith(PREFIX_SUBSCRIPTION) || nameParsed != null && nameParsed.subscription;
    }

    public boolean isSubscriptionMonthly() {
        return name.startsWith(PREFIX_SUBSCRIPTION + PREFIX_MONTHLY) || nameParsed != null && nameParsed.isSubscriptionPeriod(PREFIX_MONTHLY);
    }

    public boolean isSubscriptionWeekly() {
        return name.startsWith(PREFIX_SUBSCRIPTION + PREFIX_WEEKLY) || nameParsed != null && nameParsed.isSubscriptionPeriod(PREFIX_WEEKLY);
    }

    public boolean isSubscriptionYearly() {
        return name.startsWith(PREFIX_SUBSCRIPTION + PREFIX_YEARLY) || nameParsed != null && nameParsed.isSubscriptionPeriod(PREFIX_YEARLY);
    }

    public boolean isUnlimited() {
        return name.endsWith(SUFFIX_UNLIMITED);
    }

    /**
     * A name that is already registered is left untouched, so a later call cannot change its
     * active, hidden, price or trial values. Names that are neither V2-parsable nor matched by a
     * catalog or snapshot prefix are dropped silently.
     */
    public static void create(String name, boolean active, boolean hidden, String priceFromServer, Integer trialDaysFromServer) {
        synchronized (lock) {
            if (getInternal(name) == null) {
                ProductSkuNameV2Parser.ParsedName parsedName = ProductSkuNameV2Parser.parse(name);
                ProductSkuType type;
                if (parsedName != null) {
                    type = parsedName.type;
                } else if (name.startsWith(PREFIX_SUBSCRIPTION) && name.contains(ProductSkuType.TYPE_CATALOG.getName())
                        || name.startsWith(ProductSkuType.TYPE_CATALOG.getName())
                        || name.startsWith("test_" + ProductSkuType.TYPE_CATALOG.getName())) {
                    type = ProductSkuType.TYPE_CATALOG;
                } else if (name.startsWith(ProductSkuType.TYPE_SNAPSHOT.getName())) {
                    type = ProductSkuType.TYPE_SNAPSHOT;
                } else {
                    return;
                }
                list.add(new ProductSku(type, name, parsedName, active, hidden, priceFromServer, trialDaysFromServer));
            }
        }
    }

    /**
     * Copies the matching entries under the lock and returns an array, so callers iterate without
     * holding lock and never see later registrations.
     */
    private static ProductSku[] get(boolean onlyActive) {
        List<ProductSku> all = new ArrayList<>();
        synchronized (lock) {
            for (ProductSku sku : ProductSku.list) {
                if (onlyActive && sku.active) {
                    all.add(sku);
                } else if (!onlyActive) {
                    all.add(sku);
                }
            }
        }
        return all.toArray(new ProductSku[0]);
    }

    public static class MissingSkuException extends Exception {

        private MissingSkuException(String name) {
            super("Missing sku: " + name);
        }
    }
}
