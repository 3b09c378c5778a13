/*
 * Hosts a single web page in one EJSFragment whose settings come from the launching intent. The
 * activity forwards back presses and pause/resume events to the fragment's web view, so the page
 * can intercept back navigation and its web view pauses with the activity.
 */
package com.quaralia.webloader;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.zhhn.R;
import com.selectphotos.util.PhotoSelector;

public class BaseWebLoader extends EJSBaseActivity {

    EJSFragment fragment;

    @Override
    public void onBackPressed() {
        // Back is resolved in priority order: close a custom view (such as fullscreen content)
        // first, then hand back to the page through its JavaScript hook when it asked to listen,
        // else finish normally.
        if (fragment.customView != null) {
            fragment.hideCustomView();
        } else if (fragment.model.isListenerSysBack
                && fragment.getBaseContent().getVisibility() == View.VISIBLE) {
            fragment.wv.loadUrl("javascript:onClickBackEJS('1')");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getNbBar().hide();

        setLayout(R.layout.frm_ejs_webloader);
        fragment = new EJSFragment();
        // The model is set before the transaction commits, so the fragment has its settings when
        // it builds its view.
        fragment.model = WebloaderAction.getEJSModel(getActivity()
                .getIntent());
        getFragmentManager().beginTransaction()
                .add(R.id.frgContent, fragment).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view may not exist yet if the fragment has not created its view, hence the null
        // check.
        if (fragment.wv != null) {
            fragment.wv.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PhotoSelector.refresh();
        if (fragment.wv != null) {
            fragment.wv.onResume();
        }
    }
}
