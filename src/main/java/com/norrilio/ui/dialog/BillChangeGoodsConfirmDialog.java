/*
 * Centered confirmation popup whose message is passed in as HTML through setData; the close button
 * only dismisses, while OK dismisses and then calls the inherited mOkClickListener if one is set.
 */
package com.norrilio.ui.dialog;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;

/**
 * 确认对话框，显示HTML格式的提示内容
 */
public class BillChangeGoodsConfirmDialog extends CustomDialog
{
	@ViewId(R.id.mTextView)
	private TextView		mTextView;
	
	@ViewId(R.id.mCloseButton)
	private View			mCloseButton;
	@ViewId(R.id.mOkButton)
	private View			mOkButton;
	
	public BillChangeGoodsConfirmDialog(BaseActivity activity)
	{
		super(activity, HDialog.ShowType.CENTER_FADE, 2.5F);
		setupView();
	}
	
	private void setupView()
	{
		setViewClick(mCloseButton, mOkButton);
	}
	
	public void setData(String html)
	{
		// Html.fromHtml turns markup such as bold or font tags into styled text.
		mTextView.setText(Html.fromHtml(html));
	}
	
	@Override
	protected void onViewClick(View v)
	{	
		if (v == mCloseButton)
		{
			dismiss();
		}
		else if (v == mOkButton)
		{
			// The dialog is dismissed before the listener runs, so the listener finds it already
			// closed.
			dismiss();
			if (mOkClickListener != null)
			{
				mOkClickListener.onClick(v);
			}
		}
	}
	
	@Override
	protected int getContentView()
	{
		return R.layout.dialog_change_goods_confirm;
	}
}
