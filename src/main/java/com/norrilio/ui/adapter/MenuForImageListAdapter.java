/*
 * Binds MenuVo items in an image-based goods view, reusing the flags and helpers of
 * MenuListAdapter for stock, sales, naming, SKU text and limit plans. showView first resets badges
 * and stamps and lets an add-more placeholder stop early, then fills name, stock or sales, status
 * stamp, image, selection and promotion badges in that order. Later steps can override earlier
 * ones: a limit-plan count of zero replaces whatever stamp was chosen. The concise show type hides
 * the stock block, the goods image and the limit count.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.GoodsImageShowTypeEnum;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.holder.MenuItemHolder;
import com.norrilio.ui.manager.ImageManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MenuForImageListAdapter extends MenuListAdapter {

	private int mShowType; //商品图片显示方式

	public MenuForImageListAdapter(Context context, List<MenuVo> list, int showType, int layoutResId) {
		super(context, layoutResId, list);
		mShowType = showType;
	}

	@Override
	public void showView(int position, MenuItemHolder holder, MenuVo mData) {
		boolean isShowRemainNumber = isShowStock(mData);
		
		// A MenuID of 0 marks the placeholder, which shows only the add button and returns once
		// the stock layout is decided.
		boolean isAddMore = CheckUtils.isEquals(mData.MenuID, "0"); // 是否是添加更多商品按钮
		holder.mGoodsContentLayout.setVisibility(isAddMore ? View.GONE : View.VISIBLE);  
		holder.mAddButton.setVisibility(isAddMore ? View.VISIBLE : View.GONE);
		
		// Badges, stamp and chain icon are hidden before the early return, so a placeholder row
		// shows none of them.
		holder.mPromoteSecondDiscountImage.setVisibility(View.GONE);
		holder.mPromoteSecondReduceImage.setVisibility(View.GONE);
		holder.mPromoteBuyGiftImage.setVisibility(View.GONE);
		
		holder.mDropDownImage.setVisibility(View.GONE);
		holder.mChainGoodsImage.setVisibility(View.GONE);
		if(mShowType == GoodsImageShowTypeEnum.COMCISE.getId()){
			holder.mStockLayout.setVisibility(View.GONE);
			
		}else{
			//判断是否显示库存信息
			holder.mStockLayout.setVisibility((!mIsShowSales && !isShowRemainNumber) ? View.GONE : View.VISIBLE);
		}
		if(isAddMore){
			return;
		}
		
		setNameText(holder.mNameText, mData);
		holder.mUnitText.setText(getSkuText(mData));

		// Set goods never show the stock-limit text, and when stock but not sales would be shown,
		// the whole stock block is hidden.
		if(CommUtils.isSetGoods(mData)){
			holder.mSaleLimitNumberText.setVisibility(View.GONE);
			if(!mIsShowSales && isShowRemainNumber){
				holder.mStockLayout.setVisibility(View.GONE);
			}
			
		}else{
			// Stock below 5 is drawn in comm_red and anything else in txt_gray2: 4.5 is red, 5 is
			// gray.
			double totalStock = CommUtils.getTotalStockNumber(mData);
			holder.mSaleLimitNumberText.setText(ResUtils.getString(R.string.stock_format, ParseUtils.parseDouble(totalStock)));
			holder.mSaleLimitNumberText.setVisibility(isShowRemainNumber ? View.VISIBLE : View.GONE);
			holder.mSaleLimitNumberText.setTextColor(getContext().getResources().getColor(totalStock < 5 ? R.color.comm_red : R.color.txt_gray2));
		}
		holder.mSalesText.setVisibility(mIsShowSales ? View.VISIBLE : View.GONE);
		holder.mSalesText.setText(ResUtils.getString(R.string.sales_format, ParseUtils.parseDouble(mData.sales)));
		
		// Stamp priority: isDeleted 2 shows the drop-down stamp, otherwise a sold-out item shows
		// the sale-out stamp, otherwise the stamp and the state text are hidden.
		if(mData.isDeleted == 2) {
			holder.mDropDownImage.setVisibility(View.VISIBLE);
			holder.mDropDownImage.setImageResource(R.mipmap.ic_drop_down);
		} else if(mData.isSaleOut == 1 && !mIsTableBusinessType) { // 非正餐类型才显示售罄标志
			holder.mDropDownImage.setVisibility(View.VISIBLE);
			holder.mDropDownImage.setImageResource(R.mipmap.ic_sale_out);
		} else {
			holder.mMenuStateText.setVisibility(View.GONE); // 暂不显示当前商品状态
			holder.mDropDownImage.setVisibility(View.GONE);
		}
		
		showGoodsImage(holder, mData);
		
		if(mIsSelectModel) {
			holder.mSelectImage.setVisibility(View.VISIBLE);
			holder.mSelectImage.setSelected(mData.isSelect);
		} else {
			holder.mSelectImage.setVisibility(View.GONE);
		}
		
		updatePromoteDiscountView(holder, mData);
		
		holder.mChainGoodsImage.setVisibility(CheckUtils.isEquals(mData.syncState, "SYNC") ? View.VISIBLE : View.GONE);
		// A null result means no limit plan applies, which skips both the count text and the
		// sold-out stamp below.
		Double limitPlanRemainNumber = getMenuSalesLimitPlanRemainNumber(mData);
		
		//营销限定数
		if(holder.mRemainNumberText != null) {
			holder.mRemainNumberText.setVisibility(View.GONE);
		}
		if(limitPlanRemainNumber != null && mShowType != GoodsImageShowTypeEnum.COMCISE.getId()) {
			holder.mRemainNumberText.setVisibility(View.VISIBLE);
			holder.mRemainNumberText.setText(ResUtils.getString(R.string.can_sales_number_fmt, ParseUtils.parseDouble(limitPlanRemainNumber.doubleValue())));
		} 
		
		//限定数为0时显示售罄标志
		if(limitPlanRemainNumber != null && limitPlanRemainNumber.doubleValue() == 0.0) {
			holder.mDropDownImage.setVisibility(View.VISIBLE); //和盖章一个效果，所以直接使用显示盖章处理
			holder.mDropDownImage.setImageResource(R.mipmap.ic_sale_out);
			
		}
		
		//选中商品
		if(mData.isSelect){
			holder.mSelectedImage.setVisibility(View.VISIBLE);
			holder.mSelectedBgView.setVisibility(View.VISIBLE);
			holder.mSelectedBgView.setSelected(true);
		} else {
			holder.mSelectedImage.setVisibility(View.GONE);
			holder.mSelectedBgView.setVisibility(View.GONE);
			holder.mSelectedBgView.setSelected(false);
		}
	}

	/**
	 * Set goods never show promotion badges; for other goods the two second-item badges read one
	 * field and exclude each other, while the buy-gift badge reads its own field and can appear
	 * alongside either.
	 */
	private void updatePromoteDiscountView(MenuItemHolder holder, MenuVo mData) {
		//营销相关角标处理
		if(CommUtils.isSetGoods(mData)){
			holder.mPromoteSecondDiscountImage.setVisibility(View.GONE);
			holder.mPromoteSecondReduceImage.setVisibility(View.GONE);
			holder.mPromoteBuyGiftImage.setVisibility(View.GONE);
			
		}else{
			holder.mPromoteSecondDiscountImage.setVisibility(mData.promoteSecondDiscountType == 3 ? View.VISIBLE : View.GONE);  //第二件折扣
			holder.mPromoteSecondReduceImage.setVisibility(mData.promoteSecondDiscountType == 4 ? View.VISIBLE : View.GONE);  //二件减X元  
			holder.mPromoteBuyGiftImage.setVisibility(mData.promoteBuyGiftType == 5 ? View.VISIBLE : View.GONE);  //买赠 
		}
	}

	/**
	 * Concise mode returns at once and leaves the image views untouched; fresh-area goods always
	 * show the image view, with default_image set before the banner load; otherwise the hint views
	 * show only when the image URL is empty, and the image view only when it is not.
	 */
	private void showGoodsImage(MenuItemHolder holder, MenuVo mData) {
		if(mShowType == GoodsImageShowTypeEnum.COMCISE.getId()){
			return;
		}
		
		
		if(mIsFreshArea){ //生鲜码处理
			holder.mImageHintText.setVisibility(View.GONE);
			holder.mGoodsHintImage.setVisibility(View.GONE);
			holder.mGoodsImage.setVisibility(View.VISIBLE);
			holder.mGoodsImage.setImageResource(R.mipmap.default_image);
			ImageManager.getInstance().showBannerImage(holder.mGoodsImage, CommUtils.getMenuImageUrl(mData));

		} else {
			String imageUrl = CommUtils.getMenuImageUrl(mData);
			holder.mImageHintText.setVisibility(CheckUtils.isEmpty(imageUrl) ? View.VISIBLE : View.GONE);
			holder.mGoodsHintImage.setVisibility(CheckUtils.isEmpty(imageUrl) ? View.VISIBLE : View.GONE);
			holder.mGoodsImage.setVisibility(CheckUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
			ImageManager.getInstance().showMenuImage(mData, holder.mGoodsImage, holder.mGoodsHintImage);
		}
	}
	
}
