/*
 * Text view that takes HTML text from its layout attribute or from code and shows it rendered
 * through Html.fromHtml. Every constructor leads to the three-argument one, which reads the
 * attribute once after the superclass is built.
 */
package com.norrilio.ui.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;

public class MTextView extends AppCompatTextView{

    public MTextView(Context context) {
        this(context,null);
    }

    public MTextView(Context context, AttributeSet attrs) {
        // Falls back to the platform textViewStyle, as a plain TextView does.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init( context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.MTextView, defStyleAttr, 0);
        if(typedArray != null){
            // 第一个属性为HTML文本
            String html = typedArray.getString(0);
            // The string is read before recycle, so releasing the array here does not lose it.
            typedArray.recycle();
            // A null or empty attribute leaves any text set by the superclass unchanged.
            if(!CheckUtils.isEmpty(html)){
                setTextHtml(html);
            }
        }
    }

    public void setTextHtml(int stringResId) {
        // Resolves the resource to a string first, so any markup in it is parsed by fromHtml.
        setTextHtml(getResources().getString(stringResId));
    }

    public void setTextHtml(String text) {
        setText(Html.fromHtml(text));
    }
}
