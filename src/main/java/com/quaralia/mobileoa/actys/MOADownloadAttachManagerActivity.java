/*
 * Shows a two-tab attachment screen. The finished tab lists attachment folders found on storage,
 * and the download tab lists records from AttachDownloadManager with size and percent text.
 * initData fills the parallel titles/iconRes lists, loads the records, seeds the progress maps
 * from file lengths on disk and schedules the first tab switch. Download callbacks then reload
 * downLoadModels or update the progress maps and post to handler, which refreshes the list,
 * switches tabs, shows errors or opens a finished file. isFinish records which tab is showing and
 * decides what item clicks and long presses do.
 */
package com.quaralia.mobileoa.actys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.download.DownloadListener;
import com.quaralia.frame.core.download.DownloadManager;
import com.quaralia.frame.core.download.ChooseFileInfo;
import com.quaralia.frame.core.util.MessageUtil;
import com.quaralia.frame.core.file.FileOpenUtil;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.zhhn.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MOADownloadAttachManagerActivity extends MOABaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		DownloadListener
{

	ListView listView;
	/**
	 * finishLine is the sliding tab indicator; it moves between x 0 and finishLine1's x.
	 */
	LinearLayout finishTab, downloadTab, finishLine, finishLine1, llTop;
	private AttachAdapter adapter;
	private AttachDownloadAdapter downloadAdapter;
	/**
	 * titles and iconRes are parallel: the icon for titles.get(i) is iconRes.get(i), so each title
	 * added needs exactly one icon added with it.
	 */
	private List<String> titles = new ArrayList<String>();
	private List<Integer> iconRes = new ArrayList<Integer>();
	private AttachDownloadManager downLoadAction;
	/**
	 * Most reloads replace this list with a fresh getAllDownloads result; only a long press
	 * removes an entry from it in place.
	 */
	private ArrayList<ChooseFileInfo> downLoadModels;
	/**
	 * True while the finished tab is showing. The animation methods read it before it is updated,
	 * so they can tell which way to slide.
	 */
	private boolean isFinish;
	/**
	 * Both maps are keyed by downLoadId. They are seeded from on-disk file lengths in initData,
	 * overwritten on every onPercent, and read by the download adapter.
	 */
	private HashMap<Long, String> idKeyAndPercentValue = new HashMap<Long, String>();
	private HashMap<Long, String> idKeyAndPercentSizeValue = new HashMap<Long, String>();
	/**
	 * Fallback file-type icon; it stays null if the asset cannot be opened.
	 */
	private Bitmap defaultBitmap;
	/**
	 * Message codes that handler dispatches on.
	 */
	final int LIST_REFRESH = 0;
	final int ANIM_DOWNLOADING = 1;
	final int ANIM_DOWNLOAD_FINISH = 2;
	final int DOWNLOAD_ERROR_TOAST = 3;
	final int OPEN_FILE = 4;

	/**
	 * Builds both tabs' data. It needs downLoadAction before the seeding loop and the adapters
	 * before the delayed tab switch runs.
	 */
	private void initData()
	{
		String sdcard = AppUtil.getStoragePath();

		// Keeps directories only, so each entry becomes one folder row.
		FileFilter filter = new FileFilter()
		{

			@Override
			public boolean accept(File pathname)
			{
				if (pathname.isDirectory())
				{
					return true;
				}
				else
				{
					return false;
				}

			}
		};
		// listFiles returns null if the attach directory does not exist; there are no folders then.
		File[] folders = new File(sdcard + "/attach/").listFiles(filter);

		for (int i = 0; folders != null && i < folders.length; i++)
		{
			titles.add(folders[i].getName());

			// Known folder names get their own icon, and any other name gets the generic one, so
			// iconRes stays the same length as titles.
			switch (folders[i].getName())
			{
				case "待办":
					iconRes.add(R.drawable.moa_attacth_icon_todo);
					break;
				case "网络硬盘":
					iconRes.add(R.drawable.moa_attacth_icon_netdisk);
					break;
				case "邮件":
					iconRes.add(R.drawable.moa_attacth_icon_mail);
					break;
				case "分类信息":
					iconRes.add(R.drawable.moa_attacth_icon_classify);
					break;
				default:
					iconRes.add(R.drawable.moa_attacth_icon_other);
					break;
			}

		}
		// A per-user folder under im is added as one extra row after the attach folders. Its
		// display title is also passed as the type when the row is opened.
		File imFolder = new File(sdcard + "/im/" + MOABaseInfo.getUserGuid());
		if (imFolder.exists())
		{
			titles.add("微消息");

			iconRes.add(R.drawable.moa_attacth_icon_other);
		}

		try
		{
			defaultBitmap = BitmapFactory
					.decodeStream(getResources().getAssets().open("imgRes/attachicon/ico_article_large@2x.png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		isFinish = true;
		adapter = new AttachAdapter();
		downLoadAction = new AttachDownloadManager(this);
		downLoadModels = downLoadAction.getAllDownloads();
		downloadAdapter = new AttachDownloadAdapter();

		// A true "Download" extra opens on the download tab. Otherwise the finished tab is shown.
		// Both switches are posted 500 ms later instead of being made here.
		if (getIntent().getBooleanExtra("Download", false))
		{
			handler.sendEmptyMessageDelayed(ANIM_DOWNLOADING, 500);
		}
		else
		{
			handler.sendEmptyMessageDelayed(ANIM_DOWNLOAD_FINISH, 500);
		}

		for (ChooseFileInfo chooseFileInfo : downLoadModels)
		{
			File f = new File(chooseFileInfo.downloadLocalPath);
			// An empty total becomes "0" so the parseInt below gets a number; Integer.parseInt("")
			// would throw NumberFormatException.
			if ("".equals(chooseFileInfo.downloadTotalSize))
			{
				chooseFileInfo.downloadTotalSize = "0";
			}
			// The downloaded part is taken from the file length on disk. For example, a
			// 512000-byte file with a total of "1024000" gives format("512000") + "/" +
			// format("1024000").
			String size = FileSizeFormatter.format("" + f.length()) + "/"
					+ FileSizeFormatter.format(chooseFileInfo.downloadTotalSize);

			idKeyAndPercentSizeValue.put(chooseFileInfo.downLoadId, size);
			idKeyAndPercentValue.put(chooseFileInfo.downLoadId, downLoadAction.formatPercent((int) f.length(),
					Integer.parseInt(chooseFileInfo.downloadTotalSize)));
		}

	}

	private void initView()
	{
		getNbBar().setNBTitle("附件管理");
		llTop = (LinearLayout) findViewById(R.id.ll_top);
		finishTab = (LinearLayout) findViewById(R.id.moa_attach_manager_finish_tab);
		downloadTab = (LinearLayout) findViewById(R.id.moa_attach_manager_download_tab);
		listView = (ListView) findViewById(R.id.moa_attach_manager_listview);
		finishLine = (LinearLayout) findViewById(R.id.moa_attach_manager_finish_line);
		finishLine1 = (LinearLayout) findViewById(R.id.moa_attach_manager_finish_line1);

		finishTab.setOnClickListener(this);
		downloadTab.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// Registers this activity for the shared DownloadManager's progress callbacks (onStart,
		// onPercent, onPause, onFinish, onError).
		DownloadManager.getInstance(this).setDownloadListener(this);
		// A non-empty "from" extra hides the top row and is forwarded to the folder list in
		// onItemClick.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("from")))
		{
			llTop.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		if (v == finishTab)
		{
			// The adapter is swapped before the animation, and isFinish is set only after it; the
			// animation needs the old value to decide whether to slide.
			listView.setAdapter(adapter);
			startDownloadToFinishAnim();
			isFinish = true;
		}
		else if (v == downloadTab)
		{
			listView.setAdapter(downloadAdapter);
			startFinishToDownloadAnim();
			isFinish = false;
		}
		else if (v instanceof ImageView)
		{
			// The row's status icon carries its downLoadId as a Long tag, set in
			// AttachDownloadAdapter.getView.
			long downloadId = (Long) v.getTag();

			ChooseFileInfo downloadById = downLoadAction.getDownloadById(downloadId);

			// Status 0 entries are passed to cancelDownload. Any other status drops the record,
			// reloads the list and refreshes it here.
			if (downloadById.downloadStatus == 0)
			{
				downLoadAction.cancelDownload(downloadById.downLoadId);
			}
			else
			{
				downLoadAction.cancelDownloadRecord(downloadId);
				downLoadModels = downLoadAction.getAllDownloads();
				downloadAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_attach_manager);
		initView();
		initData();
	}

	@Override
	public void onError(long id, String errorInfo)
	{
		// The error text goes through handler as a toast, and the list is then reloaded and
		// refreshed.
		Message msg = new Message();
		msg.obj = errorInfo;
		msg.what = DOWNLOAD_ERROR_TOAST;
		handler.sendMessage(msg);
		downLoadModels = downLoadAction.getAllDownloads();
		handler.sendEmptyMessage(LIST_REFRESH);
	}

	@Override
	public void onFinish(long id, String savePath)
	{
		// After a finish the list is refreshed at 300 ms and the view moves to the finished tab at
		// 500 ms. The list screen for the download's type is started, and the file itself is
		// opened through OPEN_FILE after 500 ms.
		downLoadModels = downLoadAction.getAllDownloads();
		handler.sendEmptyMessageDelayed(LIST_REFRESH, 300);
		handler.sendEmptyMessageDelayed(ANIM_DOWNLOAD_FINISH, 500);

		ChooseFileInfo downloadById = downLoadAction.getDownloadById(id);
		Intent intent = new Intent(MOADownloadAttachManagerActivity.this, MOADownloadAttachListActivity.class);
		intent.putExtra("viewtitle", downloadById.downloadType);
		intent.putExtra("type", downloadById.downloadType);
		startActivity(intent);

		Message msg = new Message();
		msg.obj = downloadById;
		msg.what = OPEN_FILE;
		handler.sendMessageDelayed(msg, 500);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// On the finished tab, position indexes titles, and the title serves as both the screen
		// title and the folder type. On the download tab it indexes downLoadModels and acts like
		// the status icon.
		if (isFinish)
		{
			Intent intent = new Intent(MOADownloadAttachManagerActivity.this, MOADownloadAttachListActivity.class);
			intent.putExtra("viewtitle", titles.get(position));
			intent.putExtra("type", titles.get(position));
			intent.putExtra("from", getIntent().getStringExtra("from"));
			startActivityForResult(intent, 0);
		}
		else
		{
			ChooseFileInfo chooseFileInfo = downLoadModels.get(position);
			if (chooseFileInfo.downloadStatus == 0)
			{
				downLoadAction.cancelDownload(chooseFileInfo.downLoadId);
			}
			else
			{
				downLoadAction.cancelDownloadRecord(chooseFileInfo.downLoadId);
				downLoadModels = downLoadAction.getAllDownloads();
				downloadAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Only the download tab reacts. It deletes the local file and the record, cancels the
		// download, and removes the entry from the current list without a reload. Returning true
		// on either tab consumes the long press.
		if (!isFinish)
		{
			ChooseFileInfo chooseFileInfo = downLoadModels.get(position);
			new File(chooseFileInfo.downloadLocalPath).delete();
			downLoadAction.deleteDownload(chooseFileInfo.downLoadId);

			downLoadAction.cancelDownload(chooseFileInfo.downLoadId);

			downLoadModels.remove(chooseFileInfo);
			downloadAdapter.notifyDataSetChanged();
			MessageUtil.showMessage(getActivity(), "取消下载");
		}

		return true;
	}

	@Override
	public void onPause(long id)
	{
		downLoadModels = downLoadAction.getAllDownloads();
		handler.sendEmptyMessage(LIST_REFRESH);

	}

	@Override
	public void onPercent(long id, int downSize, int totalSize)
	{
		// For example, downSize 2048 and totalSize 4096 store format("2048") + "/" +
		// format("4096"), and formatPercent's text for that pair is stored under the same id.
		String size = FileSizeFormatter.format("" + downSize) + "/" + FileSizeFormatter.format("" + totalSize);
		idKeyAndPercentSizeValue.put(id, size);

		idKeyAndPercentValue.put(id, downLoadAction.formatPercent(downSize, totalSize));
		handler.sendEmptyMessage(LIST_REFRESH);

	}

	@Override
	public void onStart(long id, int totalSize)
	{
		downLoadModels = downLoadAction.getAllDownloads();
		handler.sendEmptyMessage(LIST_REFRESH);

	}

	/**
	 * Created when the activity is constructed, with that thread's looper. Adapter changes, tab
	 * switches, toasts and file opening posted from the callbacks therefore run on that thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if (msg.what == LIST_REFRESH)
			{
				downloadAdapter.notifyDataSetChanged();
			}
			else if (msg.what == ANIM_DOWNLOADING)
			{
				listView.setAdapter(downloadAdapter);
				startFinishToDownloadAnim();
				isFinish = false;
			}
			else if (msg.what == ANIM_DOWNLOAD_FINISH)
			{
				listView.setAdapter(adapter);

				startDownloadToFinishAnim();
				isFinish = true;
			}
			else if (msg.what == DOWNLOAD_ERROR_TOAST)
			{
				String message = (String) msg.obj;
				MessageUtil.showMessage(getContext(), message);
			}
			else if (msg.what == OPEN_FILE)
			{
				ChooseFileInfo cfi = (ChooseFileInfo) msg.obj;
				FileOpenUtil.openFile(getActivity(), cfi.downloadLocalPath);
			}
		}
	};

	/**
	 * Slides the indicator from 0 to finishLine1's x over 300 ms. It does nothing if the download
	 * tab is already showing, so repeated taps do not replay it.
	 */
	void startFinishToDownloadAnim()
	{
		if (isFinish)
		{
			ObjectAnimator anim = ObjectAnimator.ofFloat(finishLine, "translationX",
					new float[]
					{ 0, finishLine1.getX() });
			AnimatorSet animSet = new AnimatorSet();
			animSet.setDuration(300);
			animSet.playTogether(anim);
			animSet.start();
		}
	}

	/**
	 * Slides the indicator from its current x back to 0 over 300 ms. It runs only when leaving the
	 * download tab.
	 */
	void startDownloadToFinishAnim()
	{
		if (!isFinish)
		{
			ObjectAnimator anim = ObjectAnimator.ofFloat(finishLine, "translationX",
					new float[]
					{ finishLine.getX(), 0 });
			AnimatorSet animSet = new AnimatorSet();
			animSet.setDuration(300);
			animSet.playTogether(anim);
			animSet.start();
		}
	}

	/**
	 * Rows come from titles and iconRes at the same position. getItem and getItemId just return
	 * the position.
	 */
	public class AttachAdapter extends BaseAdapter
	{

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			ViewHolder holder;
			// Rows are inflated once and reused through the ViewHolder tag, so only text and icon
			// are reset per position.
			if (convertView == null)
			{
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.moa_netdisk_rootfolder_adapter, null);
				holder.iv = (ImageView) view.findViewById(R.id.iv);
				holder.tv = (TextView) view.findViewById(R.id.tvName);

				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			String name = titles.get(position);
			holder.tv.setText(name);
			holder.iv.setImageResource(iconRes.get(position));

			return view;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public int getCount()
		{
			return titles.size();
		}

		class ViewHolder
		{
			TextView tv;
			ImageView iv;
		}
	}

	public class AttachDownloadAdapter extends BaseAdapter
	{

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DownloadViewHolder viewHolder;

			View view;

			if (convertView == null)
			{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.moa_download_adapter, null);
				viewHolder = new DownloadViewHolder();
				viewHolder.fileTypeIcon = (ImageView) view.findViewById(R.id.moa_download_adapter_filetype_icon);
				viewHolder.titleTv = (TextView) view.findViewById(R.id.moa_download_adapter_filename);
				viewHolder.sizeTv = (TextView) view.findViewById(R.id.moa_download_adapter_size);
				viewHolder.percentTv = (TextView) view.findViewById(R.id.moa_download_adapter_percent);

				viewHolder.statusBtn = (ImageView) view.findViewById(R.id.moa_download_adapter_status_icon);
				view.setTag(viewHolder);
			}
			else
			{
				view = convertView;
				viewHolder = (DownloadViewHolder) view.getTag();
			}

			// The guard leaves the row unbound if downLoadModels was replaced by a shorter list
			// before this row was drawn.
			if (position < downLoadModels.size())
			{
				ChooseFileInfo chooseFileInfo = downLoadModels.get(position);
				// The tag and listener send status-icon taps to the activity's onClick with this
				// row's id.
				viewHolder.statusBtn.setTag(chooseFileInfo.downLoadId);
				viewHolder.statusBtn.setOnClickListener(MOADownloadAttachManagerActivity.this);
				// Status 0 shows the start icon, 3 shows the wait icon and every other status
				// shows the stop icon.
				if (chooseFileInfo.downloadStatus == 0)
				{
					viewHolder.statusBtn.setImageResource(R.drawable.moa_download_start);
				}
				else if (chooseFileInfo.downloadStatus == 3)
				{
					viewHolder.statusBtn.setImageResource(R.drawable.moa_download_wait);
				}
				else
				{
					viewHolder.statusBtn.setImageResource(R.drawable.moa_download_stop);

				}

				viewHolder.titleTv.setText(chooseFileInfo.downloadName);

				String sizeText = idKeyAndPercentSizeValue.get(chooseFileInfo.downLoadId);

				viewHolder.sizeTv.setText((sizeText == null ? "" : sizeText));

				String percentText = idKeyAndPercentValue.get(chooseFileInfo.downLoadId);

				// The "%" is always appended, so an id with no stored percent shows just "%".
				viewHolder.percentTv.setText((percentText == null ? "" : percentText) + "%");

				String fileType = chooseFileInfo.downloadName.substring(chooseFileInfo.downloadName.lastIndexOf(".") + 1);

				try (InputStream in = getResources().getAssets().open("imgRes/attachicon/ico_" + fileType + "_large@2x.png"))
				{
					Bitmap icon = BitmapFactory.decodeStream(in);
					// The default icon is used if the decode yields null, and for a missing asset.
					if (icon == null)
					{
						icon = defaultBitmap;
					}
					viewHolder.fileTypeIcon.setImageBitmap(icon);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					// A missing asset for this extension throws IOException from open, and the row
					// falls back to the default icon.
					viewHolder.fileTypeIcon.setImageBitmap(defaultBitmap);
				}

			}
			return view;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public int getCount()
		{
			// The count follows whichever list downLoadModels currently holds, so a reload must be
			// followed by notifyDataSetChanged.
			return downLoadModels.size();
		}

		public class DownloadViewHolder
		{

			ImageView fileTypeIcon;

			TextView titleTv;

			TextView sizeTv;

			TextView percentTv;

			ImageView statusBtn;
		}

	}

}
