/*
 * Lists finished attachment downloads, filtered by a category taken from the launching intent and
 * by a file-type tab, and acts on one entry at a time through an action sheet. onCreate wires the
 * six tabs, reads the category, creates the AttachDownloadManager and then runs initViews and
 * initData, which loads `data` and attaches the adapter. Tab clicks, delete, rename and clear all
 * refresh by replacing the shared `data` field and calling notifyDataSetChanged, because the
 * adapter reads that field directly. Tapping a row either opens the file or hands its path back to
 * the caller, depending on the "from" extra.
 */
package com.quaralia.mobileoa.actys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.core.download.ChooseFileInfo;
import com.quaralia.frame.core.file.FileOpenUtil;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.zhhn.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MOADownloadAttachListActivity extends MOABaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ActionSheetDialog.OnSheetItemClickListener {
    @InjectView(R.id.moa_attach_manager_list_all)
    LinearLayout allLayout;
    @InjectView(R.id.moa_attach_manager_list_doc)
    LinearLayout docLayout;
    @InjectView(R.id.moa_attach_manager_list_photo)
    LinearLayout photoLayout;
    @InjectView(R.id.moa_attach_manager_list_music)
    LinearLayout musicLayout;
    @InjectView(R.id.moa_attach_manager_list_video)
    LinearLayout videoLayout;
    @InjectView(R.id.moa_attach_manager_list_other)
    LinearLayout otherLayout;
    @InjectView(R.id.moa_attach_manager_listview)
    ListView listView;


    @InjectView(R.id.moa_attach_manager_finish_line_all)
    LinearLayout line;
    @InjectView(R.id.moa_attach_manager_finish_line_doc)
    LinearLayout docLine;
    @InjectView(R.id.moa_attach_manager_finish_line_photo)
    LinearLayout photoLine;
    @InjectView(R.id.moa_attach_manager_finish_line_music)
    LinearLayout musicLine;
    @InjectView(R.id.moa_attach_manager_finish_line_video)
    LinearLayout videoLine;
    @InjectView(R.id.moa_attach_manager_finish_line_other)
    LinearLayout otherLine;

    /**
     * Result of the latest query. It is replaced rather than edited on each refresh, and the
     * adapter reads it on every getCount and getView, so it must be non-null from initData onward.
     */
    ArrayList<ChooseFileInfo> data;
    AttachDownloadManager downLoadAction;
    /**
     * Entry whose menu button was tapped most recently. onItemClick(int) and the rename confirm
     * callback both act on it, so they use whatever row opened the last sheet.
     */
    ChooseFileInfo selectDownloadModel;
    AttachDownloadAdapter adapter;

    /**
     * Category from the "type" extra, fixed for the life of the activity.
     */
    String currentType;
    /**
     * "" means the All tab and selects getFinishedDownloadsByType; any other value (one of the
     * FILE_TYPE_* strings) selects getFinishedDownloads with both filters.
     */
    String currentFileType;

    /**
     * `data` is loaded before setAdapter because the list may ask the adapter for its count as
     * soon as the adapter is set.
     */
    void initData() {
        adapter = new AttachDownloadAdapter();
        data = downLoadAction.getFinishedDownloadsByType(currentType);
        listView.setAdapter(adapter);
    }

    void initViews() {
        listView.setOnItemClickListener(this);
    }

    /**
     * The All tab reloads by category alone. Every other tab first sets its file-type filter and
     * moves the underline, and then queries with both filters.
     */
    @Override
    public void onClick(View view) {
        //重新获取数据，并重置line
        if (view == allLayout) {
            currentFileType = "";
            data = downLoadAction.getFinishedDownloadsByType(currentType);
            adapter.notifyDataSetChanged();
            // Passing the underline itself takes the branch in startAnimToLayout that slides it
            // back to translation 0.
            startAnimToLayout(line);
        } else {
            if (view == docLayout) {
                currentFileType = "FILE_TYPE_OFFICE";
                startAnimToLayout(docLine);
            } else if (view == photoLayout) {
                currentFileType = "FILE_TYPE_PHOTO";
                startAnimToLayout(photoLine);
            } else if (view == musicLayout) {
                currentFileType = "FILE_TYPE_MUSIC";
                startAnimToLayout(musicLine);
            } else if (view == videoLayout) {
                currentFileType = "FILE_TYPE_VIDEO";
                startAnimToLayout(videoLine);
            } else if (view == otherLayout) {
                currentFileType = "FILE_TYPE_OTHER";
                startAnimToLayout(otherLine);
            }
            data = downLoadAction.getFinishedDownloads(currentType, currentFileType);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and the layout, so views inflated afterwards pick
        // it up.
        setTheme(R.style.ActionSheetStyleIOS7);
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_attach_manager_list);
        // The tab fields are used right after setLayout, so they must already be bound by then.
        allLayout.setOnClickListener(this);
        docLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        currentType = getIntent().getStringExtra("type");
        currentFileType = "";
        // Created before initData, which queries it straight away.
        downLoadAction = new AttachDownloadManager(this);
        initViews();
        initData();
    }

    /**
     * Rows are built from `data`; getItem returns the position, not the model.
     */
    public class AttachDownloadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse the holder stored in the view's tag. The menu button's tag and
         * listener are reset on every bind, so a recycled row always acts on its current model.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.moa_download_adapter, null);
                holder = new DownloadViewHolder();
                holder.fileTypeIcon = (ImageView) convertView.findViewById(R.id.moa_download_adapter_filetype_icon);
                holder.titleTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_filename);
                holder.sizeTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_size);
                holder.opBtn = (ImageView) convertView.findViewById(R.id.moa_download_adapter_status_icon);
                convertView.setTag(holder);
            } else {
                holder = (DownloadViewHolder) convertView.getTag();
            }
            ChooseFileInfo model = data.get(position);

            holder.titleTv.setText(model.downloadName);
            holder.sizeTv.setText(FileSizeFormatter.format(model.downloadTotalSize));

            holder.opBtn.setImageResource(R.drawable.moa_updown_choose_btn);
            holder.opBtn.setTag(model);
            holder.opBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDownloadModel = (ChooseFileInfo) v.getTag();
                    // The order of these items must stay in step with the position checks in
                    // onItemClick(int).
                    String[] itemsStr = {"删除", "打开", "重命名", "清空列表"};
                    ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                    dialog.setCancelButtonTitle("取消");
                    dialog.addSheetItems(itemsStr);
                    dialog.setItemClickListener(MOADownloadAttachListActivity.this);
                    dialog.setCancelableOnTouchOutside(true);
                    dialog.show();
                }
            });

            // file type icon is looked up in assets by the file extension
            String type = model.downloadName.substring(model.downloadName.lastIndexOf(".") + 1);
            // A name with no dot uses the whole name as the extension. A missing asset logs an
            // error and clears the icon, so a recycled row does not keep the previous file's.
            try (InputStream in = getResources().getAssets().open("imgRes/attachicon/ico_" + type + "_large@2x.png")) {
                Bitmap bm = BitmapFactory.decodeStream(in);
                holder.fileTypeIcon.setImageBitmap(bm);
            } catch (IOException e) {
                e.printStackTrace();
                holder.fileTypeIcon.setImageDrawable(null);
            }
            return convertView;
        }

        class DownloadViewHolder {
            ImageView fileTypeIcon;
            TextView titleTv;
            TextView sizeTv;
            ImageView opBtn;
        }
    }

    /**
     * Callback from the action sheet. It always acts on selectDownloadModel, or, for clearing, on
     * the current `data`.
     */
    @Override
    public void onItemClick(int position) {
        //0:删除，1:打开，2：重命名，3：清空列表
        if (position == 0) {
            // The stored record is removed first, then the local file if it is still present. A
            // missing file therefore still clears the entry.
            downLoadAction.deleteDownload(selectDownloadModel.downLoadId);
            File file = new File(selectDownloadModel.downloadLocalPath);
            if (file.exists()) {
                file.delete();
            }
            // Reloads with the same query the current tab uses, so the list keeps its filter.
            if ("".equals(currentFileType)) {
                data = downLoadAction.getFinishedDownloadsByType(currentType);
            } else {
                data = downLoadAction.getFinishedDownloads(currentType, currentFileType);
            }
            adapter.notifyDataSetChanged();
        } else if (position == 1) {
            FileOpenUtil.openFile(this, selectDownloadModel.downloadLocalPath);
        } else if (position == 2) {
            // The field is prefilled with the current name. Cancel has an empty handler, and the
            // dialog simply closes.
            final EditText editText = new EditText(this);
            editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            editText.setText(selectDownloadModel.downloadName);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("请输入新的文件名");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    File file = new File(selectDownloadModel.downloadLocalPath);
                    // The new path is the download's folder plus the typed name: folder "/x/att"
                    // and text "b.doc" give "/x/att/b.doc".
                    String path = selectDownloadModel.downloadFileDir + "/" + editText.getText();
                    boolean success = file.renameTo(new File(path));
                    // The model's path and the stored info are updated only when renameTo
                    // succeeds. On failure nothing changes and no message is shown.
                    if (success) {
                        selectDownloadModel.downloadLocalPath = path;
                        downLoadAction.updateDownloadInfo(editText.getText().toString(), selectDownloadModel);
                        if ("".equals(currentFileType)) {
                            data = downLoadAction.getFinishedDownloadsByType(currentType);
                        } else {
                            data = downLoadAction.getFinishedDownloads(currentType, currentFileType);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }

            }).setView(editText);

            builder.show();
        } else if (position == 3) {
            // Only entries shown under the current tab and category are removed, not every
            // download. `data` is replaced only after the loop ends.
            for (ChooseFileInfo tempModel : data) {
                downLoadAction.deleteDownload(tempModel.downLoadId);
                File file = new File(tempModel.downloadLocalPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            if ("".equals(currentFileType)) {
                data = downLoadAction.getFinishedDownloadsByType(currentType);
            } else {
                data = downLoadAction.getFinishedDownloads(currentType, currentFileType);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * With "from" missing or empty, the file is opened in place. Otherwise its path goes back to
     * the caller as "localPath" with RESULT_OK, and the activity finishes.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        ChooseFileInfo tempModel = data.get(position);
        if (TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            FileOpenUtil.openFile(this, tempModel.downloadLocalPath);
        } else {
            Intent i = new Intent(this, MOADownloadAttachManagerActivity.class);
            i.putExtra("localPath", tempModel.downloadLocalPath);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Only `line` moves. Its translationX runs from its current X to the target underline's X over
     * 200 ms, or back to 0 when the target is `line` itself. Example: with `line` at left 0 and
     * the photo underline at X 240, tapping Photo animates 0 to 240, and tapping All then animates
     * 240 to 0.
     */
    void startAnimToLayout(LinearLayout toLine) {
        if (line == toLine) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(line, "translationX", new float[]{line.getX(), 0});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(200);
            set.playTogether(animator);
            set.start();

        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(line, "translationX", new float[]{line.getX(), toLine.getX()});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(200);
            set.playTogether(animator);
            set.start();
        }
    }

}
