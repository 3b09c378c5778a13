/*
 * Builds a side menu panel that shows the current user's avatar, display name and the app name
 * with its current version, plus settings and collection entries. onActivityCreated inflates the
 * layout, looks up the views and registers this fragment as their click listener. onResume then
 * reapplies the theme's menu background and reloads the avatar, so both follow changes made while
 * the fragment was off screen. onClick compares the clicked view with the fields set in
 * onActivityCreated, and the settings entry opens MOASettingActivity.
 */
package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.frame.util.ImageOptions;
import com.quaralia.frame.util.UpdateChecker;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.zhhn.R;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MOALeftMenuFragment extends MOABaseFragment
        implements View.OnClickListener

{

    /** 个人头像 */
    RoundedImageView headImageView;
    /** 姓名 */
    TextView tvName;
    /** 个人信息 */
    TextView tvInfo;

    /** 设置按钮 */
    LinearLayout setItem;

    /** 收藏按钮 */
    LinearLayout collectionItem;

    /** 头像加载器 */
    ImageLoader imageLoader;

    /**
     * Loads the current user's photo URL into the round avatar view through the shared
     * ImageLoader, with the default head drawable as a placeholder. It needs imageLoader and
     * headImageView, which are set in onActivityCreated.
     */
    public void displayPhoto() {
        imageLoader.displayImage(MOAUtil.getCurrentUserPhotoUrl(), headImageView, ImageOptions.build(0,
                R.drawable.img_man_head_bg,
                false,
                false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the bar returned by getNbBar, so the panel shows without it.
        getNbBar().hide();
        setLayout(R.layout.moa_leftmenu_fragment);
        headImageView = (RoundedImageView) findViewById(R.id.headImageView);
        headImageView.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setText(MOABaseInfo.getUserDisplayName());
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        // The version label is the app name, a literal V, then UpdateChecker's current version,
        // e.g. a name of App and a version of 2.1 give AppV2.1.
        tvInfo.setText(this.getString(R.string.app_name) + "V" + UpdateChecker.getCurrentVersion());
        imageLoader = ImageLoader.getInstance();

        setItem = (LinearLayout) findViewById(R.id.setItem);
        collectionItem = (LinearLayout) findViewById(R.id.collectionItem);
        collectionItem.setOnClickListener(this);
        setItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == setItem) {
            // 设置界面
            Intent intent = new Intent(getActivity(), MOASettingActivity.class);
            startActivity(intent);
        } else if (v == collectionItem) {
        } else if (v == headImageView) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume: the theme's menuBackground name is mapped to a drawable id
        // through ResourceHelper, so a theme switch shows when the menu returns.
        findViewById(R.id.leftContent).setBackgroundResource(ResourceHelper.getDrawableId(ThemeManager.getCurrentTheme().menuBackground));
        displayPhoto();
    }

}
