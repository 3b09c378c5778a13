/*
 * The fragment counterpart of the base activity frame: onCreateView inflates the shared base
 * layout, finds the content FrameLayout and wraps the root in a navigation bar, and setLayout adds
 * a subclass layout into that FrameLayout.
 */
package com.quaralia.frame.core.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.frame.core.controls.NavigationBar;
import com.quaralia.frame.core.controls.ResourceLookup;

public class EpointBaseFragment extends Fragment {
		public View rootView;

	FrameLayout subContent;
	NavigationBar epointNavigationbar;

	public NavigationBar getEpointNavigationbar() {
		return epointNavigationbar;
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
			Bundle savedInstanceState) { 
		// Passing container with attachToRoot false applies the parent's layout parameters while
		// leaving attachment to the framework.
		rootView = inflater.inflate(ResourceLookup.getLayout("frm_baselayout"), container, false);
		subContent = (FrameLayout) rootView.findViewById(ResourceLookup.getId("subContent"));
		epointNavigationbar = new NavigationBar(rootView);
		epointNavigationbar.setNavigationBarClickListener(new NavigationBar.NavigationBarClickListener() {

			// Unlike the activity's callback, a click here does nothing.
			@Override
			public void onClick() {
			}
		});
		return rootView;
	}  

	// 根据布局id加载子布局
	public void setLayout(int layoutId) {
		View v = LayoutInflater.from(this.getActivity()).inflate(layoutId, null);
		subContent.addView(v);
	}

}
