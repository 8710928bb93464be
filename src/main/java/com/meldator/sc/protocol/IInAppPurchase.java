package com.meldator.sc.protocol;

/**
 * InApp구매 INTERFACE
 */
public interface IInAppPurchase {
	/**
	 * InApp구매완료된 항목인지 물어본다.
	 * */
	boolean isPurchased(String itemName);
	/**
	 * InApp 구매요청을 시도한다.
	 * @param commandName 구매항목 상품ID
	 * @param payload Developer Payload
	 * */
	void requestPurchase(String commandName, String payload);
	
}
