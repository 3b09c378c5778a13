package com.quaralia.webloader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quaralia.mobileoa.actys.MOADownloadAttachListActivityTest;
import com.quaralia.zhhn.R;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

		WebResourceError error = new WebResourceError() {
			public int getErrorCode() {
				return WebViewClient.ERROR_HOST_LOOKUP;
			}

			public CharSequence getDescription() {
				return "host";
			}
		};
		client.onReceivedError(wv, request("http://127.0.0.1/a.png", false), error);
		assertEquals(View.GONE, page.fragment.findViewById(R.id.statusItem).getVisibility());
		client.onReceivedError(wv, request("http://127.0.0.1/a.html", true), error);
		assertEquals(View.VISIBLE, page.fragment.findViewById(R.id.statusItem).getVisibility());
		assertEquals("页面加载失败", ((TextView) page.fragment.findViewById(R.id.tvStatus)).getText().toString());
		page.fragment.getStatusItem().getIvStatus().performClick();
		assertEquals(View.GONE, page.fragment.findViewById(R.id.statusItem).getVisibility());
	}

	@Test
	public void fileChooserOffersAlbumAndCameraAndAnswersNothingOnlyWhenCancelled() throws Exception {
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html");
		WebChromeClient client = shadowOf(page.fragment.wv).getWebChromeClient();
		Method open = client.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
		List<Object> answers = new ArrayList<>();
		for (String item : new String[] { "取消", "拍照" }) {
			open.invoke(client, (ValueCallback<Uri>) answers::add, "");
			assertTrue(MOADownloadAttachListActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Collections.singletonList(null), answers);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page.activity).getNextStartedActivityForResult().intent.getAction());
	}

	/** A request of the page (the main frame) or of one of its resources, as the WebView reports it. */
	static WebResourceRequest request(String url, boolean mainFrame) {
		return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] { WebResourceRequest.class },
				(proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? mainFrame : Uri.parse(url));
	}
}
