/*
 * Shows one cell per app with its icon, its name and a tips badge. Each time a cell is bound, the
 * badge text is reread from ConfigStore under the app's className and stored in the model's tips
 * field. The badge is shown unless that text is empty or "0".
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.util.ImageOptions;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.zhhn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AppIconAdapter extends BaseAdapter {

	public List<MOAAppConfigModel> apps;

	Context context;

	ImageLoader imageLoader;

	public AppIconAdapter(List<MOAAppConfigModel> apps, Context context) {
		this.apps = apps;
		this.context = context;

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return apps.size();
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
		AppIconViewHolder holder;

		if (convertView == null) {
			holder = new AppIconViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.moa_appico_layout, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.ivIcoImg);
			holder.title = (TextView) convertView.findViewById(R.id.tvIcoTitle);
			holder.tips = (TextView) convertView.findViewById(R.id.tvTips);

			convertView.setTag(holder);
		} else {
			holder = (AppIconViewHolder) convertView.getTag();
		}

		MOAAppConfigModel mdl = this.apps.get(position);
		String imageUrl = MOAUtil.getIconUrl(mdl.imageUrl);

		imageLoader.displayImage(imageUrl, holder.icon, ImageOptions.build(0, 0, true, true));

		holder.title.setText(mdl.moduleName);

		// Because it is reread on every bind, the badge follows ConfigStore changes after
		// notifyDataSetChanged and replaces whatever tips the model held.
		mdl.tips = ConfigStore.getConfigValue(mdl.className);

		// Null, blank or "0" hide the badge, while "3" shows it with the text 3. Both branches set
		// visibility because cells are recycled.
		if (mdl.tips == null || mdl.tips.trim().length() == 0 || mdl.tips.equals("0")) {
			holder.tips.setVisibility(View.GONE);
		} else {
			holder.tips.setVisibility(View.VISIBLE);
			holder.tips.setText(mdl.tips);
		}

		return convertView;
	}

	public class AppIconViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView tips;
	}
}
