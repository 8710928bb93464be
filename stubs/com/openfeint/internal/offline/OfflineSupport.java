// Stand-in for OpenFeint's OfflineSupport: there is no sign-in; the one local player has a fixed id.
package com.openfeint.internal.offline;

public class OfflineSupport
{
	private static final String LOCAL_USER_ID = "local";

	public static String getUserID()
	{
		return LOCAL_USER_ID;
	}
}
