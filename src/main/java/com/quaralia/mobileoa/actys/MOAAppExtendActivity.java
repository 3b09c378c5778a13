/*
 * Shows a list of module guides in appList, using an AppConfigAdapter built from ModuleGuide's
 * guides.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.mobileoa.action.ModuleGuide;
import com.quaralia.mobileoa.adapter.AppConfigAdapter;
import com.quaralia.zhhn.R;

public class MOAAppExtendActivity extends MOABaseActivity {
    @InjectView(R.id.appList)
    ListView appList;
    private AppConfigAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before getModuleGuides so the adapter receives the guides after the defaults are
        // set up.
        ModuleGuide.initDefaultGuides();
        setLayout(R.layout.moa_appextend);
        // appList is usable here only because setLayout ran first.
        adapter = new AppConfigAdapter(this, ModuleGuide.getModuleGuides());
        appList.setAdapter(adapter);
    }
}
