// Stand-in for the com.selectphotos library: one picture of a selection or an album.
package com.selectphotos.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imagePath;
	/** May be null; readers then fall back to imagePath. */
	public String thumbnailPath;
	/** Where imagePath points: 0 a URL with its scheme, 1 a file, 2 a drawable id, 3 an asset. */
	public int type;
}
