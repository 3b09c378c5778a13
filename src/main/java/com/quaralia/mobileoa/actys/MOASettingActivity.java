/*
 * Settings screen that lists the items from SettingItemFactory, runs an item's listener when its
 * row is tapped, and offers logout. synDataAndShowWaitUI clears and resyncs the address book, then
 * runs a circular progress animation through handler. handler moves the shown percent up one step
 * per 30 ms message, but never past synPercent, which the broadcast receiver keeps updating. When
 * the loop ends the progress views are hidden, and if synPercent is still positive a success
 * message is shown and the sync-time tip of item 3 is refreshed. The receiver is registered in
 * onCreate and unregistered in onDestroy, which also drops pending handler messages.
 */
package com.quaralia.mobileoa.actys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.circleprogressbar.CircleProgressbar;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.util.MessageUtil;
import com.quaralia.mobileoa.action.AddressBookDao;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.action.SettingItemFactory;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.zhhn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class MOASettingActivity extends MOABaseActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.setListView)
    ListView setListView;
    @InjectView(R.id.quitButton)
    TextView quitButton;

    @InjectView(R.id.circleProgressbar)
    CircleProgressbar circleProgressbar;
    @InjectView(R.id.circleProgressbarLayout)
    LinearLayout circleProgressbarLayout;
    /**
     * Shared by SetListAdapter and onItemClick, so a list position indexes the same SetItem in
     * both.
     */
    List<SetItem> itemList;

    AddressBookDao synAction;

    /**
     * 更新百分比
     */
    private int synPercent = 1;
    /**
     * 接受百分比广播
     */
    BroadcastReceiver synPercentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is a fraction: 0.456f gives 45.6, truncated to 45. A missing extra gives
            // 0, and a value of 0 or below ends the handler loop at its next message without the
            // success message.
            float percent = intent.getFloatExtra("Percent", 0);
            synPercent = (int) (percent * 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("设置");
        setLayout(R.layout.moa_setting);

        setListView.setOnItemClickListener(this);
        // Must be filled before the adapter is set, because getCount and getView read itemList.
        itemList = new SettingItemFactory(this).buildSetItems();

        SetListAdapter setListAdapter = new SetListAdapter();
        setListView.setAdapter(setListAdapter);
        quitButton.setText("退出当前账号(" + MOABaseInfo.getUserLoginId() + ")");

        circleProgressbar.setNormalBorderColor(Color.LTGRAY);
        circleProgressbar.setFinishedBorderColor(Color.WHITE);
        IntentFilter intentFilter = new IntentFilter(
                "BroadCast_SynPercent_Action");
        // From here until onDestroy, any broadcast with this action overwrites synPercent, even
        // when no sync is running.
        registerReceiver(synPercentReceiver, intentFilter);
        synAction = new AddressBookDao(MOASettingActivity.this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(synPercentReceiver);
        // Clears the self-reposting 30 ms messages so the loop does not touch views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        itemList.get(position).listener.click();

    }

    class SetListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick uses only the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled, so the holder is built once per inflated view and then read back
            // from its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.moa_setlist_adapter, null);
                viewHolder.titleItem = (TextView) convertView
                        .findViewById(R.id.titleItem);
                viewHolder.ivArrow = (ImageView) convertView
                        .findViewById(R.id.ivArrow);
                viewHolder.tipsItem = (TextView) convertView
                        .findViewById(R.id.tipsItem);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SetItem setItem = itemList.get(position);
            viewHolder.titleItem.setText(setItem.title);
            viewHolder.tipsItem.setText(setItem.tips);
            return convertView;
        }
    }

    public class ViewHolder {
        public TextView titleItem, tipsItem;
        public ImageView ivArrow;
    }

    /**
     * 退出登录
     */
    @OnClick(R.id.rl_quitButton)
    public void quitLogin() {
        MOAUtil.logout(getActivity());
    }

    public void synDataAndShowWaitUI() {
        circleProgressbar.setVisibility(View.VISIBLE);
        circleProgressbarLayout.setVisibility(View.VISIBLE);
        // The address book is cleared before the animation starts, and the first message begins
        // counting from 0; the percent of an earlier sync is dropped.
        synPercent = 1;
        // Clearing comes first so the sync fills an empty address book.
        synAction.clearAddressBook();
        synAction.synAddressBook();
        Message msg = new Message();
        msg.what = 0;
        // obj must be an Integer, because handleMessage casts msg.obj to Integer.
        msg.obj = 0;
        handler.sendMessage(msg);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // percent is the value shown so far. Trace with synPercent 3 and obj 0: it shows 0, 1
            // and 2 in turn, then obj 3 is not below 3, so 3 is reposted unchanged every 30 ms
            // until a broadcast raises synPercent. When obj reaches 100 the else branch runs;
            // setPercent(100) is never called.
            int percent = (Integer) msg.obj;
            if (percent < 100 && synPercent > 0) {
                Message msg2 = new Message();
                msg2.what = 0;
                msg2.obj = percent;
                if (synPercent > percent) {
                    circleProgressbar.setPercent(percent);
                    percent = percent + 1;
                    msg2.obj = percent;
                }

                // Each message schedules the next, so the loop lasts until percent reaches 100 or
                // synPercent drops to 0 or below.
                handler.sendMessageDelayed(msg2, 30);
            } else {
                // 同步完成
                circleProgressbar.setVisibility(View.GONE);
                circleProgressbarLayout.setVisibility(View.GONE);
                // Reaching here with synPercent 0 or below only hides the progress views.
                if (synPercent > 0) {
                    MessageUtil.showMessage(getActivity(), "同步成功");
                    if (setListView != null && setListView.getAdapter() != null) {
                        // Index 3 is the fourth item from SettingItemFactory; getItem needs the
                        // list to hold at least four items.
                        SetItem setItem = (SetItem) setListView.getAdapter()
                                .getItem(3);
                        // The tip is replaced with the stored Key_Syn_Time value, and
                        // notifyDataSetChanged redraws the rows so it shows.
                        setItem.tips = ConfigStore.getConfigValue("Key_Syn_Time");
                        ((SetListAdapter) setListView.getAdapter())
                                .notifyDataSetChanged();
                    }
                }
            }
        }
    };

    public void updateCache() {
        // Reads the disk cache directory from the ImageLoader singleton, which needs to have been
        // configured before this call.
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        long cacheSize = (long) FileSizeFormatter.getFileSize(dir) * 1024L;

    }
}
