/*
 * Shows the images in PhotoSelection.selectedImages full screen in a swipeable pager, opening at
 * the index passed in the "ID" extra. onCreate binds the views first, then builds the adapter over
 * the shared list, and the page listener keeps location and the "n/total" counter in step with the
 * visible page. The operation button opens an action sheet that either deletes the current image
 * or calls PhotoSelection.finishActivities. Deleting the only remaining image clears the list,
 * sends the "showAllPhoto.broadcast.action" broadcast and closes the screen. On destroy the cache
 * may be cleared, and bitmaps from pages that finished loading are recycled.
 */
package com.quaralia.mobileoa.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.util.ImageOptions;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.zhhn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selectphotos.component.PhotoView;
import com.selectphotos.component.ViewPagerFixed;
import com.selectphotos.model.ImageItem;
import com.selectphotos.util.PhotoSelection;

/**
 * 选择照片功能，图片预览
 */

public class FrmGalleryPreviewActivity extends MOABaseActivity implements
		View.OnClickListener, ActionSheetDialog.OnItemClickListener {
	/**
	 * Extra key that onDestroy reads to decide whether to call PhotoSelection.clearCache; it
	 * defaults to false.
	 */
	public static final String clearCachAfterClose = "clearCachAfterClose";
	/**
	 * Extra key that initData reads; it defaults to true, and false hides the operation button.
	 */
	public static final String showOperationBtn = "showOperationBtn";
	/**
	 * 显示Gallery的View的布局管理器
	 */
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	/**
	 * One slot per image, indexed by pager position and filled by instantiateItem; onDestroy walks
	 * it to recycle bitmaps.
	 */
	private PhotoView[] views;
	/**
	 * Index into PhotoSelection.selectedImages of the page on screen; it is set from the "ID"
	 * extra, then by onPageSelected, and it is the index deleteCurrentImage removes.
	 */
	private int location = 0;/* 图片的位置 */
	private TextView tv_count;/* 显示数量 */
	private ImageButton ib_operation;

	public void deleteCurrentImage() {
		// With one image left, the list is emptied and the screen is closed instead of showing an
		// empty pager.
		if (PhotoSelection.selectedImages.size() == 1) {// 如果删除完最后一张图片则发送广播关闭相关界面
			PhotoSelection.selectedImages.clear();
			Intent intent = new Intent();// 创建Intent对象
			intent.setAction("showAllPhoto.broadcast.action");// 设置Intent的action属性
			this.sendBroadcast(intent);// 发送广播
			this.finish();
		} else {
			// Example: with 3 images and location 1, the second image is removed and 2 remain.
			// Because getItemPosition returns POSITION_NONE, clearing the pager's views and
			// notifying the adapter makes every page be rebuilt from the shortened list.
			PhotoSelection.selectedImages.remove(location);
			pager.removeAllViews();
			adapter.notifyDataSetChanged();
			showPageCount();
		}

	}

	/**
	 * 隐藏操作按钮
	 */
	public void hideOperationBtn() {
		ib_operation.setVisibility(View.GONE);
	}

	public void initData() {
		Boolean showOperationBtn = getIntent().getBooleanExtra("showOperationBtn", true);
		if (!showOperationBtn)
		{
			hideOperationBtn();	
		}
		
		location = getIntent().getIntExtra("ID", 0);
		// The array length is fixed at the selection count when the screen opens.
		views = new PhotoView[PhotoSelection.selectedImages.size()];// 按已选图片的数量创建
		adapter = new MyPageAdapter();
		pager.setAdapter(adapter);
		pager.setPageMargin(10);// 设置图片之间的距离
		// For a non-zero location this moves the pager, and the page listener updates the counter.
		// onCreate has already shown "1/total" for index 0.
		pager.setCurrentItem(location);
	}

	public void initView() {
		this.setLayout(R.layout.frm_selectphotos_gallery);
		this.getNbBar().hide();
		tv_count = (TextView) findViewById(R.id.tv_count);
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		ib_operation = (ImageButton) findViewById(R.id.ib_operation);
		pager.setOnPageChangeListener(pageChangeListener);
		ib_operation.setOnClickListener(this);
	}

	/**
	 * 显示当前图片位置和图片总数
	 */
	public void showPageCount() {
		if (PhotoSelection.selectedImages.size() > 0) {
			// The position is shown 1-based: location 0 of 5 images reads "1/5". An empty list
			// leaves the text unchanged.
			tv_count.setText((location + 1) + "/" + PhotoSelection.selectedImages.size());
		} 
	}

	@Override
	public void onClick(View v) {
		if (v == ib_operation) {
			ActionSheetDialog actionSheet = new ActionSheetDialog(getActivity());
			actionSheet.setCancelText("取消");
			actionSheet.addItems("删除", "完成");
			actionSheet.setOnItemClickListener(this);
			actionSheet.setCancelable(true);
			actionSheet.show();
		} 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		// Registering here lets PhotoSelection.finishActivities close this screen together with
		// the other picker screens.
		PhotoSelection.activities.add(this);
		initView();
		// This runs before initData, so it shows the count for location 0 before the "ID" extra is
		// applied.
		showPageCount();
		initData();
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
		//内存整理
		if (this.getIntent().getBooleanExtra("clearCachAfterClose",false)) {
			PhotoSelection.clearCache();
		}
		for (PhotoView view : views)
		{
			// Tag 1 is set only when a load completes, so placeholder or failed pages (tag 0) are
			// skipped.
			if (view != null && ((Integer)view.getTag()) == 1 ) {
				Drawable drawable = view.getDrawable();
				if (drawable != null && drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle(); 
					}
				}
			}
		}
		pager.removeAllViews();
		pager = null;
		views = null;
	}
	

	/**
	 * 页面改变的监听器
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			location = position;
			showPageCount();
		}
	};

	/**
	 * Builds one PhotoView per page from the shared selection list, sized to the full display and
	 * loaded through the image loader.
	 */
	class MyPageAdapter extends PagerAdapter {
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options = ImageOptions.forPlaceholder(R.drawable.img_error);
		private Point p;


		/**
		 * Reads the display size once; every page gets exactly these width and height values.
		 */
		MyPageAdapter() {
			Display display = getWindowManager().getDefaultDisplay();
			p = new Point();
			display.getSize(p);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public int getCount() {
			return PhotoSelection.selectedImages.size();
		}

		/**
		 * Returning POSITION_NONE marks every existing page as stale, so notifyDataSetChanged
		 * after a delete recreates all pages.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView img = new PhotoView(getContext());
			img.setBackgroundColor(Color.BLACK);
			img.setLayoutParams(new ViewGroup.LayoutParams(p.x, p.y));
			// 0：未加载完成，1：已加载完成
			img.setTag(0);
			views[position] = img;
			
			ImageItem image = PhotoSelection.selectedImages.get(position);
			String finalPath = image.imagePath;
			switch (image.type)
			{
			case 1:
				finalPath = "file://"+finalPath;
				break;
			case 2:
				finalPath = "drawable://"+finalPath;
				break;
			case 3:
				finalPath = "assets://"+finalPath;
				break;
				default:
				
			}
			imageLoader.displayImage(finalPath, img,options,new SimpleImageLoadingListener(){

				public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage)

				{

					super.onLoadingComplete(imageUri, view, loadedImage);

					// Marks the view as fully loaded so onDestroy may recycle its bitmap.
					view.setTag(1);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null; 
					// Maps each failure kind to a short toast text.
					switch (failReason.getType()) {
						case IO_ERROR: 
							message = "图片加载失败";
							break;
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
					ToastHelper.showShort(getActivity(), message);
				}
			});
			container.addView(img, 0);
			return img;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

	@Override
	public void onItemClick(int position) {
		// The item indexes follow the order given to addItems: 0 is "删除" (delete) and 1 is "完成"
		// (done).
		switch (position) {
			case 0: // 删除
				deleteCurrentImage();
				break;
			case 1: // 完成
				PhotoSelection.finishActivities();
				break;
		}
	}
}
