// Stand-in for OpenFeint's Dashboard: there is no dashboard UI; open() only counts the openings.
package com.openfeint.api.ui;

public class Dashboard
{
	/** How many times open() was called in this process. */
	public static int sOpenCount;

	public static void open()
	{
		sOpenCount++;
	}
}
