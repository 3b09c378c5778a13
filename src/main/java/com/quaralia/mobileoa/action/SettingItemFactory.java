/*
 * Builds the ordered list of rows for a settings screen, each a SetItem with a title, a null
 * second argument and a click callback. Most callbacks start another activity from the host
 * activity. The sync and cache-clearing rows cast the host to MOASettingActivity, so the factory
 * must be built with that activity for those clicks to work. The sync and update rows also get a
 * tips text, filled once when the list is built.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.frame.actys.FrmInputActivity;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.util.DeviceUtil;
import com.quaralia.frame.util.UpdateChecker;
import com.quaralia.mobileoa.actys.MOAAboutActivity;
import com.quaralia.mobileoa.actys.MOASecuritySettingActivity;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.actys.MOASettingMessagePushActivity;
import com.quaralia.mobileoa.actys.MOAThemeSetActivity;
import com.quaralia.mobileoa.model.SetItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SettingItemFactory {
    /**
     * Host activity used to start intents, show toasts and receive the sync and cache callbacks.
     */
    Activity activity;

    public SettingItemFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new list of eight rows in this order: push, theme, security, sync, cache,
     * feedback, update, about.
     */
    public List<SetItem> buildSetItems() {
        List<SetItem> data = new ArrayList<>();
        data.add(new SetItem("消息推送", null, new SetItem.SetItemClickListener() {

            @Override
            public void click() {
                Intent intent = new Intent(activity, MOASettingMessagePushActivity.class);
                activity.startActivity(intent);
            }
        }));
        data.add(new SetItem("主题设置", null, new SetItem.SetItemClickListener() {

            @Override
            public void click() {
                Intent intent = new Intent(activity, MOAThemeSetActivity.class);
                activity.startActivity(intent);
            }
        }));
        data.add(new SetItem("安全设置", null, new SetItem.SetItemClickListener() {

            @Override
            public void click() {
                Intent intent = new Intent(activity, MOASecuritySettingActivity.class);
                activity.startActivity(intent);
            }
        }));
        // The click is handed to the host's synDataAndShowWaitUI, which throws ClassCastException
        // if the host is not a MOASettingActivity.
        SetItem syncItem = new SetItem("数据同步", null, new SetItem.SetItemClickListener() {

            @Override
            public void click() {
                ((MOASettingActivity) activity).synDataAndShowWaitUI();
            }
        });
        // Read from ConfigStore only while the list is built, so a later sync shows its new time
        // only after the list is rebuilt.
        syncItem.tips = ConfigStore.getValue("Key_Syn_Time");
        data.add(syncItem);
        SetItem cacheItem = new SetItem("缓存清理", null, new SetItem.SetItemClickListener() {
            @Override
            public void click() {
                // Clears the global ImageLoader disk cache, then its memory cache, then confirms
                // with a toast and lets the host refresh its cache display.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                ToastHelper.showShort(activity, "清理完成");
                ((MOASettingActivity) activity).updateCache();
            }
        });
        long size = (long) FileSizeFormatter.getDirectorySize(ImageLoader.getInstance().getDiskCache().getDirectory());
        size = size * 1024;
        data.add(cacheItem);
        data.add(new SetItem("意见反馈", null, new SetItem.SetItemClickListener() {

            @Override
            public void click() {
                Intent intent = new Intent(activity, FrmInputActivity.class);
                activity.startActivity(intent);
            }
        }));
        SetItem updateItem = new SetItem("软件更新", null, new SetItem.SetItemClickListener() {
            @Override
            public void click() {
                // The callback only shows a short toast; when UpdateChecker calls deal is decided
                // inside UpdateChecker.
                UpdateChecker.checkUpdate(activity, new UpdateChecker.UpdateCallback() {
                    @Override
                    public void deal() {
                        ToastHelper.showShort(activity, "当前已经是最新版本");
                    }
                });

            }
        });
        // For example, a version name of 2.1 gives the tip "当前版本V2.1".
        updateItem.tips = "当前版本V" + DeviceUtil.getVersionName(activity);
        data.add(updateItem);
        data.add(new SetItem("关于", null, new SetItem.SetItemClickListener() {

            @Override
            public void click() {
                Intent intent = new Intent(activity, MOAAboutActivity.class);
                activity.startActivity(intent);
            }
        }));
        return data;
    }
}
