/*
 * Lists the attachment sources to choose from and opens the picker for the one tapped. titles and
 * iconRes are parallel arrays that the adapter reads by position, and initData swaps in five-entry
 * versions when MOABaseInfo.isWxxEnable() returns 1. A row tap starts MOAChooseAttachListActivity
 * with request code 1000 and passes the title as both viewtitle and type. A 1000 result coming
 * back closes this screen too, so confirming in the picker returns past both screens.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.zhhn.R;

public class MOAChooseAttachManagerActivity extends MOABaseActivity implements AdapterView.OnItemClickListener {

	@InjectView(R.id.moa_attach_manager_listview)
	ListView listView;

	@InjectView(R.id.moa_attach_manager_tab_layout)
	LinearLayout tabLayout;

	@InjectView(R.id.moa_attach_manager_tab_layout_line)
	LinearLayout tabLayoutLine;

	AttachAdapter adapter;

	/**
	 * Same length and order as iconRes. getCount uses titles.length while getView indexes iconRes,
	 * so the two arrays must change together.
	 */
	String[] titles = new String[] { "待办", "邮件", "分类信息", "网络硬盘" };
	int[] iconRes = new int[] { R.drawable.moa_attacth_icon_todo, R.drawable.moa_attacth_icon_mail
			, R.drawable.moa_attacth_icon_classify, R.drawable.moa_attacth_icon_netdisk };

	private void initData() {
		// Any other value keeps the four default entries, so position 4 cannot be tapped.
		if(MOABaseInfo.isWxxEnable() == 1)
		{
			titles = new String[] { "待办", "邮件", "分类信息", "网络硬盘",  "微消息" };
			iconRes = new int[] { R.drawable.moa_attacth_icon_todo, R.drawable.moa_attacth_icon_mail
					, R.drawable.moa_attacth_icon_classify, R.drawable.moa_attacth_icon_netdisk,R.drawable.moa_attacth_icon_other };
		}
		adapter = new AttachAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 附件选择页返回1000时，一并关闭本页
		if (requestCode == 1000 && resultCode == 1000) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_attach_manager);
		getNbBar().setNBTitle("附件库");
		listView.setOnItemClickListener(this);
		// The tab bar and its underline are in the layout but stay hidden on this screen.
		tabLayout.setVisibility(View.GONE);
		tabLayoutLine.setVisibility(View.GONE);
		initData();
	}

	public class AttachAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {

			ViewHolder holder;
			if (view == null) {
				// Inflated with a null parent, so layout_ attributes on the row's root are not
				// applied.
				view = LayoutInflater.from(getActivity()).inflate(R.layout.moa_netdisk_rootfolder_adapter, null);
				holder = new ViewHolder();

				holder.iv = (ImageView) view.findViewById(R.id.iv);
				holder.tv = (TextView) view.findViewById(R.id.tvName);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			String title = titles[pos];
			holder.tv.setText(title);
			holder.iv.setImageResource(iconRes[pos]);

			return view;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(this, MOAChooseAttachListActivity.class);
		// Positions follow the titles order. The type string becomes currentType in the picker,
		// which passes it to every download query.
		switch (pos) {
		case 0:
			intent.putExtra("viewtitle", "待办");
			intent.putExtra("type", "待办");
			break;
		case 1:
			intent.putExtra("viewtitle", "邮件");
			intent.putExtra("type", "邮件");
			break;
		case 2:
			intent.putExtra("viewtitle", "分类信息");
			intent.putExtra("type", "分类信息");
			break;
		case 3:
			intent.putExtra("viewtitle", "网络硬盘");
			intent.putExtra("type", "网络硬盘");
			break;
		case 4:
			intent.putExtra("viewtitle", "微消息");
			intent.putExtra("type", "微消息");
			break;

		}
		startActivityForResult(intent, 1000);
	}
}
