/*
 * Lets the user pick finished downloads of one source type and hands the picks back through a
 * static callback. onCreate reads the type extra, builds the download manager and shows the full
 * list. A tab click reloads data by file type, clears all picks and slides the indicator. A row
 * click toggles that position in checkMap and checkFile and refreshes the count on the confirm
 * button. Confirm gathers the picked entries and passes them with tag to checkFileCallBack before
 * finishing with result 1000. checkFile, checkFileCallBack and tag are static, so they must be set
 * from outside and they outlive any one opening.
 */
package com.quaralia.mobileoa.actys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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

import com.quaralia.frame.core.download.ChooseFileInfo;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.util.DensityUtil;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.zhhn.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MOAChooseAttachListActivity extends MOABaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Tab buttons. onCreate makes this activity their click listener, and onClick tells them apart
	 * by identity.
	 */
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

	/**
	 * line is the only view the indicator animation moves; the other *Line views serve only as
	 * target positions.
	 */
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
	 * Selection shared across the screen, keyed by list position. onCreate and every tab change
	 * empty it, so each opening and each tab starts with nothing chosen.
	 */
	public static HashMap<Integer, ChooseFileInfo> checkFile;

	/**
	 * Called on confirm with the tag, the picked entries as a list, and the same static checkFile
	 * map object rather than a copy.
	 */
	public interface CheckFileCallBack {
		public void checkedCallBack(String tag, ArrayList<ChooseFileInfo> info,
				HashMap<Integer, ChooseFileInfo> checkFiles);
	}

	/**
	 * Static and set from outside this class. When it is null, confirming with picks neither calls
	 * back nor closes the screen.
	 */
	public static CheckFileCallBack checkFileCallBack;
	public static String tag;

	AttachDownloadManager downLoadAction;
	ArrayList<ChooseFileInfo> data;
	AttachDownloadAdapter adapter;
	/**
	 * currentType is the source kind from the intent and never changes here. currentFileType is
	 * the tab's file-type key, and it is empty for the all tab.
	 */
	String currentFileType;
	String currentType;
	/**
	 * Per-position check state for the list now shown; cleared on every tab change, because
	 * positions refer to a different list after reloading.
	 */
	HashMap<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();

	/**
	 * Must run after checkFile exists, because it reads checkFile's size for the confirm label,
	 * for example 确定(0) on opening.
	 */
	void initViews() {
		getNbBar().nbRightText.setText("确定(" + checkFile.size() + ")");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		getNbBar().nbRightText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * data is loaded before setAdapter because attaching the adapter makes the list ask getCount,
	 * which reads data.
	 */
	void initData() {
		adapter = new AttachDownloadAdapter();
		data = downLoadAction.getFinishedDownloadsByType(currentType);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Every tab reloads the list, so the picks, kept by position, are dropped with their marks.
		if (v == allLayout) {
			// The all tab uses the by-type query and ignores currentFileType.
			currentFileType = "";
			data = downLoadAction.getFinishedDownloadsByType(currentType);
			checkMap.clear();
			checkFile.clear();
			adapter.notifyDataSetChanged();
			startAnimToLayout(line);
		} else if (v == docLayout) {
			currentFileType = "FILE_TYPE_OFFICE";
			data = downLoadAction.getFinishedDownloads(currentType, currentFileType);
			startAnimToLayout(docLine);
			checkMap.clear();
			checkFile.clear();
			adapter.notifyDataSetChanged();
		} else if (v == photoLayout) {
			currentFileType = "FILE_TYPE_PHOTO";
			data = downLoadAction.getFinishedDownloads(currentType, currentFileType);
			startAnimToLayout(photoLine);
			checkMap.clear();
			checkFile.clear();
			adapter.notifyDataSetChanged();
		} else if (v == musicLayout) {
			currentFileType = "FILE_TYPE_MUSIC";
			data = downLoadAction.getFinishedDownloads(currentType, currentFileType);
			startAnimToLayout(musicLine);
			checkMap.clear();
			checkFile.clear();
			adapter.notifyDataSetChanged();
		} else if (v == videoLayout) {
			currentFileType = "FILE_TYPE_VIDEO";
			data = downLoadAction.getFinishedDownloads(currentType, currentFileType);
			startAnimToLayout(videoLine);
			checkMap.clear();
			checkFile.clear();
			adapter.notifyDataSetChanged();
		} else if (v == otherLayout) {
			currentFileType = "FILE_TYPE_OTHER";
			data = downLoadAction.getFinishedDownloads(currentType, currentFileType);
			startAnimToLayout(otherLine);
			checkMap.clear();
			checkFile.clear();
			adapter.notifyDataSetChanged();
		} else if (getNbBar().nbRightText == v) {
			// With nothing picked, confirm closes with result 1000 and does not call the callback.
			if (checkFile.size() == 0) {
				setResult(1000);
				finish();
				return;
			}
			ArrayList<ChooseFileInfo> infos = new ArrayList<ChooseFileInfo>();
			// infos follows the HashMap's iteration over positions, not the order in which rows
			// were clicked.
			Iterator iter = checkMap.keySet().iterator();
			while (iter.hasNext()) {
				int key = (Integer) iter.next();
				// 取消勾选的条目仍留在checkMap中，跳过
				ChooseFileInfo checked = checkFile.get(key);
				if (checked != null) {
					infos.add(checked);
				}
			}
			if (checkFileCallBack != null) {
				checkFileCallBack.checkedCallBack(tag, infos, checkFile);
				setResult(1000);
				finish();
			}

		}
		// A tab change empties checkFile, so the count is shown again.
		getNbBar().nbRightText.setText("确定(" + checkFile.size() + ")");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so the window is built with it.
		setTheme(R.style.ActionSheetStyleIOS7);
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_attach_manager_list);
		allLayout.setOnClickListener(this);
		docLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);
		// The type extra is passed unchanged to every download query, and it is null if the intent
		// carries no type.
		currentType = getIntent().getStringExtra("type");
		currentFileType = "";
		downLoadAction = new AttachDownloadManager(this);
		// checkFile is static and shared across openings. It is created on first use and cleared
		// on each create, and it must exist before initViews reads its size.
		if (checkFile == null) {
			checkFile = new HashMap<Integer, ChooseFileInfo>();
		}
		checkFile.clear();
		initViews();
		initData();

	}

	/**
	 * Shows data by position. getItem returns the position itself, not the entry.
	 */
	public class AttachDownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			DownloadViewHolder holder;
			// Holder setup runs only when a row is inflated, so recycled rows keep the cleared
			// color filter and the 35 dp button size.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.moa_download_adapter, null);
				holder = new DownloadViewHolder();

				holder.fileTypeIcon = (ImageView) view.findViewById(R.id.moa_download_adapter_filetype_icon);
				holder.titleTv = (TextView) view.findViewById(R.id.moa_download_adapter_filename);
				holder.sizeTv = (TextView) view.findViewById(R.id.moa_download_adapter_size);
				holder.opBtn = (ImageView) view.findViewById(R.id.moa_download_adapter_status_icon);
				holder.opBtn.setColorFilter(null);
				holder.opBtn.getLayoutParams().width = DensityUtil.dpToPx(getActivity(), 35.0F);
				holder.opBtn.getLayoutParams().height = DensityUtil.dpToPx(getActivity(), 35.0F);
				view.setTag(holder);
			} else {
				holder = (DownloadViewHolder) view.getTag();
			}

			ChooseFileInfo info = data.get(pos);

			holder.titleTv.setText(info.downloadName);
			holder.sizeTv.setText(FileSizeFormatter.format(info.downloadTotalSize));
			// Both a missing entry and false count as unchecked, so positions never clicked show
			// the empty box.
			if (checkMap.get(pos) != null && checkMap.get(pos) == true) {
				holder.opBtn.setImageResource(R.drawable.moa_checked_btn);
			} else {
				holder.opBtn.setImageResource(R.drawable.moa_unchecked_btn);
			}
			String fileType = info.downloadName.substring(info.downloadName.lastIndexOf(".") + 1);

			// 根据文件类型动态获取assert里的icon
			// 找不到对应icon时清空，避免复用的行显示上一个文件的icon
			try (InputStream in = getResources().getAssets()
					.open("imgRes/attachicon/ico_" + fileType + "_large@2x.png")) {
				Bitmap bmap = BitmapFactory.decodeStream(in);
				holder.fileTypeIcon.setImageBitmap(bmap);

			} catch (IOException e) {
				e.printStackTrace();
				holder.fileTypeIcon.setImageDrawable(null);
			}
			return view;
		}

		class DownloadViewHolder {
			ImageView fileTypeIcon;
			TextView titleTv;
			TextView sizeTv;
			ImageView opBtn;
		}

	}

	/**
	 * The first click on a position stores its entry in checkFile and marks the position true. A
	 * second click removes the entry and marks it false, but the key stays in checkMap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		ChooseFileInfo info = data.get(pos);
		boolean isCheck;
		if (checkMap.get(pos) != null && checkMap.get(pos) == true) {
			isCheck = false;
			checkFile.remove(pos);
		} else {
			isCheck = true;
			checkFile.put(pos, info);
		}
		checkMap.put(pos, isCheck);
		adapter.notifyDataSetChanged();
		getNbBar().nbRightText.setText("确定(" + checkFile.size() + ")");
	}

	/**
	 * Slides line horizontally over 200 ms, starting from line.getX(). The all tab sends it back
	 * to translation 0. Other tabs set translationX to the target's x: docLine at x 120 moves line
	 * to 120, which lands it on the target when line's own left is 0.
	 */
	void startAnimToLayout(LinearLayout layout) {
		ObjectAnimator objAni;
		if (line == layout) {
			objAni = ObjectAnimator.ofFloat(line, "translationX", new float[] { line.getX(), 0 });
		} else {
			objAni = ObjectAnimator.ofFloat(line, "translationX", new float[] { line.getX(), layout.getX() });
		}
		AnimatorSet set = new AnimatorSet();
		set.setDuration(200);
		set.playTogether(objAni);
		set.start();
	}
}
