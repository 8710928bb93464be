/*
 * Static relay between BillingService and a single registered observer. Each method reads
 * sObserver once into a final local and posts a Runnable that calls that observer. Answers other
 * than purchase data are dropped when nothing is registered.
 */
package com.meldator.market.billing;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Hands the Market's answers to the registered PurchaseObserver on the observer's handler. A
 * purchase state change is written to PurchaseDatabase first, also when no observer is registered.
 */
public class ResponseHandler {
	/**
	 * Holds one observer at a time, and register replaces any earlier one.
	 */
	private static PurchaseObserver sObserver;

	public static void register(PurchaseObserver observer) {
		sObserver = observer;
	}

	public static void unregister(PurchaseObserver observer) {
		// Only the observer currently registered can clear the field. A late unregister from an
		// older observer therefore leaves a newer one in place.
		if (sObserver == observer) {
			sObserver = null;
		}
	}

	static void checkBillingSupportedResponse(final boolean supported) {
		// The local copy keeps the null check and the posted call on the same observer even if
		// unregister runs in between. An already posted callback can still run after unregister.
		final PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.mHandler.post(new Runnable() {
				public void run() {
					observer.onBillingSupported(supported);
				}
			});
		}
	}

	static void buyPageIntentResponse(final PendingIntent pendingIntent) {
		final PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.mHandler.post(new Runnable() {
				public void run() {
					observer.startBuyPageActivity(pendingIntent);
				}
			});
		}
	}

	static void responseCodeReceived(final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.mHandler.post(new Runnable() {
				public void run() {
					observer.onRequestPurchaseResponse(request, responseCode);
				}
			});
		}
	}

	static void responseCodeReceived(final BillingService.RestoreTransactions request, final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.mHandler.post(new Runnable() {
				public void run() {
					observer.onRestoreTransactionsResponse(request, responseCode);
				}
			});
		}
	}

	static void purchaseResponse(Context context, final Consts.PurchaseState purchaseState, final String productId,
			final long purchaseTime, final String developerPayload) {
		// The database is opened and closed on every call. BillingService calls this once per
		// order, so purchase data with three orders opens it three times.
		PurchaseDatabase db = new PurchaseDatabase(context);
		db.updatePurchase(productId, purchaseState);
		db.close();

		final PurchaseObserver observer = sObserver;
		if (observer != null) {
			// A managed item is owned once or not at all.
			final int quantity = purchaseState == Consts.PurchaseState.PURCHASED ? 1 : 0;
			observer.mHandler.post(new Runnable() {
				public void run() {
					observer.onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
				}
			});
		}
	}
}
