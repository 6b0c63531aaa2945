/*
 * Shows a list of plain strings, putting each string into the row's single name text view.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;

import java.util.List;

public class TextListAdapter extends ArrayAdapter<NameTextHolder, String>
{
    public TextListAdapter(Context context, List<String> textList)
    {
        super(context, R.layout.list_item_text, textList);
    }


    @Override
    public NameTextHolder buildHolder(View view)
    {
        return new NameTextHolder(view);
    }


    @Override
    public void showView(int position, NameTextHolder holder, String item)
    {
        // The string is shown exactly as stored in the list.
        holder.mNameText.setText(item);
    }
}
