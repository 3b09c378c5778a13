/*
 * Shows the shared PhotoSelection.selectedImages as a 4-column grid. While the count is below
 * PhotoSelection.maxCount, the grid has a trailing "add" cell. Tapping the add cell offers taking
 * a photo or opening FrmPhotoAlbumActivity, and tapping an image opens FrmGalleryPreviewActivity
 * at that index. A photo taken with the camera is written to a timestamped file under
 * cameraDirPath and appended as a type 1 item when the camera returns RESULT_OK. onResume redraws
 * the grid and calls PhotoSelection.finishActivities. onDestroy clears the cache and recycles the
 * bitmaps of the visible cells.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.util.ImageOptions;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.zhhn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selectphotos.helper.PhotoAlbumHelper;
import com.selectphotos.model.ImageItem;
import com.selectphotos.util.PhotoSelection;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FrmSelectPhotosFragment extends SMPBaseFragment implements
		ActionSheetDialog.OnItemClickListener {
	public GridAdapter adapter;
	public GridView gridView;

	/**
	 * Set in initData and used by takePhoto and onActivityResult; together with cameraFileName it
	 * names the file the camera writes to.
	 */
	public String cameraDirPath;
	public String cameraFileName;

	public void initData() {
		cameraDirPath = AppUtil.getStoragePath()+"/cache/";
		adapter = new GridAdapter(getActivity());
		gridView.setAdapter(adapter);
	}

	public void initEvent() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击最后的添加项时弹出拍照/相册选择
				if (position == PhotoSelection.selectedImages.size()) {
					ActionSheetDialog actionSheet = new ActionSheetDialog(getActivity());
					actionSheet.setCancelText("取消");
					actionSheet.addItems("拍照", "本地相册");
					actionSheet.setOnItemClickListener(FrmSelectPhotosFragment.this);
					actionSheet.setCancelable(true);
					actionSheet.show();
				} else {
					Intent intent = new Intent(getActivity(), FrmGalleryPreviewActivity.class);
					// The grid position equals the list index, which the preview reads as its
					// starting page.
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	public void initViews() {
		gridView = new GridView(getActivity());
		gridView.setHorizontalSpacing(2);
		gridView.setVerticalSpacing(5);
		gridView.setNumColumns(4);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		setLayout(gridView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		// Views must exist before initEvent and initData attach a listener and an adapter to
		// gridView.
		initViews();
		initEvent();
		initData();
	}

	public static final int TAKE_PICTURE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == getActivity().RESULT_OK) {
				// A result that arrives when the selection is already at maxCount is dropped and
				// not added to the list.
				if (PhotoSelection.selectedImages.size() < PhotoSelection.maxCount) {
					// Registers the new file with the media store, and the bucketsLoaded flag is
					// reset so that album lists built later include the photo.
					FileSizeFormatter.scanFile(getContext(), cameraDirPath + cameraFileName, null);
					PhotoAlbumHelper.getInstance().bucketsLoaded = false;

					ImageItem tempPhoto = new ImageItem();
					tempPhoto.imagePath = cameraDirPath + cameraFileName;
					tempPhoto.type = 1;
					PhotoSelection.selectedImages.add(tempPhoto);
				}
			}
			break;
		}
	}
 

	@Override
	public void onDestroy() {
		super.onDestroy();
		PhotoSelection.clearCache();

		for (int i=0;i<gridView.getChildCount();i++)
		{
			View child = gridView.getChildAt(i);
			// Only cells whose root is a LinearLayout with an ImageView as first child are
			// handled; other views are left alone.
			if (child != null && child instanceof LinearLayout) {
				View childView = ((LinearLayout)child).getChildAt(0);
				if (childView != null && childView instanceof ImageView ) {
					Drawable drawable = ((ImageView)childView).getDrawable();
					if (drawable != null && drawable instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle(); 
						}
					}
				}
			}
		}
		gridView = null;
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0: // 拍照
			takePhoto();
			break;
		case 1: // 相册
			startActivity(new Intent(getActivity(), FrmPhotoAlbumActivity.class));
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up changes made while other screens were in front, such as deletions in the
		// preview or a new camera photo.
		adapter.notifyDataSetChanged();
		PhotoSelection.finishActivities();
	}

	public void takePhoto() {

		// The name comes from the current time to the second, in the form yyyyMMddHHmmss plus
		// ".jpg".
		cameraFileName = DateUtil.format(new Date(), "yyyyMMddHHmmss") + ".jpg";

		File tempFile = new File(cameraDirPath + cameraFileName);
		File file = new File(tempFile.getParent());
		// The cache directory is created on first use so createNewFile can succeed.
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			tempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			ToastHelper.showShort(getActivity(), cameraDirPath + cameraFileName + "文件无法创建");
			// If the file cannot be created, the camera is not started and cameraFileName still
			// holds the new name.
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT has the camera write the full image to this file; onActivityResult then
		// rebuilds the path from the same two fields.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			options = ImageOptions.build(0, R.drawable.img_camera_no_pictures, false, false);
		}

		/**
		 * Example with maxCount 9: 3 selected images give 4 cells (3 images plus the add cell),
		 * while 9 or more give 9 cells and no add cell.
		 */
		public int getCount() {
			if (PhotoSelection.selectedImages.size() >= getMaxCount()) {
				return getMaxCount();
			}
			return (PhotoSelection.selectedImages.size() + 1);
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getMaxCount() {
			return PhotoSelection.maxCount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder); 
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String tempPath = "";
			// The cell after the last image shows the add icon, loaded from a drawable resource
			// URI.
			if (position == PhotoSelection.selectedImages.size()) {
				if (position == getMaxCount()) {
					holder.image.setVisibility(View.GONE);
				}
				tempPath = "drawable://" + R.drawable.icon_addpic_unfocused;
			} else {
				// The thumbnail is preferred and the full image path is used when it is empty.
				// Either is turned into a file URI for the loader.
				tempPath = PhotoSelection.selectedImages.get(position).thumbnailPath;
				if(TextUtils.isEmpty(tempPath))
				{
					tempPath = PhotoSelection.selectedImages.get(position).imagePath;
				}
				tempPath = "file://"+tempPath; 
			}
			imageLoader.displayImage(tempPath, holder.image, options);
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

}
