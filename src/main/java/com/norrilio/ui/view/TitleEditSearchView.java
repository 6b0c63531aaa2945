/*
 * Builds a search title bar with a back button, an edit box with a clear button, search buttons
 * and a condition label that opens a drop-down of search types. initView finds the views and
 * setupView wires them; callers then supply the condition list, the listeners and an activity for
 * the drop-down. Each text change toggles the clear button and is passed to an outside
 * TextWatcher. When an OnAfterTextChangedListener is set, the text also reaches it 500 ms later
 * together with the selected condition's id. The chosen condition index can be stored in SPUtils
 * under mSelectItemKey and is read back by setConditionList.
 */
package com.norrilio.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SPUtils;

import java.util.List;

/**
 * 编辑查询的标头
 */
public class TitleEditSearchView {

	/**
	 * 标头布局
	 */
	public View mEditSearchLayout;
	/**
	 * 返回操作
	 */
	public View mEditSearchBackButton;
	/**
	 * 编辑查询框
	 */
	public EditText mEditSearchEditText;
	/**
	 * 清空编辑框内容
	 */
	public View mEditSearchCleanButton;
	/**
	 * 启动查询图标
	 */
	public View mEditSearchButton;

	/**
	 * 查询条件
	 */
	public TextView mEditSearchConditionText;

	/**
	 * 查询按钮
	 */
	public TextView mEditSearchPrimaryButton;

	/**
	 * 查询图标点击事件
	 */
	private View.OnClickListener mEditSearchButtonListener;

	/**
	 * 编辑查询框内容变化监听事件
	 */
	private TextWatcher mTextWatcher;

	/**
	 * 根节点
	 */
	private View mRootView;

	/**
	 * Needed only by the condition drop-down; without it a click on the label does nothing.
	 */
	private BaseActivity mActivity;

	private List<PopDialog.Item> mItemList;
	private PopDialog.Item mSelectItem;

	/**
	 * Preference key for the chosen condition index; null or empty turns off saving and loading.
	 * It must be set before setConditionList for a saved choice to be applied.
	 */
	private String mSelectItemKey;

	/**
	 * The type is read when the message is handled, not when the text was typed, so it reflects
	 * the condition selected at that moment. Created without a looper argument, the handler uses
	 * the creating thread's looper.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			String text = (String) msg.obj;
			if (null != mAfterTextChangedListener) {

				int type = mSelectItem != null ? mSelectItem.id : 0;
				mAfterTextChangedListener.onAfterTextChanged(text,type);
			}
		}
	};

	private OnAfterTextChangedListener mAfterTextChangedListener;


	public void setSelectItemKey(String selectItemKey) {
		this.mSelectItemKey = selectItemKey;
	}

	/**
	 * Only the Context constructor sets the root; with the View constructor this returns null.
	 */
	public View getRootView() {
		return mRootView;
	}

	public void setActivity(BaseActivity activity) {

		mActivity = activity;
	}

	/**
	 * 设置查询条件列表
	 * @param itemList
	 */
	public void setConditionList(List<PopDialog.Item> itemList) {

		mItemList = itemList;
		// A null or empty list stops here, leaving the previous selection, label and hint in
		// place.
		if (CheckUtils.isEmpty(mItemList)) {

			return;
		}

		int index = getSelectItemIndex();
		// A stored index past the end of a shorter list falls back to 0: with three items and a
		// saved 5, the first item is selected.
		if (index >= mItemList.size()) {

			index = 0;
		}

		mSelectItem = mItemList.get(index);
		mEditSearchConditionText.setText(mSelectItem.name);
		mEditSearchEditText.setHint(mSelectItem.hint);
	}

	private int getSelectItemIndex() {
		int index = 0;
		if (CheckUtils.isEmpty(mSelectItemKey)) {
			return index;
		}
		// A key never written yields 0, the first item.
		return SPUtils.getInt(null, mSelectItemKey, 0);
	}

	private void saveSelectItemIndex(int index) {
		if (CheckUtils.isEmpty(mSelectItemKey)) {
			return;
		}
		SPUtils.putInt(null, mSelectItemKey, index);
	}

	/**
	 * 设置查询条件
	 * @param index
	 */
	public void setConditionItem(int index) {

        // Unlike a pick in the drop-down, this neither saves the index nor clears the text; index
        // must be valid for the list given to setConditionList.
        mSelectItem = mItemList.get(index);
        mEditSearchConditionText.setText(mSelectItem.name);
        mEditSearchEditText.setHint(mSelectItem.hint);
    }


