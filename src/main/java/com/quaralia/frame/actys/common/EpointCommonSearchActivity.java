/*
 * Shows a full-screen keyword search with the current user's saved search history. commonSearch
 * puts the caller's listener in the static targetHost and starts the screen with an optional hint.
 * The user can type and submit, tap a history row, or tap the last row to clear the history. Every
 * search goes through doSearch, which stores the keyword for the user in ConfigStore, finishes the
 * screen and then calls targetHost.searchResult. Pressing the button with empty text calls
 * searchCancel instead, and onDestroy clears targetHost.
 */
package com.quaralia.frame.actys.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class EpointCommonSearchActivity extends Activity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    /**
     * Intent extra key for the hint text. When the extra is absent, onCreate uses a default hint.
     */
    public static final String PLACEHOLDER = "placeholder";
    Button btSearch;
    EditText etKeyWord;
    ImageView ivVoice;
    ListView lv;
    ListAdapter adapter;
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /** 历史输入记录 */
    List<String> keyWordsList;

    /**
     * Static, so only one listener is held at a time. Each commonSearch call replaces it, and
     * every callback checks it for null because onDestroy clears it.
     */
    public static EpointCommonSearchListener targetHost;

    public interface EpointCommonSearchListener {
        void searchResult(String keyWord);

        void searchCancel();
    }

    /**
     * Stores the listener before startActivity, so it is already set when the new screen can
     * report a result.
     */
    public static void commonSearch(Activity activity, String hint,
            EpointCommonSearchListener targetHost) {
        Intent intent = new Intent(activity, EpointCommonSearchActivity.class);
        intent.putExtra(PLACEHOLDER, hint);
        EpointCommonSearchActivity.targetHost = targetHost;
        activity.startActivity(intent);
    }

    /**
     * Shows one row per history keyword plus one trailing clear row. With 3 saved keywords,
     * getCount returns 4: positions 0 to 2 are keywords and position 3 clears the history.
     * keyWordsList must be non-null before the list asks for the count.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return keyWordsList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item and id 0 for every row, because onItemClick works only from the
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(EpointCommonSearchActivity.this);
            // A recycled row reuses the TextView cached in its tag. Both branches below set the
            // color, gravity and text, so nothing from the row's earlier use carries over.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.frm_common_search_list_layout,
                        null);
                holder.tvWord = (TextView) view.findViewById(R.id.tvWord);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Rows below the history size show a keyword; the last row is the clear action, in
            // grey.
            if (position < keyWordsList.size()) {
                holder.tvWord.setTextColor(0xFF333333);
                holder.tvWord.setGravity(Gravity.CENTER_VERTICAL);
                holder.tvWord.setText(keyWordsList.get(position));
            } else {
                holder.tvWord.setTextColor(getResources().getColor(
                        R.color.text_grey));
                holder.tvWord.setGravity(Gravity.CENTER);
                holder.tvWord.setText("清除历史记录");
            }
            return view;
        }

        class ViewHolder {
            public TextView tvWord;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_common_search_layout);
        // The search bar background follows the current theme's navigation bar image.
        findViewById(R.id.searchItem).setBackgroundResource(
                ResourceHelper.getDrawableId(ThemeManager.getCurrentTheme().navBarImage)
        );
        ivVoice = (ImageView) findViewById(R.id.ivVoice);
        ivVoice.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
        etKeyWord = (EditText) findViewById(R.id.etKeyWord);
        etKeyWord.setOnEditorActionListener(this);
        etKeyWord.addTextChangedListener(this);
        String placeHolder = getIntent().getStringExtra(PLACEHOLDER);
        if (placeHolder == null) {
            etKeyWord.setHint("请输入关键字");
        } else {
            etKeyWord.setHint(placeHolder);
        }
        btSearch = (Button) findViewById(R.id.btSearch);
        btSearch.setOnClickListener(this);
        // Loaded before the adapter is created and attached, because getCount reads
        // keyWordsList.size().
        initKeyWords();
        adapter = new ListAdapter();
        lv.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this screen is destroyed it holds no listener, so a later callback does nothing.
        targetHost = null;
    }

    /**
     * Saves the keyword under the current user's id before anything else. finish is called before
     * the host is notified, so searchResult runs while this screen is already finishing.
     */
    public void doSearch(String text) {
        ConfigStore.addKeyWord(text, MOABaseInfo.getUserGuid());
        finish();
        if (targetHost != null)
            targetHost.searchResult(text);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean isSearchAction = actionId == EditorInfo.IME_ACTION_SEARCH;
        boolean isEnterKey = event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        // Handles both the IME search action and a hardware Enter key (searching on its key down
        // only); with empty text the event is still consumed, so nothing else reacts to it.
        if (isSearchAction || isEnterKey) {
            // A null event means an editor action that came without a key event.
            if (etKeyWord.getText().length() > 0
                    && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                doSearch(etKeyWord.getText().toString());
                return true;
            } else {
                return true;
            }
        } else
            return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The label follows the same length test as onClick: with text the button reads as search,
        // and when empty it reads as cancel.
        if (etKeyWord.getText().length() > 0) {
            btSearch.setText("搜索");
        } else {
            btSearch.setText("取消");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btSearch.getId()) {
            // Empty text closes the screen and reports a cancel instead of a search. Nothing is
            // saved to the history.
            if (etKeyWord.getText().length() == 0) {
                finish();
                if (targetHost != null)
                    targetHost.searchCancel();
            } else {
                doSearch(etKeyWord.getText().toString());
            }
        } else if (v.getId() == ivVoice.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A position equal to the list size is the clear row. The list is then reloaded from
        // ConfigStore, not emptied in place, and notifyDataSetChanged makes getCount recompute,
        // for example to 1 with only the clear row left.
        if (position < keyWordsList.size()) {
            doSearch(keyWordsList.get(position));
        } else {
            ConfigStore.clearKeyWords(MOABaseInfo.getUserGuid());
            keyWordsList = ConfigStore.getKeyWords(MOABaseInfo.getUserGuid());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the history saved for the user id that MOABaseInfo currently reports.
     */
    public void initKeyWords() {
        keyWordsList = ConfigStore.getKeyWords(MOABaseInfo.getUserGuid());
    }
}
