/*
 * Binds the attachment picking screen's views into its fields and later clears them. inject looks
 * up each id in the given source, casts the view to the field's type and stores it on the target;
 * reset sets the same thirteen fields back to null. The quoted field names are the descriptions
 * reported when a lookup fails.
 */
package com.quaralia.mobileoa.actys;

import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

/**
 * Generic in T, so the same binder also serves subclasses of the activity. It writes the fields
 * directly, which works because they are package-private and this class is in the same package.
 */
public class MOAChooseAttachListActivity$$ViewInjector<T extends MOAChooseAttachListActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		// Each binding calls findRequiredView, which throws with the quoted description if the id
		// is not in source, and then castView to the field type. One missing id stops every later
		// binding in this method.
		target.allLayout = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_list_all, "field 'allLayout'"), R.id.moa_attach_manager_list_all,
				"field 'allLayout'");
		target.docLayout = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_list_doc, "field 'docLayout'"), R.id.moa_attach_manager_list_doc,
				"field 'docLayout'");
		target.photoLayout = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_list_photo, "field 'photoLayout'"), R.id.moa_attach_manager_list_photo,
				"field 'photoLayout'");
		target.musicLayout = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_list_music, "field 'musicLayout'"), R.id.moa_attach_manager_list_music,
				"field 'musicLayout'");
		target.videoLayout = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_list_video, "field 'videoLayout'"), R.id.moa_attach_manager_list_video,
				"field 'videoLayout'");
		target.otherLayout = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_list_other, "field 'otherLayout'"), R.id.moa_attach_manager_list_other,
				"field 'otherLayout'");
		target.listView = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_listview, "field 'listView'"), R.id.moa_attach_manager_listview,
				"field 'listView'");
		// The six finish_line views fill line and the five named *Line fields. The activity
		// animates only line and reads the others just for their x positions.
		target.line = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_finish_line_all, "field 'line'"), R.id.moa_attach_manager_finish_line_all,
				"field 'line'");
		target.docLine = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_finish_line_doc, "field 'docLine'"),
				R.id.moa_attach_manager_finish_line_doc, "field 'docLine'");
		target.photoLine = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_finish_line_photo, "field 'photoLine'"),
				R.id.moa_attach_manager_finish_line_photo, "field 'photoLine'");
		target.musicLine = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_finish_line_music, "field 'musicLine'"),
				R.id.moa_attach_manager_finish_line_music, "field 'musicLine'");
		target.videoLine = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_finish_line_video, "field 'videoLine'"),
				R.id.moa_attach_manager_finish_line_video, "field 'videoLine'");
		target.otherLine = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_finish_line_other, "field 'otherLine'"),
				R.id.moa_attach_manager_finish_line_other, "field 'otherLine'");
	}

	/**
	 * Lets the target drop the view references once its layout is gone.
	 */
	@Override
	public void reset(T target) {
		// Every field set in inject is nulled here in the same order, so adding a binding above
		// needs a matching line here.
		target.allLayout = null;
		target.docLayout = null;
		target.photoLayout = null;
		target.musicLayout = null;
		target.videoLayout = null;
		target.otherLayout = null;
		target.listView = null;
		target.line = null;
		target.docLine = null;
		target.photoLine = null;
		target.musicLine = null;
		target.videoLine = null;
		target.otherLine = null;
	}
}
