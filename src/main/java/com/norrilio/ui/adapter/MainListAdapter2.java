/*
 * Fills a grid of main menu tiles from Menu items, cycling twelve background selectors by
 * position. It can force a fixed tile height and hides the content of items that have no tag. For
 * QR-code tags it swaps the icon area for a bitmap and caption. It also records the layouts of
 * tiles with five tags in mGuideViewMap, which getGuideViewMap exposes to callers, and
 * getMenuByTag finds an item in the current list.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainItemHolder;
import com.norrilio.ui.entity.Menu;
import com.norrilio.util.CheckUtils;

import java.util.List;
import java.util.Map;

public class MainListAdapter2 extends ArrayAdapter<MainItemHolder, Menu> {

    /**
     * Zero or below leaves the layout height untouched; only a positive value overrides it on each
     * bind.
     */
    private int mLayoutHeight = 0;
    public void setLayoutHeight(int mLayoutHeight) {
        this.mLayoutHeight = mLayoutHeight;
    }

    private static final String CONSUME_MARKET_PATH = "assets://drawable/ic_consume_market.gif";

    public MainListAdapter2(Context context, List<Menu> list) {
        super(context, R.layout.list_item_main, list);
        // Turns on the base adapter's single mode.
        this.setSingleMode(true);
    }

    /**
     * Indexes 3 and 9 both hold back5_selector.
     */
    private int[] mResArrays = new int[] {
            R.drawable.back1_selector,
            R.drawable.back10_selector,
            R.drawable.back3_selector,
            R.drawable.back4_selector,
            R.drawable.back5_selector,
            R.drawable.back6_selector,
            R.drawable.back7_selector,
            R.drawable.back8_selector,
            R.drawable.back9_selector,
            R.drawable.back5_selector,
            R.drawable.back11_selector,
            R.drawable.back12_selector
    };
    /**
     * Keyed by tag, this holds the latest tile layout bound for each tracked tag; a rebind of the
     * same tag replaces the earlier view.
     */
    private Map<String, View> mGuideViewMap = Maps.newHashMap();

    @Override
    public MainItemHolder buildHolder(View convertView) {
        return new MainItemHolder(convertView);
    }

    @Override
    public void showView(int position, MainItemHolder holder, Menu item) {

        // For example, position 13 uses index 1, back10_selector, so the colors repeat every
        // twelve tiles.
        int index = position % 12;
        holder.mLayout.setBackgroundResource(mResArrays[index]);

        if (mLayoutHeight > 0) {
            // The height is set on the existing params object without calling setLayoutParams.
            ViewGroup.LayoutParams params = holder.mLayout.getLayoutParams();
            params.height = mLayoutHeight;
        }

        // 若无数据
        if (CheckUtils.isEmpty(item.tag)) {
            // An empty tag marks a placeholder tile: the icon and label become invisible but keep
            // their space, and the early return skips all later binding.
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.textView.setVisibility(View.INVISIBLE);
            return;
        }

        // 有数据
        holder.imageView.setVisibility(View.VISIBLE);
        holder.textView.setVisibility(View.VISIBLE);

        holder.textView.setText(item.itemName);

        holder.imageView.setImageResource(item.iconRes);
        holder.mMenuDotLayout.setVisibility(item.dotCount > 0 ? View.VISIBLE : View.GONE);
        holder.mMenuDotText.setText(String.valueOf(item.dotCount));

        // Only these five tags are tracked; other tags never enter the guide map.
        if (CheckUtils.isOrEquals(item.tag, new String[] { "goodsManage", "promote", "member", "setting", "cashier" })) {
            mGuideViewMap.put(item.tag, holder.mLayout);
        }

        holder.textView.setTextColor(getContext().getResources().getColor(R.color.main_menu_text));

        // These two tags show a QR bitmap and caption in place of the icon and label; every other
        // tag restores the icon frame and label, since row views may be reused.
        if ("workOrderSubmit".equals(item.tag) || "fittingMarket".equals(item.tag)) {
            holder.frameLayout.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.mQrcodeLayout.setVisibility(View.VISIBLE);
            holder.mQrcodeImage.setImageBitmap(item.bitmap);
            holder.mQrcodeText.setText(item.itemName);
        } else {
            holder.frameLayout.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.mQrcodeLayout.setVisibility(View.GONE);
        }
    }

    public Map<String, View> getGuideViewMap() {
        return mGuideViewMap;
    }

    /**
     * Scans the current list in order and returns the first menu whose tag equals the given one;
     * it returns null for an empty list or when no tag matches.
     */
    public Menu getMenuByTag(String tag) {
        List<Menu> list = getList();
        if (CheckUtils.isEmpty(list)) {
            return null;
        }
        for (Menu menu : list) {
            if (CheckUtils.isEquals(menu.tag, tag)) {
                return menu;
            }
        }
        return null;
    }
}
