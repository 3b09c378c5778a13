// Stand-in for the com.selectphotos library: one album (a folder of pictures on the device).
package com.selectphotos.model;

import java.util.ArrayList;
import java.util.List;

public class ImageBucket {
	public String bucketName;
	public int count;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
