/*
 * Checks the default bridge through the page's prompt channel: a known method answers code 1 with
 * its result, and setting the navigation title reaches the title bar.
 */
package com.quaralia.webloader.jsbridge;

import static org.junit.Assert.assertEquals;

import com.quaralia.webloader.view.WebPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {

	@Test
	public void aKnownMethodAnswersWithItsResultAndAnUnknownOneFails() throws Exception {
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html");
		JSONObject version = page.call("getVersionName", "");
		assertEquals(1, version.getInt("code"));
		assertEquals("1.0", version.getJSONObject("result").getString("VersionName"));
		assertEquals(1, page.call("setNaigationTitle", "{\"PAGE_TITLE\":\"你好 #1\"}").getInt("code"));
		assertEquals("你好 #1", page.fragment.getNbBar().nbTitle.getText().toString());

		// Code 0 marks each failure: an unknown method, an unknown api name, and params that are
		// not whole JSON.
		assertEquals(0, page.call("noSuchMethod", "{}").getInt("code"));
		assertEquals(0, page.answer(page.send("no_such_api", "toast", "{}")).getInt("code"));
		assertEquals(0, page.call("setNaigationTitle", "{\"PAGE_TITLE\":").getInt("code"));
	}
}
