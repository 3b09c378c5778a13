/*
 * Shows one folder's photos in a grid and lets the user tick them into
 * PhotoSelection.selectedImages, a static list that this screen shares with the preview screen.
 * The folder name and the photo list arrive as Intent extras. Each cell loads a thumbnail through
 * Universal Image Loader and adds or removes its photo on tap. The bar's right button opens the
 * preview only when something is selected. onResume redraws the grid, and a broadcast on
 * showAllPhoto.broadcast.action finishes this screen.
 */
package com.quaralia.mobileoa.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaralia.frame.util.ImageOptions;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.zhhn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selectphotos.model.ImageItem;
import com.selectphotos.util.PhotoSelection;

import java.util.List;

/**
 * 相册中的全部照片，勾选的照片放入已选列表（最多PhotoSelection.maxCount张），可预览已选照片
 */
public class FrmShowAllPhotoActivity extends MOABaseActivity {
	private List<ImageItem> imageList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private PhotoAdapter adapter;

	/**
	 * 预览中删除了最后一张已选照片时关闭
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_selectphotos_show_all_photo);
		getNbBar().setNBTitle(getIntent().getStringExtra("folderName"));
		getNbBar().nbRightText.setText("预览");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);

		// The cast is unchecked, so only the List type is checked here and the element type is
		// checked later in getView. If the extra is absent, imageList stays null and getCount
		// throws.
		imageList = (List<ImageItem>) getIntent().getSerializableExtra("imageList");
		imageLoader = ImageLoader.getInstance();
		options = ImageOptions.forPlaceholder(R.drawable.img_camera_no_pictures);
		// Adds this screen to the static PhotoSelection.activities list that the photo-selection
		// code keeps.
		PhotoSelection.activities.add(this);
		IntentFilter filter = new IntentFilter("showAllPhoto.broadcast.action");
		// On API 33 and later the flag form is used; RECEIVER_NOT_EXPORTED means other apps cannot
		// deliver this action to the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(closeReceiver, filter);
		}

		GridView photoGridView = (GridView) findViewById(R.id.photoGridView);
		adapter = new PhotoAdapter();
		photoGridView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 预览中可能删除了已选照片
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(closeReceiver);
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// With nothing selected the preview is not opened, and only a toast is shown.
		if (PhotoSelection.selectedImages.size() == 0) {
			ToastHelper.showShort(getActivity(), "请先选择图片");
			return;
		}
		startActivity(new Intent(getActivity(), FrmGalleryPreviewActivity.class));
	}

	/**
	 * 照片在已选列表中的位置，按路径比较，未选时返回-1
	 */
	private int selectedIndex(ImageItem item) {
		// A linear scan for each bound cell. TextUtils.equals treats two null paths as equal, so
		// two items without a path count as the same photo.
		for (int i = 0; i < PhotoSelection.selectedImages.size(); i++) {
			if (TextUtils.equals(PhotoSelection.selectedImages.get(i).imagePath, item.imagePath)) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		ImageView imageView;
		CheckBox checkBox;
	}

	public class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The holder caches the two child views, so findViewById runs only when a cell is
			// first inflated and not on every rebind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.frm_selectphotos_show_all_photo_item, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.photo_image);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ImageItem item = imageList.get(position);
			String tempPath = item.thumbnailPath;
			if (TextUtils.isEmpty(tempPath)) {
				tempPath = item.imagePath;
			}
			imageLoader.displayImage("file://" + tempPath, holder.imageView, options);
			holder.checkBox.setChecked(selectedIndex(item) >= 0);
			// A new listener is set on every bind because a recycled cell now shows a different
			// item, and the listener captures that item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = selectedIndex(item);
					// There are three cases: a selected photo is removed by its index; a full list
					// shows a toast and stays as it is; otherwise the photo is added. For example,
					// with maxCount 9 and 9 selected, tapping an unselected photo only shows the
					// limit message.
					if (index >= 0) {
						PhotoSelection.selectedImages.remove(index);
					} else if (PhotoSelection.selectedImages.size() >= PhotoSelection.maxCount) {
						ToastHelper.showShort(getActivity(), "最多只能选择" + PhotoSelection.maxCount + "张图片");
						return;
					} else {
						PhotoSelection.selectedImages.add(item);
					}
					// The whole grid is redrawn so that every checkbox matches the changed list.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
