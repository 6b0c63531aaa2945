/*
 * Builds a search keyboard from 36 letter and digit keys plus control buttons, and keeps the typed
 * text in a buffer. The buffer is mirrored into a display label and a hidden EditText. Every
 * change passes through updateEditText, which shows or hides the clear button and reports the
 * value to the listener. A TextWatcher on the EditText copies soft-keyboard input back into the
 * buffer, so both input paths share one state. Control buttons (edit, clear, delete, OK, close)
 * route through one click handler, and the edit, OK and close branches act only while a listener
 * is set.
 */
package com.norrilio.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

public class KeyboardSearchView {

	/**
	 * Caps input from the on-screen keys only; text typed through the soft keyboard is not checked
	 * against it.
	 */
	private static final int MAX_LENGTH = 20;

	private View mKeyboardLayout;

	private TextView mKeyEditText;

	private EditText mKeyEdit;

	private View mKeyEditCleanButton;

	private View mWordDeleteButton;

	private View mNumberDeleteButton;

	private View mKeyOkButton;

	private View mKeyCloseButton;

	private View mKeyBottomLayout;

	/**
	 * Replaced, not appended to, whenever the EditText changes, so it always matches the
	 * EditText's text.
	 */
	private StringBuffer mBuffer = new StringBuffer();

	private OnKeyboardListener mKeyboardListener;

	private List<TextView> mTextViewList;

	public KeyboardSearchView(View aParentView) {
		setupView(aParentView);
	}

	/**
	 * 设置监听器
	 * 
	 * @param aKeyboardListener
	 */
	public void setOnKeyboardListener(OnKeyboardListener aKeyboardListener) {
		this.mKeyboardListener = aKeyboardListener;
	}

	public void show() {
		mKeyboardLayout.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		mKeyboardLayout.setVisibility(View.GONE);
	}

	/**
	 * Calls updateEditText("") first, which reports the empty value to the listener, then empties
	 * the EditText.
	 */
	public void clear() {
		// 清空内容
		mBuffer = new StringBuffer();
		updateEditText("");
		mKeyEdit.setText("");
	}

	public String getText() {
		// Reads the EditText, not the buffer; the TextWatcher keeps the two equal.
		return mKeyEdit.getText().toString();
	}

	/**
	 * 删除最后一个字符
	 */
	private void removeLastChar() {
		int lastIndex = mBuffer.length() - 1;
		// On an empty buffer delete does nothing, and no change is reported.
		if (lastIndex >= 0) {
			mBuffer.deleteCharAt(lastIndex);
			String aValue = mBuffer.toString();
			updateEditText(aValue);
			// setText fires afterTextChanged, which reports the same value a second time and
			// rebuilds the buffer from it.
			mKeyEdit.setText(mBuffer.toString());
		}
	}

	/**
	 * 更新输入框
	 * 
	 * @param aValue
	 */
	private void updateEditText(String aValue) {
		mKeyEditText.setText(aValue);
		// The clear button is visible only while there is text to clear.
		mKeyEditCleanButton.setVisibility(CheckUtils.isEmpty(aValue) ? View.GONE : View.VISIBLE);
		// 设置键盘监听
		if (mKeyboardListener != null) {
			mKeyboardListener.onValueChange(aValue);
		}
	}

