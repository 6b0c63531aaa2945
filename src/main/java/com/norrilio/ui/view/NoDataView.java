/*
 * Wraps an empty-state layout with a top line, a main line and an image, found in a given view or
 * inflated from view_list_empty. Each setter that takes a resource id shows its child for an id
 * above 0 and hides it otherwise. setTextHtml does the same for non-empty HTML.
 */
package com.norrilio.ui.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;

public class NoDataView {
    private View mNoDataLayout;
    private TextView mNoDataTopText;
    private TextView mNoDataText;
    private ImageView mNoDataImage;

    public NoDataView(View view) {
        mNoDataLayout = view.findViewById(R.id.mNoDataLayout);
        mNoDataTopText = (TextView) view.findViewById(R.id.mNoDataTopText);
        mNoDataText = (TextView) view.findViewById(R.id.mNoDataText);
        mNoDataImage = (ImageView) view.findViewById(R.id.mNoDataImage);
    }

    public NoDataView(Context context) {
        this(View.inflate(context, R.layout.view_list_empty, null));
    }

    public View getNoDataLayout() {
        return mNoDataLayout;
    }

    public void show(boolean show) {
        mNoDataLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A resId of 0 hides the top line, whereas setTopText(String) below only changes the text and
     * never the visibility.
     */
    public void setTopText(int resId) {
        mNoDataTopText.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        if (resId > 0) {
            mNoDataTopText.setText(resId);
        }
    }

    public void setTopText(String text) {
        mNoDataTopText.setText(text);
    }

    public void setText(int resId) {
        mNoDataText.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        if (resId > 0) {
            mNoDataText.setText(resId);
        }
    }

    /**
     * The string is parsed with Html.fromHtml, so markup such as bold tags is rendered; a null or
     * empty string hides the line.
     */
    public void setTextHtml(String html) {
        mNoDataText.setVisibility(!CheckUtils.isEmpty(html) ? View.VISIBLE : View.GONE);
        if (!CheckUtils.isEmpty(html)) {
            mNoDataText.setText(Html.fromHtml(html));
        }
    }

    public void setImage(int resId) {
        mNoDataImage.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        if (resId > 0) {
            mNoDataImage.setImageResource(resId);
        }
    }

    /**
     * Only the main text line gets this listener.
     */
    public void setOnNoDataTextClickListener(View.OnClickListener l) {
        mNoDataText.setOnClickListener(l);
    }
}
