// Stand-in for the com.selectphotos library: access to the selected pictures.
package com.selectphotos.manager;

import com.selectphotos.model.ImageItem;
import com.selectphotos.util.PhotoSelection;

import java.util.List;

public class SelectPhotosManager {
	/** The PhotoSelection.selectedImages list. */
	public static final List<ImageItem> selectedImages = PhotoSelection.selectedImages;

	public static void clearSelected() {
		selectedImages.clear();
	}
}
