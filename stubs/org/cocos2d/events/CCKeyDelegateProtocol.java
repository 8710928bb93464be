// Stand-in for cocos2d-android's CCKeyDelegateProtocol: what the key dispatcher calls; true means
// the key was handled.
package org.cocos2d.events;

import android.view.KeyEvent;

public interface CCKeyDelegateProtocol
{
	boolean ccKeyUp(int keyCode, KeyEvent event);
}
