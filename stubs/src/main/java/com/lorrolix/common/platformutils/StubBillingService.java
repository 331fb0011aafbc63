/*
 * purchase ignores productId and answers at once on the caller's thread.
 */
package com.lorrolix.common.platformutils;

import java.util.Map;

import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.listener.BillingService;

/**
 * Stands in for the store's billing: it has no product details and no purchase is paid. Only a
 * test's own call to setPaid makes it answer paid.
 */
public class StubBillingService implements BillingService {
	private boolean paid;

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public Map<String, String> getProductDetails(String productId) {
		return null;
	}

	@Override
	public void purchase(String productId, ResultCallback callback) {
		ResultCallback.Result result = new ResultCallback.Result();
		result.success = paid;
		result.message = paid ? "paid" : "not paid";
		callback.onResult(result);
	}
}
