/*
 * Looks up a base layout's title-bar views by id into a TitleBarViews holder and routes their
 * clicks to a TitleBarListener. The constructor needs a view that contains every id, since most
 * views get a click listener right away. Background and content color accept an Integer, which is
 * a color value or a resource id, or a String, which is a '#' color or a resource name resolved
 * through ResourceHelper.
 */
package com.quaralia.zhhn.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.core.controls.NbImageView;
import com.quaralia.frame.core.controls.NbTextView;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.zhhn.R;

public class TitleBarController implements TitleBar {

    /**
     * Public and also returned by getViews, so hosts change icons, tags and visibility on these
     * views directly.
     */
    public TitleBarViews views = new TitleBarViews();

    public TitleBarController(View baseView, final TitleBarListener listener) {
        super();
        views.customLayout = (FrameLayout) baseView.findViewById(R.id.nbCustomLayout);
        views.customTitleLayout = (FrameLayout) baseView.findViewById(R.id.nbCustomTitleLayout);

        views.leftIcon1 = (NbImageView) baseView.findViewById(R.id.nbLeftIv1);
        views.leftIcon2 = (NbImageView) baseView.findViewById(R.id.nbLeftIv2);
        views.leftText = (TextView) baseView.findViewById(R.id.nbLeftTv2);

        views.rightIcon1 = (NbImageView) baseView.findViewById(R.id.nbRightIv1);
        views.rightIcon2 = (NbImageView) baseView.findViewById(R.id.nbRightIv2);
        views.rightText1 = (NbTextView) baseView.findViewById(R.id.nbRightTv1);
        views.rightText2 = (NbTextView) baseView.findViewById(R.id.nbRightTv2);

        views.titleText = (TextView) baseView.findViewById(R.id.nbTitle);

        // The share and favorite events each come from two views, an icon and a text, that call
        // the same listener method.
        views.leftIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	listener.onBackClick();
            }
        });
        // The second left icon, not leftText, raises onLeftTextClick.
        views.leftIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	listener.onLeftTextClick();
            }
        });
        views.rightIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	listener.onShareClick();
            }
        });
        views.rightText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	listener.onShareClick();
            }
        });
        views.rightIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	listener.onFavoriteClick();
            }
        });
        views.rightText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	listener.onFavoriteClick();
            }
        });
        views.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	listener.onTitleClick();
            }
        });
        // rootLayout is looked up last and gets no listener; setBackground checks it for null
        // before use.
        views.rootLayout = (RelativeLayout) baseView.findViewById(R.id.nbRoot);

    }

    public TitleBarViews getViews() {
        return views;
    }

    /**
     * Hides the custom title slot so that the text title is what shows.
     */
    public void setTitle(CharSequence text) {
        views.customTitleLayout.setVisibility(View.GONE);
        views.titleText.setVisibility(View.VISIBLE);
        views.titleText.setText(text);
    }

    @Override
    public void setBackground(Object value, Context context) {
        // Integers of zero or below are taken as color values and positive ones as resource ids.
        // For example, opaque black 0xFF000000 is -16777216 as an int, so it is painted as a
        // color, while an id such as 0x7f060001 is positive and goes to setBackgroundResource.
        // Null or any other type changes nothing.
        if (views.rootLayout != null) {
            if (value instanceof Integer) {
                int r = (Integer) value;
                if (r <= 0) {
                    views.rootLayout.setBackgroundColor(r);
                } else {
                    views.rootLayout.setBackgroundResource(r);
                    // The color read here is never used; it is read only when r names a color.
                    if ("color".equals(context.getResources().getResourceTypeName(r))) {
                        int intcol = context.getResources().getColor(r);
                    }
                }
            } else if (value instanceof String) {
                String str = (String) value;
                // A '#' string is parsed as a color, so "#FF0000" gives 0xFFFF0000. Any other
                // string is looked up as a drawable name.
                if (str.startsWith("#")) {
                    views.rootLayout.setBackgroundColor(Color.parseColor(str));
                    int intcol = Color.parseColor(str);
                } else {
                    views.rootLayout.setBackgroundResource(ResourceHelper.getDrawableId(str));
                }
            }
        }
    }

    @Override
    public void setContentColor(Object value, Context context) {
        // White stays the color when value is null or is neither an Integer nor a String.
        int col = Color.WHITE;

        if (value instanceof Integer) {
            int r = (Integer) value;
            // Same split as setBackground: non-positive values are used as colors, and positive
            // ones are color resource ids read through getColor.
            if (r <= 0) {
                col = r;
            } else {
                col = context.getResources().getColor(r);
            }
        } else if (value instanceof String) {
            String str = (String) value;
            if (str.startsWith("#")) {
                col = Color.parseColor(str);
            } else {
                // A string without '#' is resolved as a color resource name here, not as a
                // drawable.
                col = context.getResources().getColor(ResourceHelper.getColorId(str));
            }
        }

        // One color tints every icon and colors every text, on the left, on the right and in the
        // title.
        views.rightIcon1.setColorFilter(col);
        views.rightIcon2.setColorFilter(col);
        views.rightText1.setTextColor(col);
        views.rightText2.setTextColor(col);
        
        views.leftIcon1.setColorFilter(col);
        views.leftIcon2.setColorFilter(col);
        views.leftText.setTextColor(col);

        views.titleText.setTextColor(col);
    }

    @Override
    public void setLeftIcon(Object resId) {
    	// An Integer is used directly as a drawable id, and a String is looked up by name; any
    	// other type leaves the icon unchanged.
    	if(resId instanceof Integer){
    		views.leftIcon1.setImageResource((Integer)resId );	
    	}else if (resId instanceof String){
    		views.leftIcon1.setImageResource(ResourceHelper.getDrawableId((String)resId));
    	}
      
    }
}
