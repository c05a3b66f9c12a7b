/*
 * Describes one purchasable item: product name, price, currency, price label, catalog id and
 * optional description. It can be rebuilt from a Bundle, from store-style micros prices, or as a
 * free or description-only item. Price is kept as a BigDecimal rounded to two decimals. Titles and
 * per-item prices are worked out from the matching ProductSku.
 */
package com.obrera.library.model.payments;

import android.content.Context;
import android.os.Bundle;

import com.obrera.library.R;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.SystemUtils;

import java.math.BigDecimal;
import java.util.Currency;

public class Product {
	public final String priceTitle;
	public final String priceCurrencyCode;
	private final BigDecimal price;

	private final String sku;
	public final String catalogItemId;
	private final String description;

	public Product(Bundle bundle){
		final BundleParser parser = new BundleParser(bundle);
		this.sku = parser.getString(Key.sku, null);
		this.priceTitle = parser.getString(Key.priceTitle, "?");
		this.priceCurrencyCode = parser.getString(Key.priceCurrencyCode, "EUR");
		// A price string that is not a valid number throws NumberFormatException here.
		this.price = new BigDecimal(parser.getString(Key.price, "0"));
		this.catalogItemId = parser.getString(Key.catalogItemId, null);
		this.description = parser.getString(Key.description, null);
	}

	public Product(String sku, String price){
		// "0.99" becomes 990,000 micros, currency "USD" and label "$0.99".
		this(sku, new BigDecimal(price).multiply(new BigDecimal(1000000)).longValue(), "USD", "$"+price);
	}

	public Product(String sku, long priceMicros,  String priceCurrencyCode, String priceTitle){
		this(sku, priceMicros, priceCurrencyCode, priceTitle, null, null);
	}

	public Product(Context context, String catalogItemId, String description) {
		this(null, 0, null, context.getString(R.string.purchase_currency_free), catalogItemId, description);
	}

	private Product(String sku, long priceMicros, String priceCurrencyCode, String priceTitle, String catalogItemId, String description){
		this.sku = sku;
		// Micros are rounded half-up to two decimals: 1,234,567 becomes 1.23, so getPriceMicros
		// later returns 1,230,000.
		this.price = new BigDecimal(priceMicros).divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
		this.priceTitle = priceTitle;
		this.priceCurrencyCode = priceCurrencyCode;
		this.catalogItemId = catalogItemId;
		this.description = description;
	}

	public Product(String description) {
		this(null, 0, null, null, null, description);
	}

	/**
	 * Needs a valid ISO 4217 code. The free and description-only constructors leave the code null,
	 * and Currency.getInstance rejects null.
	 */
	public String getCurrencySymbol(){
		return Currency.getInstance(priceCurrencyCode).getSymbol();
	}

	public BigDecimal getPrice(){
		return price;
	}

	public double getPriceDouble(){
		return price.doubleValue();
	}

	public long getPriceMicros(){
		return price.multiply(new BigDecimal(1000000)).longValue();
	}

	public Float getPricePerItem(){
		final ProductSku sku;

		try {
			sku = ProductSku.get(this.sku);
		} catch (ProductSku.MissingSkuException e) {
			return null;
		}

		final Integer number = sku.getNumber();

		// Rounds down, unlike getTitle: 5.00 over 3 items gives 1.66 here.
		return number == null ? null : price.divide(new BigDecimal(number), 2, BigDecimal.ROUND_FLOOR).floatValue();
	}

	public ProductSku getSku() throws ProductSku.MissingSkuException {
		return ProductSku.get(sku);
	}

	public String getTitle(Context context, Formatter formatter){
		String title = "?";

		// A description always overrides the title taken from the product's resources.
		if(description != null){
			return description;
		}

		final ProductSku sku;

		try {
			sku = ProductSku.get(this.sku);
		} catch (ProductSku.MissingSkuException e) {
			return title;
		}

		int stringId = -1;

		switch (sku.name){
		case "snapshot_anonymous_unlimited": stringId = SystemUtils.getResourceId(context,"product_snapshot_unlimited", "string");break;
		case "catalog6500_anonymous_unlimited": stringId = SystemUtils.getResourceId(context,"product_catalog6500_anonymous", "string");break;
		default: stringId = SystemUtils.getResourceId(context, "product_" + sku.name, "string");
		}

		// An id below 1 means no matching string resource was found, so the title stays "?".
		if(stringId >= 1){
			title = context.getString(stringId);
		}

		if(sku.trialDaysFromServer != null){
			title = title + String.format("<br/><small>" + context.getString(R.string.x_days_free_trial) + "</small>", formatter.number(sku.trialDaysFromServer.intValue()));
		}

		if(sku.type == ProductSkuType.TYPE_TEXTURE){
			// Rounds half-up: 5.00 over 3 items is shown as 1.67 in the title.
			title = title + String.format("<br/><small>" + context.getString(R.string.x_for_each) + "</small>", Currency.getInstance(priceCurrencyCode).getSymbol(), formatter.number(price.divide(new BigDecimal(sku.getNumber()), 2, BigDecimal.ROUND_HALF_UP).floatValue()));
		}

		return title;
	}

	/**
	 * The price is written with toPlainString so that the Bundle constructor can read it back with
	 * new BigDecimal.
	 */
	public Bundle toBundle(){
		return new BundleBuilder()
			.set(Key.className, getClass().getName())
			.set(Key.sku, sku)
			.set(Key.priceTitle, priceTitle)
			.set(Key.priceCurrencyCode, priceCurrencyCode)
			.set(Key.price, price.toPlainString())
			.set(Key.catalogItemId, catalogItemId)
			.set(Key.description, description)
			.build();
	}
}
