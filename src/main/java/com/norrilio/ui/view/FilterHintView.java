/*
 * Shows a dismissible filter hint: it looks up its three views once, toggles the panel's
 * visibility, and renders a message into the text view as HTML.
 */
package com.norrilio.ui.view;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;

public class FilterHintView {

	public View mFilterLayout;
	public TextView mFilterText;
	public View mFilterCloseButton;

	public FilterHintView(View aParentView) {
		mFilterLayout = aParentView.findViewById(R.id.mFilterLayout);
		mFilterText = (TextView) aParentView.findViewById(R.id.mFilterText);
		mFilterCloseButton = aParentView.findViewById(R.id.mFilterCloseButton);
	}

	public void show(boolean isShow) {
		mFilterLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setHtmlText(String aHtmlBodyMsg) {
		// The markup is parsed into styled text instead of being shown literally.
		mFilterText.setText(Html.fromHtml(aHtmlBodyMsg));
	}

}
