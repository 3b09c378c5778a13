/*
 * Picks the UI theme for the signed-in user and paints navigation bars, title bars and layouts
 * with it. Themes are a fixed in-code list that is rebuilt on each getThemes call. The chosen
 * theme id is stored in ConfigStore under a key ending with the stored user guid, so each user
 * keeps their own choice. getCurrentTheme reads that id and falls back to the first list entry,
 * which ensureDefaultTheme also writes when nothing is stored yet. The apply methods read resource
 * names from the current theme and resolve them through ResourceHelper to drawables and colors.
 */
package com.quaralia.frame.theme;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.zhhn.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {

    public static void ensureDefaultTheme() {

        String key = getThemeKey();
        // Only an empty stored value counts as unset. A stored id that matches no theme is left as
        // it is, and getCurrentTheme falls back to the default instead.
        if (ConfigStore.getValue(key).equals("")) {
            List<ThemeConfig> themeList = getThemes();
            // Index 0 is the default theme, so the first entry built by getThemes decides what a
            // new user sees.
            ThemeConfig config = themeList.get(0);
            ConfigStore.setValue(key, config.id);
        }
    }

    public static void applyLayoutTheme(RelativeLayout layout, Activity activity) {

        String background = getCurrentTheme().navBackground;
        // A value starting with "#" is parsed as a color string; anything else is looked up as a
        // drawable name. Every built-in theme takes the drawable branch.
        if (background.startsWith("#")) {
            layout.setBackgroundColor(Color.parseColor(background));
        } else {
            layout.setBackgroundResource(ResourceHelper.getDrawableId(background));
        }
    }

    public static void applyNavBarTheme(BaseNavigationBar navigationBar, Activity activity) {
        navigationBar.nbBack.setImageResource(ResourceHelper.getDrawableId(getCurrentTheme().backIcon));
        String bgName = getCurrentTheme().navBackground;
        if (bgName.startsWith("#")) {
            navigationBar.root.setBackgroundColor(Color.parseColor(bgName));
        } else {
            int bgId = ResourceHelper.getDrawableId(bgName);
            // A drawable background goes through the bar's own setter, while a color is set
            // straight on its root view.
            navigationBar.setNBBackground(bgId);
        }

        // textColor holds a color resource name, not a color value, so it is mapped first to a
        // resource id and then to the actual color.
        int textColorId = ResourceHelper.getColorId(getCurrentTheme().textColor);
        int textColor = activity.getResources().getColor(textColorId);
        // The same tint goes to both icons and both text views, so the bar shows a single
        // foreground color.
        navigationBar.nbRight.setColorFilter(textColor);
        navigationBar.nbBack.setColorFilter(textColor);
        navigationBar.nbRightText.setTextColor(textColor);
        navigationBar.nbTitle.setTextColor(textColor);
    }

    public static void applyMenuTheme(TitleBar menu, Activity activity) {
        // TitleBar receives the theme's background and icon names as strings; only the text color
        // is resolved to an int here.
        menu.setBackground(getCurrentTheme().navBackground, activity);
        menu.setLeftIcon(getCurrentTheme().backIcon);

        int textColorId = ResourceHelper.getColorId(getCurrentTheme().textColor);
        int textColor = activity.getResources().getColor(textColorId);
        menu.setContentColor(textColor, activity);
    }

    public static void saveThemeId(String themeId) {
        // Written under the per-user key, so another user account reads its own stored id.
        ConfigStore.setValue(getThemeKey(), themeId);
    }

    public static List<ThemeConfig> getThemes() {
        // A new list is built on every call, so a caller can modify it without affecting others.
        // Entry order matters because index 0 is the default.
        List<ThemeConfig> themeList = new ArrayList<ThemeConfig>();
        ThemeConfig theme;

        theme = new ThemeConfig();
        theme.id = "theme_default_blue";
        theme.navBarImage = "moa_nb_blue";
        theme.navBackground = "moa_nb_blue";
        theme.backIcon = "moa_nav_back_1";
        theme.menuBackground = "moa_left_menu_bg";
        theme.textColor = "white";
        theme.colorValue = "#2098E7";
        theme.name = "科技蓝";
        themeList.add(theme);

        theme = new ThemeConfig();
        theme.id = "theme_black";
        theme.navBarImage = "img_navbar_black_bg";
        theme.navBackground = "img_navbar_black_bg";
        theme.backIcon = "ico_back_style_2";
        theme.menuBackground = "moa_menu_black_bg";
        theme.textColor = "white";
        theme.colorValue = "#201A17";
        theme.name = "神秘黑";
        themeList.add(theme);

        theme = new ThemeConfig();
        theme.id = "theme_red";
        theme.navBarImage = "nav_bar1";
        theme.navBackground = "nav_bar1";
        theme.backIcon = "ico_back_style_2";
        theme.menuBackground = "theme_left_menu_1";
        theme.textColor = "white";
        theme.colorValue = "#E6002A";
        theme.name = "中国红";
        themeList.add(theme);

        theme = new ThemeConfig();
        theme.id = "theme_sky";
        theme.navBarImage = "nav_bar2";
        theme.navBackground = "nav_bar2";
        theme.backIcon = "ico_back_style_2";
        theme.menuBackground = "theme_left_menu_2";
        theme.textColor = "white";
        theme.colorValue = "#011C31";
        theme.name = "夜空";
        themeList.add(theme);

        theme = new ThemeConfig();
        theme.id = "theme_water";
        theme.navBarImage = "nav_bar3";
        theme.navBackground = "nav_bar3";
        theme.backIcon = "ico_back_style_2";
        theme.menuBackground = "theme_left_menu_3";
        theme.textColor = "white";
        theme.colorValue = "#288D8B";
        theme.name = "深海";
        themeList.add(theme);

        theme = new ThemeConfig();
        theme.id = "theme_mount";
        theme.navBarImage = "nav_bar4";
        theme.navBackground = "nav_bar4";
        theme.backIcon = "ico_back_style_2";
        theme.menuBackground = "theme_left_menu_4";
        theme.textColor = "white";
        theme.colorValue = "#ACA9B8";
        theme.name = "深空灰";
        themeList.add(theme);

        return themeList;
    }

    public static boolean isThemeSelected(String themeId) {
        // A null or empty id never counts as selected, even when the stored value is also empty.
        if (themeId == null || themeId.equals("")) {
            return false;
        }
        return ConfigStore.getValue(getThemeKey()).equals(themeId);
    }

    public static String getThemeKey() {
        // The suffix is the stored user guid, which makes the theme choice per user.
        return "FrmConfigKeys_ThemeId:" + ConfigStore.getValue("MOA_KEY_UserGuid");
    }

    public static ThemeConfig getCurrentTheme() {
        String themeId = ConfigStore.getValue(getThemeKey());
        // The stored id is matched against each theme id. When nothing matches, including when
        // nothing is stored, the first theme is returned.
        ThemeConfig defaultConfig = getThemes().get(0);
        for (ThemeConfig cfg : getThemes()) {
            if (cfg.id.equals(themeId)) {
                return cfg;
            }
        }
        return defaultConfig;
    }

    public static String getNoNetworkMessage() {
        return "网络不给力啊";
    }

    public static int getWifiIconRes() {
        return ResourceHelper.getDrawableId("ico_wifi_round");
    }

    public static int getServerIconRes() {
        return ResourceHelper.getDrawableId("ico_server");
    }

}
