package com.quaralia.webloader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EJSFragmentTest {

	@Test
	public void pageOpensItsUrlHandsOnPhoneLinksAndShowsALoadFailure() {
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html");
		EJSWebView wv = page.fragment.wv;
		assertEquals("http://127.0.0.1/a.html", shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getUserAgentString().endsWith(" EpointEJS/1.0"));

		WebViewClient client = shadowOf(wv).getWebViewClient();
		client.shouldOverrideUrlLoading(wv, "tel:10086");
		Intent dial = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		client.shouldOverrideUrlLoading(wv, "sms:10086");
		assertEquals("smsto:10086", shadowOf(page.activity).getNextStartedActivity().getDataString());

		client.onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "host", "http://127.0.0.1/a.html");
		assertEquals(View.VISIBLE, page.fragment.findViewById(R.id.statusItem).getVisibility());
		assertEquals("页面加载失败", ((TextView) page.fragment.findViewById(R.id.tvStatus)).getText().toString());
		page.fragment.getStatusItem().getIvStatus().performClick();
		assertEquals(View.GONE, page.fragment.findViewById(R.id.statusItem).getVisibility());
	}
}
