/*
 * Binds MenuVo items to rows of the AI picture select layout: showView loads the image URL into
 * the goods image through XUtils, sets the name, and fills the price field with text built by
 * getSkuText. The constructor hands the layout and list to the base ArrayAdapter, and buildHolder
 * wraps each row view in a MenuAiPictureSelectItemHolder for showView to fill.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuAiPictureSelectItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class MenuAiPictureSelectListAdapter extends ArrayAdapter<MenuAiPictureSelectItemHolder, MenuVo> {
	
	public MenuAiPictureSelectListAdapter(Context context, List<MenuVo> list) {
		super(context, R.layout.list_item_menu_ai_picture_select, list);
	}

	@Override
	public MenuAiPictureSelectItemHolder buildHolder(View view) {
		return new MenuAiPictureSelectItemHolder(view);
	}
	
	@Override
	public void showView(int position, MenuAiPictureSelectItemHolder holder, MenuVo mData) {
		XUtils.show(holder.mGoodsImage, mData.imageUrl);
		holder.mNameText.setText(mData.MenuName);
		holder.mPriceText.setText(getSkuText(mData));
	}
	
    /**
     * Takes the price from one of three sources: without a unit list it uses the item's own
     * MenuPrice1 and MenuUnit, with weight goods shown as price, a slash and the WeightUnitEnum
     * display name; with exactly one unit it uses that unit's price and raw unit name; with
     * several units it formats only the first unit's price through money_format2.
     */
    private String getSkuText(MenuVo info){
		String text = "";
		
		if(CheckUtils.isEmpty(info.menuUnitList)){
			double num = info.MenuPrice1;
			if(CommUtils.isDefaultMenuUnit(info.MenuUnit)){
				text = ResUtils.getString(R.string.money_format, ParseUtils.decimal2(num));
			}else{
				if(CheckUtils.isOrEquals(info.goodsType, new String[]{"weight"})){
					text = WeightUnitEnum.getDisplayNameById(info.MenuUnit);
					text = ParseUtils.decimal2(info.MenuPrice1) + "/" + text;
				}else{
					text = ResUtils.getString(R.string.money_unit_format, ParseUtils.decimal2(num), CommUtils.getMenuUnitName2(info));
				}
			}
		}else{
			if(info.menuUnitList.size() == 1){
				MenuUnitVo unitInfo = info.menuUnitList.get(0);
				double num = unitInfo.MenuPrice1;
				if(CommUtils.isDefaultMenuUnit(unitInfo.MenuUnit)){
					text = ResUtils.getString(R.string.money_format, ParseUtils.decimal2(num));
				}else{
					text = ResUtils.getString(R.string.money_unit_format, ParseUtils.decimal2(num), unitInfo.MenuUnit);
				}
			}else{
				text = ResUtils.getString(R.string.money_format2, ParseUtils.decimal2(info.menuUnitList.get(0).MenuPrice1));
			}
		}
		return text;
	}

}
