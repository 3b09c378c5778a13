// Stand-in for the com.filechoose library: a screen that lists the folders and files of external
// storage, lets the user open folders and pick a file, and returns the file's absolute path as the
// String extra "path" with RESULT_OK. The views are built in code.
package com.filechoose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileChooseActivity extends Activity {
	private static final String EXTRA_THEME_COLOR = "themeColor";
	private static final String EXTRA_TEXT_COLOR = "themeTextColor";
	private static final String STATE_FOLDER = "folder";
	private static final String DEFAULT_THEME_COLOR = "#1E90FF";
	private static final String DEFAULT_TEXT_COLOR = "#FFFFFF";

	private File rootFolder;
	private File folder;
	/** The rows: the parent folder ("..") first unless at the root, then folders, then files. */
	private final List<File> rows = new ArrayList<File>();
	private boolean parentRow;
	private TextView header;
	private FileAdapter adapter;

	/**
	 * @param themeColor header colour such as "#1E90FF"; null or unreadable uses a blue
	 * @param textColor header text colour; null or unreadable uses white
	 */
	public static void startForResult(Activity activity, int requestCode, String themeColor, String textColor) {
		activity.startActivityForResult(createIntent(activity, themeColor, textColor), requestCode);
	}

	public static void startForResult(Fragment fragment, int requestCode, String themeColor, String textColor) {
		fragment.startActivityForResult(createIntent(fragment.getActivity(), themeColor, textColor), requestCode);
	}

	private static Intent createIntent(Context context, String themeColor, String textColor) {
		Intent intent = new Intent(context, FileChooseActivity.class);
		intent.putExtra(EXTRA_THEME_COLOR, themeColor);
		intent.putExtra(EXTRA_TEXT_COLOR, textColor);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootFolder = Environment.getExternalStorageDirectory();
		folder = rootFolder;
		if (savedInstanceState != null && savedInstanceState.getString(STATE_FOLDER) != null) {
			folder = new File(savedInstanceState.getString(STATE_FOLDER));
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		header = new TextView(this);
		int padding = dp(12);
		header.setPadding(padding, padding, padding, padding);
		header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		header.setBackgroundColor(parseColor(getIntent().getStringExtra(EXTRA_THEME_COLOR), DEFAULT_THEME_COLOR));
		header.setTextColor(parseColor(getIntent().getStringExtra(EXTRA_TEXT_COLOR), DEFAULT_TEXT_COLOR));
		layout.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ListView listView = new ListView(this);
		adapter = new FileAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = rows.get(position);
				if (file.isDirectory()) {
					showFolder(file);
				} else {
					Intent data = new Intent();
					data.putExtra("path", file.getAbsolutePath());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(layout);
		showFolder(folder);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_FOLDER, folder.getAbsolutePath());
	}

	private void showFolder(File newFolder) {
		folder = newFolder;
		header.setText(folder.getAbsolutePath());
		rows.clear();
		File parent = folder.getParentFile();
		parentRow = !folder.equals(rootFolder) && parent != null;
		if (parentRow) {
			rows.add(parent);
		}
		// listFiles is null when the folder cannot be read.
		File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File file : files) {
				if (!file.getName().startsWith(".")) {
					rows.add(file);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private static int parseColor(String color, String fallback) {
		try {
			return Color.parseColor(color);
		} catch (RuntimeException e) {
			// null or not a colour
			return Color.parseColor(fallback);
		}
	}

	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) convertView;
			if (view == null) {
				view = new TextView(FileChooseActivity.this);
				int padding = dp(12);
				view.setPadding(padding, padding, padding, padding);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			File file = rows.get(position);
			if (position == 0 && parentRow) {
				view.setText("..");
			} else if (file.isDirectory()) {
				view.setText(file.getName() + "/");
			} else {
				view.setText(file.getName());
			}
			return view;
		}
	}
}
