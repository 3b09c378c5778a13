/*
 * Contract for a title bar. TitleBarViews bundles the bar's views (root, left and right icons and
 * texts, title, and custom slots). TitleBarListener lists the click events a host handles. The
 * methods set the left icon, the background and the content color from either a resource id or a
 * string.
 */
package com.quaralia.zhhn.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.core.controls.NbImageView;
import com.quaralia.frame.core.controls.NbTextView;

public interface TitleBar {


    public class TitleBarViews {

        public RelativeLayout rootLayout;
        public FrameLayout customTitleLayout;
        public NbImageView leftIcon1;
        public NbImageView leftIcon2;
        public TextView leftText;
        public TextView titleText;
        public NbImageView rightIcon1;
        public NbImageView rightIcon2;
        public NbTextView rightText1;
        public NbTextView rightText2;
        public FrameLayout customLayout;
    }
    
    /**
     * One event may come from more than one view; TitleBarController decides which views raise
     * which event.
     */
    public interface TitleBarListener {

        public void onBackClick();

        public void onLeftTextClick();

        public void onShareClick();

        public void onFavoriteClick();

        public void onTitleClick();
    }

    /**
     * 设置左边的图标资源
     *
     * @param resId
     */
    public void setLeftIcon(Object resId);



    /**
     * 根据传入值设置背景颜色或背景图片
     *
     * @param value    String 或 Integer资源id
     * @param context
     */
    public void setBackground(Object value, Context context);

    /**
     * 设置标题栏按钮及标题的文字和图片颜色
     *
     * @param value    String 或 Integer资源id
     * @param context
     */
    public void setContentColor(Object value, Context context);
}
