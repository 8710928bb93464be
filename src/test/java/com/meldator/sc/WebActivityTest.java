/*
 * Robolectric tests of WebActivity's three web views. Before each test a fresh activity is built
 * and brought up. Through ShadowWebView the tests read the URLs the views loaded, call the list
 * view's WebViewClient and its "android" JavaScript interface, and push history entries to test
 * the back key. Started activities are read from the activity's shadow.
 */
package com.meldator.sc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.meldator.sc.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The web page of other apps: its three pages, the page's own buttons and the back key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WebActivityTest {
	private WebActivity web;

	@Before
	public void open() {
		// setup() runs the activity through create, start and resume, so the views have already
		// been asked to load their pages.
		web = Robolectric.buildActivity(WebActivity.class).setup().get();
	}

	private ShadowWebView view(int id) {
		return shadowOf((WebView) web.findViewById(id));
	}

	@Test
	public void opensWithItsThreePagesRequestedAndKeepsOtherSitesOut() {
		assertEquals(web.getString(R.string.url_top), view(R.id.topWebView).getLastLoadedUrl());
		assertEquals(web.getString(R.string.url_banner), view(R.id.bannerWebView).getLastLoadedUrl());
		assertEquals(web.getString(R.string.url_list), view(R.id.webView).getLastLoadedUrl());

		WebView list = (WebView) web.findViewById(R.id.webView);
		// A link on the same site is handled by the client, loaded in the list view itself, and
		// starts no activity.
		assertTrue(view(R.id.webView).getWebViewClient().shouldOverrideUrlLoading(list, "http://www.studio.example/app1"));
		assertEquals("http://www.studio.example/app1", view(R.id.webView).getLastLoadedUrl());
		assertNull(shadowOf(web).getNextStartedActivity());
		// A link to another site is handled too, but the list keeps its last URL, and the address
		// is opened through a started activity instead.
		assertTrue(view(R.id.webView).getWebViewClient().shouldOverrideUrlLoading(list, "http://elsewhere.example/page"));
		assertEquals("http://www.studio.example/app1", view(R.id.webView).getLastLoadedUrl());
		assertEquals(Uri.parse("http://elsewhere.example/page"), shadowOf(web).getNextStartedActivity().getData());
	}

	@Test
	public void pageBuyNowOpensTheUriAndBackFinishes() {
		// The page's bridge object is registered under the name "android" and is cast to the
		// activity's own interface class.
		WebActivity.JavascriptInterfaceTest page = (WebActivity.JavascriptInterfaceTest) view(R.id.webView).getJavascriptInterface("android");
		page.buynow("market://details?id=com.example.app");
		Intent i = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse("market://details?id=com.example.app"), i.getData());
		assertFalse(web.isFinishing());
		// The page's back call finishes the activity, where buynow only starts a view intent.
		page.back();
		assertTrue(web.isFinishing());
	}

	@Test
	public void backKeyGoesBackInTheListOnlyWhenItCan() {
		ShadowWebView list = view(R.id.webView);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With only the list page in history the key is still consumed, but nothing is there to go
		// back to, so goBack is never called.
		list.pushEntryToHistory(web.getString(R.string.url_list));
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(0, list.getGoBackInvocations());
		// A second history entry makes the same key call goBack once.
		list.pushEntryToHistory("http://www.studio.example/app1");
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, list.getGoBackInvocations());
	}
}