	/**
	 * 设置是否显示条件
	 * @param isShow
	 */
	public void showConditionView(boolean isShow) {

		mEditSearchConditionText.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置是否显示查询按钮
	 * @param isShow
	 */
	public void showPrimarySearchButton(boolean isShow) {

		mEditSearchPrimaryButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public TitleEditSearchView(Context context) {

		mRootView = View.inflate(context, R.layout.view_title_edit_search, null);

		initView(mRootView);
	}

	public TitleEditSearchView(View rootView) {

		initView(rootView);
	}

	private void initView(View rootView) {

		mEditSearchLayout = rootView.findViewById(R.id.mEditSearchLayout);
		mEditSearchBackButton = rootView.findViewById(R.id.mEditSearchBackButton);
		mEditSearchEditText = (EditText) rootView.findViewById(R.id.mEditSearchEditText);
		mEditSearchCleanButton = rootView.findViewById(R.id.mEditSearchCleanButton);
		mEditSearchButton = rootView.findViewById(R.id.mEditSearchButton);
		mEditSearchConditionText = (TextView) rootView.findViewById(R.id.mEditSearchConditionText);
		mEditSearchPrimaryButton = (TextView) rootView.findViewById(R.id.mEditSearchPrimaryButton);

		setupView();
	}

	private void setupView() {

        // The keyboard shows a search action, which the editor listener below forwards to the
        // search button's listener.
        mEditSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEditSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (null != mTextWatcher) {

					mTextWatcher.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				if (null != mTextWatcher) {

					mTextWatcher.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				checkEditCleanButton(s.toString());
				if (null != mTextWatcher) {

					mTextWatcher.afterTextChanged(s);
				}

				// Each change drops the pending message and queues a new one, so the callback
				// fires once the text has stayed the same for 500 ms; typing "a" then "ab" within
				// that time reports only "ab".
				if (null != mAfterTextChangedListener) {

					String text = s.toString();
					mHandler.removeMessages(0);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(0, text), 500);
				}
			}
		});

		mEditSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action is consumed even when no search listener is set, so the
				// keyboard's default handling does not run; other actions return false and keep
				// it.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {

					if (null != mEditSearchButtonListener) {

						// mEditSearchButton is passed as the clicked view, so the listener gets
						// the same argument as for a real tap on the button.
						mEditSearchButtonListener.onClick(mEditSearchButton);
					}

					return true;
				}

				return false;
			}
		});

		mEditSearchCleanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Setting empty text goes through the text watcher, which hides this button and,
				// when a listener is set, reports empty text after the delay.
				mEditSearchEditText.setText("");
			}
		});

		mEditSearchConditionText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showConditionSelectDialog();
			}
		});
	}

	private void showConditionSelectDialog() {

		// Requires setActivity and a non-empty condition list; otherwise the click is ignored.
		if (mActivity == null || CheckUtils.isEmpty(mItemList)) {
			return;
		}

		final PopDialog popDialog = new PopDialog(mActivity);
		popDialog.setData(mItemList);
		popDialog.showAsDropDown(mEditSearchConditionText);
		popDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                mSelectItem = popDialog.getItem(i);

                mEditSearchConditionText.setText(mSelectItem.name);
                mEditSearchEditText.setHint(mSelectItem.hint);
				// Clearing the text after a change of condition fires the watcher, so a listener
				// gets empty text with the new type after 500 ms.
				mEditSearchEditText.setText("");
				// Position i is saved as the index that setConditionList later reads back into
				// mItemList.
				saveSelectItemIndex(i);
            }
        });

	}

	private void checkEditCleanButton(String text) {

		// The clear button shows only while the box holds text.
		mEditSearchCleanButton.setVisibility(CheckUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setHintText(int resourceId) {

		mEditSearchEditText.setHint(resourceId);
	}

	public void setText(String text) {

		mEditSearchEditText.setText(text);
	}

	public String getText() {

		return mEditSearchEditText.getText().toString();
	}

	public int getType() {
		// Returns 0 when no condition has been selected, the same fallback the delayed callback
		// uses.
		return mSelectItem != null ? mSelectItem.id : 0;
	}

	public void addTextChangedListener(TextWatcher textWatcher) {

		// This replaces the single stored watcher: a second call drops the first, and null stops
		// the forwarding.
		mTextWatcher = textWatcher;
	}

	public void setOnBackButtonClickListener(View.OnClickListener backButtonListener) {

		mEditSearchBackButton.setOnClickListener(backButtonListener);
	}

	public void setOnSearchButtonClickListener(View.OnClickListener searchButtonListener) {

		mEditSearchButtonListener = searchButtonListener;
		// The listener is also kept so that the keyboard search action can call it.
		mEditSearchButton.setOnClickListener(mEditSearchButtonListener);
	}

	public void setOnSearchPrimaryButtonClickListener(View.OnClickListener searchPrimaryButtonListener) {

		mEditSearchPrimaryButton.setOnClickListener(searchPrimaryButtonListener);
	}

	/**
	 * 编辑框内容变化后（延迟）回调
	 */
	public interface OnAfterTextChangedListener {

		public void onAfterTextChanged(String text,int type);
	}

	/**
	 * 设置编辑框内容变化后的回调
	 * @param afterTextChangedListener
     */
	public void setOnAfterTextChangedListener(OnAfterTextChangedListener afterTextChangedListener) {

		// Setting a listener turns on the delayed callback; with null, text changes queue nothing.
		mAfterTextChangedListener = afterTextChangedListener;
	}
}
