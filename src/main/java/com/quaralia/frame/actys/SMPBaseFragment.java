/*
 * Fragment base that supplies an empty FrameLayout as its view; subclasses add their content with
 * setLayout.
 */
package com.quaralia.frame.actys;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 没有导航栏的Fragment基类，setLayout放入页面的视图
 */
public class SMPBaseFragment extends Fragment {

	/**
	 * Created in onCreateView, so setLayout works only after the fragment's view has been created.
	 */
	FrameLayout rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = new FrameLayout(getActivity());
		return rootView;
	}

	public void setLayout(View v) {
		rootView.addView(v);
	}
}
