package com.meldator.market.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Android Market's billing broadcasts and hands them, with their extras, to
 * BillingService.
 */
public class BillingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClass(context, BillingService.class));
	}
}
