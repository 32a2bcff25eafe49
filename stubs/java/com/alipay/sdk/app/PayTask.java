/*
 * Stand-in for the Alipay SDK (a payment service, not served by any registry). No payment is made
 * here: pay() answers unpaid (resultStatus 6001, cancelled by the user). Only a payer that code
 * among the tests installs can answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Who answers a payment; code among the tests alone may install one. */
	public interface Payer {
		String pay(String orderInfo);
	}

	public static Payer payer;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		Payer p = payer;
		return p != null ? p.pay(orderInfo) : "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
