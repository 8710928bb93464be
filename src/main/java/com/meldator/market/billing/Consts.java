package com.meldator.market.billing;

/**
 * Constants of the Android Market's in-app billing (v1).
 */
public class Consts {
	/** The Market's response codes; the order gives the Market's int value. */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = values();
			return (index < 0 || index >= values.length) ? RESULT_ERROR : values[index];
		}
	}

	/** Purchase states in the Market's purchase data; the order gives the Market's int value. */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;

		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = values();
			return (index < 0 || index >= values.length) ? CANCELED : values[index];
		}
	}

	/** Bind action and package of the Market's billing service. */
	public static final String ACTION_BIND_MARKET = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";

	/** The Market's broadcasts (BillingReceiver hands them to BillingService) and their extras. */
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_IN_APP_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_RESPONSE_CODE = "response_code";
	public static final String EXTRA_NOTIFICATION_ID = "notification_id";
	public static final String EXTRA_SIGNED_DATA = "inapp_signed_data";

	/** Keys of the request and response Bundles of sendBillingRequest. */
	public static final String REQUEST_METHOD = "BILLING_REQUEST";
	public static final String REQUEST_API_VERSION = "API_VERSION";
	public static final String REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String REQUEST_ITEM_ID = "ITEM_ID";
	public static final String REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String REQUEST_NOTIFY_IDS = "NOTIFY_IDS";
	public static final String REQUEST_NONCE = "NONCE";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_REQUEST_ID = "REQUEST_ID";
	public static final String RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
}
