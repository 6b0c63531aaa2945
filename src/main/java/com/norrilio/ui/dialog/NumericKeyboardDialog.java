/*
 * Presents a right-pop dialog with an on-screen numeric keypad, a display field, optional title,
 * hint and remark lines, and a two-tab selector. It is configured through chained setters that
 * each return the dialog. The keypad reports every change as the full current string, which is
 * mirrored into the display and into mNumberString, the value getNumber returns. setNumber pushes
 * a value the other way, into the display, the keypad and mNumberString. OK and Cancel dismiss
 * according to inherited flags, then notify inherited listeners, and getTabIndex reports the
 * selected tab.
 */
package com.norrilio.ui.dialog;

import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.util.CheckUtils;

public class NumericKeyboardDialog extends CustomDialog {
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @ViewId(R.id.mTitleSecondText)
    private TextView mTitleSecondText;

    @ViewId(R.id.mHintText)
    private TextView mHintText;

    @ViewId(R.id.mNumericText)
    private EditText mNumericText;

    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;

    @ViewId(R.id.mKeyboardContainer)
    private ViewGroup mKeyboardContainer;

    @ViewId(R.id.mCancelButton)
    private TextView mCancelButton;

    @ViewId(R.id.mOkButton)
    private TextView mOkButton;

    @ViewId(R.id.mTab1Button)
    private TextView mTab1Button;

    @ViewId(R.id.mTab2Button)
    private TextView mTab2Button;

    @ViewId(R.id.mTabLayout)
    private View mTabLayout;

    /**
     * Created in initKeyboard inside mKeyboardContainer; the input-configuring setters forward to
     * it.
     */
    private NumericKeyboardView mNumericKeyboardView;

