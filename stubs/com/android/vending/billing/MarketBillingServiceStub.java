// Stand-in for the Android Market's billing service (in-app billing v1) for a user who has paid
// nothing: billing is supported, there is nothing to restore, and a purchase request is cancelled
// (no checkout screen here). Each answer is final: it carries no REQUEST_ID, so no later
// RESPONSE_CODE broadcast follows. Anything else it does not know is a developer error.
package com.android.vending.billing;

import android.os.Bundle;

public class MarketBillingServiceStub extends IMarketBillingService.Stub
{
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_DEVELOPER_ERROR = 5;

	@Override
	public Bundle sendBillingRequest(Bundle request)
	{
		int code;
		switch (String.valueOf(request.getString("BILLING_REQUEST")))
		{
		case "CHECK_BILLING_SUPPORTED":
		case "RESTORE_TRANSACTIONS":
			code = RESULT_OK;
			break;
		case "REQUEST_PURCHASE":
			code = RESULT_USER_CANCELED;
			break;
		default:
			code = RESULT_DEVELOPER_ERROR;
			break;
		}
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", code);
		return response;
	}
}
