/*
 * Shows one row per module config, with its icon, its name and an on/off switch. Flipping a switch
 * calls ModuleGuide.setGuideEnabled with the module's id. It also stores "1" or "0" in the model's
 * configValue, which sets the switch the next time the row is bound.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.quaralia.frame.util.ImageOptions;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.action.ModuleGuide;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.zhhn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AppConfigAdapter extends BaseAdapter {

	public Context context;
	public List<MOAAppConfigModel> modules;

	ImageLoader imageLoader;

	public AppConfigAdapter(Context context, List<MOAAppConfigModel> modules) {
		super();
		this.context = context;
		this.modules = modules;

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return modules.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;

		if (convertView == null) {
			holder = new AppViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_appextend_adapter, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.title = (TextView) convertView.findViewById(R.id.tvAppTitle);

			holder.toggle = (Switch) convertView.findViewById(R.id.toggleApp);

			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		// position and module are final because the switch listener below captures them.
		final MOAAppConfigModel module = modules.get(position);
		String imageUrl = MOAUtil.getIconUrl(module.imageUrl);

		imageLoader.displayImage(imageUrl, holder.icon, ImageOptions.build(0, 0, true, true));

		holder.title.setText(module.moduleName);

		// 开关注册事件
		holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ModuleGuide.setGuideEnabled(module.moduleId, isChecked);

				// 记录此model的启用状态
				module.configValue = isChecked ? "1" : "0";
				// module was already changed in place, so this stores the same object back at its
				// position.
				modules.set(position, module);
			}
		});

		// The listener is replaced before setChecked, so on a recycled row the previous row's
		// listener never fires with this module's state. configValue must be non-null, and any
		// value other than "1" shows the switch off.
		if (module.configValue.equals("1")) {
			holder.toggle.setChecked(true);
		} else {
			holder.toggle.setChecked(false);
		}
		return convertView;
	}

	public class AppViewHolder {
		public ImageView icon;
		public TextView title;
		public Switch toggle;
	}

}
