// Stand-in for the com.selectphotos library: settings of a picture selection.
package com.selectphotos.config;

import com.selectphotos.model.ImageItem;
import com.selectphotos.util.PhotoSelection;

import java.util.List;

/**
 * maxCount is inherited from PhotoSelection, so SelectConfig.maxCount and PhotoSelection.maxCount
 * are one field; selectedItems is the PhotoSelection.selectedImages list.
 */
public class SelectConfig extends PhotoSelection {
	public static final List<ImageItem> selectedItems = PhotoSelection.selectedImages;

	private SelectConfig() {
	}
}
