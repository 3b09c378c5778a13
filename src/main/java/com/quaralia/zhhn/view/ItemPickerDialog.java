/*
 * Shows a list of string maps as a grid inside a dialog and reports which cell was tapped. The
 * constructor only stores the items. The views are built in onCreate, which sets the dialog layout
 * first, then binds each map's itemText value into each cell through a SimpleAdapter, and then
 * wires the item clicks.
 */
package com.quaralia.zhhn.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.quaralia.zhhn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemPickerDialog extends Dialog {
    private Context context;
    private GridView gridView;
    private ArrayList<HashMap<String, String>> items;
    /**
     * Must be set through setListener before the first tap, because the click handler calls it
     * with no null check.
     */
    public ItemClickListener listener;
    private SimpleAdapter adapter;

    public ItemPickerDialog(Context context, ArrayList<HashMap<String, String>> items) {
        super(context, R.style.MyDialog);
        this.items = items;
        this.context = context;
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.self_gv);
        adapter = new SimpleAdapter(context, items, R.layout.ejs_simple_adapter, new String[]{"itemText"},
                new int[]{R.id.tv});
        gridView.setAdapter(adapter);
    }

    private void initListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index into the items list passed to the constructor, so the
                // caller maps it back to its own data.
                listener.onItemClick(position);
            }
        });
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfdialog);
        initViews();
        initListeners();
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}
