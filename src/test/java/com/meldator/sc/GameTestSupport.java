package com.meldator.sc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.vending.billing.MarketBillingServiceStub;
import com.meldator.sc.activity.LogoActivity;
import com.meldator.sc.activity.MainActivity;
import com.openfeint.api.resource.Achievement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the game as a player would, under Robolectric: start, time, touches, keys, the scene. */
public class GameTestSupport {
	public static ActivityController<MainActivity> controller;

	public static MainActivity startGame() {
		return startGame(new MarketBillingServiceStub());
	}

	/**
	 * Hands the Market stand-in to the billing bind, as Android would; then LogoActivity, a tap on
	 * the logo, and MainActivity with the title scene, once its owned items are loaded.
	 */
	public static MainActivity startGame(MarketBillingServiceStub market) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "MarketBillingService"), market);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.findViewById(R.id.logo).performClick();
		Intent next = shadowOf(logo).getNextStartedActivity();
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-"))
				try {
					t.join(5000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
		idle(500);
		return controller.get();
	}

	public static void stopGame() {
		if (controller != null) controller.pause().stop().destroy();
		controller = null;
		idle(100);
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static CCScene scene() {
		return CCDirector.sharedDirector().getRunningScene();
	}

	/** A touch event in screen pixels (y grows downward) to the game's view. */
	public static void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		((android.view.ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps at a point given in GL coordinates (y grows upward). */
	public static void tap(CGPoint p) {
		float y = CCDirector.sharedDirector().winSize().height - p.y;
		touch(MotionEvent.ACTION_DOWN, p.x, y);
		touch(MotionEvent.ACTION_UP, p.x, y);
		idle(50);
	}

	/** Drags in screen pixels from one point to another in a few moves, then lets go. */
	public static void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
			idle(20);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		idle(20);
	}

	public static void tap(CCNode node) {
		tap(worldCenter(node));
	}

	public static void back() {
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, up);
		idle(50);
	}

	/** The world position of a node's centre, from the inverse of convertToNodeSpace. */
	public static CGPoint worldCenter(CCNode n) {
		CGPoint o = n.convertToNodeSpace(CGPoint.ccp(0, 0));
		CGPoint ex = n.convertToNodeSpace(CGPoint.ccp(1, 0));
		CGPoint ey = n.convertToNodeSpace(CGPoint.ccp(0, 1));
		float a = ex.x - o.x, b = ex.y - o.y, c = ey.x - o.x, d = ey.y - o.y, det = a * d - b * c;
		float lx = n.getContentSize().width / 2 - o.x, ly = n.getContentSize().height / 2 - o.y;
		return CGPoint.ccp((d * lx - c * ly) / det, (a * ly - b * lx) / det);
	}

	/** The image a node shows, or null. */
	public static String image(CCNode n) {
		return n instanceof CCSprite && ((CCSprite) n).getTexture() != null ? ((CCSprite) n).getTexture().getName() : null;
	}

	/** Every node under root (root included) of the given class. */
	public static <T> List<T> all(CCNode root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(root)) out.add(type.cast(root));
		for (CCNode c : new ArrayList<CCNode>(root.getChildren())) out.addAll(all(c, type));
		return out;
	}

	/** The visible sprite showing the image, or null. */
	public static CCSprite sprite(CCNode root, String imageName) {
		for (CCSprite s : all(root, CCSprite.class))
			if (imageName.equals(image(s)) && visible(s)) return s;
		return null;
	}

	/** The visible menu item whose normal image is the given one, or null. */
	public static CCMenuItem item(CCNode root, String imageName) {
		for (CCMenuItem i : all(root, CCMenuItem.class))
			if (itemImages(i).contains(" " + imageName) && visible(i) && i.isEnabled()) return i;
		return null;
	}

	public static boolean visible(CCNode n) {
		for (CCNode c = n; c != null; c = c.getParent())
			if (!c.getVisible()) return false;
		return true;
	}

	/** The node tree as text: layers, sprites with image and position, menus with their items. */
	public static String dump(CCNode n, String indent) {
		StringBuilder sb = new StringBuilder(indent).append(n.getClass().getName().replaceAll(".*[.$]", ""));
		if (image(n) != null) sb.append(' ').append(image(n));
		if (n instanceof CCMenuItem) sb.append(itemImages((CCMenuItem) n));
		sb.append(String.format(" at (%.0f, %.0f)%s%n", n.getPosition().x, n.getPosition().y, n.getVisible() ? "" : " hidden"));
		for (CCNode c : new ArrayList<CCNode>(n.getChildren())) sb.append(dump(c, indent + "  "));
		return sb.toString();
	}

	/** A menu item's images (normal, selected, disabled), a toggle's through its selected item. */
	public static String itemImages(CCMenuItem item) {
		if (item instanceof CCMenuItemToggle)
			return " toggle " + ((CCMenuItemToggle) item).selectedIndex() + ":" + itemImages(((CCMenuItemToggle) item).selectedItem());
		StringBuilder sb = new StringBuilder();
		for (Class<?> c = item.getClass(); c != CCNode.class; c = c.getSuperclass())
			for (java.lang.reflect.Field f : c.getDeclaredFields())
				if (CCNode.class.isAssignableFrom(f.getType()))
					try {
						f.setAccessible(true);
						Object v = f.get(item);
						if (v instanceof CCNode) sb.append(' ').append(image((CCNode) v));
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
		return sb.toString();
	}

	/** Whether the achievement is unlocked, as the game network's stand-in keeps it. */
	public static boolean unlocked(String id) {
		idle(0);
		Achievement a = new Achievement(id);
		a.load(new Achievement.LoadCB() {
			public void onSuccess() {
			}
		});
		idle(0);
		return a.percentComplete >= 100;
	}

	public static Activity activity() {
		return controller.get();
	}
}
