/*
 * Stores a paid product name and purchase timestamp in shared preferences and checks whether that
 * purchase is still valid. Values are written together with a CryptUtils.sign value and read back
 * only when that value matches again. One holder per ProductSkuType: snapshot purchases use keys
 * with their own prefix.
 */
package com.obrera.library.model.payments;

import android.util.Pair;

import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.utility.CryptUtils;

import java.util.Date;

public class PaymentOnDeviceHolder {
	private final SharedPreferencesManager preferences;
	private final String name;

	public PaymentOnDeviceHolder(SharedPreferencesManager manager, ProductSkuType type){
		this.preferences = manager;
		// Key prefix, for example "anonymous_purchase_sku" or "anonymous_purchase_snapshot_sku"
		// for snapshot products.
		this.name = "anonymous_purchase" + (type == ProductSkuType.TYPE_SNAPSHOT ? "_snapshot" : "");
	}

	private String getKey(String key){
		return name +"_"+ key;
	}

	private String getValue(String key){
		return preferences.preferences.getString(getKey(key), null);
	}

	public Pair<String, Long> getOrder(){
		final String date = getValue("date");
		final String sku = getValue("sku");
		final String securityKeyHash = getValue("sdh");

		// The stored "sdh" value must equal the signature of the sku and date strings built the
		// same way as in setPaid; if any of the three is missing or changed, no order is returned.
		if(sku == null || date == null || securityKeyHash == null || !securityKeyHash.equals(CryptUtils.sign("p5d_" + sku + "_" + date + "_p5d"))){
			return null;
		}

		// Catches unknown products and a date that will not parse as a Long, returning null in
		// both cases.
		try {
			if(ProductSku.get(sku) == null){
				return null;
			}
			return new Pair<>(sku, Long.valueOf(date));
		} catch (Throwable e) {
			return null;
		}
	}

	public String getOrderAsString(){
		final Pair<String, Long> orderPair = getOrder();
		// Divides the timestamp by 86,400,000 ms, giving whole days since the epoch; 172,800,000
		// gives "sku:2".
		return orderPair == null ? "?" : (orderPair.first + ":" + (orderPair.second / (1000 * 60 * 60 * 24)));
	}

	public boolean isPaid(){
		final Pair<String, Long> order = getOrder();
		return order != null && isPaymentNotExpired(order.first, order.second);
	}

	public boolean isPaymentNotExpired(String skuName, Long purchaseDateTimestamp){
		if(skuName == null) return false;
		final ProductSku sku;

		try {
			sku = ProductSku.get(skuName);
		} catch (ProductSku.MissingSkuException e) {
			return true;
		}

		if(sku.type == ProductSkuType.TYPE_SNAPSHOT){
			return true;
		}

		// The product's number counts days here: 720 or more (30 × 24) never expires. A 30-day
		// product bought at T stays valid until T + 2,592,000,000 ms; using 1000L keeps the sum in
		// long arithmetic.
		final Integer daysSku = sku.getNumber();
		return daysSku != null && (daysSku >= 30 * 24 || (purchaseDateTimestamp != null && purchaseDateTimestamp + daysSku * 1000L * 60 * 60 * 24 >= new Date().getTime()));
	}

	/**
	 * With a null order, or one whose product is unknown, it writes null sku and date, so getOrder
	 * then returns null.
	 */
	public void setPaid(Order order, Long timeStamp){
		String sku = null;
		String date = null;

		if(order != null) {
			try {
				sku = order.getSku().name;
				date = String.valueOf(timeStamp);
			} catch (ProductSku.MissingSkuException e) {
				// unknown sku: both values stay null
			}
		}

		preferences.preferences.edit()
			.putString(getKey("sku"), sku)
			.putString(getKey("date"), date)
			.putString(getKey("sdh"), CryptUtils.sign("p5d_" + sku + "_" + date + "_p5d"))
			.apply();
	}
}
