package com.meldator.market.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;

import com.meldator.sc.R;
import com.meldator.sc.data.GameScore;
import com.meldator.sc.protocol.IInAppPurchase;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps in-app billing for the game. One instance is kept in a static field. Purchases are tracked
 * as product ids in mOwnedItems.
 */
public class MarketPurchaseManager implements IInAppPurchase {
	private static MarketPurchaseManager singleton;

	public static final String CATALOG_FULLVERSION = "buy_fullversion";
	private static final String TAG_LOG = "MarketPurchaseManager";

	private static final String DB_INITIALIZED = "db_initialized";

	public static final int LIMIT_MAIN_STAGE = 0;
	/**
	 * When the full version is bought and sub stage 6 of main stage 0 is complete, sub stage 7 is
	 * opened.
	 */
	public static final int LIMIT_SUB_STAGE = 6;
	/**
	 * 인스턴스를 생성하는 함수
	 * @param   currentLauncher - 현재 액티비티
	 * @return  한개의 인스턴스를 리턴한다.
	 */		
	public static MarketPurchaseManager make(Activity currentLauncher) {
		// Always builds a new instance and replaces the stored one. The earlier instance is
		// dropped as it is, so its owner must call onDestroy on it first.
		singleton = new MarketPurchaseManager(currentLauncher);
		return singleton;
	}
	
	/**
	 * 인스턴스를 가져오는 함수
	 * @return  한개의 인스턴스를 리턴한다.
	 */		
	public static MarketPurchaseManager getInstance() {
		// Returns null before make is called or after purge.
		return singleton;
	}

	
	public static void purge() {
		singleton = null;
	}
	
/***************************************************************/
	/**
	 * 액티비티 Start
	 */		
	public void onStart() {
		// onStop unregisters the observer, so it is registered again here to receive responses
		// after a restart.
		ResponseHandler.register(mMarketPurchaseObserver);
		// Reloads on every start. Items are only added to the set, never removed.
		initializeOwnedItems();        
	}

	/**
	 * 액티비티 Stop
	 */			
	public void onStop() {
		ResponseHandler.unregister(mMarketPurchaseObserver);    	
	}

	/**
	 * 액티비티 Destroy
	 */			
	public void onDestroy() {
		mPurchaseDatabase.close();
		mBillingService.unbind();
	}
/***************************************************************/	

