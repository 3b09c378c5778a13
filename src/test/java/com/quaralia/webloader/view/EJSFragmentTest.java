/*
 * Checks the web fragment as the base loaders host it, driving its WebViewClient and
 * WebChromeClient by hand through Robolectric shadows. One page covers the loaded URL and user
 * agent, dial and message links sent out as intents, load errors shown only for the main frame,
 * location allowed by origin, and a download that finishes after the activity is gone. The tabbed
 * loader is checked with no URLs and across recreation, and the file chooser is checked through
 * its dialog and its accept type.
 */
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

import com.filechoose.FileChooseActivity;
import com.quaralia.frame.core.download.DownloadListener;
import com.quaralia.frame.core.download.DownloadThread;
import com.quaralia.mobileoa.actys.MOADownloadAttachListActivityTest;
import com.quaralia.webloader.BaseWebLoaders;
import com.quaralia.zhhn.R;
import com.quaralia.zhhn.action.MainAction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EJSFragmentTest {

	@Test
	public void pageOpensItsUrlHandsOnPhoneLinksAndShowsALoadFailure() throws Exception {
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html");
		EJSWebView wv = page.fragment.wv;
		assertEquals("http://127.0.0.1/a.html", shadowOf(wv).getLastLoadedUrl());
		// The user agent ends with the app's own token and version, after a space.
		assertTrue(wv.getSettings().getUserAgentString().endsWith(" EpointEJS/1.0"));

		WebViewClient client = shadowOf(wv).getWebViewClient();
		client.shouldOverrideUrlLoading(wv, "tel:10086");
		Intent dial = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		// A message link is started with its scheme turned into smsto, keeping the number.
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
		// A failing resource such as an image leaves the status view hidden; only a failure of the
		// main frame shows it.
		client.onReceivedError(wv, request("http://127.0.0.1/a.png", false), error);
		assertEquals(View.GONE, page.fragment.findViewById(R.id.statusItem).getVisibility());
		client.onReceivedError(wv, request("http://127.0.0.1/a.html", true), error);
		assertEquals(View.VISIBLE, page.fragment.findViewById(R.id.statusItem).getVisibility());
		assertEquals("页面加载失败", ((TextView) page.fragment.findViewById(R.id.tvStatus)).getText().toString());
		// Tapping the status icon hides the failure view again.
		page.fragment.getStatusItem().getIvStatus().performClick();
		assertEquals(View.GONE, page.fragment.findViewById(R.id.statusItem).getVisibility());

		// Location goes to the city site's pages alone; a download that ends after the page is left is dropped.
		List<Boolean> granted = new ArrayList<>();
		for (String origin : new String[] { "http://example.com/", MainAction.portUrl }) {
			// The callback records each answer in call order, so the list reads the unknown origin
			// first and the city site's address second.
			shadowOf(wv).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> granted.add(allow));
		}
		assertEquals(Arrays.asList(false, true), granted);
		// Destroying the activity first means the listener's onFinish below reaches a page that is
		// gone; the test passes when that call returns without throwing.
		page.controller.pause().stop().destroy();
		Field listener = DownloadThread.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((DownloadListener) listener.get(null)).onFinish(1, "/none");
	}

	@Test
	public void tabsOpenWithoutUrlsAndTakeBackTheirPagesWhenRecreated() {
		// An empty URL array still builds the tabbed loader, and back then finishes it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebLoaders.class).putExtra(BaseWebLoaders.PAGE_URLS, new String[0]);
		BaseWebLoaders empty = Robolectric.buildActivity(BaseWebLoaders.class, intent).setup().get();
		empty.onBackPressed();
		assertTrue(empty.isFinishing());
		intent.putExtra(BaseWebLoaders.PAGE_TITLES, new String[] { "C" }).putExtra(BaseWebLoaders.PAGE_URLS, new String[] { "http://127.0.0.1/c.html" });
		// recreate() destroys and rebuilds the activity; the tab found by its tag, the class name
		// plus index 0, still holds a web view that has loaded the URL.
		BaseWebLoaders tabs = Robolectric.buildActivity(BaseWebLoaders.class, intent).setup().recreate().get();
		EJSFragment c = (EJSFragment) tabs.getFragmentManager().findFragmentByTag(EJSFragment.class.getName() + 0);
		assertEquals("http://127.0.0.1/c.html", shadowOf(c.wv).getLastLoadedUrl());
	}

	@Test
	public void fileChooserOffersAlbumAndCameraAndAnswersNothingOnlyWhenCancelled() throws Exception {
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html");
		WebChromeClient client = shadowOf(page.fragment.wv).getWebChromeClient();
		// openFileChooser is not a public WebChromeClient method, so it is looked up on the
		// client's own class and called by reflection.
		Method open = client.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
		List<Object> answers = new ArrayList<>();
		// Cancel answers the callback with null at once; taking a photo answers nothing yet and
		// starts the camera, so the list ends with a single null.
		for (String item : new String[] { "取消", "拍照" }) {
			open.invoke(client, (ValueCallback<Uri>) answers::add, "");
			assertTrue(MOADownloadAttachListActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Collections.singletonList(null), answers);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page.activity).getNextStartedActivityForResult().intent.getAction());
		// With a video accept type no dialog item is clicked, and the next activity started for a
		// result is the file picker.
		open.invoke(client, (ValueCallback<Uri>) answers::add, "video/*");
		assertEquals(FileChooseActivity.class.getName(), shadowOf(page.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** A request of the page (the main frame) or of one of its resources, as the WebView reports it. */
	static WebResourceRequest request(String url, boolean mainFrame) {
		// Every method but isForMainFrame answers the parsed URL, so only that method and getUrl
		// may be called on this proxy.
		return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] { WebResourceRequest.class },
				(proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? mainFrame : Uri.parse(url));
	}
}
