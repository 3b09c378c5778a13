/*
 * Delegates to FrameDbHelper.getInstance, so both names return the same helper.
 */
package com.quaralia.frame.core.data;

import com.quaralia.frame.core.db.FrameDbHelper;

/**
 * 框架数据库，同FrameDbHelper
 */
public class DatabaseHelper {

	public static FrameDbHelper getInstance() {
		return FrameDbHelper.getInstance();
	}
}
