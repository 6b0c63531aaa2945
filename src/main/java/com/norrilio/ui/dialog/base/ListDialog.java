/*
 * Shows Item rows in a BaseDialog in one of three modes: single choice that closes on click, multi
 * choice that toggles each row's isSelect and stays open, or color swatches built from color
 * strings. initContentView finds the views and installs the click handler, so every setter that
 * touches a view depends on it having run. setData chooses the adapter from the multi flag, so
 * setIsMulti has to come first, and setAdapter sizes the list before attaching the adapter.
 * getSelectList reads the selected rows back from the same Item objects the caller handed to
 * setData.
 */
package com.norrilio.ui.dialog.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.manager.buried.BuriedPointManager;
import com.norrilio.ui.view.base.MListView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表Dialog,通过setData设置数据，进行item的显示
 *
 */
public class ListDialog extends BaseDialog<ListDialog> {

    private MListView mListView;

    private AdapterView.OnItemClickListener mItemClickListener;

    private List<Item> mItemList;

    private ArrayAdapter mListAdapter;

    /**
     * Chooses both the adapter in setData and the click behaviour; nothing in this class switches
     * it back off.
     */
    private boolean mIsMulti;

    private View mBottomLine;
    //固定高度
    private boolean mIsFixSize;

    private View mAlterHintLayout;

    /**
     * Must be called before setData, which reads the flag to pick SimpleMultiAdapter; it also
     * shows the bottom line view, so initContentView must have run.
     */
    public ListDialog setIsMulti() {
        this.mIsMulti = true;
        this.mBottomLine.setVisibility(View.VISIBLE);
        return this;
    }

    private  TextView mAlterHintText;

    /**
     * Takes a string resource id and reveals the hint layout, which otherwise keeps whatever
     * visibility the layout gives it.
     */
    public ListDialog setAlterHintText(int id) {
        this.mAlterHintLayout.setVisibility(View.VISIBLE);
        this.mAlterHintText.setText(id);
        return this;
    }

    public ListDialog setAdapter(ArrayAdapter adapter) {
        mListAdapter = adapter;
        resetListViewSize();
        mListView.setAdapter(adapter);
        return this;
    }

    /**
     * Only setAdapter calls this, so the height is decided from the row count at that moment;
     * notifyAdapter after adding rows does not resize, and setFixSize only affects adapters set
     * after it.
     */
    private void resetListViewSize(){
        if (mListAdapter == null){
            return;
        }
        if (mIsFixSize){
            mListView.setAutoHeight(false);
            // Example: a 1920 px tall screen gives (int)(1920 / 1.93f) = 994 px, used for fixed
            // size and for more than 7 rows; 7 or fewer rows keep auto height.
            mListView.getLayoutParams().height = (int)(DeviceUtils.screenH / 1.93f);
        }else {
            if (mListAdapter.getCount() > 7){
                mListView.setAutoHeight(false);
                mListView.getLayoutParams().height = (int)(DeviceUtils.screenH / 1.93f);
            }else {
                mListView.setAutoHeight(true);
            }
        }
    }

    public void setFixSize(){
        mIsFixSize = true;
    }

    public ListDialog setData(List<Item> list) {
        // The list is kept by reference, not copied, so multi-select clicks change the caller's
        // Item objects and getSelectList sees those changes.
        mItemList = list;
        if (mIsMulti) {
            mListAdapter = new SimpleMultiAdapter(mContext, mItemList);
        } else {
            mListAdapter = new SimpleAdapter(mContext, mItemList);
        }
        setAdapter(mListAdapter);
        return this;
    }

    public void notifyAdapter() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    public ListDialog setColorData(List<String> list) {
        // mItemList is left untouched, so getSelectList keeps reporting rows from any earlier
        // setData.
        mListAdapter = new SimpleColorAdapter(mContext, list);
        setAdapter(mListAdapter);
        return this;
    }

