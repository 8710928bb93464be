// Stand-in for the old Facebook Android SDK's DialogError: a failure of the sign-in dialog (the
// in-process sign-in of this stand-in never fails, so nothing makes one).
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