    /**
     * Holds the last value from the keypad or from setNumber, not text read back from
     * mNumericText; it is "0" once construction finishes.
     */
    private String mNumberString;
    /**
     * 0 when the first tab is selected, otherwise 1; recomputed from the selection state on every
     * tab switch.
     */
    private int mTabIndex;
    public NumericKeyboardDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 6.25f);

        // initKeyboard must run before setNumber("0"), which calls into the keypad view it
        // creates. initTabButton ends by selecting the first tab, so mTabIndex starts at 0.
        initKeyboard();
        initButton();
        initTabButton();

        setNumber("0");
    }

    private void initTabButton() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTabButton(view);
            }
        };
        mTab1Button.setOnClickListener(listener);
        mTab2Button.setOnClickListener(listener);

        switchTabButton(mTab1Button);
    }

    /**
     * Any index other than 0 selects the second tab, so switchTabButton(5) behaves like
     * switchTabButton(1).
     */
    public void switchTabButton(int index) {
        View view = index == 0 ? mTab1Button : mTab2Button;
        switchTabButton(view);
    }

    /**
     * Selecting one tab clears the other, and mTabIndex is read back from the result. For example,
     * clicking the second tab leaves mTab1Button unselected and sets mTabIndex to 1.
     */
    private void switchTabButton(View v) {
        mTab1Button.setSelected(v == mTab1Button);
        mTab2Button.setSelected(v == mTab2Button);

        mTabIndex = mTab1Button.isSelected() ? 0 : 1;
    }

    private void initButton() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For both buttons, the inherited dismiss flag is applied before the inherited
                // listener is called, and a null listener is skipped.
                if (v == mCancelButton) {
                    if (mClickCancelDismiss) dismiss();
                    if (mCancelClickListener != null) mCancelClickListener.onClick(v);
                } else if (v == mOkButton) {
                    if (mClickOkDismiss) dismiss();
                    if (mOkClickListener != null) mOkClickListener.onClick(v);
                }
            }
        };
        mOkButton.setOnClickListener(listener);
        mCancelButton.setOnClickListener(listener);
    }

    private void initKeyboard() {
        mNumericKeyboardView = new NumericKeyboardView(mKeyboardContainer, R.layout.view_numeric_keyboard);
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View view, String value) {
                // The keypad delivers the whole current value rather than one key, so it replaces
                // both the stored string and the display text.
                mNumberString = value;
                mNumericText.setText(value);
            }
        });
    }


    @Override
    protected int getContentView() {
        return R.layout.dialog_numeric_keyboard;
    }

    /**
     * Only the OK flag has a setter here; the cancel flag keeps whatever value it inherited.
     */
    public NumericKeyboardDialog setClickOkDismiss(boolean clickOkDismiss) {
        mClickOkDismiss = clickOkDismiss;
        return this;
    }

    public NumericKeyboardDialog setTitleText(String title) {
        mTitleText.setText(title);
        return this;
    }

    public NumericKeyboardDialog setTitleText(int title) {
        mTitleText.setText(title);
        return this;
    }

    public NumericKeyboardDialog setTitleSecondText(String title) {
        mTitleSecondText.setText(Html.fromHtml(title));
        // An empty title hides the second title line. The resource-id overload below always shows
        // it and does not pass the text through Html.fromHtml.
        mTitleSecondText.setVisibility(!CheckUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        return this;
    }

    public NumericKeyboardDialog setTitleSecondText(int title) {
        mTitleSecondText.setText(title);
        mTitleSecondText.setVisibility(View.VISIBLE);
        return this;
    }

    public NumericKeyboardDialog setRemarkText(String remark) {
        mRemarkText.setText(remark);
        // The remark and hint setters always make their views visible, even for an empty string.
        mRemarkText.setVisibility(View.VISIBLE);
        return this;
    }

    public NumericKeyboardDialog setRemarkText(int text) {
        mRemarkText.setText(text);
        mRemarkText.setVisibility(View.VISIBLE);
        return this;
    }

    public NumericKeyboardDialog setCancelButton(String text) {
        mCancelButton.setText(text);
        return this;
    }

    public NumericKeyboardDialog setCancelButton(int text) {
        mCancelButton.setText(text);
        return this;
    }

    public NumericKeyboardDialog setOkButton(int text) {
        mOkButton.setText(text);
        return this;
    }

    public NumericKeyboardDialog setHintText(String text) {
        mHintText.setText(text);
        mHintText.setVisibility(View.VISIBLE);
        return this;
    }

    public NumericKeyboardDialog setHintText(int text) {
        mHintText.setText(text);
        mHintText.setVisibility(View.VISIBLE);
        return this;
    }

    public NumericKeyboardDialog setNumber(String number) {
        mNumericText.setText(number);
        // The display, the keypad and mNumberString are all set to the same value, so the three
        // stay in step.
        mNumericKeyboardView.setNumber(number);
        mNumberString = number;
        return this;
    }

    public NumericKeyboardDialog setIsNumberInput(boolean isNumberInput) {
        mNumericKeyboardView.setIsNumberInput(isNumberInput);
        return this;
    }

    public NumericKeyboardDialog enableDot() {
        mNumericKeyboardView.enableDot();
        return this;
    }

    public NumericKeyboardDialog enablePassword() {
        // Only the display's input type changes; getNumber still returns the plain stored value.
        mNumericText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return this;
    }

    public NumericKeyboardDialog setMaxLength(int maxLength) {
        mNumericKeyboardView.setMaxLength(maxLength);
        return this;
    }

    public NumericKeyboardDialog showTabView(boolean isShow) {
        // Hiding the tab row leaves mTabIndex unchanged, so getTabIndex still reports 0 or 1 while
        // the tabs are hidden.
        mTabLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public NumericKeyboardDialog setTabText(int tab1Text, int tab2Text) {
        mTab1Button.setText(tab1Text);
        mTab2Button.setText(tab2Text);
        return this;
    }

    public String getNumber() {
        return mNumberString;
    }
    public int getTabIndex() {
        return mTabIndex;
    }
}
