/*
 * Theme picker: lists the themes from ThemeManager, each row showing the theme's nav bar image,
 * its name and a check mark on the selected one. Tapping a row's image calls selectTheme with that
 * row's position. selectTheme stores the theme id, redraws the list so the check mark moves, sets
 * the main tab bar's selected color from the new current theme, selects the tab at the stored
 * index, and calls initNB. itemList is read once in onCreate and is indexed by the same positions
 * as the adapter.
 */
package com.quaralia.mobileoa.actys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.theme.ThemeConfig;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.zhhn.R;

import java.util.List;

public class MOAThemeSetActivity extends MOABaseActivity {

    ListView themeListView;
    List<ThemeConfig> itemList;
    ThemeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("主题选择");
        setLayout(R.layout.moa_theme);

        themeListView = (ListView) findViewById(R.id.themeListView);
        // Read once; themes added to ThemeManager later do not appear until the activity is
        // recreated.
        itemList = ThemeManager.getThemes();
        adapter = new ThemeListAdapter();
        themeListView.setAdapter(adapter);
    }

    class ThemeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position, so callers cannot get a ThemeConfig through the
            // adapter; getView and selectTheme read itemList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the holder stored in the view's tag instead of calling
            // findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.moa_themelist_adapter, null);
                viewHolder.themeBgItem = (ImageView) convertView.findViewById(R.id.themeBgItem);
                viewHolder.isSelectedItem = (ImageView) convertView.findViewById(R.id.isSelectedItem);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ThemeConfig theme = itemList.get(position);
            // navBarImage is turned into a drawable id by ResourceHelper, then shown as the row's
            // preview image.
            viewHolder.themeBgItem.setImageResource(ResourceHelper.getDrawableId(theme.navBarImage));
            // Both branches set visibility, because a recycled row keeps the check mark state of
            // the theme it showed before.
            if (ThemeManager.isThemeSelected(theme.id)) {
                viewHolder.isSelectedItem.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isSelectedItem.setVisibility(View.GONE);
            }
            // A new listener is set on each bind, so a recycled row's click uses its current
            // position, not the one it was first made for.
            viewHolder.themeBgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTheme(position);
                }
            });
            viewHolder.name.setText(theme.name);
            return convertView;
        }
    }

    /**
     * position indexes itemList, so it must be in range 0 to itemList.size() minus 1.
     */
    public void selectTheme(int position) {
        ThemeManager.saveThemeId(itemList.get(position).id);
        // After the id is saved, redrawing makes isThemeSelected move the check mark to the tapped
        // row.
        adapter.notifyDataSetChanged();
        // Reads the static tabbar of FrmMainTabbarFragment; colorValue must be a color string
        // Color.parseColor accepts, such as "#RRGGBB", or it throws.
        FrmMainTabbarFragment.tabbar.setSelectedColor(Color.parseColor(ThemeManager
                .getCurrentTheme().colorValue));
        // Runs after the new selected color is set, selecting the tab at FrmMainTabbarFragment's
        // static index.
        FrmMainTabbarFragment.tabbar.selectTab(FrmMainTabbarFragment.index);
        initNB();

    }

    public class ViewHolder {
        public ImageView themeBgItem, isSelectedItem;
        public TextView name;
    }

}
