package com.meldator.market.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Sends requests to the Android Market's billing service (in-app billing v1) and hands the answers
 * to ResponseHandler. MarketPurchaseManager uses an instance as a plain object (setContext); the
 * Market's later broadcasts reach a started instance through BillingReceiver and onStartCommand.
 */
public class BillingService extends Service implements ServiceConnection {
	private static final String TAG_LOG = "BillingService";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Requests the Market accepted with a request id; their result comes by ACTION_RESPONSE_CODE. */
	private static final HashMap<Long, BillingRequest> sSentRequests = new HashMap<Long, BillingRequest>();
	/** Nonces sent with GET_PURCHASE_INFORMATION and RESTORE_TRANSACTIONS, not yet answered. */
	private static final HashSet<Long> sKnownNonces = new HashSet<Long>();

	private IMarketBillingService mService;
	private boolean mBound;
	private boolean mConnected;
	/** Requests waiting for the bind to be answered. */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	/** Puts a new nonce into the request and remembers it until purchase data carries it back. */
	private static void putNonce(Bundle request) {
		long nonce = RANDOM.nextLong();
		sKnownNonces.add(nonce);
		request.putLong(Consts.REQUEST_NONCE, nonce);
	}

	abstract static class BillingRequest {
		final String mMethod;

		BillingRequest(String method) {
			mMethod = method;
		}

		void addParams(Bundle request) {
		}

		/** The Market took the request; the result follows by ACTION_RESPONSE_CODE. */
		void accepted(Bundle response) {
		}

		void responseCodeReceived(Consts.ResponseCode responseCode) {
			Log.i(TAG_LOG, mMethod + ": " + responseCode);
		}
	}

