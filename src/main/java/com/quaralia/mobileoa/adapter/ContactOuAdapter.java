/*
 * Binds contact entries, each a map keyed by strings, as either organisation rows or person rows.
 * An entry whose "type" is "ou" shows its OUName with an arrow and wider padding. Any other entry
 * shows DisplayName, an OUName/Title subtitle and an avatar loaded by UserGuid. Unless check boxes
 * are hidden, it also shows a box ticked from its "check" flag. setItems swaps the whole list, and
 * the avatar view's tag keeps the last UserGuid bound so a recycled row can tell whose image it
 * holds.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.core.util.DensityUtil;
import com.quaralia.frame.util.ImageOptions;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.zhhn.R;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactOuAdapter extends BaseAdapter {
    /**
     * Set by hideCheckBoxes; it hides the box on rows inflated afterwards and on every person row
     * bound afterwards.
     */
    boolean checkHidden;
    public ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

    Context context;

    /**
     * Vertical row padding computed once, from 15 dp and 5 dp through DensityUtil, and cast to int
     * when applied.
     */
    float ouPadding;
    float itemPadding;

    ImageLoader imageLoader;

    /**
     * When true, person rows start no avatar load.
     */
    public boolean avatarDisabled = false;

    public ContactOuAdapter(ArrayList<HashMap<String, Object>> newItemList,
            Context context) {
        super();
        this.items = newItemList;
        this.context = context;

        imageLoader = ImageLoader.getInstance();

        ouPadding = DensityUtil.dip2px(this.context, 15);
        itemPadding = DensityUtil.dip2px(this.context, 5);
    }

    public void hideCheckBoxes() {
        checkHidden = true;
    }

    /**
     * Replaces the list reference, then notifies so the list view rebinds the visible rows.
     */
    public void setItems(ArrayList<HashMap<String, Object>> newItemList) {
        this.items = newItemList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.context);

        ContactViewHolder holder;

        if (convertView == null) {
            holder = new ContactViewHolder();

            convertView = inflater.inflate(R.layout.moa_contact_ou_adapter,
                    null);

            holder.title = (TextView) convertView
                    .findViewById(R.id.dept_title);
            holder.subtitle = (TextView) convertView
                    .findViewById(R.id.dept_subtitle);
            holder.headImage = (RoundedImageView) convertView
                    .findViewById(R.id.dept_headImageView);
            holder.arrow = (ImageView) convertView
                    .findViewById(R.id.dept_arrow);
            holder.checkBox = (ImageView) convertView
                    .findViewById(R.id.dept_check);

            // Only freshly inflated rows are hidden here; recycled person rows are hidden again
            // below by the same flag.
            if (this.checkHidden)
                holder.checkBox.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        HashMap<String, Object> item = this.items.get(position);

        // 当前为组织
        if ("ou".equals(item.get("type"))) {
            // OUName must be non-null for ou rows. The checkbox is hidden whatever checkHidden
            // says.
            holder.subtitle.setVisibility(View.GONE);

            holder.title.setText(item.get("OUName").toString());

            holder.headImage.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);

            convertView.setPadding(0, (int) ouPadding, 0, (int) ouPadding);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.headImage.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);

            // Each view is set in both branches because a row may be recycled from the other kind.
            convertView.setPadding(0, (int) itemPadding, 0, (int) itemPadding);

            if (item.get("DisplayName") != null)
                holder.title.setText(item.get("DisplayName").toString());
            else
                holder.title.setText("");

            // Example: OUName "Sales" with Title "Manager" gives "Sales:Manager", an empty or
            // missing Title gives "Sales", and no OUName leaves the subtitle blank.
            if (item.get("OUName") != null) {
                Object title = item.get("Title");

                if (title == null || TextUtils.isEmpty(title.toString())) {
                    holder.subtitle.setText(item.get("OUName").toString());
                } else {
                    holder.subtitle.setText(item.get("OUName").toString() + ":"
                            + title);
                }
            } else {
                holder.subtitle.setText("");
            }

            // When the avatar is disabled or there is no "UserGuid", no image load is started; a
            // recycled row that showed another person gets the placeholder instead.
            if (item.get("UserGuid") != null && !this.avatarDisabled) {
                String userID = item.get("UserGuid").toString();

                String imageUrl = MOAUtil.getUserPhotoUrl(userID);

                DisplayImageOptions imageOptions = ImageOptions.build(0,
                        R.drawable.img_man_head_bg, true, true);

                imageLoader.displayImage(imageUrl, holder.headImage,
                        imageOptions);
            } else if (item.get("UserGuid") == null || !item.get("UserGuid").equals(holder.headImage.getTag())) {
                imageLoader.cancelDisplayTask(holder.headImage);
                holder.headImage.setImageResource(R.drawable.img_man_head_bg);
            }
            // Stores whose avatar this view holds, null included, for the comparison above on the
            // next bind.
            holder.headImage.setTag(item.get("UserGuid"));

            if (!this.checkHidden && item.get("check") != null) {
                // "check" must hold a Boolean; a missing flag hides the box, as checkHidden does.
                boolean isChecked = (Boolean) item.get("check");

                holder.checkBox.setVisibility(View.VISIBLE);

                if (isChecked)
                    holder.checkBox
                            .setImageResource(R.drawable.moa_checked_btn);
                else
                    holder.checkBox
                            .setImageResource(R.drawable.moa_unchecked_btn);
            } else
                holder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ContactViewHolder {
        TextView title;
        TextView subtitle;
        RoundedImageView headImage;
        ImageView arrow;
        ImageView checkBox;
    }
}
