/*
 * Drives the full-version purchase through a recording billing service. When paying is set, that
 * service answers a purchase request with an IN_APP_NOTIFY broadcast, and it answers a
 * purchase-information request with signed data that carries the nonce it was sent. runBilling
 * then starts BillingService for each start those broadcasts produce, so the app's follow-up
 * requests reach the same recording service. Each test starts from a score file with 1-1 to 1-7
 * cleared. The tests check the offer dialog, the request names in sent, whether the item counts as
 * purchased, the map's lock signs and which of main stage 1's boxes are enabled.
 */
package com.meldator.sc;

import static android.os.Looper.getMainLooper;
import static com.meldator.sc.GameTestSupport.*;
import static com.meldator.sc.StageMapTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.MarketBillingServiceStub;
import com.meldator.market.billing.BillingService;
import com.meldator.market.billing.Consts;
import com.meldator.market.billing.MarketPurchaseManager;
import com.meldator.sc.data.GameInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2d.nodes.CCSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The full version (in-app billing): the locks of an unpaid user, the offer, restore, a purchase, forged purchase data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PurchaseTest {
	/**
	 * The product id that paid() asks about and that the broadcast purchase data names.
	 */
	private static final String FULL = "buy_fullversion";
	/** The billing requests the Market stand-in received. */
	private final List<String> sent = new ArrayList<String>();
	/** The Market stand-in answers as for a user who pays. */
	private boolean paying;

	@Before
	public void setUp() throws IOException {
		// Resets GameInfo's played flag before the score file is written, so no earlier test
		// carries it over.
		GameInfo.setPlayed(false);
		// 1-1 to 1-7 cleared (total 700000, enough for every stage by score), 1-8 to 1-10 opened.
		scores(100000, 100000, 100000, 100000, 100000, 100000, 100000, 0, 0, 0);
	}

	@After
	public void tearDown() {
		stopGame();
	}

	/** startGame with a Market stand-in that records the requests. */
	private void start() {
		// sent is a field of the test, so requests from several starts within one test pile up in
		// the same list.
		startGame(new Market());
	}

	/**
	 * The stand-in, recording the requests. When paying, a purchase request is notified by
	 * IN_APP_NOTIFY, and GET_PURCHASE_INFORMATION is answered by the purchase data with its nonce.
	 */
	private class Market extends MarketBillingServiceStub {
		@Override
		public Bundle sendBillingRequest(Bundle request) {
			String method = request.getString(Consts.REQUEST_METHOD);
			// Recorded before any answer, so requests left to the superclass's default answer are
			// counted too.
			sent.add(method);
			// String.matches needs the whole method name to match; other methods, or all of them
			// when not paying, get the superclass's answer, while the three named ones get a
			// bundle with response code 0.
			if (!paying || !method.matches("REQUEST_PURCHASE|GET_PURCHASE_INFORMATION|CONFIRM_NOTIFICATIONS"))
				return super.sendBillingRequest(request);
			if (method.equals("REQUEST_PURCHASE"))
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Consts.ACTION_IN_APP_NOTIFY).putExtra(Consts.EXTRA_NOTIFICATION_ID, "n1"));
			else if (method.equals("GET_PURCHASE_INFORMATION"))
				broadcastPurchase(request.getLong(Consts.REQUEST_NONCE));
			Bundle ok = new Bundle();
			ok.putInt(Consts.RESPONSE_CODE, 0);
			return ok;
		}
	}

	/** Broadcasts PURCHASE_STATE_CHANGED, the full version bought, with the given nonce. */
	private static void broadcastPurchase(long nonce) {
		// The single order names buy_fullversion with notificationId n1, the same id the notify
		// for REQUEST_PURCHASE carried.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Consts.ACTION_PURCHASE_STATE_CHANGED).putExtra(Consts.EXTRA_SIGNED_DATA,
				"{\"nonce\":" + nonce + ",\"orders\":[{\"notificationId\":\"n1\",\"productId\":\"buy_fullversion\",\"purchaseState\":0,\"purchaseTime\":1234}]}"));
	}

	/** Starts BillingService for each start BillingReceiver asked for, as Android would, until none is left. */
	private static void runBilling() {
		// Delivers pending broadcasts first, so the receiver has queued its service starts before
		// they are read.
		shadowOf(getMainLooper()).idle();
		// A service command can cause another broadcast and start, so the looper is drained after
		// each one and the loop ends only when no start is left; for a purchase the chain runs
		// notify, information request, confirmation.
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; shadowOf(getMainLooper()).idle())
			Robolectric.buildService(BillingService.class, s).create().startCommand(0, 1);
	}

	private static boolean paid() {
		return MarketPurchaseManager.getInstance().isPurchased(FULL);
	}

	/** The full-version offer, checked for its strings. */
	private static AlertDialog offer() {
		// Takes the latest dialog the shadow saw, so it must be called while the offer is the
		// newest dialog and still showing.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(activity().getString(R.string.market_popup_title), shadowOf(d).getTitle().toString());
		assertEquals(activity().getString(R.string.market_popup_msg), shadowOf(d).getMessage().toString());
		assertEquals(activity().getString(R.string.market_popup_yes), d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(activity().getString(R.string.market_popup_no), d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		return d;
	}

	/** The locked main stages' signs on the map. */
	private static int locks() {
		int n = 0;
		// Only the image name is checked, so hidden lock sprites count as well.
		for (CCSprite s : all(scene(), CCSprite.class))
			if ("stage_lock.png".equals(image(s))) n++;
		return n;
	}

	/** Sub-stages 1-8 to 1-10 enabled or not in main stage 1's panel. */
	private static void assertPaidBoxes(boolean... enabled) {
		// 1-1 to 1-7 must always be enabled; for i from 7 to 9 the expected state is enabled[i -
		// 7], so i = 7, stage 1-8, reads enabled[0].
		for (int i = 0; i < 10; i++) assertEquals("1-" + (i + 1), i < 7 || enabled[i - 7], boxes().get(i).isEnabled());
	}

	@Test
	public void unpaidLocksHoldAndClearing17AsksForTheFullVersion() throws Exception {
		start();
		toMap();
		AlertDialog d = offer();
		// Declining sends no purchase request; after that the map shows 4 locks and 1-8 to 1-10
		// stay closed, yet stage 3 still opens its mission guide.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(50);
		assertFalse(d.isShowing());
		assertFalse(sent.contains("REQUEST_PURCHASE"));
		pick();
		assertEquals(4, locks());
		openPanel1();
		assertPaidBoxes(false, false, false);
		back();
		tapStage(3);
		assertNotNull(sprite(scene(), "game_mission_stage3_score.png"));
	}

	@Test
	public void yesSendsThePurchaseRequestWhichTheMarketCancels() throws Exception {
		start();
		toMap();
		// The purchase request goes out once, but with paying false the default answer leaves the
		// item unowned.
		offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(50);
		assertEquals(1, Collections.frequency(sent, "REQUEST_PURCHASE"));
		assertFalse(paid());
		pick();
		openPanel1();
		assertPaidBoxes(false, false, false);
	}

	@Test
	public void purchasesAreRestoredOnceAtFirstStart() throws Exception {
		start();
		// The first start restores transactions once; after sent is cleared, a second start only
		// checks billing support and restores nothing.
		assertEquals(1, Collections.frequency(sent, "RESTORE_TRANSACTIONS"));
		stopGame();
		sent.clear();
		start();
		assertEquals(1, Collections.frequency(sent, "CHECK_BILLING_SUPPORTED"));
		assertFalse(sent.contains("RESTORE_TRANSACTIONS"));
		assertFalse(paid());
	}

	@Test
	public void aPurchaseThroughTheMarketOpens18AndIsOwnedAfterRestart() throws Exception {
		// Rewrites the file with only 1-8 opened, so a purchase should enable just that box and
		// leave 1-9 and 1-10 disabled.
		scores(100000, 100000, 100000, 100000, 100000, 100000, 100000, 0);
		paying = true;
		start();
		toMap();
		offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runBilling();
		// The last three requests must come in this order: the purchase, the information request
		// with the nonce, then the confirmation.
		assertEquals(Arrays.asList("REQUEST_PURCHASE", "GET_PURCHASE_INFORMATION", "CONFIRM_NOTIFICATIONS"), sent.subList(sent.size() - 3, sent.size()));
		assertTrue(paid());
		pick();
		openPanel1();
		assertPaidBoxes(true, false, false);
		stopGame();
		// With paying off, ownership after the restart can't come from this test's broadcasts,
		// only from what the app kept.
		paying = false;
		start();
		assertTrue(paid());
		toMap();
		pick();
		assertEquals(0, locks());
	}

	@Test
	public void purchaseDataWithANonceTheGameNeverSentOpensNothing() throws Exception {
		scores(100000, 100000, 100000, 100000, 100000, 100000, 100000, 0);
		start();
		toMap();
		offer().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		pick();
		// 1234 is a nonce the app never sent, so the data must open nothing: no ownership, no
		// confirmation, no box, even after a restart.
		broadcastPurchase(1234);
		runBilling();
		assertFalse(paid());
		assertFalse(sent.contains("CONFIRM_NOTIFICATIONS"));
		openPanel1();
		assertPaidBoxes(false, false, false);
		stopGame();
		start();
		assertFalse(paid());
	}
}
