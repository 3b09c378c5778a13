/*
 * Shows several web pages as tabs under a segmented control in the navigation bar. The intent
 * supplies parallel title and URL arrays plus a shared model; each tab gets its own copy of that
 * model with its own URL. Switching tabs hides every other added fragment, and the back,
 * right-button, pause and resume events go only to the web view of the current tab, tracked in
 * `which`. The page learns of each switch, and of navigation-bar and back presses it chose to
 * handle, through JavaScript calls.
 */
package com.quaralia.webloader;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.OnSegmentActionListener;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.zhhn.R;
import com.selectphotos.util.PhotoSelector;

public class BaseWebLoaders extends EJSBaseActivity implements
        OnSegmentActionListener {

    /**
     * Intent extra keys; entry i of each array gives the title and URL of tab i.
     */
    public static final String PAGE_TITLES = "PAGE_TITLES";
    public static final String PAGE_URLS = "PAGE_URLS";

    /**
     * Stays null when no URLs are given, which is why the handlers below test it before use.
     */
    private EJSFragment[] webLoaders;

    private EJSModel model;
    /**
     * Index of the current tab; it starts at 0, matching the first `showWhich(0)`.
     */
    private int which;

    /**
     * Each fragment is tagged with its class name plus its tab index, so it is added on first
     * display and only shown afterwards. For example, with three tabs, `showWhich(1)` adds tab 1
     * the first time, then hides tab 0 if it was already added and skips tab 2, which has no
     * fragment in the manager yet.
     */
    private void showWhich(int which) {
        FragmentTransaction mFragmentTransaction = getFragmentManager()
                .beginTransaction();

        EJSFragment fg = webLoaders[which];
        if (getFragmentManager().findFragmentByTag(
                fg.getClass().getName() + which) == null) {
            mFragmentTransaction.add(R.id.frgContent, fg,
                    fg.getClass().getName() + which);
        } else {
            mFragmentTransaction.show(fg);
        }
        for (int i = 0; i < webLoaders.length; i++) {
            if (i != which) {
                Fragment f = getFragmentManager().findFragmentByTag(
                        webLoaders[i].getClass().getName() + i);
                if (f != null) {
                    mFragmentTransaction.hide(f);
                }
            }
        }
        mFragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // A custom view on the current tab is closed before any other handling; the '1' argument
        // marks a system back press.
        if (webLoaders != null && webLoaders[which].customView != null) {
            webLoaders[which].hideCustomView();
        } else if (model.isListenerSysBack && webLoaders != null) {
            webLoaders[which].wv
                    .loadUrl("javascript:onClickBackEJS('1')");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_ejs_webloader);
        String titles[] = getIntent().getStringArrayExtra(PAGE_TITLES);
        String urls[] = getIntent().getStringArrayExtra(PAGE_URLS);

        model = WebloaderAction
                .getEJSModel(getActivity().getIntent());

        if (!model.showNavigation) {
            getNbBar().hide();
        }
        if (!TextUtils.isEmpty(model.pageTitle)) {
            getNbBar().setNBTitle(model.pageTitle);
        }
        if (!model.showBackButton) {
            getNbBar().nbBack.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.nbRightText)) {
            getNbBar().nbRightText.setVisibility(View.VISIBLE);
            getNbBar().nbRightText.setText(model.nbRightText);
        }
        if (!TextUtils.isEmpty(model.nbRightImage)) {
            getNbBar().nbRight.setVisibility(View.VISIBLE);
            getNbBar().nbRight.setImageResource(ResourceHelper.getDrawableId(model.nbRightImage));
        }

        // The segmented control receives the titles, and this activity as its listener, so taps
        // arrive in `segAction`.
        if (urls.length > 0) {
            ActionBarSeg seg = new ActionBarSeg(getActivity(), this, titles,
                    R.drawable.frm_nav_tab_bg, 0);
            getNbBar().addNBCustomView(seg.getView());

            webLoaders = new EJSFragment[urls.length];
            for (int i = 0; i < urls.length; i++) {
                // A recreated activity takes back the fragment the system restored under the tab's tag.
                Fragment restored = getFragmentManager().findFragmentByTag(EJSFragment.class.getName() + i);
                webLoaders[i] = restored != null ? (EJSFragment) restored : new EJSFragment();
                // Copying keeps the per-tab URL and the hidden navigation out of the shared model,
                // which still drives the activity's own bar and back handling.
                EJSModel ejsModel = model.copy();
                ejsModel.pageUrl=urls[i];
                ejsModel.showNavigation=false;
                webLoaders[i].model = ejsModel;
            }
            showWhich(0);
        }
    }


    @Override
    public void onNBBack() {
        super.onNBBack();
        // The parent handling runs first; the '0' argument marks the navigation-bar back button,
        // as opposed to '1' for the system back key.
        if (model.isListenerNBBack && webLoaders != null) {
            webLoaders[which].wv
                    .loadUrl("javascript:onClickBackEJS('0')");
        } else {
            finish();
        }
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        if (webLoaders != null) {
            webLoaders[which].wv
                    .loadUrl("javascript:onClickNBRightEJS()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the current tab's web view is paused or resumed; hidden tabs keep whatever state
        // they had.
        if (webLoaders != null && webLoaders[which].wv != null) {
            webLoaders[which].wv.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PhotoSelector.refresh();
        if (webLoaders != null && webLoaders[which].wv != null) {
            webLoaders[which].wv.onResume();
        }
    }

    /**
     * The tab is shown before the page is told of the switch, and `which` is updated last; the
     * notice is skipped when the fragment has no web view yet, as on a first display.
     */
    @Override
    public void segAction(int index) {
        if (webLoaders != null) {
            showWhich(index);
            if (webLoaders[index].wv != null) {
                webLoaders[index].wv
                        .loadUrl("javascript:onChangeSegEJS('" + index + "')");
            }
            this.which = index;
        }
    }
}