	static class CheckBillingSupported extends BillingRequest {
		CheckBillingSupported() {
			super("CHECK_BILLING_SUPPORTED");
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK);
		}
	}

	public static class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			super("REQUEST_PURCHASE");
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		@Override
		void addParams(Bundle request) {
			request.putString(Consts.REQUEST_ITEM_ID, mProductId);
			if (mDeveloperPayload != null) {
				request.putString(Consts.REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			}
		}

		@Override
		void accepted(Bundle response) {
			PendingIntent checkout = response.getParcelable(Consts.RESPONSE_PURCHASE_INTENT);
			if (checkout != null) {
				ResponseHandler.buyPageIntentResponse(checkout);
			}
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public static class RestoreTransactions extends BillingRequest {
		RestoreTransactions() {
			super("RESTORE_TRANSACTIONS");
		}

		@Override
		void addParams(Bundle request) {
			putNonce(request);
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	/** Asks for the purchase data of an IN_APP_NOTIFY; it comes by ACTION_PURCHASE_STATE_CHANGED. */
	static class GetPurchaseInformation extends BillingRequest {
		private final String[] mNotifyIds;

		GetPurchaseInformation(String[] notifyIds) {
			super("GET_PURCHASE_INFORMATION");
			mNotifyIds = notifyIds;
		}

		@Override
		void addParams(Bundle request) {
			request.putStringArray(Consts.REQUEST_NOTIFY_IDS, mNotifyIds);
			putNonce(request);
		}
	}

	/** Tells the Market the purchase data was received, so it stops notifying. */
	static class ConfirmNotifications extends BillingRequest {
		private final String[] mNotifyIds;

		ConfirmNotifications(String[] notifyIds) {
			super("CONFIRM_NOTIFICATIONS");
			mNotifyIds = notifyIds;
		}

		@Override
		void addParams(Bundle request) {
			request.putStringArray(Consts.REQUEST_NOTIFY_IDS, mNotifyIds);
		}
	}

	public void setContext(Context context) {
		attachBaseContext(context);
	}

	public void checkBillingSupported() {
		send(new CheckBillingSupported());
	}

	public void restoreTransactions() {
		send(new RestoreTransactions());
	}

	public void requestPurchase(String productId, String developerPayload) {
		send(new RequestPurchase(productId, developerPayload));
	}

	public void unbind() {
		if (mBound) {
			unbindService(this);
		}
		mBound = false;
		mConnected = false;
		mService = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** The Market's broadcasts, handed over by BillingReceiver with their extras. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
			purchaseStateChanged(intent.getStringExtra(Consts.EXTRA_SIGNED_DATA));
		} else if (Consts.ACTION_IN_APP_NOTIFY.equals(action)) {
			send(new GetPurchaseInformation(new String[] { intent.getStringExtra(Consts.EXTRA_NOTIFICATION_ID) }));
		} else if (Consts.ACTION_RESPONSE_CODE.equals(action)) {
			BillingRequest request = sSentRequests.remove(intent.getLongExtra(Consts.EXTRA_REQUEST_ID, -1));
			if (request != null) {
				request.responseCodeReceived(Consts.ResponseCode.valueOf(
						intent.getIntExtra(Consts.EXTRA_RESPONSE_CODE, Consts.ResponseCode.RESULT_ERROR.ordinal())));
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * The Market's purchase data, JSON: {"orders":[{"productId", "purchaseState", "purchaseTime",
	 * "developerPayload" (optional), "notificationId" (optional)}, ...], "nonce"}. It counts only
	 * when its nonce is one this service sent with GET_PURCHASE_INFORMATION or RESTORE_TRANSACTIONS
	 * (each is used once); other data changes nothing. Then each order is recorded and reported,
	 * and its notification is confirmed. The Market's signature is not checked: the publisher's key
	 * is not part of this project.
	 */
	private void purchaseStateChanged(String signedData) {
		ArrayList<String> notifyIds = new ArrayList<String>();
		try {
			JSONObject data = new JSONObject(signedData);
			if (!sKnownNonces.remove(data.optLong("nonce"))) {
				Log.w(TAG_LOG, "purchase data refused, its nonce was not sent: " + signedData);
				return;
			}
			JSONArray orders = data.getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				ResponseHandler.purchaseResponse(this, Consts.PurchaseState.valueOf(order.getInt("purchaseState")),
						order.getString("productId"), order.getLong("purchaseTime"),
						order.optString("developerPayload", null));
				if (order.has("notificationId")) {
					notifyIds.add(order.getString("notificationId"));
				}
			}
		} catch (JSONException e) {
			Log.e(TAG_LOG, "unreadable purchase data", e);
		}
		if (!notifyIds.isEmpty()) {
			send(new ConfirmNotifications(notifyIds.toArray(new String[0])));
		}
	}

	private void send(BillingRequest request) {
		if (mConnected) {
			run(request);
			return;
		}
		mPendingRequests.add(request);
		if (!mBound) {
			Intent market = new Intent(Consts.ACTION_BIND_MARKET).setPackage(Consts.MARKET_PACKAGE);
			mBound = bindService(market, this, Context.BIND_AUTO_CREATE);
			if (!mBound) {
				// No Market: the waiting requests are answered RESULT_SERVICE_UNAVAILABLE.
				runPendingRequests();
			}
		}
	}

	private void runPendingRequests() {
		while (!mPendingRequests.isEmpty()) {
			run(mPendingRequests.removeFirst());
		}
	}

	/** An answer without a request id is final; an accepted one waits for ACTION_RESPONSE_CODE. */
	private void run(BillingRequest request) {
		Bundle response = null;
		if (mService != null) {
			Bundle bundle = new Bundle();
			bundle.putString(Consts.REQUEST_METHOD, request.mMethod);
			bundle.putInt(Consts.REQUEST_API_VERSION, 1);
			bundle.putString(Consts.REQUEST_PACKAGE_NAME, getPackageName());
			request.addParams(bundle);
			try {
				response = mService.sendBillingRequest(bundle);
			} catch (RemoteException e) {
				Log.w(TAG_LOG, request.mMethod + " failed", e);
			}
		}
		if (response == null) {
			request.responseCodeReceived(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
			return;
		}
		Consts.ResponseCode code = Consts.ResponseCode.valueOf(
				response.getInt(Consts.RESPONSE_CODE, Consts.ResponseCode.RESULT_ERROR.ordinal()));
		if (code == Consts.ResponseCode.RESULT_OK && response.containsKey(Consts.RESPONSE_REQUEST_ID)) {
			sSentRequests.put(response.getLong(Consts.RESPONSE_REQUEST_ID), request);
			request.accepted(response);
		} else {
			request.responseCodeReceived(code);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		mConnected = true;
		runPendingRequests();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
		mConnected = false;
	}
}
