/*
 * Hosts the main screen's eight web tabs, four with items in the bottom bar and four reached only
 * by index, all as EJSFragments in one container. State is static: the live instance, the TabBar,
 * the tab array, the selected index and lastIndex, so setItem and refresh need no instance but
 * require onCreateView to have filled all eight slots first. Choosing a tab, by click or at
 * creation, sets index and calls setItem, which sets the activity title, reloads the home page if
 * the city changed, and shows that tab's fragment while hiding the others.
 */
package com.quaralia.mobileoa.frgs;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.TabBar;
import com.quaralia.frame.core.controls.TabItem;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.zhhn.R;
import com.quaralia.zhhn.action.MainAction;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.zhhn.view.PopupItemClickListener;

public class FrmMainTabbarFragment extends Fragment implements TabBar.OnTabClickListener {
	public static FrmMainTabbarFragment	mainTabbarFragment;
	public static TabBar	tabbar;
	public static TabItem[]	tabModels	= new TabItem[8];
	public static int		index		= 0;
	public static int		lastIndex	= 0;
    /**
     * Titles by tab index, in the same order as tabModels slots 0 to 7; setItem reads the one for
     * the selected index.
     */
    static String[] titlestop = {"民生","政企","发现","我的","视频","下载","办理","活动"};

	LinearLayout				tabbarLayout; 
	PopupItemClickListener popMenu;
	
	 /**
	  * Page URLs of the four bar tabs, in tab order.
	  */
	 String[] urls = {
	            MainAction.urlHome[0],
	            MainAction.urlHome[1],
	            MainAction.urlHome[2],
	            MainAction.urlHome[3],
            };

	private void setDefaultIndex(int defaultIndex) {
		setItem();
		tabbar.selectTab(defaultIndex);
	}


	public static void refresh(){
		String cityCode_h = ConfigStore.getValue(MainAction.home_key_cityCode);
		String cityCode_v = ConfigStore.getValue(MainAction.video_key_cityCode);
		String cityCode_f = ConfigStore.getValue(MainAction.dongcha_key_cityCode);
		String cityCode_w = ConfigStore.getValue(MainAction.load_key_cityCode);
		String cityCode_p = ConfigStore.getValue(MainAction.login_cityCode);
		String cityCode = ConfigStore.getValue(MainAction.key_cityCode);
		// Only the home tab follows the city: when the code stored for it differs from the current
		// city code, e.g. A versus B, its page is pointed at urlHome[0] with ?placecode=B.
		if (!cityCode_h.equals(cityCode)){
			EJSFragment ef = (EJSFragment) tabModels[0].fragment;
			EJSModel emodel = ef.model;
			emodel.pageUrl = MainAction.urlHome[0]+"?placecode="+cityCode;
			WebView webView = ef.wv;

			if (webView != null) {
				webView.loadUrl(emodel.pageUrl);
				// The new code is stored only after a load is issued, so while the tab's WebView
				// is null the mismatch remains and the next call tries again.
				ConfigStore.setValue(MainAction.home_key_cityCode, cityCode);
			}


		}

	}

	public static void setItem() {
		lastIndex = index;
		((MOAMainActivity) mainTabbarFragment.getActivity()).setTitle(titlestop[lastIndex]);
		FragmentTransaction tran = mainTabbarFragment.getFragmentManager().beginTransaction();

		Fragment curFrg = tabModels[index].fragment;
		refresh();
		// Tags combine class name and index, e.g. ...EJSFragment3, because all tabs share one
		// class; a tagged fragment is shown again instead of being added twice.
		Fragment tmp = mainTabbarFragment.getFragmentManager().findFragmentByTag(curFrg.getClass().getName() + index);
		if (tmp == null) {
			tran.add(R.id.frgContent, curFrg, curFrg.getClass().getName() + index);
		}
		else {
			tran.show(tmp);
		}

		// Walks all eight slots, so each must be non-null; every other tab that has been added is
		// hidden rather than removed, keeping its page loaded.
		for (int i = 0; i < tabModels.length; i++) {
			if (i == index) {
				continue;
			}

			TabItem it = tabModels[i];

			tmp = mainTabbarFragment.getFragmentManager().findFragmentByTag(it.fragment.getClass().getName() + i);
			if (tmp != null) {
				tran.hide(tmp);
			}
		}

		tran.commit();
	}

