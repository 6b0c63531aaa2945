/*
 * Wraps a subclass layout in a shared title-bar frame and offers chainable setters for the title
 * and the right button. When the content view is set, the subclass layout from getContentViewRes
 * is inflated, the title, back, OK and frame views are looked up in the title-bar layout, and the
 * subclass layout is placed inside the frame before the parent class continues. The two click
 * setters only pass their listeners on to the parent's cancel and OK hooks.
 */
package com.norrilio.ui.dialog.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog.ShowType;
import com.norrilio.util.CheckUtils;

public abstract class TitlePtrLmDialog extends CustomPtrLmDialog{
	
	
	

	protected ViewGroup mContentFrame;
	protected View mTitleContentView;
	protected TextView mTitleText;
	protected View mBackButton;
	protected TextView mOkButton;

	public TitlePtrLmDialog(BaseActivity activity, ShowType showType, float showRate) {
		super(activity, showType, showRate);
	}

	@Override
	protected void setContentView(View contentView) {

		// The title-bar lookups below read mContentView, so it must already hold the dialog_title
		// layout when this runs; the inflated subclass view is also stored in mFindView.
		mTitleContentView = View.inflate(mActivity, getContentViewRes(),null);
		mFindView = mTitleContentView;

		mTitleText = (TextView) mContentView.findViewById(R.id.mTitleText);
		mBackButton = mContentView.findViewById(R.id.mBackButton);
		mOkButton = (TextView) mContentView.findViewById(R.id.mOkButton);
		mContentFrame = (ViewGroup) mContentView.findViewById(R.id.mContentFrame);
		mContentFrame.addView(mTitleContentView);

		super.setContentView(contentView);
		
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_title;
	}

	
	protected abstract int getContentViewRes();

	public TitlePtrLmDialog setTitle(String title){
		// An empty title hides the text view, but the text is still set, so a later call that only
		// changes visibility would show it.
		mTitleText.setVisibility(CheckUtils.isEmpty(title)?View.GONE : View.VISIBLE);
		mTitleText.setText(title);
		return this;
	}
	
	public TitlePtrLmDialog setTitle(int resId){
		// Non-positive ids hide the title and leave its old text in place; e.g. setTitle(0) only
		// hides it, while a real string id shows it and sets the text.
		mTitleText.setVisibility(resId <= 0 ? View.GONE : View.VISIBLE);
		if (resId > 0) {
			mTitleText.setText(resId);
		}
		return this;
	}
	public TitlePtrLmDialog setRightButton(String text){
		mOkButton.setVisibility(View.VISIBLE);
		mOkButton.setText(text);
		return this;
	}
	
	public TitlePtrLmDialog setRightButton(int resId){
		mOkButton.setVisibility(View.VISIBLE);
		mOkButton.setText(resId);
		return this;
	}
	
	public TitlePtrLmDialog showRightButton(boolean isShow){
		mOkButton.setVisibility(isShow ? View.VISIBLE:View.GONE);
		return this;
	}
	
	public TitlePtrLmDialog setClickOkDismiss(boolean isDismiss){
		this.mClickOkDismiss = isDismiss;
		return this;
	}
	
	public TitlePtrLmDialog setOnLeftButtonClickListener(View.OnClickListener listener) {
		setOnCancelListener(listener);
		return this;
	}
	
	public TitlePtrLmDialog setOnRightButtonClickListener(View.OnClickListener listener) {
		setOnOkListener(listener);
		return this;
	}
	

}
