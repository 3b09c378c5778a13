/*
 * Shows the attachments passed in the "attachList" extra as rows of file name and formatted size.
 * Each attachment is a string map keyed by the constants below. Tapping a row starts a download
 * through AttachDownloadManager. Full http or https URLs are used as they are, and other paths are
 * joined to the interface base URL. When the intent carries messageitemguid and an attachtype of
 * 30 or 40, the rows also get a swipe menu with one delete button, and its position is kept in
 * delindex. refresh receives indexed background results and passes them through ResultHandler.
 */
package com.quaralia.mobileoa.actys;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.task.IndexedBackgroundTask;
import com.quaralia.frame.core.util.DensityUtil;
import com.quaralia.frame.util.ResultHandler;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.zhhn.R;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附件列表界面
 */
public class MOAAttachListActivity extends MOABaseActivity
        implements IndexedBackgroundTask.IndexedResultListener {

    /**
     * Key names for the attachment maps; this class reads AttachDownLoadUrl, AttachFileName and
     * AttachFileSize from each entry.
     */
    public static final String IsBigFile = "IsBigFile";
    public static final String AttachDownLoadUrl = "AttachDownLoadUrl";
    public static final String AttachFileName = "AttachFileName";
    public static final String AttachFileSize = "AttachFileSize";
    public static final String AttachGuid = "attachguid";

    @InjectView(R.id.lv) SwipeMenuListView lv;

    private AttachAdapter mAdapter;

    /**
     * Attachment rows shared by the adapter and the click handlers. initView makes sure it is
     * never null.
     */
    private List<HashMap<String, String>> mData;

    /**
     * Passed unchanged to downloadFile. getStringExtra returns null if the "type" extra is absent,
     * which replaces this empty default.
     */
    private String Type = "";
    private String TodoMessageItemGuid = "";
    private String attachtype = "";
    /**
     * Position of the row whose delete button was last tapped, or -1 while none has been.
     */
    private int delindex = -1;

    private void initView() {
        // Unchecked cast, so the extra must be a serialized list of HashMap<String, String>.
        mData = (List<HashMap<String, String>>) getIntent().getSerializableExtra("attachList");
        // An empty list keeps getCount at 0 when no attachments were passed.
        if (mData == null) mData = new ArrayList<HashMap<String, String>>();
        mAdapter = new AttachAdapter();
        lv.setAdapter(mAdapter);
    }

    /**
     * 创建实例
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_email_addattach_layout);
        Type = getIntent().getStringExtra("type");
        // Without messageitemguid no swipe menu is installed and the list can only be tapped.
        if (getIntent().hasExtra("messageitemguid")) {
            TodoMessageItemGuid = getIntent().getStringExtra("messageitemguid");
            attachtype = getIntent().getStringExtra("attachtype");
            // Only attachment types "40" and "30" get the swipe delete menu.
            if (attachtype.equals("40") || attachtype.equals("30")) {
                SwipeMenuCreator creator = new SwipeMenuCreator() {
                    @Override
                    public void create(SwipeMenu menu) {
                        // create "delete" item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                        // A width of 90 dp, converted to pixels for the screen density.
                        deleteItem.setWidth(DensityUtil.dpToPx(getActivity(), 90.0F));
                        deleteItem.setTitle("删除");
                        deleteItem.setTitleSize(18);
                        deleteItem.setTitleColor(Color.WHITE);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                    }
                };
                lv.setMenuCreator(creator);
                lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // Index 0 is the only menu item, the delete button added by the creator
                        // above.
                        if (index == 0) {
                            delindex = position;
                            HashMap<String, String> map = mData.get(position);
                        }
                    }
                });
            }
        }
        getNbBar().setNBTitle("附件");
        initView();
    }

    @Override
    public void refresh(int taskId, Object result) {
        // result must be a JsonObject or the cast throws. ResultHandler decides whether the
        // business call succeeded and calls deal only then.
        new ResultHandler(this, (JsonObject) result, new ResultHandler.BusinessSuccessCallback() {
            @Override
            public void deal() {
                switch (taskId) {
                    case 0:
                        break;
                    default:
                        break;
                }
            }
        }, null, null, null).handle();
    }

    @OnItemClick(R.id.lv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new manager is created for each tap, tied to this activity.
        AttachDownloadManager downloadManager = new AttachDownloadManager(MOAAttachListActivity.this);

        String downloadurl = mData.get(position).get(AttachDownLoadUrl);
        if (downloadurl != null && (downloadurl.startsWith("http://") || downloadurl.startsWith("https://"))) {
            downloadManager.downloadFile(downloadurl, mData.get(position).get(AttachFileName), Type, true);
        } else if (downloadurl != null) {
            // A relative path is joined to the interface base URL, so "files/a.doc" becomes the
            // base, then "/", then "files/a.doc". A null URL starts no download.
            downloadManager.downloadFile(MOAUtil.getInterfaceUrl("") + File.separator + downloadurl, mData.get(position).get(AttachFileName), Type,
                    true);
        }
    }

    /**
     * Reads mData directly, so any change to the list needs notifyDataSetChanged before the view
     * shows it.
     */
    class AttachAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, matching the id passed to onItemClick.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new rows are inflated; recycled rows reuse their existing views.
            if (convertView == null) {
                convertView = View.inflate(getActivity().getApplicationContext(), R.layout.moa_email_addattach_adapter, null);
                holder = new ViewHolder(convertView);
            }
            // Works for both new and recycled rows, because the ViewHolder constructor stores
            // itself as the view's tag.
            holder = (ViewHolder) convertView.getTag();
            HashMap<String, String> attach = getItem(position);
            holder.tv_name.setText(attach.get(AttachFileName));
            String fileSize = attach.get(AttachFileSize);
            // The size is kept as a string in the map and formatted only for display.
            holder.tv_length.setText(FileSizeFormatter.formatSize(fileSize));
            return convertView;
        }

        /**
         * Holds a row's child views so they are looked up once per inflated row instead of on
         * every bind.
         */
        class ViewHolder {
            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.ivAttachIcon);
                tv_name = (TextView) view.findViewById(R.id.tvFileName);
                tv_length = (TextView) view.findViewById(R.id.tvFileLength);
                view.setTag(this);
            }

            ImageView   iv_icon;
            TextView tv_name;
            TextView tv_length;
        }
    }

}
