/*
 * Shows the user's visible apps in a grid and launches the one that is tapped. onActivityCreated
 * fills the adapter from AppInfoDao, then starts AppConfigTask with index 1; that task's Boolean
 * result comes back through refresh with code 1 and reloads the list only on success. onItemClick
 * picks a launch path from the model's type: an activity class of this app, an installed external
 * app, or an offer to download. onResume rebuilds the navigation bar and creates a fresh
 * MainTabbarPresenter, and refresh hands the JsonObject results for the two larger codes to it for
 * badge updates.
 */
package com.quaralia.mobileoa.frgs;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.download.ApkDownloadTask;
import com.quaralia.frame.core.task.IndexedBackgroundTask;
import com.quaralia.frame.core.util.DeviceUtil;
import com.quaralia.frame.core.util.DialogUtil;
import com.quaralia.frame.core.util.MessageUtil;
import com.quaralia.frame.util.ImageOptions;
import com.quaralia.frame.util.ResultHandler;
import com.quaralia.mobileoa.action.AppInfoDao;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.action.MainTabbarPresenter;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.adapter.AppIconAdapter;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.task.AppConfigTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.zhhn.R;
import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 应用界面主页
 */
public class FrmMainAppFragment extends MOABaseFragment implements AdapterView.OnItemClickListener, IndexedBackgroundTask.IndexedResultListener {

	private GridView		gv;
	private AppIconAdapter	adapter;
	/**
	 * False until the first onResume finishes; once true, every later onResume reloads the app
	 * list from AppInfoDao, so coming back to this screen picks up entries saved while away.
	 */
	private boolean			firstEnter;
	private ImageLoader		imageLoader;
	private MainTabbarPresenter	tabbarPresenter;

