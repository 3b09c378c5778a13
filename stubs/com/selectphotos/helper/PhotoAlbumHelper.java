// Stand-in for the com.selectphotos library: reads the device's pictures through MediaStore and
// groups them into albums by folder.
package com.selectphotos.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selectphotos.model.ImageBucket;
import com.selectphotos.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhotoAlbumHelper {
	private static PhotoAlbumHelper instance;

	/** false makes the next getBuckets read MediaStore again. */
	public boolean bucketsLoaded = false;

	private Context context;
	private final List<ImageBucket> buckets = new ArrayList<ImageBucket>();

	private PhotoAlbumHelper() {
	}

	public static synchronized PhotoAlbumHelper getInstance() {
		if (instance == null) {
			instance = new PhotoAlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The albums, newest pictures first. Never null: without init or without permission to read
	 * the pictures it is empty.
	 */
	public List<ImageBucket> getBuckets(boolean refresh) {
		if (refresh || !bucketsLoaded) {
			loadBuckets();
		}
		return new ArrayList<ImageBucket>(buckets);
	}

	private void loadBuckets() {
		buckets.clear();
		if (context == null) {
			return;
		}
		Map<String, ImageBucket> byFolder = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				String folderId = cursor.getString(1);
				ImageBucket bucket = byFolder.get(folderId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(2);
					byFolder.put(folderId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = path;
				item.type = 1;
				bucket.imageList.add(item);
				bucket.count++;
			}
		} catch (SecurityException e) {
			// No permission to read the pictures: no albums.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		buckets.addAll(byFolder.values());
		bucketsLoaded = true;
	}
}