	/**
	 * 	可以通过Tips的坐标来变更角标
	 * @param TipsIndex 0 表示第一个tips,1表示第二个
	 * @param text			表示角标的内容
	 */
	public void changeTips(int TipsIndex,String text){
		tabbar.setBadge(TipsIndex,text);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set first because setItem, reached at the end of this method, reads this static instance
		// for its activity and fragment manager.
		mainTabbarFragment = this;

		View v = inflater.inflate(R.layout.frm_maintabbarlayout, null);

		LinearLayout.LayoutParams tabItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

		tabbarLayout = (LinearLayout) v.findViewById(R.id.llTabbar);
        
        //底部按钮备注内容
        String[] tabTitles = new String[] { "民生", "政企", "发现", "我的" };
        int[] tabIcons = new int[] { R.drawable.img_tab_shouye, R.drawable.img_tab_wdy, R.drawable.img_dongcha,
        		R.drawable.img_my };
        int[] selTabIcons = new int[] { R.drawable.img_tab_shouye_1, R.drawable.img_tab_wdy_1, R.drawable.img_dongcha_1,
        		R.drawable.img_my_1 };
        
		EJSModel model = new EJSModel();
		model.showNavigation = false;

		// Only these four slots get an item layout in the bar; slots 4 to 7 are created below
		// without icons.
		for (int i = 0; i < 4; i++) {
			EJSFragment f = new EJSFragment();
			f.model = new EJSModel();
			f.model.showNavigation = false;
			f.model.showLoadProgress = false;

			// Has no effect, since every tab gets the same bridge a few lines below.
			if (i == 3){
				f.model.customAPIPath = "com.quaralia.zhhn.action.CustomBridgeImpl";
			}

			// The placecode query is added only once a city name is stored, and then carries the
			// stored city code.
			if(TextUtils.isEmpty(ConfigStore.getValue(MainAction.key_cityName))) {
				
				f.model.pageUrl = urls[i];
			}else{
				f.model.pageUrl = urls[i]+"?placecode="+ConfigStore.getValue(MainAction.key_cityCode);
			}

			f.model.customAPIPath = "com.quaralia.zhhn.action.CustomBridgeImpl";
			TabItem ti = new TabItem(tabTitles[i], tabIcons[i], selTabIcons[i], f);
			tabModels[i] = ti;

			View tabItemLayout = inflater.inflate(R.layout.frm_tabitem, null);
			tabbarLayout.addView(tabItemLayout, tabItemParams);

		}

		EJSFragment handlingFragment = new EJSFragment();
		handlingFragment.model = new EJSModel();
		handlingFragment.model.showNavigation = false;
		handlingFragment.model.pageUrl = MainAction.urlHome[6];
		handlingFragment.model.showLoadProgress = false;
		tabModels[6] = new TabItem("办理", 0, 0, handlingFragment);

		EJSFragment eventFragment = new EJSFragment();
		eventFragment.model = new EJSModel();
		eventFragment.model.showNavigation = false;
		eventFragment.model.pageUrl = MainAction.urlHome[7];
		eventFragment.model.showLoadProgress = false;
		tabModels[7] = new TabItem("活动", 0, 0, eventFragment);

		EJSFragment videoFragment = new EJSFragment();
		videoFragment.model = new EJSModel();
		videoFragment.model.showNavigation = false;
		videoFragment.model.pageUrl = MainAction.urlHome[4];
		videoFragment.model.showLoadProgress = false;
		tabModels[4] = new TabItem("视频", 0, 0, videoFragment);

		EJSFragment downloadFragment = new EJSFragment();
		downloadFragment.model = new EJSModel();
		downloadFragment.model.showNavigation = false;
		downloadFragment.model.pageUrl = MainAction.urlHome[5];
		downloadFragment.model.showLoadProgress = false;
		tabModels[5] = new TabItem("下载", 0, 0, downloadFragment);




		tabbar = new TabBar(tabbarLayout, tabModels);
		// Only a theme color starting with # is passed to Color.parseColor; otherwise no selected
		// color is set here.
		if(ThemeManager.getCurrentTheme().colorValue.startsWith("#"))
		tabbar.setSelectedColor(Color.parseColor(ThemeManager.getCurrentTheme().colorValue));
		tabbar.setOnTabClickListener(this);
		tabbar.setupItems();

		// A saved index takes priority over the static one, which otherwise persists for as long
		// as the process lives.
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt("index", 0);
		}
		// Tab 1 is never the starting tab; a restored 1 falls back to tab 0.
		if (index == 1){
			index = 0;
		}

		setDefaultIndex(index);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", index);
	}


	@Override
	public void tabbarItemClickListener(int index) {
		// The parameter hides the static field, so the assignment goes through the instance
		// reference.
		mainTabbarFragment.index = index;

		setItem();
	}
}
