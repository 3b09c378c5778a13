/*
 * Static pass-throughs that turn view-ID and layout names into resource integers through
 * ResourceHelper.
 */
package com.quaralia.frame.core.controls;

import com.quaralia.frame.core.resource.ResourceHelper;

public class ResourceLookup {
	public static int getId(String value) {
		return ResourceHelper.getId(value);
	}

	public static int getLayout(String value) {
		return ResourceHelper.getLayoutId(value);
	}
}
