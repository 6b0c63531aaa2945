package com.norrilio.ui.view.wheel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Array Wheel adapter.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private List<T> items;

    /**
     * Constructor
     *
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
        // A null list is replaced by an empty one, so the count and text lookups never see null.
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
    }

    /**
     * Constructor
     *
     * @param resId       the item layout resource
     * @param textViewKey the id of the text view inside the item layout
     * @param items       the items
     */
    public ArrayWheelAdapter(Context context, int resId, int textViewKey, List<T> items) {
        super(context, resId, textViewKey);
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
    }


    @Override
    public CharSequence getItemText(int index) {
        // An index outside the list returns null instead of throwing. CharSequence items are
        // returned unchanged, so their spans are kept.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

}
