// Stand-in for the com.selectphotos library: entry point the web pages call when they come back.
package com.selectphotos.util;

import com.selectphotos.helper.PhotoAlbumHelper;

public class PhotoSelector {

	/**
	 * Marks the album list stale, so pictures taken meanwhile appear next time. The selection
	 * itself is kept: it is read after this, when the page reports the picked pictures.
	 */
	public static void refresh() {
		PhotoAlbumHelper.getInstance().bucketsLoaded = false;
	}
}
