/*
 * Base class for the app's listener of billing answers. Subclasses implement the four callbacks,
 * and ResponseHandler posts each call to mHandler. The activity passed in serves only to launch
 * the Market checkout.
 */
package com.meldator.market.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

/**
 * Hears the Market's answers. ResponseHandler calls it on mHandler's thread.
 */
public abstract class PurchaseObserver {
	private static final String TAG_LOG = "PurchaseObserver";

	private final Activity mActivity;
	/**
	 * Package-private so ResponseHandler can post callbacks to this handler.
	 */
	final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	/**
	 * ResponseHandler passes quantity 1 for PURCHASED and 0 for the other states.
	 */
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	/** Shows the Market's checkout for an accepted purchase request. */
	void startBuyPageActivity(PendingIntent pendingIntent) {
		try {
			// The empty fill-in intent and the zero flag masks leave the PendingIntent's own
			// intent unchanged. No result is delivered back to the activity.
			mActivity.startIntentSender(pendingIntent.getIntentSender(), new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG_LOG, "cannot start the checkout", e);
		}
	}
}
