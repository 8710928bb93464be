// Stand-in for OpenFeint's User: only the user id that leaderboards are keyed by.
package com.openfeint.api.resource;

public class User
{
	final String mResourceID;

	public User(String resourceID)
	{
		mResourceID = resourceID;
	}
}
