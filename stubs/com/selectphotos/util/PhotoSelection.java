// Stand-in for the com.selectphotos library: the shared state of a picture selection.
package com.selectphotos.util;

import android.app.Activity;

import com.selectphotos.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one list of selected pictures. SelectConfig.selectedItems and
 * SelectPhotosManager.selectedImages are this same list object, and SelectConfig.maxCount is this
 * maxCount (SelectConfig extends this class), so writes under one name are seen under the others.
 */
public class PhotoSelection {
	public static final List<ImageItem> selectedImages = new ArrayList<ImageItem>();
	public static int maxCount = 9;
	/** The selection screens open now, closed together by finishActivities(). */
	public static final List<Activity> activities = new ArrayList<Activity>();

	protected PhotoSelection() {
	}

	/** Forgets the selected pictures and the selection screens. */
	public static void clearCache() {
		selectedImages.clear();
		activities.clear();
	}

	public static void finishActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
