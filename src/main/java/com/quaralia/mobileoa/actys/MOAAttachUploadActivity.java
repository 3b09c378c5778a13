/*
 * Shows and edits the attachment list for a mail, where each row is a map holding a name, a path
 * and sometimes a length. The list arrives in the "selectedAttach" extra. It grows through four
 * sources offered by the navigation bar's right button (camera, gallery, attachment library and
 * local file chooser) and shrinks when a row is swiped to delete. Every source passes its path to
 * addAttachFile, which checks that the file exists and is within the size limit. Back, by key or
 * by navigation bar, returns the list under the same extra key, and the capture file and list
 * survive recreation through the saved state.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.download.ChooseFileInfo;
import com.quaralia.frame.core.file.FileOpenUtil;
import com.quaralia.frame.core.util.PhotoSelector;
import com.quaralia.mobileoa.action.FileUtil;
import com.quaralia.zhhn.R;
import com.filechoose.FileChooseActivity;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：邮件上传列出选择后的附件
 */
public class MOAAttachUploadActivity extends MOABaseActivity implements ActionSheetDialog.OnItemClickListener,
        MOAChooseAttachListActivity.CheckFileCallBack {

    /**
     * The adapter reads the mData field directly, so whatever list that field holds is what the
     * rows show.
     */
    private AttachAdapter mAdapter;

    /**
     * Row maps are keyed "name", "path" and optionally "length", and the list is cast to
     * Serializable whenever it goes into an intent or the saved state.
     */
    private List<HashMap<String, Object>> mData;

    @InjectView(R.id.lv)
    SwipeMenuListView lv;
    private PhotoSelector photoSelector;
    /**
     * Carries the camera's target file from onItemClick case 0 to onActivityResult request 0;
     * addAttachFile also uses it and replaces it when done.
     */
    private File attachFile;

    /**
     * Passed to the chooser screen through a static field and checked in checkedCallBack, so
     * results carrying any other tag are ignored.
     */
    private final String CHOOSE_FILE_TAG_MAIL = "CHOOSE_FILE_TAG_MAIL";

    /**
     * 描述：添加附件
     */
    private void addAttachFile(String filePath) {
        attachFile = new File(filePath);
        if (attachFile.exists()) {
            // The limit is 1024*1024*8 = 8,388,608, which the toast calls 8M; a larger file only
            // shows the toast and is not added.
            if (FileUtil.getFileSize(attachFile) <= 1024 * 1024 * 8) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("name", attachFile.getName());
                item.put("path", filePath);
                // New rows get no "length" key, so getView shows an empty length for them.
                mData.add(item);
                mAdapter.notifyDataSetChanged(); // 通知ListView更新数据
            } else {
                ToastHelper.showShort(getContext(), "请选择小于8M的文件!");
            }
        } else {
            ToastHelper.showShort(getContext(), "您选择的文件不存在!");
        }
        // This runs on every outcome, so request 0 depends on onItemClick case 0 having set a new
        // capture file first.
        attachFile = new File("");
    }

    @OnItemClick(R.id.lv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes mData directly, because the adapter maps each position to the
        // same list index.
        FileOpenUtil.openFile(getContext(), mData.get(position).get("path").toString());
    }

    /**
     * mData must be set before the adapter is attached, because getCount reads its size.
     */
    private void initView() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets only the delete item, so index 0 is the only index the click listener
            // below can receive.
            @Override
            public void create(SwipeMenu menu) {
                // create delete item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv.setMenuCreator(creator);

        // step 2. listener item click event
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Removes the swiped row's map from the list and redraws.
                        mData.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // An absent extra gives null, which is replaced by an empty list.
        mData = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("selectedAttach");

        if (mData == null) {
            mData = new ArrayList<>();
        }

        mAdapter = new AttachAdapter();

        lv.setAdapter(mAdapter);
    }

    @Override
    public void checkedCallBack(String tag, ArrayList<ChooseFileInfo> chosenFiles,
            HashMap<Integer, ChooseFileInfo> chooseInfoMap) {
        if (CHOOSE_FILE_TAG_MAIL.equals(tag)) {
            // Each chosen file is checked on its own. For example, with three files where one is
            // 10 MB, two rows are added and one size toast appears.
            for (ChooseFileInfo child : chosenFiles) {
                addAttachFile(child.downloadLocalPath);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the camera capture into attachFile, 1 is the gallery pick, and 2 is the
        // file chooser, which onItemClick case 3 starts with code 2.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Uses the file set by onItemClick case 0, or the one restored in onCreate
                    // after recreation.
                    addAttachFile(attachFile.getAbsolutePath());
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    // All columns of the first row are copied into a map by name, so the "_data"
                    // file path can be looked up by its column name.
                    Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        HashMap<String, String> columnMap = new HashMap<>();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            columnMap.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                        cursor.close();
                        // A missing "_data" column or a null value ends in the not-found toast
                        // below.
                        String picturePath = columnMap.get("_data");
                        // 判断该文件是否存在
                        if (picturePath != null && new File(picturePath).exists()) {
                            addAttachFile(picturePath);
                        } else {
                            ToastHelper.showShort(getContext(), "您选择的图片不存在");
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    // The chooser hands back the selected file's path in the "path" extra.
                    String path = data.getStringExtra("path");
                    addAttachFile(path);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key is routed to the navigation-bar handler, which hands the list back
        // and closes this screen.
        onNBBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_email_addattach_layout);
        // The right button is labelled "增加" (add) and opens the source sheet through onNBRight.
        getNbBar().nbRightText.setText("增加");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        photoSelector = new PhotoSelector();
        photoSelector.setSavePath(AppUtil.getStoragePath() + "/upload/");
        initView();
        // The system may recreate this screen while the camera is open; the capture path and the
        // list come back from onSaveInstanceState.
        if (savedInstanceState != null) {
            // This restore runs after initView and replaces the intent's list; because the adapter
            // reads the field, it serves the restored list from then on.
            attachFile = (File) savedInstanceState.getSerializable("attachFile");
            mData = (List<HashMap<String, Object>>) savedInstanceState.getSerializable("selectedAttach");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the ones read back in onCreate.
        outState.putSerializable("attachFile", attachFile);
        outState.putSerializable("selectedAttach", (Serializable) mData);
    }

    @Override
    public void onItemClick(int position) {
        // Positions follow the title order set in onNBRight: 0 photo, 1 album, 2 attachment
        // library, 3 local file.
        switch (position) {
            case 0:
                // The capture is named by the current time down to the second in yyyyMMddHHmmss
                // form, so two captures in the same second share one name.
                attachFile = new File(AppUtil.getStoragePath() + "/upload",
                        DateUtil.format(new Date(), "yyyyMMddHHmmss") + ".jpg");
                FileUtil.takePhoto(getActivity(), attachFile);
                break;
            case 1:
                FileUtil.pickImage(getActivity());
                break;
            case 2:
                Intent intent = new Intent(this, MOAChooseAttachManagerActivity.class);
                // The static fields must be set before the screen starts; its result comes back
                // through checkedCallBack, not onActivityResult.
                MOAChooseAttachListActivity.checkFileCallBack = this;
                MOAChooseAttachListActivity.tag = CHOOSE_FILE_TAG_MAIL;
                startActivity(intent);
                break;
            case 3:
                // Code 2 matches case 2 in onActivityResult, and the current theme's colours style
                // the chooser.
                FileChooseActivity.startForResult(getActivity(), 2,
                        ThemeManager.getCurrentTheme().colorValue, ThemeManager.getCurrentTheme().textColor);
                break;
        }
    }

    @Override
    public void onNBBack() {
        // Returns the list under the key it was read from, so the caller sees every addition and
        // deletion.
        setResult(RESULT_OK, new Intent().putExtra("selectedAttach", (Serializable) mData));
        finish();
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.setCancelButtonTitle("取消");
        dialog.setOtherButtonTitles("拍照", "相册", "附件库", "本地文件");
        dialog.setOnItemClickListener(this);
        dialog.setCancelableOnTouchOutside(true);
        dialog.show();

    }

    /**
     * Adapts mData one to one, and each row's id is simply its position.
     */
    class AttachAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public HashMap<String, Object> getItem(int pos) {
            return mData.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = View.inflate(getActivity().getApplicationContext(), R.layout.moa_email_addattach_adapter,
                        null);
                holder = new ViewHolder(convertView);
            }

            // The ViewHolder constructor stores itself as the tag, so this one line serves both
            // freshly inflated and recycled views.
            holder = (ViewHolder) convertView.getTag();
            HashMap<String, Object> item = getItem(pos);
            holder.tv_name.setText(item.get("name").toString());
            // 新添加的附件没有 length 项
            Object length = item.get("length");
            holder.tv_length.setText(length == null ? "" : length.toString());

            return convertView;
        }

        /**
         * Caches the row's child views found by id, so recycled rows skip the lookups.
         */
        class ViewHolder {

            ImageView iv_icon;
            TextView tv_name;
            TextView tv_length;

            public ViewHolder(View v) {
                iv_icon = (ImageView) v.findViewById(R.id.ivAttachIcon);
                tv_name = (TextView) v.findViewById(R.id.tvFileName);
                tv_length = (TextView) v.findViewById(R.id.tvFileLength);
                v.setTag(this);
            }
        }
    }
}
