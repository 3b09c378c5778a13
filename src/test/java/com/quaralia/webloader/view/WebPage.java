package com.quaralia.webloader.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.zhhn.R;
import com.quaralia.zhhn.action.MainAction;

import java.io.IOException;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/**
 * A page in one of the app's loaders, driven as its WebView would drive it: a bridge call is the
 * prompt() message that the fragment's WebChromeClient gets, and an answer is the onCallbackEJS
 * call that reaches the WebView.
 */
public class WebPage {

	public final ActivityController<? extends Activity> controller;
	public final Activity activity;
	public final EJSFragment fragment;
	/**
	 * Per-page counter. Each send takes the next value, so the first port is "1" and answers to
	 * different calls never share a port.
	 */
	private int port;

	public WebPage(ActivityController<? extends Activity> controller, EJSFragment fragment) {
		this.controller = controller;
		this.activity = controller.get();
		this.fragment = fragment;
	}

	/** BaseWebLoader on the given extras (name, value, ...). */
	public static WebPage open(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebLoader.class);
		// Extras come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return open(intent);
	}

	public static WebPage open(Intent intent) {
		ActivityController<BaseWebLoader> loader = Robolectric.buildActivity(BaseWebLoader.class, intent).setup();
		return new WebPage(loader, (EJSFragment) loader.get().getFragmentManager().findFragmentById(R.id.frgContent));
	}

	/** Starts the stand-in server and points the city site's address at it. */
	public static StandInServer citySite() throws IOException {
		// Port 0 lets the system choose a free port. MainAction's static addresses change for the
		// whole JVM, so every later page uses this server.
		StandInServer server = StandInServer.start(0);
		MainAction.ip = "127.0.0.1:" + server.port();
		MainAction.portUrl = server.url() + "/";
		return server;
	}

	/** Sends api.method(params) as the page does and returns the port its answers come back on. */
	public String send(String api, String method, String params) {
		String p = String.valueOf(++port);
		shadowOf(fragment.wv).getWebChromeClient().onJsPrompt(fragment.wv, fragment.model.pageUrl,
				"EpointJSBridge://" + api + ":" + p + "/" + method + "?" + params, "", new JsPromptResult(r -> {
				}));
		return p;
	}

	public JSONObject call(String method, String params) {
		return answer(send("epoint_bridge", method, params));
	}

	/** The next answer on the port, waiting for work that runs on a worker thread. */
	public JSONObject answer(String port) {
		// An answer looks like onCallbackEJS('3',{...}); the JSON is what lies between this head
		// and the final closing parenthesis.
		String head = "onCallbackEJS('" + port + "',";
		waitFor(() -> {
			String js = shadowOf(fragment.wv).getLastEvaluatedJavascript();
			return js != null && js.startsWith(head);
		});
		String js = shadowOf(fragment.wv).getLastEvaluatedJavascript();
		// Evaluating an empty script clears the last one, so a later wait on the same port does
		// not take this answer again.
		fragment.wv.evaluateJavascript("", null);
		try {
			return new JSONObject(js.substring(head.length(), js.length() - 1));
		} catch (Exception e) {
			throw new AssertionError(js, e);
		}
	}

	/** Runs the UI thread until the condition holds, for up to six seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// 300 rounds with a 20 ms sleep each come to about six seconds, plus the time the idling
		// takes.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Runs what the page's calls posted to the UI thread; returns the URL last loaded into it. */
	public String loaded() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(fragment.wv).getLastLoadedUrl();
	}
}
