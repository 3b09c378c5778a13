/*
 * Full-screen intro pager of four drawable pages; tapping the last page closes the screen. The
 * four ImageViews are built once in addImage and reused: instantiateItem loads each page's bitmap
 * through AboutActionHelper as the page is created, and destroyItem detaches the view at that
 * position. bm keeps only the most recently loaded bitmap, and onDestroy recycles it.
 */
package com.quaralia.mobileoa.actys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.mobileoa.action.AboutActionHelper;
import com.quaralia.zhhn.R;

import java.util.ArrayList;
import java.util.List;

public class MOAIntroActivity extends MOABaseActivity
{
	private List<View> vList = new ArrayList<View>();
	private ViewPager viewPager;
	/**
	 * The page count comes from this array's length. addImage's fixed loop of four must build one
	 * view per entry.
	 */
	private int[] pageRes = new int[]
	{ R.drawable.moa_intro_1, R.drawable.moa_intro_2, R.drawable.moa_intro_3, R.drawable.moa_intro_4 };
	/**
	 * Overwritten on every instantiateItem, so it holds only the latest page's bitmap.
	 */
	private Bitmap bm;

	private void addImage()
	{
		// Creates one reusable full-size, center-cropped ImageView per page, at the same index as
		// pageRes.
		for (int i = 0; i < 4; i++)
		{
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			vList.add(iv);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.moa_intro_layout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		addImage();
		viewPager.setAdapter(new MyPageAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	class MyPageAdapter extends PagerAdapter
	{

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(vList.get(position));
		}

		@Override
		public int getCount()
		{
			return pageRes.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The view is reused rather than created, and its bitmap is reloaded each time the
			// page is instantiated.
			ImageView view = (ImageView) vList.get(position);
			bm = null;
			bm = AboutActionHelper.getIntroBitmap(getActivity(), pageRes[position]);
			view.setImageBitmap(bm);
			container.addView(view, 0);
			// 引导页的最后一页点击跳过
			if (position == pageRes.length - 1)
			{
				view.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}

	}

	/**
	 * All three callbacks are empty, so page changes trigger nothing.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageSelected(int position)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Only the last loaded bitmap is recycled here; the null check covers a screen that never
		// loaded a page.
		if (null != bm && !bm.isRecycled())
		{
			bm.recycle();
			bm = null;
		}
	}
}
