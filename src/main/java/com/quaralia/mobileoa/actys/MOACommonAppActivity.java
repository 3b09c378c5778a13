/*
 * Lists apps fetched by CommonAppTask in the background, and downloads an app's APK when its row
 * is tapped. onCreate shows a spinner and starts the task. On a result, its listener stores the
 * list, attaches the adapter and registers the click handler. A null result shows the network
 * status view instead. The adapter and the click handler both read the shared list field, so
 * neither is wired up until that list exists. Each download is saved under the app storage path in
 * an "apps" folder, named after the app.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.download.ApkDownloadTask;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.util.ImageOptions;
import com.quaralia.mobileoa.task.CommonAppTask;
import com.quaralia.mobileoa.model.MOACommonAppModel;
import com.quaralia.zhhn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MOACommonAppActivity extends MOABaseActivity implements AdapterView.OnItemClickListener {


    ImageLoader imageLoader;
    List<MOACommonAppModel> list;

    @InjectView(R.id.appList)
    ListView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A shared loader instance, used by the adapter for the row icons.
        imageLoader = ImageLoader.getInstance();

    	setLayout(R.layout.moa_appextend);
        showProgress();

        CommonAppTask task = new CommonAppTask();
        task.listener = new BackgroundTask.ResultListener() {
            @Override
            public void refresh(Object data) {
                hideProgress();
                // A null result is treated as a network failure: list stays null and no adapter or
                // click handler is attached.
                if (data == null) {
                    showNetStatus();
                } else {
                    list = (List<MOACommonAppModel>) data;
                    appList.setAdapter(new AppListAdapter());
                    // Registered only after list is assigned, because onItemClick reads list.
                    appList.setOnItemClickListener(MOACommonAppActivity.this);
                }
            }
        };
        task.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MOACommonAppModel model = list.get(position);
        // Saves the APK as "<storage>/apps/<name>.apk"; a model named "My/App" is saved as
        // "My_App.apk".
        new ApkDownloadTask(getContext(), model.url, AppUtil.getStoragePath() + "/apps/" + toFileName(model.name) + ".apk").start();


    }

    private static String toFileName(String name) {
        // Replaces both slash kinds so the name cannot add folders; a null name becomes "null"
        // through String.valueOf.
        return String.valueOf(name).replace('/', '_').replace('\\', '_');
    }

    public class ViewHolder {
        public ImageView ivIcon;
        public TextView tvAppTitle;
    }

    class AppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count comes from the list set when the task finished.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.moa_appcommon_adapter, null);

                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.tvAppTitle = (TextView) convertView.findViewById(R.id.tvAppTitle);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MOACommonAppModel model = list.get(position);
            // Icons load asynchronously by URL into the reused holder view.
            imageLoader.displayImage(model.icon, holder.ivIcon, ImageOptions.build(0, 0, true, true));
            holder.tvAppTitle.setText(model.name);

            return convertView;
        }
    }
}