	private MarketPurchaseManager(Activity currentActivity) {
		mActivity = currentActivity;

		// Handler() binds to the calling thread's looper. make must therefore run on the UI thread
		// for the posts below to run there.
		mHandler = new Handler();
		mMarketPurchaseObserver = new MarketPurchaseObserver(mActivity, mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(mActivity);

		mPurchaseDatabase = new PurchaseDatabase(mActivity);

		// Register before checkBillingSupported so the onBillingSupported reply reaches the
		// observer.
		ResponseHandler.register(mMarketPurchaseObserver);
		mBillingService.checkBillingSupported();			
	}
	
	private class MarketPurchaseObserver extends PurchaseObserver {
		public MarketPurchaseObserver(Activity activity, Handler handler) {
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			if( supported )
			{
				restoreDatabase();
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload) {

			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				// Only PURCHASED adds an id. Other states leave the set unchanged.
				mOwnedItems.add(itemId);

				//full version 을 구매했다면 다음 스테이지 오픈! 
				if( itemId != null && itemId.compareTo( CATALOG_FULLVERSION ) == 0 ) {
					//upper stage open 
					if( GameScore.isStageComplete(LIMIT_MAIN_STAGE, LIMIT_SUB_STAGE) == true ) {
						if( GameScore.isStageOpened(0, LIMIT_SUB_STAGE+1) == false ) {
							GameScore.openStage(0, LIMIT_SUB_STAGE+1);
						}						
					}
				}
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {

			if (responseCode == Consts.ResponseCode.RESULT_OK) {
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode) {
			// The flag is set only on RESULT_OK, so a failed restore is retried at the next
			// billing-supported check.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				// Update the shared preferences so that we don't perform
				// a RestoreTransactions again.
				SharedPreferences prefs = mActivity.getPreferences (Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			}
		}
	}


	/**
	 * If the database has not been initialized, sends a
	 * RESTORE_TRANSACTIONS request to Market to get the list of purchased
	 * items for this user.
	 */
	private void restoreDatabase() {

		// getPreferences is per activity class. The flag is therefore kept separately for each
		// activity that calls make.
		SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized) {
			mBillingService.restoreTransactions();
		}
	}


	/**
	 * 구입했던 아이템들을 별도 스레드에서 DB로부터 읽어 세팅한다. 
	 */	
	private void initializeOwnedItems() {
		// The database query runs off the UI thread. Results reach mOwnedItems only through
		// mHandler.
		new Thread(new Runnable() {
			public void run() {
				doInitializeOwnedItems();
			}
		}).start();
	}

	/**
	 * 구입했던 아이템들을 디비에서 읽어 mOwnedItems 에 추가한다.
	 */	
	private void doInitializeOwnedItems() {
		Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
		// A null cursor leaves the owned set unchanged.
		if (cursor == null) {
			return;
		}

		final Set<String> ownedItems = new HashSet<String>();
		try {
			// Product ids come from the "_id" column. A missing column throws, and the cursor is
			// still closed by the finally block.
			int productIdCol = cursor.getColumnIndexOrThrow("_id");

			while (cursor.moveToNext()) {
				String productId = cursor.getString(productIdCol);
				ownedItems.add(productId);
			}
		} finally {
			cursor.close();
		}

		// We will add the set of owned items in a new Runnable that runs on
		// the UI thread so that we don't need to synchronize access to
		// mOwnedItems.
		mHandler.post(new Runnable() {
			public void run() {
				mOwnedItems.addAll(ownedItems);
			}
		});
	}
	
	/***************************************************************/		

	/**
	 * IInAppPurchase 인터페이스 구현 
	 */			
	@Override
	public void requestPurchase(String catalog, String payload) {		
		mBillingService.requestPurchase(catalog, payload );
	}

	@Override
	public boolean isPurchased(String catalog) {
		// Returns false until the background load has posted its result. Call it on the handler's
		// thread, because the set is not synchronized.
		return mOwnedItems.contains(catalog);
	}

	public void popupMessage() {

		// The dialog is built on the handler's thread, since popupMessage may be called from
		// another thread.
		mHandler.post(new Runnable() {
			public void run() {
			
				new AlertDialog.Builder(mActivity)
				.setCancelable(false)
				.setTitle(R.string.market_popup_title)
				.setMessage(R.string.market_popup_msg)
				.setPositiveButton(R.string.market_popup_yes, marketPopup_ClickListener )
				.setNegativeButton(R.string.market_popup_no, marketPopup_ClickListener ).show();			
			}
		});
	}	
	
	/**
	 * Positive starts the full-version purchase with a null payload. Negative only dismisses. The
	 * dialog is not cancelable, so one of the two must be chosen.
	 */
	private DialogInterface.OnClickListener marketPopup_ClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {

			switch (whichButton) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;

			case DialogInterface.BUTTON_POSITIVE:
				MarketPurchaseManager.getInstance().requestPurchase(MarketPurchaseManager.CATALOG_FULLVERSION, null);
				break;
			}
		}
	}; 
/***************************************************************/		
	private BillingService mBillingService;
	private PurchaseDatabase mPurchaseDatabase;    
	private Handler mHandler;

	/**
	 * 현재 구입한 아이템들에 대한 정보를 가져오는 Set Collection
	 */
	private Set<String> mOwnedItems = new HashSet<String>();
	
	/**
	 * 현재 액티비티
	 */
	private Activity mActivity;

	/**
	 * IAB 리스너 
	 */
	private MarketPurchaseObserver mMarketPurchaseObserver;

	
}
