/*
 * Holds references to the two name text views of one list row, found through the ids in the
 * annotations; it has no behaviour or state of its own.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class NameTextHolder extends BaseHolder{

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mName2Text)
    public TextView mName2Text;

    public NameTextHolder(View view) {
        super(view);
    }

}