    public ListDialog setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        return this;
    }

    /**
     * Returns a new list of rows whose isSelect is true, in list order; when CheckUtils.isEmpty
     * reports the list empty it returns the shared immutable empty list instead.
     */
    public List<Item> getSelectList() {
        if (CheckUtils.isEmpty(mItemList)) {
            return Collections.emptyList();
        }

        List<Item> items = new ArrayList<>();
        for (Item item : mItemList) {
            if (item.isSelect) {
                items.add(item);
            }
        }

        return items;
    }

    public ListDialog(BaseActivity c) {
        super(c);
        mItemList = new ArrayList<>();
    }

    public ListDialog(BaseActivity c,float rate) {
        super(c, HDialog.ShowType.CENTER_FADE,rate);
        mItemList = new ArrayList<>();
    }

    @Override
    protected void initContentView(View view) {
        mAlterHintLayout = view.findViewById(R.id.mAlterHintLayout);
        mAlterHintText =  view.findViewById(R.id.mAlterHintText);
        mListView = view.findViewById(R.id.listView);
        mBottomLine = view.findViewById(R.id.mBottomLine);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multi mode flips the row in mItemList and redraws while keeping the dialog open;
                // single mode closes it before the caller's listener runs.
                if (mIsMulti) {
                    Item item = mItemList.get(position);
                    item.isSelect = !item.isSelect;
                    mListAdapter.notifyDataSetChanged();
                } else {
                    dismiss();
                }

                // Only Item rows are reported to BuriedPointManager with their text; color rows
                // are Strings, so they are skipped.
                Object obj = mListAdapter.getItem(position);
                Item item = obj instanceof Item ? (Item) obj : null;

                if (item != null) {
                    BuriedPointManager.getInstance().viewClick(ListDialog.this, view, String.valueOf(item.text));
                }

                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_list;
    }

    @Override
    protected ListDialog getReturnObject() {
        return this;
    }

    public static class SimpleAdapter extends com.norrilio.ui.adapter.base.ArrayAdapter<ViewHolder, Item> {

        public SimpleAdapter(Context c, List<Item> list) {
            super(c, R.layout.dialog_list_item, list);
        }

        @Override
        public ViewHolder buildHolder(View v) {
            return new ViewHolder(v);
        }

        @Override
        public void showView(int p, ViewHolder holder, Item i) {
            // An imageRes of 0 or less hides the icon and skips setImageResource.
            holder.image.setVisibility(i.imageRes > 0 ? View.VISIBLE : View.GONE);
            if (i.imageRes > 0) {
                holder.image.setImageResource(i.imageRes);
            }
            holder.text.setText(i.text);
            // Selected rows get the selection color and others the regular color, so a preselected
            // row stands out even in single mode.
            holder.text.setTextColor(getContext().getResources().getColor(i.isSelect ? R.color.av_dialog_list_text_sel : R.color.av_dialog_big_text));
            holder.rightText.setText(i.rightText);
            holder.rightText.setVisibility(CheckUtils.isEmpty(i.rightText) ? View.GONE : View.VISIBLE);
            
            holder.secondText.setText(i.secondText);
            holder.secondText.setVisibility(CheckUtils.isEmpty(i.secondText) ? View.GONE : View.VISIBLE);
            
            // With no color id the secondary text keeps the color the view already had.
            if (i.secondTextColorResId > 0){
                holder.secondText.setTextColor(getContext().getResources().getColor(i.secondTextColorResId));
            }
        }
    }

    public static class SimpleMultiAdapter extends com.norrilio.ui.adapter.base.ArrayAdapter<MultiViewHolder, Item> {

        public SimpleMultiAdapter(Context c, List<Item> list) {
            super(c, R.layout.dialog_list_multi_item, list);
        }

        @Override
        public MultiViewHolder buildHolder(View v) {
            return new MultiViewHolder(v);
        }

        @Override
        public void showView(int p, MultiViewHolder holder, Item i) {
            holder.image.setSelected(i.isSelect);
            holder.itemLargeText.setText(i.text);
            holder.itemSmallText.setText(i.smallText);
            holder.itemSmallText.setVisibility(CheckUtils.isEmpty(i.smallText) ? View.GONE : View.VISIBLE);
        }
    }

    public static class SimpleColorAdapter extends com.norrilio.ui.adapter.base.ArrayAdapter<ImageHolder, String> {

        public SimpleColorAdapter(Context c, List<String> list) {
            super(c, R.layout.dialog_list_colot_item, list);
        }

        @Override
        public ImageHolder buildHolder(View v) {
            return new ImageHolder(v);
        }

        @Override
        public void showView(int p, ImageHolder holder, String i) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every entry must be a valid color string.
            holder.image.setBackgroundColor(Color.parseColor(i));
        }
    }

    private static class ViewHolder extends BaseHolder {

        @ViewId(R.id.itemImage)
        public ImageView image;

        @ViewId(R.id.itemText)
        public TextView text;

        @ViewId(R.id.rightText)
        public TextView rightText;
        
        @ViewId(R.id.itemSecondText)
        public TextView secondText;

        public ViewHolder(View v) {
            super(v);
        }

    }


    private static class MultiViewHolder extends BaseHolder {

        @ViewId(R.id.itemImage)
        public ImageView image;

        @ViewId(R.id.itemLargeText)
        public TextView itemLargeText;

        @ViewId(R.id.itemSmallText)
        public TextView itemSmallText;

        public MultiViewHolder(View v) {
            super(v);
        }

    }

    private static class ImageHolder extends BaseHolder {

        @ViewId(R.id.itemImage)
        public ImageView image;

        public ImageHolder(View v) {
            super(v);
        }

    }

    /**
     * Row model shared by this dialog and GridDialog: text and its extras are displayed, key,
     * keyString and data are carried for the caller, and isSelect is flipped by multi-select
     * clicks.
     */
    public static class Item {
        public int key;
        public String keyString;
        public int imageRes;
        public CharSequence text;
        public boolean isSelect;
        public Object data;
        public String rightText;

        //多选列表使用
        public String smallText;
        
        public CharSequence secondText;
        
        /**
         * A color resource id applied to secondText only when greater than 0.
         */
        public int secondTextColorResId;

        public Item() {
        }

        public Item(CharSequence t){
            // Chains to the four-argument constructor with key 0, no image and not selected.
            this(0, t,false);
        }

        public Item(CharSequence t, boolean sel){
            this(0, t, sel);
        }

        public Item(CharSequence t, String right){
            // Leaves key, imageRes and isSelect at their defaults of 0 and false.
            this.text = t;
            this.rightText = right;
        }

        public Item(CharSequence t, CharSequence second, int color, String right){
            this.text = t;
            this.secondText = second;
            this.secondTextColorResId = color;
            this.rightText = right;
        }

        public Item(int r, String t){
            this(r, t, false);
        }

        public Item(int r, CharSequence t, boolean sel){
           // The key is always 0 on this path; setKey assigns one afterwards.
           this(0, r, t, sel);
        }

        public Item(int k, int r, CharSequence t, boolean sel) {
            this.key = k;
            this.imageRes = r;
            this.text = t;
            this.isSelect = sel;
        }

        /**
         * Each setter returns the item itself so calls can be chained after a constructor.
         */
        public Item setKey(int k) {
            this.key = k;
            return this;
        }

        public Item setKeyString(String k){
            this.keyString = k;
            return this;
        }

        public Item setData(Object d) {
            this.data = d;
            return this;
        }

        public Item setIsSelect(boolean b) {
            this.isSelect = b;
            return this;
        }
    }

}
