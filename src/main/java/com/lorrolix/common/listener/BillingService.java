/*
 * Declares purchase calls: product details return directly, while a purchase answers later through
 * a ResultCallback.
 */
package com.lorrolix.common.listener;

import java.util.Map;

import com.lorrolix.common.ResultCallback;

/**
 * In-app purchases.
 */
public interface BillingService {
	/** Details of a product; key "price" is its display price. */
	Map<String, String> getProductDetails(String productId);

	void purchase(String productId, ResultCallback callback);
}