	/**
	 * 初始化键盘布局
	 * 
	 * @param aParentView
	 */
	private void setupView(View aParentView) {
		mKeyboardLayout = aParentView.findViewById(R.id.mKeyboardLayout);
		mKeyEditText = (TextView) aParentView.findViewById(R.id.mKeyEditText);
		mKeyEdit = (EditText) aParentView.findViewById(R.id.mKeyEdit);
		mKeyEditCleanButton = aParentView.findViewById(R.id.mKeyEditCleanButton);
		mWordDeleteButton = aParentView.findViewById(R.id.mWordDeleteButton);
		mNumberDeleteButton = aParentView.findViewById(R.id.mNumberDeleteButton);
		mKeyOkButton = aParentView.findViewById(R.id.mKeyOkButton);
		mKeyCloseButton = aParentView.findViewById(R.id.mKeyCloseButton);
		mKeyBottomLayout = aParentView.findViewById(R.id.mKeyBottomLayout);

		View.OnClickListener aControlClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the display label reveals the EditText and opens the system keyboard,
				// for input the on-screen keys cannot give.
				if (v == mKeyEditText && mKeyboardListener != null) {
					// 显示输入框并弹出软键盘
					mKeyEdit.setVisibility(View.VISIBLE);
					mKeyEdit.requestFocus();
					SystemUtils.showKeyboard(mKeyEdit);
					mKeyboardListener.onEditClick();
				} else if (v == mKeyEditCleanButton) {
					// 清除
					clear();
				} else if (v == mWordDeleteButton || v == mNumberDeleteButton) {
					// 删除
					removeLastChar();
				} else if (v == mKeyOkButton && mKeyboardListener != null) {
					// 确定
					mKeyEdit.setVisibility(View.GONE);
					mKeyboardListener.onOkClick();
				} else if (v == mKeyCloseButton && mKeyboardListener != null) {
					// 关闭
					mKeyboardListener.onCloseClick();
				}
			}
		};

		mKeyEditText.setOnClickListener(aControlClickListener);
		mKeyEditCleanButton.setOnClickListener(aControlClickListener);
		mWordDeleteButton.setOnClickListener(aControlClickListener);
		mNumberDeleteButton.setOnClickListener(aControlClickListener);
		mKeyOkButton.setOnClickListener(aControlClickListener);
		mKeyCloseButton.setOnClickListener(aControlClickListener);

		// 初始化所有键盘数字字母
		mTextViewList = Lists.newArrayList();
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mQText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mWText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mEText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mRText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mTText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mYText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mUText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mIText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mOText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mPText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mAText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mSText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mDText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mFText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mGText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mHText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mJText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mKText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mLText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mZText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mXText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mCText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mVText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mBText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mNText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.mMText));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.m0Text));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.m1Text));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.m2Text));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.m3Text));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.m4Text));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.m5Text));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.m6Text));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.m7Text));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.m8Text));
		mTextViewList.add((TextView) aParentView.findViewById(R.id.m9Text));

		// 设置所有数字字母点击事件
		View.OnClickListener aKeyClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any key tap hides the EditText, returning input to the on-screen keys.
				mKeyEdit.setVisibility(View.GONE);
				int currentLength = mBuffer.length();
				// At 20 characters further taps are ignored; e.g. a 21st tap leaves the buffer
				// unchanged.
				if (currentLength >= MAX_LENGTH) {
					return;
				}
				// The key's own label is appended, so changing a key's text changes what it types.
				String aNum = ((TextView) v).getText().toString();
				mBuffer.append(aNum);
				String aValue = mBuffer.toString();
				updateEditText(aValue);

				// 焦点控制
				mKeyEdit.setText(aValue);
			}
		};
		for (TextView aTextView : mTextViewList) {
			aTextView.setOnClickListener(aKeyClickListener);
		}

		mKeyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs for every EditText change, including those made by the code itself, so each
				// key tap reports its value twice.
				updateEditText(s.toString());
				mBuffer = new StringBuffer(s.toString());
			}
		});

	}

	public void setKeyBottomLayoutClickable(boolean aIsClickable) {
		// Sets only whether the bottom layout takes clicks, leaving its visibility unchanged.
		mKeyBottomLayout.setClickable(aIsClickable);
	}

	/**
	 * onValueChange fires on every text change, including clears; the others fire from the edit
	 * label and the OK and close buttons.
	 */
	public interface OnKeyboardListener {
		void onValueChange(String aValue);

		void onEditClick();

		void onCloseClick();

		void onOkClick();
	}

}
