/*
 * Tests the web loader's JavaScript bridge one page at a time, against a local HTTP server started
 * by WebPage.citySite before each test and stopped after it. WebPage.open builds a loader page.
 * page.call runs a bridge method and returns its JSON answer straight away. page.send posts a
 * method on the bridge channel and returns a port, whose later answers page.answer reads.
 * page.loaded returns the URL or script the page loaded last, and most sends are followed by it
 * before their effect is read. As read here, code 1 means done and 0 means refused input. Codes 2,
 * 3 and 4 arrive later on a port for a refresh, a resume and a result from another screen.
 */
package com.quaralia.webloader.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivity;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.FrmGalleryPreviewActivity;
import com.quaralia.mobileoa.utils.FrmPhotoAlbumActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.BaseWebLoaders;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.webloader.view.VideoPlayActivity;
import com.quaralia.webloader.view.WebPage;
import com.quaralia.zhhn.R;
import com.selectphotos.config.SelectConfig;
import com.selectphotos.manager.SelectPhotosManager;
import com.selectphotos.model.ImageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeImplTest {

	/**
	 * Started before each test and stopped after it. Its url() gives the address of the attachment
	 * used for downloads.
	 */
	StandInServer server;

	@Before
	public void startTheCitySite() throws Exception {
		server = WebPage.citySite();
	}

	@After
	public void stopTheStandIn() {
		server.stop();
	}

	@Test
	public void pagesOpenAndCloseWithTheirDataReloadResumeAndPullToRefresh() throws Exception {
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html");
		ShadowActivity opener = shadowOf(page.activity);

		// requestCode asks for the opened page's result to come back on this port. The data object
		// becomes the new page's extras, so its PAGE_URL decides what that page loads.
		String port = page.send("epoint_bridge", "openPage", "{\"requestCode\":\"5\",\"data\":{\"PAGE_URL\":\"http://127.0.0.1/b.html\"}}");
		page.loaded();
		Intent b = opener.getNextStartedActivity();
		assertEquals(BaseWebLoader.class.getName(), b.getComponent().getClassName());
		// The started Intent is built into a second page that plays the opened screen.
		WebPage second = WebPage.open(b);
		assertEquals("http://127.0.0.1/b.html", second.loaded());
		// closePage finishes the second page with resultData. Robolectric does not pass results
		// between activities, so the result is handed to the opener by hand.
		assertEquals(1, second.call("closePage", "{\"resultData\":\"done\"}").getInt("code"));
		assertTrue(second.activity.isFinishing());
		opener.receiveResult(b, shadowOf(second.activity).getResultCode(), shadowOf(second.activity).getResultIntent());
		JSONObject back = page.answer(port);
		// Code 4 is an answer that carries another screen's result: its resultCode and the
		// resultData given to closePage.
		assertEquals(4, back.getInt("code"));
		assertEquals(Activity.RESULT_OK, back.getJSONObject("result").getInt("resultCode"));
		assertEquals("done", back.getJSONObject("result").getString("resultData"));

		// An array of pages opens BaseWebLoaders with one segment per entry, so two entries give
		// two segments.
		page.send("epoint_bridge", "openPage", "{\"data\":[{\"PAGE_URL\":\"http://127.0.0.1/c.html\",\"PAGE_TITLE\":\"C\"},"
				+ "{\"PAGE_URL\":\"http://127.0.0.1/d.html\",\"PAGE_TITLE\":\"D\"}]}");
		page.loaded();
		Intent tabs = opener.getNextStartedActivity();
		assertEquals(BaseWebLoaders.class.getName(), tabs.getComponent().getClassName());
		BaseWebLoaders loaders = Robolectric.buildActivity(BaseWebLoaders.class, tabs).setup().get();
		ViewGroup seg = (ViewGroup) ((ViewGroup) loaders.findViewById(R.id.nbCustomLayout)).getChildAt(0);
		assertEquals(2, seg.getChildCount());
		seg.getChildAt(1).performClick();
		page.loaded();
		// Fragments are tagged with the EJSFragment class name plus their index, so segment 1
		// holds the page for d.html.
		EJSFragment d = (EJSFragment) loaders.getFragmentManager().findFragmentByTag(EJSFragment.class.getName() + 1);
		assertEquals("http://127.0.0.1/d.html", shadowOf(d.wv).getLastLoadedUrl());

		// openLocal starts the activity named by localPageClassName, and the entries of data
		// become string extras, like url here.
		port = page.send("epoint_bridge", "openLocal", "{\"localPageClassName\":\"" + VideoPlayActivity.class.getName()
				+ "\",\"requestCode\":\"6\",\"data\":{\"url\":\"http://127.0.0.1/v.mp4\"}}");
		page.loaded();
		Intent local = opener.getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), local.getComponent().getClassName());
		assertEquals("http://127.0.0.1/v.mp4", local.getStringExtra("url"));
		opener.receiveResult(local, Activity.RESULT_CANCELED, null);
		// A cancelled screen is still answered, with RESULT_CANCELED as its resultCode.
		assertEquals(Activity.RESULT_CANCELED, page.answer(port).getJSONObject("result").getInt("resultCode"));
		// Without a requestCode the screen is still started.
		page.send("epoint_bridge", "openLocal", "{\"localPageClassName\":\"" + MOADownloadAttachManagerActivity.class.getName() + "\"}");
		page.loaded();
		assertEquals(MOADownloadAttachManagerActivity.class.getName(), opener.getNextStartedActivity().getComponent().getClassName());
		// An empty array is refused, and so is an array of strings instead of page objects.
		assertEquals(0, page.call("openPage", "{\"data\":[]}").getInt("code"));
		assertEquals(0, page.call("openPage", "{\"data\":[\"a\",\"b\"]}").getInt("code"));
		// requestCode 6 is used again after openLocal's request with that code was answered, and
		// the new answer reaches the new port.
		port = page.send("epoint_bridge", "openPage", "{\"requestCode\":\"6\",\"data\":{\"PAGE_URL\":\"http://127.0.0.1/e.html\"}}");
		page.loaded();
		opener.receiveResult(opener.getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, page.answer(port).getJSONObject("result").getInt("resultCode"));

		assertEquals(1, page.call("reloadPage", "").getInt("code"));
		// reloadPage reloads the page's WebView exactly once.
		assertEquals(1, shadowOf(page.fragment.wv).getReloadInvocations());
		// This port answers 1 straight away, then 3 after the activity is paused and resumed.
		port = page.send("epoint_bridge", "setResumeCallback", "");
		assertEquals(1, page.answer(port).getInt("code"));
		page.controller.pause().resume();
		assertEquals(3, page.answer(port).getInt("code"));

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.fragment.findViewById(R.id.swipeRefreshLayout);
		// Pull-to-refresh starts disabled until the page enables it.
		assertFalse(swipe.isEnabled());
		port = page.send("epoint_bridge", "setSwipeRefreshEnable", "{\"swipeRefreshEnable\":true}");
		assertEquals(1, page.answer(port).getInt("code"));
		assertTrue(swipe.isEnabled());
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The finger moves from y 10 to y 600, a 590-pixel downward drag, which starts a refresh
		// that is answered with 2 on the enabling port.
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		assertEquals(2, page.answer(port).getInt("code"));
		// stopSwipeRefresh ends the refresh spinner, and disabling the swipe turns the gesture off
		// again.
		assertEquals(1, page.call("stopSwipeRefresh", "").getInt("code"));
		assertFalse(swipe.isRefreshing());
		page.call("setSwipeRefreshEnable", "{\"swipeRefreshEnable\":false}");
		assertFalse(swipe.isEnabled());
	}

	@Test
	public void theNavigationBarAndTheScreenFollowThePage() throws Exception {
		// showNavigation "true" gives the page a navigation bar whose views the following calls
		// change.
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html", "showNavigation", "true");
		BaseNavigationBar bar = page.fragment.getNbBar();
		page.call("setNaigationTitle", "{\"PAGE_TITLE\":\"标题\"}");
		assertEquals("标题", bar.nbTitle.getText().toString());
		page.call("hideBackButton", "");
		assertEquals(View.GONE, bar.nbBack.getVisibility());
		page.call("hideNavigation", "");
		assertEquals(View.GONE, bar.root.getVisibility());
		page.call("showNavigation", "");
		assertEquals(View.VISIBLE, bar.root.getVisibility());

		page.call("setNBRightText", "{\"nbRightText\":\"保存\"}");
		assertEquals("保存", bar.nbRightText.getText().toString());
		// A tap on the right text runs onClickNBRightEJS in the page.
		bar.nbRightText.performClick();
		assertEquals("javascript:onClickNBRightEJS()", page.loaded());
		// Setting a right image shows the image button and makes the text INVISIBLE, so the text
		// keeps its space in the layout.
		page.call("setNBRightImage", "{\"nbRightImage\":\"img_share\"}");
		assertEquals(View.VISIBLE, bar.nbRight.getVisibility());
		assertEquals(View.INVISIBLE, bar.nbRightText.getVisibility());

		// The old background is kept by reference, and the test waits until the bar holds a
		// different drawable instead of checking right away.
		Drawable blue = bar.root.getBackground();
		assertEquals(1, page.call("setNbBarTheme", "{\"ThemeId\":\"theme_black\"}").getInt("code"));
		assertEquals("theme_black", ThemeManager.getCurrentTheme().id);
		WebPage.waitFor(() -> blue != bar.root.getBackground());
		// A theme id that no theme has is refused with 0.
		assertEquals(0, page.call("setNbBarTheme", "{\"ThemeId\":\"no_theme\"}").getInt("code"));

		// Colors are given as hex without a leading #. The color shows on pages opened afterwards:
		// FF0000 gives Color.RED, and an empty string gives transparent.
		assertEquals(1, page.call("setBgColor", "{\"Color\":\"FF0000\"}").getInt("code"));
		assertEquals(Color.RED, ((ColorDrawable) WebPage.open("PAGE_URL", "about:blank").fragment.llContent.getBackground()).getColor());
		page.call("setBgColor", "{\"Color\":\"\"}");
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) WebPage.open("PAGE_URL", "about:blank").fragment.llContent.getBackground()).getColor());

		// orientation "0" requests landscape.
		page.call("setOrientation", "{\"orientation\":\"0\"}");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
	}

	@Test
	public void dialogsAnswerWithTheButtonOrItemTapped() throws Exception {
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html");
		// The toast uses a custom view, and its messageItem holds the text.
		page.call("toast", "{\"message\":\"已保存\"}");
		assertEquals("已保存", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageItem)).getText().toString());
		// HTML in the message is rendered, so the dialog text keeps the words but loses the <b>
		// markup.
		page.call("showMsgDialog", "{\"title\":\"通知\",\"message\":\"<b>明天</b>停水\"}");
		assertEquals("明天停水", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The answer's which is the pressed button's DialogInterface constant, -2 for
		// BUTTON_NEGATIVE.
		String port = page.send("epoint_bridge", "showConfirmDialog", "{\"message\":\"删除？\",\"btn1\":\"删除\",\"btn2\":\"保留\"}");
		page.loaded();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(DialogInterface.BUTTON_NEGATIVE, page.answer(port).getJSONObject("result").getInt("which"));

		port = page.send("epoint_bridge", "showEditTextDialog", "{\"title\":\"备注\",\"text\":\"旧\"}");
		page.loaded();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText(" 新的备注 ");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("新的备注", page.answer(port).getJSONObject("result").getString("content"));

		// items is a comma-separated list. which is the zero-based index of the tapped item, so
		// the third item answers 2.
		port = page.send("epoint_bridge", "showSelectedDialog", "{\"items\":\"甲,乙,丙\"}");
		page.loaded();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, page.answer(port).getJSONObject("result").getInt("which"));
		// This multi-select call, with two check states for three items, is refused with 0.
		assertEquals(0, page.call("showSelectedDialog", "{\"items\":\"甲,乙,丙\",\"isMultiSelect\":true,\"checkState\":\"1,0\"}").getInt("code"));

		port = page.send("epoint_bridge", "showActionsheet", "{\"items\":\"拍照,相册\"}");
		page.loaded();
		// The sheet is the first child of the dialog's content view, and tapping its child 1
		// answers which 1.
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		sheet.getChildAt(1).performClick();
		assertEquals(1, page.answer(port).getJSONObject("result").getInt("which"));
		// Two titles with a single icon are refused. Three titles with the list ending in a comma
		// open the popup.
		assertEquals(0, page.call("showPopupWindow", "{\"titleItems\":\"扫一扫,分享\",\"iconItems\":\"img_share\"}").getInt("code"));
		port = page.send("epoint_bridge", "showPopupWindow", "{\"titleItems\":\"分享,收藏,举报\",\"iconItems\":\"img_share,img_shoucang,\"}");
		page.loaded();
		ListView rows = (ListView) shadowOf(page.activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listIcon);
		// The popup's list row at position 2 answers which 2.
		rows.performItemClick(null, 2, 0);
		assertEquals(2, page.answer(port).getJSONObject("result").getInt("which"));

		// showProgress shows a dialog, and hideProgress dismisses that same dialog.
		assertEquals(1, page.call("showProgress", "").getInt("code"));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		page.call("hideProgress", "");
		assertFalse(progress.isShowing());
	}

	@Test
	public void pickersAndSearchAnswerWithTheValueChosen() throws Exception {
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html");
		// Each picker opens preset to the given value, so confirming without a change answers the
		// same string.
		String port = page.send("epoint_bridge", "showDatePickDialog", "{\"datetime\":\"2024-03-05\"}");
		page.loaded();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("2024-03-05", page.answer(port).getJSONObject("result").getString("date"));

		port = page.send("epoint_bridge", "showTimePickDialog", "{\"datetime\":\"08:30\"}");
		page.loaded();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("08:30", page.answer(port).getJSONObject("result").getString("time"));

		port = page.send("epoint_bridge", "showDateTimePickDialog", "{\"datetime\":\"2024-03-05 08:30\"}");
		// Date and time come as two dialogs in turn: the date first, then a time picker after its
		// confirm. The answer joins both values with a space.
		page.loaded();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		page.loaded();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("2024-03-05 08:30", page.answer(port).getJSONObject("result").getString("datetime"));

		// historySearch opens the search screen with the given hint. Searching there answers code
		// 4 with the typed keyWord.
		port = page.send("epoint_bridge", "historySearch", "{\"hint\":\"搜索办事指南\"}");
		page.loaded();
		Intent search = shadowOf(page.activity).getNextStartedActivity();
		EpointCommonSearchActivity searchScreen = Robolectric.buildActivity(EpointCommonSearchActivity.class, search).setup().get();
		EditText keyWord = (EditText) searchScreen.findViewById(R.id.etKeyWord);
		assertEquals("搜索办事指南", keyWord.getHint().toString());
		keyWord.setText("公积金");
		searchScreen.findViewById(R.id.btSearch).performClick();
		JSONObject found = page.answer(port);
		assertEquals(4, found.getInt("code"));
		assertEquals("公积金", found.getJSONObject("result").getString("keyWord"));
	}

	@Test
	public void pagesKeepSettingsTheTokenAndLocalCollections() throws Exception {
		// The user guid and token are stored before the page opens, and getToken answers with the
		// stored token.
		ConfigStore.setValue("MOA_KEY_UserGuid", "u-1");
		ConfigStore.setValue("MOA_KEY_Token", "t-1");
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html");
		// A value set through the bridge is read back by its key.
		assertEquals(1, page.call("setConfigValue", "{\"config_key\":\"font\",\"config_value\":\"large\"}").getInt("code"));
		assertEquals("large", page.call("getConfigValue", "{\"config_key\":\"font\"}").getJSONObject("result").getString("value"));
		assertEquals("t-1", page.call("getToken", "").getJSONObject("result").getString("token"));
		assertEquals(MOABaseInfo.getAppGuid(), page.call("getAppGuid", "").getJSONObject("result").getString("appGuid"));

		// Three collections are saved in the order m1, m2, m3.
		for (String guid : new String[] { "m1", "m2", "m3" }) {
			assertEquals(1, page.call("saveLocalCollections", "{\"MsgGuid\":\"" + guid + "\",\"Title\":\"标题" + guid + "\"}").getInt("code"));
		}
		// pageIndex counts from 1. Three items in pages of 2 leave one item on page 2, and that
		// item is m1, the first one saved.
		JSONArray second = page.call("getLocalCollections", "{\"pageSize\":2,\"pageIndex\":2}").getJSONObject("result").getJSONArray("collectionInfo");
		assertEquals(1, second.length());
		assertEquals("标题m1", second.getJSONObject(0).getString("Title"));
		assertEquals("1", page.call("isCollection", "{\"MsgGuid\":\"m2\"}").getJSONObject("result").getString("isCollection"));
		assertEquals(1, page.call("delCollection", "{\"MsgGuid\":\"m2\"}").getInt("code"));
		assertEquals("0", page.call("isCollection", "{\"MsgGuid\":\"m2\"}").getJSONObject("result").getString("isCollection"));
		// A second delete of the same guid finds nothing and answers 0. delAllCollections likewise
		// answers 0 once the list is empty.
		assertEquals(0, page.call("delCollection", "{\"MsgGuid\":\"m2\"}").getInt("code"));
		assertEquals(1, page.call("delAllCollections", "").getInt("code"));
		// Called with no paging arguments, it still returns a collectionInfo array, now empty.
		assertEquals(0, page.call("getLocalCollections", "").getJSONObject("result").getJSONArray("collectionInfo").length());
		assertEquals(0, page.call("delAllCollections", "").getInt("code"));
	}

	@Test
	public void deviceInfoCallsMessagesAppsAndTheUpdateCheck() throws Exception {
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html");
		// The device id and a connected Wi-Fi network are set on the shadows before the calls that
		// read them, and Wi-Fi is answered as NetWorkType 1.
		shadowOf((TelephonyManager) page.activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		shadowOf((ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("860000000000001", page.call("getDeviceid", "").getJSONObject("result").getString("deviceId"));
		assertTrue(page.call("getMacAddress", "").getJSONObject("result").has("macAddress"));
		assertEquals(1, page.call("getNetWorkType", "").getJSONObject("result").getInt("NetWorkType"));
		// getPixel reports width*height for the 320 by 470 screen, while getUAinfo reports the
		// same two numbers as height*width.
		assertEquals("320*470", page.call("getPixel", "").getJSONObject("result").getString("pixel"));
		JSONObject ua = page.call("getUAinfo", "").getJSONObject("result");
		assertEquals("470*320", ua.getString("pixel"));
		assertEquals("1.0", ua.getString("VersionName"));
		assertEquals("860000000000001", ua.getString("deviceId"));
		assertFalse(page.call("isTablet", "").getJSONObject("result").getBoolean("isTablet"));

		ShadowActivity screen = shadowOf(page.activity);
		// call starts a tel: intent, and sendMsg puts the message in the sms_body extra.
		page.call("call", "{\"phoneNum\":\"10086\"}");
		assertEquals("tel:10086", screen.getNextStartedActivity().getDataString());
		page.call("sendMsg", "{\"phoneNum\":\"10086\",\"message\":\"查询话费\"}");
		assertEquals("查询话费", screen.getNextStartedActivity().getStringExtra("sms_body"));
		// A package the package manager does not know is refused with 0. This app's package opens
		// with Param as the param extra, or with ClassName as the component when it is given.
		assertEquals(0, page.call("openApp", "{\"PackageName\":\"com.example.none\"}").getInt("code"));
		assertEquals(1, page.call("openApp", "{\"PackageName\":\"com.quaralia.zhhn\",\"Param\":\"p\"}").getInt("code"));
		assertEquals("p", screen.getNextStartedActivity().getStringExtra("param"));
		assertEquals(1, page.call("openApp", "{\"PackageName\":\"com.quaralia.zhhn\",\"ClassName\":\"" + BaseWebLoader.class.getName() + "\"}").getInt("code"));
		assertEquals(BaseWebLoader.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

		// updateApp answers 1 at once, and the update dialog appears later, so the test waits for
		// it.
		assertEquals(1, page.call("updateApp", "").getInt("code"));
		WebPage.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("新版本V1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void filesMediaPhotosScanContactsAndShare() throws Exception {
		WebPage page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html");
		ShadowActivity screen = shadowOf(page.activity);
		String url = server.url() + "/business/attach/notice.txt";
		// A foreground download opens the download manager screen. Both downloads are recorded
		// under their full URL, query string included.
		assertEquals(1, page.call("downloadFile", "{\"url\":\"" + url + "\",\"fileName\":\"notice.txt\",\"type\":\"通知\"}").getInt("code"));
		assertEquals(MOADownloadAttachManagerActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
		assertNotNull(new AttachDownloadManager(page.activity).getDownloadByUrl(url));
		page.call("downloadFile", "{\"url\":\"" + url + "?v=1&n=%E9%80%9A\",\"fileName\":\"n.txt\",\"isBackground\":\"1\"}");
		assertNotNull(new AttachDownloadManager(page.activity).getDownloadByUrl(url + "?v=1&n=%E9%80%9A"));

		assertEquals(0, page.call("playVideo", "{\"videoUrl\":\"\"}").getInt("code"));
		assertEquals(1, page.call("playVideo", "{\"videoUrl\":\"http://127.0.0.1/v.mp4\"}").getInt("code"));
		assertEquals("video/*", screen.getNextStartedActivity().getType());

		// maxPic 0 is refused. maxPic 2 opens the album screen, and the selected paths are
		// answered from SelectPhotosManager.selectedImages once the page resumes.
		assertEquals(0, page.call("selectPics", "{\"maxPic\":0}").getInt("code"));
		String port = page.send("epoint_bridge", "selectPics", "{\"maxPic\":2}");
		page.loaded();
		assertEquals(FrmPhotoAlbumActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
		ImageItem photo = new ImageItem();
		photo.imagePath = "/sdcard/DCIM/a.jpg";
		SelectPhotosManager.selectedImages.add(photo);
		page.controller.pause().resume();
		assertEquals("/sdcard/DCIM/a.jpg", page.answer(port).getJSONObject("result").getJSONArray("path").getString(0));

		// url is a JSON array inside a string, and index must point inside it. Index 2 of two URLs
		// is refused. Index 1 opens the preview with ID 1 and puts both URLs into
		// SelectConfig.selectedItems.
		String pics = "{\"url\":\"[\\\"http://127.0.0.1/1.png\\\",\\\"https://127.0.0.1/2.png\\\"]\",\"index\":";
		assertEquals(0, page.call("previewPics", pics + "2}").getInt("code"));
		page.send("epoint_bridge", "previewPics", pics + "1}");
		page.loaded();
		assertEquals(1, screen.getNextStartedActivity().getIntExtra("ID", 0));
		assertEquals(2, SelectConfig.selectedItems.size());
		assertEquals("https://127.0.0.1/2.png", SelectConfig.selectedItems.get(1).imagePath);
		// A JSON object as url is refused, while a plain string is treated as a single URL.
		assertEquals(0, page.call("previewPics", "{\"url\":{\"a\":1}}").getInt("code"));
		page.send("epoint_bridge", "previewPics", "{\"url\":\"http://127.0.0.1/3.png\"}");
		page.loaded();
		assertEquals(FrmGalleryPreviewActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://127.0.0.1/3.png", SelectConfig.selectedItems.get(0).imagePath);

		// The resolver entry for the scan action gives openScan an activity to start. The result's
		// SCAN_RESULT extra is answered as content.
		Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(page.activity.getPackageManager()).addResolveInfoForIntent(scan, scanner);
		port = page.send("epoint_bridge", "openScan", "");
		page.loaded();
		scan = screen.getNextStartedActivity();
		screen.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://127.0.0.1/qr"));
		assertEquals("http://127.0.0.1/qr", page.answer(port).getJSONObject("result").getString("content"));

		// Contact choices come back through MOAChoosePersonActivity's static callbacks. isSingle
		// "1" uses singleCheckCallBack and answers userInfo.
		port = page.send("epoint_bridge", "selectContact", "{\"isSingle\":\"1\"}");
		page.loaded();
		assertEquals("1", screen.getNextStartedActivity().getStringExtra("Choose_Tag_Single"));
		MOAUserModel user = new MOAUserModel();
		user.DisplayName = "张三";
		MOAChoosePersonActivity.singleCheckCallBack.singleCheckCallBack("", user);
		assertEquals("张三", page.answer(port).getJSONObject("result").getJSONObject("userInfo").getString("DisplayName"));
		// isSingle "0" passes selectedInfo to the chooser as the CheckObjct map keyed by guid,
		// then answers userInfos through checkCallBack.
		port = page.send("epoint_bridge", "selectContact", "{\"isSingle\":\"0\",\"selectedInfo\":[{\"u-2\":{\"DisplayName\":\"李四\"}}]}");
		page.loaded();
		assertTrue(((Map<?, ?>) screen.getNextStartedActivity().getSerializableExtra("CheckObjct")).containsKey("u-2"));
		MOAChoosePersonActivity.checkCallBack.checkedCallBack("", new ArrayList<>(Arrays.asList(user)), new HashMap<String, Object>());
		assertEquals("张三", page.answer(port).getJSONObject("result").getJSONArray("userInfos").getJSONObject(0).getString("DisplayName"));

		// sysShare starts a chooser whose wrapped intent carries the title and the URL joined by a
		// newline.
		page.call("sysShare", "{\"shareTitle\":\"停水通知\",\"shareURL\":\"http://127.0.0.1/n/1\"}");
		Intent share = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("停水通知\nhttp://127.0.0.1/n/1", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
