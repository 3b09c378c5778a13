/*
 * Shows a dropdown list of icon-and-title rows under an anchor view and reports the tapped row's
 * position to an OnIconClickListener. The PopupWindow and its ListView are built on the first show
 * and reused afterward. While the popup is open, the host window and an optional extra view are
 * dimmed to 0.7 alpha. The dismiss listener restores alpha and rotates the anchor back to 0
 * degrees, however the popup closes. Rows are read from imgs and titles by position, so imgs needs
 * at least as many entries as titles.
 */
package com.quaralia.mobileoa.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.frame.core.controls.OnIconClickListener;
import com.quaralia.frame.core.resource.ResourceHelper;

/**
 * 类说明 侧滑菜单
 */
public class EpointSideMenu
        implements AdapterView.OnItemClickListener
{
    // ListView从上到下显示的图标数组
    int[] imgs;
    // 设置标题显示的数组
    String[] titles;
    // Popupwindow 对象
    PopupWindow pop;
    ListView lvIcon;
    Activity context;
    // 弹窗锚点view
    View anchor;
    /**
     * Zero means no tint. Any other color is set as a filter on each row's icon.
     */
    private int iconFilterColor;

    // 菜单点击的接口回调
    OnIconClickListener listener;

    /**
     * @param context
     * @param anchor
     * @param titles
     * @param imgs
     * @param listener
     */
    public EpointSideMenu(Activity context, View anchor, String[] titles,
            int[] imgs, OnIconClickListener listener) {
        this.context = context;
        this.anchor = anchor;
        this.titles = titles;
        this.imgs = imgs;
        this.listener = listener;
        if (this.imgs.length != this.titles.length) {
        }

    }

    public void dismiss() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * 判断 弹出菜单是否显示
     * 
     * @return
     */
    public boolean isShowing() {
        // pop is null until show() has created the window.
        return pop != null && pop.isShowing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Without a listener, a tap leaves the popup open.
        if (listener != null) {
            dismiss();
            // position is the row's index into titles and imgs.
            listener.iconClick(position);
        }
    }

    public void setAlphaView(View view) {
        this.alphaView = view;
    }

    /**
     * @param iconFilterColor
     *            the iconFilterColor to set
     */
    public void setIconFilterColor(int iconFilterColor) {
        this.iconFilterColor = iconFilterColor;
    }

    /**
     * 初始化Popupwindow对象
     */
    @SuppressWarnings("deprecation")
    public void show() {
        if (pop == null) {
            LayoutInflater li = LayoutInflater.from(context);

            // Layout and view ids are looked up by name through ResourceHelper, so resources named
            // frm_list_pop and listIcon must exist.
            View view = li.inflate(ResourceHelper.getLayoutId("frm_list_pop"), null);
            // 初始化ListView
            lvIcon = (ListView) view.findViewById(ResourceHelper.getViewId("listIcon"));
            lvIcon.setAdapter(new IconAdapter());
            lvIcon.setOnItemClickListener(this);
            pop = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            pop.setTouchable(true);
            // Outside touches close the popup, which fires GridDismissListener.
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            // 设置popupWindow取消监听器
            pop.setOnDismissListener(new GridDismissListener());
        }
        if (!pop.isShowing()) {
            // 设置背景透明度
            backgroundAlpha(0.7f);
            // showAsDropDown places the popup below the anchor, aligned to its left edge.
            pop.showAsDropDown(anchor);
        }

    }

    /**
     * 显示，计算展示弹出菜单时anchor旋转的动画
     * 
     * @param fromDegrees
     * @param toDegrees
     */
    private void setAnimation(float fromDegrees, float toDegrees) {
        RotateAnimation anim = new RotateAnimation(fromDegrees,
                toDegrees,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        // Rotates for 200 ms about the anchor's center. Fill-after keeps the final angle, so the
        // anchor stays turned while the popup is open.
        anim.setDuration(200);
        // 动画停止时保存动画结束时的状态
        anim.setFillAfter(true);
        anchor.startAnimation(anim);
    }

    View alphaView;

    /**
     * Sets the window alpha attribute. If alphaView was set, the same alpha is applied to it too.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // 1.0 is opaque, and 0.7 dims the whole activity window behind the popup.
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
        if (alphaView != null)
            alphaView.setAlpha(bgAlpha);
    }

    /**
     * 弹出window显示与否
     */
    public void showOrDismiss() {
        if (pop != null && isShowing()) {
            dismiss();
        }
        else {
            // The rotation to -90 starts only here, so calling show directly dims without
            // rotating. Dismissal still rotates the anchor from -90 back to 0.
            setAnimation(0, -90);
            show();
        }

    }

    // 弹出popupWindow的取消监听器
    class GridDismissListener
            implements PopupWindow.OnDismissListener
    {
        @Override
        public void onDismiss() {
            setAnimation(-90, 0);
            backgroundAlpha(1.0f);
        }
    }

    // popupWindow中listView的适配器
    class IconAdapter
            extends BaseAdapter
    {
        @Override
        public int getCount() {
            // The row count comes from titles, and imgs is read at the same positions.
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            // A new row looks up its views once and keeps them in its tag, and a recycled row
            // reads them back from the tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("frm_list_pop_adapter"),
                        null);
                vh.ivIcon = (ImageView) convertView.findViewById(ResourceHelper.getViewId("ivIcon"));
                vh.tvIcon = (TextView) convertView.findViewById(ResourceHelper.getViewId("tvIcon"));
                convertView.setTag(vh);
            }
            else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.ivIcon.setImageResource(imgs[position]);
            if (iconFilterColor != 0) {
                vh.ivIcon.setColorFilter(iconFilterColor);
            }
            vh.tvIcon.setText(titles[position]);
            return convertView;
        }
    }

    public class ViewHolder
    {
        public ImageView ivIcon;
        public TextView tvIcon;
    }

}
