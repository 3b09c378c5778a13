/*
 * Lists the device's photo albums in a grid, taking the buckets from PhotoAlbumHelper after
 * initialising it with the application context. Each cell shows the album's first image, its name
 * and its image count. Tapping a cell's image opens FrmShowAllPhotoActivity with the album's name
 * and image list. The screen registers itself in PhotoSelection.activities so it can be closed
 * together with the other picker screens. The right navigation button "取消" (cancel) empties the
 * shared selection and closes the screen.
 */
package com.quaralia.mobileoa.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.util.ImageOptions;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.zhhn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selectphotos.helper.PhotoAlbumHelper;
import com.selectphotos.model.ImageBucket;
import com.selectphotos.util.PhotoSelection;

import java.io.Serializable;
import java.util.List;

/**
 * 相册
 */
public class FrmPhotoAlbumActivity extends MOABaseActivity {
	/**
	 * Holds the buckets loaded in onCreate; FolderAdapter reads its size and items directly.
	 */
	private List<ImageBucket> contentList;// 用来导入数据
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_selectphotos_image_file);
		getNbBar().setNBTitle("相册");
		getNbBar().nbRightText.setText("取消");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);

		imageLoader = ImageLoader.getInstance();
		options = ImageOptions.forPlaceholder(R.drawable.img_camera_no_pictures);
		PhotoSelection.activities.add(this);

		GridView fileGridView = (GridView) this.findViewById(R.id.fileGridView);

		PhotoAlbumHelper helper = PhotoAlbumHelper.getInstance();
		helper.init(getApplicationContext());
		// An empty result hides the grid, and the adapter then reports zero cells.
		contentList = helper.getBuckets(true);

		if (contentList.size() == 0) {
			fileGridView.setVisibility(View.GONE);
		}

		FolderAdapter adapter = new FolderAdapter();
		fileGridView.setAdapter(adapter);

	}

	/**
	 * Caches the cell's child views on the recycled row through setTag, so findViewById runs only
	 * when a row is first inflated.
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView folderName;
		TextView fileNum;
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// Cancelling discards everything picked so far across all picker screens, not just on this
		// screen.
		PhotoSelection.selectedImages.clear();
		this.finish();
	}

	public class FolderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return contentList.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; cells read contentList by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.frm_selectphotos_folder, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.file_image);  
				holder.folderName = (TextView) convertView.findViewById(R.id.name);
				holder.fileNum = (TextView) convertView.findViewById(R.id.filenum);
				convertView.setTag(holder);
			} else {
				// For a reused row, the holder stored when the row was inflated is taken back from
				// its tag.
				holder = (ViewHolder) convertView.getTag();
			}


			final ImageBucket folder = contentList.get(position);
			String tempPath = "";
			if (folder.imageList!=null && folder.imageList.size()>0) {
				tempPath = folder.imageList.get(0).thumbnailPath;
				if(TextUtils.isEmpty(tempPath))tempPath = folder.imageList.get(0).imagePath;
			}

			holder.folderName.setText(folder.bucketName);
			holder.fileNum.setText("" + folder.count);
			// Failures fall back to the img_camera_no_pictures placeholder set in onCreate.
			imageLoader.displayImage("file://"+tempPath, holder.imageView,options,new SimpleImageLoadingListener(){

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null; 
					switch (failReason.getType()) {
						case DECODING_ERROR:
							message = "图片加载失败";
							break;
						case NETWORK_DENIED:
							message = "图片下载失败";
							break;
						case OUT_OF_MEMORY:
							message = "内存不足";
							break;
						case UNKNOWN:
							message = "图片加载失败";
							break;
						default:
							break;
					}
					// Kinds that the switch leaves unmapped, such as IO_ERROR, leave message null,
					// and no toast is shown for them.
					if (!TextUtils.isEmpty(message)) {
						ToastHelper.showShort(getActivity(), message);
					}
				}
			});
			// The listener is set again on every bind so that a recycled row opens the album now
			// at this position, not the one it showed before.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FrmShowAllPhotoActivity.class);
					intent.putExtra("folderName", folder.bucketName);
					intent.putExtra("imageList", (Serializable) folder.imageList);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
