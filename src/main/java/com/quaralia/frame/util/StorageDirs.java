/*
 * Creates the app's standard subfolders under the storage path and then prunes the log folder, so
 * each ensureDirs call also runs log cleanup.
 */
package com.quaralia.frame.util;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.date.DateUtil;

import java.io.File;
import java.util.Date;

public class StorageDirs {

    public static final String TAG = StorageDirs.class.getName();

    public static void createDefaultDirs() {
        String[] dirs = new String[]{
                "attach",
                "update",
                "upload",
                "im",
                "apps",
                "cache",
                "log"
        };
        ensureDirs(dirs);
    }

    public static void ensureDirs(String[] dirs) {
        for (String dir : dirs) {
            File dirFile = new File(AppUtil.getStoragePath() + "/" + dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        cleanOldLogs();
    }

    /**
     * 删除五天前的日志文件
     */
    static void cleanOldLogs() {
        File file = new File(AppUtil.getStoragePath() + "/log");
        File[] logs = file.listFiles();
        if (logs == null) {
            return;
        }
        for (File f : logs) {
            if (f.exists() && f.isFile()) {
                String fileName = f.getName();
                // Log file names are expected to start with a yyyy-MM-dd date before the first
                // dot, and that prefix is compared with today's date.
                fileName = fileName.substring(0, fileName.indexOf("."));
                String nowDate = DateUtil.format(new Date(), "yyyy-MM-dd");
                long time = DateUtil.parse(nowDate, "yyyy-MM-dd").getTime() - DateUtil.parse(fileName, "yyyy-MM-dd").getTime();
                // Both dates are parsed from day-only strings, so the difference is a whole number
                // of days. 432000000 ms is 5 × 86400000, so files five or more days old are
                // deleted.
                if (time >= 432000000L) {
                    f.delete();
                }
            }
        }
    }

}
