/*
 * Turns the subclass's getItemText into item views for the wheel. It creates a view, either a
 * plain TextView or an inflated layout, finds the TextView inside it and fills in the text; it
 * styles the text only when the item is a plain TextView. Empty items take the same path with no
 * text, so the wheel can pad beyond the ends. It also keeps the data observers the wheel registers
 * and tells them when the subclass calls notifyDataChangedEvent.
 */
package com.norrilio.ui.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract wheel adapter that shows each item as text.
 * <p>
 * Without an item layout every item is a plain TextView, styled by configureTextView. With a
 * layout, the text goes into the view with the given id inside it.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * Item resource meaning "make a plain TextView".
     */
    protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /**
     * Text view id meaning "the item view itself is the TextView".
     */
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;

    protected int itemResourceId;
    protected int itemTextResourceId;

    private int textColor = Color.BLACK;
    /**
     * In pixels; it also sets the vertical padding, half of it above and half below.
     */
    private int textSize = 24;

    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Neither setter refreshes existing views; the new value shows on items built afterwards, for
     * example after notifyDataChangedEvent makes the wheel rebuild.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * @param textSize text size in pixels
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Text of the item at index, or null when there is none.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null; the wheel asks only for indexes inside the count and
        // skips a null view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A passed-in view is reused and only its text is replaced; the wheel always passes null,
        // so it always gets a fresh view.
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            // Inflated layouts keep their own styling; only generated TextViews are styled here.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        // An empty item keeps the height of a real item but shows no text.
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            textView.setText("");
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    /**
     * Styles the plain TextView items.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setLines(1);
        // With the default size of 24, the padding is 12 pixels above and below, which together
        // with the single line fixes the item height the wheel measures.
        int padding = textSize / 2;
        view.setPadding(0, padding, 0, padding);
    }

    private TextView getTextView(View view, int textResource) {
        // With NO_RESOURCE the view itself must be the TextView; if an inflated layout is not one,
        // null comes back and the item shows no text.
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != NO_RESOURCE) {
            return (TextView) view.findViewById(textResource);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            return new TextView(context);
        }
        // The parent is passed so the layout's own size attributes are honoured, but the view is
        // not attached to it; the caller adds the view.
        return inflater.inflate(resource, parent, false);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on the first registration.
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * Tells the wheel that the items changed, so it rebuilds its item views.
     */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onChanged();
            }
        }
    }

    /**
     * The wheel calls this on every change of its current item, before its own listeners; it does
     * nothing here and is left for subclasses to override.
     */
    @Override
    public void onChanged(int oldValue, int newValue) {
    }
}