	// 加载应用配置
	public void loadAppConfig() {
		// Index 1 is the result code refresh checks; AppConfigTask yields true only after it has
		// stored a non-empty parsed list.
		AppConfigTask appConfigTask = new AppConfigTask(1, this);
		appConfigTask.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		imageLoader = ImageLoader.getInstance();
		// Built before loadAppConfig runs, so a config result arriving in refresh always finds an
		// adapter to update; until then the grid shows what AppInfoDao already holds.
		adapter = new AppIconAdapter(AppInfoDao.getVisibleApps(), getContext());
		
		setLayout(R.layout.frm_mainlayout);
		loadAppConfig();
		gv = (GridView) findViewById(R.id.gv);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// position indexes the adapter's current list, which refresh and onResume may replace;
			// any failure in this block, from JSON parsing to Class.forName, ends in the catch and
			// its toast.
			MOAAppConfigModel m = adapter.apps.get(position);
			// Types 1 and 2 open an activity class by name, type 3 targets another package, and
			// any other type does nothing.
			if (m.type.equals("1") || m.type.equals("2")) {
				// A blank class name leaves the tap without effect and without a message.
				if (m.className.trim().length() == 0)
					return;
				Intent intent = new Intent();
				if (!TextUtils.isEmpty(m.params)) {
					JSONObject json = new JSONObject(m.params);
					Iterator it = json.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						// Every param value is turned into its string form, so numbers and
						// booleans in the JSON reach the activity as String extras.
						String value = json.get(key).toString();
						// Only the web loader's PAGE_URL gets the user identity query appended, after
						// any query it already has.
						if (BaseWebLoader.class.getName().equals(m.className.trim()) && key.equals("PAGE_URL")) {
							value = value + (value.contains("?") ? "&" : "?") + "UserGuid=" + Uri.encode(MOABaseInfo.getUserGuid());
							value = value + "&UserName=" + Uri.encode(MOABaseInfo.getUserDisplayName());
							value = value + "&LoginID=" + Uri.encode(MOABaseInfo.getUserLoginId());
						}
						intent.putExtra(key, value);

					}
				}

				// An unknown class name throws ClassNotFoundException, which the catch below reports.
				Class<?> c = Class.forName(m.className);
				intent.setClass(getActivity(), c);
				// The module name is put under viewtitle after the params, so a param with that
				// key is overwritten.
				intent.putExtra("viewtitle", m.moduleName);
				getActivity().startActivity(intent);
			}
			else if (m.type.equals("3")) {
				if (DeviceUtil.isAppInstalled(getActivity(), m.packageName)) {
					ComponentName cn = new ComponentName(m.packageName, m.className);
					Intent intent = new Intent();
					// The external app is started by explicit package and class; NEW_TASK lets it
					// open in its own task.
					intent.setComponent(cn);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivity().startActivity(intent);
				}
				else {
					// appUrl is used as the APK file name: it is shown in the prompt and forms
					// both the download path segment and the local file name.
					final String appName = m.appUrl;

					// 应用未安装
					DialogUtil.showConfirmDialog(getActivity(), "下载应用", "是否下载" + appName + "?", true, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String appConfigUrl = MOABaseInfo.getAppConfigUrl();


							// For a config URL ending in androidphone.xml that segment is swapped,
							// e.g. .../androidphone.xml becomes .../app/<appUrl>; a URL without
							// that text stays unchanged.
							String appDownloadUrl = appConfigUrl.replace("androidphone.xml", "app/" + appName);

							String appsFolder = AppUtil.getStoragePath() + "/apps";
							String appFilePath = appsFolder + "/" + appName;
							// A name whose canonical path leaves the apps folder, such as one
							// containing ../, ends the click without downloading or any message.
							if (!isInsideFolder(new File(appsFolder), new File(appFilePath))) {
								return;
							}

							ApkDownloadTask downloader = new ApkDownloadTask(getActivity(), appDownloadUrl, appFilePath);
							downloader.start();
						}
					}, null);
				}
			}


		}
		catch (Exception e) {
			e.printStackTrace();
			MessageUtil.showMessage(getContext(), "应用打开失败");
		}
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			// The trailing separator requires a real child path: with folder /s/apps,
			// /s/apps2/x.apk fails for lacking the /s/apps/ prefix; an IOException while resolving
			// counts as outside.
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		getNbBar().setNBTitle(getString(R.string.app_name));
		getNbBar().nbBack.setVisibility(View.GONE);
		
		//公告通知按钮
		getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
		
		// Cleared first because onResume runs on every return; without it each resume would add
		// another avatar view.
		getNbBar().navLeftCustom.removeAllViews();
		FrameLayout fl = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.frm_nav_photo, null);
		RoundedImageView photoIcon = (RoundedImageView) fl.findViewById(R.id.icoPhoto);
		fl.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				FrmMainAppFragment.this.onNBBack();
			}
		});
		imageLoader.displayImage(MOAUtil.getCurrentUserPhotoUrl(), photoIcon, ImageOptions.forPlaceholder(R.drawable.img_man_head_bg));
		getNbBar().navLeftCustom.addView(fl);
		getNbBar().navLeftCustom.setVisibility(View.VISIBLE);

		if (firstEnter) {
			adapter.apps = AppInfoDao.getVisibleApps();
			adapter.notifyDataSetChanged();
		}

		firstEnter = true;
		
		// A new presenter on each resume; refresh always calls the one in this field, so badge
		// results go to the latest instance.
		tabbarPresenter=new MainTabbarPresenter(this);
		tabbarPresenter.requestUserInfo();
	}

	@Override
	public void refresh(int resultCode, final Object result) {
		if (resultCode == 1) {
			// Code 1 carries AppConfigTask's Boolean; on false the grid keeps its current list.
			boolean success = (Boolean) result;

			if (success) {
				adapter.apps = AppInfoDao.getVisibleApps();
				adapter.notifyDataSetChanged();
			}
		}
		else if (resultCode == 196608) {
			// ResultHandler decides which of the supplied callbacks runs; the business-success one
			// updates the tab counts and redraws the grid.
			new ResultHandler((BaseActivity) getActivity(), (JsonObject) result, new ResultHandler.BusinessSuccessCallback() {

				@Override
				public void deal() {
					tabbarPresenter.updateBadgeCounts((JsonObject) result);
					adapter.notifyDataSetChanged();
				}
			}, null, new ResultHandler.NetworkErrorCallback() {

				@Override
				public void deal() {
					MessageUtil.showMessage(getContext(), "网络请求超时");
				}
			}, new ResultHandler.ReturnSuccessCallback() {

				@Override
				public void deal() {
					MessageUtil.showMessage(getContext(), "服务器请求失败");
				}
			}).handle();
		}else if(resultCode == 196609) {
			// Handled like the code above, but success only updates the system message badge and
			// does not redraw the grid.
			new ResultHandler((BaseActivity) getActivity(), (JsonObject) result, new ResultHandler.BusinessSuccessCallback() {

				@Override
				public void deal() {
					tabbarPresenter.updateSystemMessageBadge((JsonObject) result);
				}
			}, null, new ResultHandler.NetworkErrorCallback() {

				@Override
				public void deal() {
					MessageUtil.showMessage(getContext(), "网络请求超时");
				}
			}, new ResultHandler.ReturnSuccessCallback() {

				@Override
				public void deal() {
					MessageUtil.showMessage(getContext(), "服务器请求失败");
				}
			}).handle();
		}
	}
}
