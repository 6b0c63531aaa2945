/*
 * Lets the user pick goods colors from a grid, and add, rename or delete colors from the same
 * grid. Each show reloads the color list in the background, appends a placeholder entry, and marks
 * entries whose names are in the preselected list. Taps toggle selection, except on the
 * placeholder, which opens the add dialog; long presses offer edit or delete. Add and edit go
 * through ClothingColorSettingDialog, whose listener updates the grid here; OK dismisses and then
 * notifies the OK listener, which can read getSelectList.
 */
package com.norrilio.ui.dialog.clothing;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IGoodsColorController;
import com.norrilio.controller.entity.GoodsColorVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsColorSettingListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.ui.dialog.base.HDialog.ShowType;

import java.util.ArrayList;
import java.util.List;

public class ClothingColorSelectDialog extends TitleDialog {
	
	@ViewId(R.id.mGridView)
	private GridView mGridView;
	
	private GoodsColorSettingListAdapter mAdapter;
	
	/**
	 * Names passed in through setData; they only preset isSelect after each load and are not
	 * changed by taps.
	 */
	private List<String> mSelectList;
	/**
	 * Read only in edit mode, where it must be set before any tap on a real color.
	 */
	private List<MenuUnitVo> mMenuUnitList;
	private boolean mIsEdit;
	
	@Autowired
	private IGoodsColorController mGoodsColorController;

	public ClothingColorSelectDialog(BaseActivity activity) {
		super(activity, ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
		setupView();
	}

	private void setupView() {
		mSelectList = Lists.newArrayList();
		setViewClick(mBackButton, mOkButton);

		mAdapter = new GoodsColorSettingListAdapter(mActivity,new ArrayList<GoodsColorVo>());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new GridView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsColorVo item = mAdapter.getItem(position);
				// An id of 0 marks the placeholder appended by startQueryData, so it works as an
				// add button instead of a selectable color.
				if(item.id == 0){
					showGoodsColorAddDialog(item);
					return;
				}
				
				// In edit mode a color cannot be toggled while a menu unit with the same name
				// still has stock above 0; the tip dialog is shown instead.
				if(mIsEdit){
					boolean isHasStock = false;
					for(MenuUnitVo data : mMenuUnitList){
						if(data.MenuUnit.equals(item.name) && data.stockNumber > 0){
							isHasStock = true;
							break;
						}
					}
					if(isHasStock){
						showTipsDialog();
						return;
					}
				}
				
				item.isSelect = !item.isSelect;
				mAdapter.notifyDataSetChanged();
			}
		});
		mGridView.setOnItemLongClickListener(new GridView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsColorVo item = mAdapter.getItem(position);
				if(item.id == 0){
					showGoodsColorAddDialog(item);
					return true;
				}
				showGoodsColorOptDialog(item);
				return true;
			}
		});
	}
	
	
	private void showTipsDialog(){
		ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setTitle(R.string.menu_unit_tips);
		dialog.setUseSingleRightButton();
		dialog.setRightButton(R.string.i_know);
		dialog.show();
	}

	private void showGoodsColorOptDialog(final GoodsColorVo item) {
		
		
		List<ListDialog.Item> menuItems = Lists.newArrayList();
		menuItems.add(new ListDialog.Item(ResUtils.getString(R.string.edit)));
		menuItems.add(new ListDialog.Item(ResUtils.getString(R.string.delete)));

		ListDialog dialog = new ListDialog(mActivity);
		dialog.setTitle(R.string.select_operate);
		dialog.setData(menuItems);
		dialog.show();

		// Position 0 is edit and 1 is delete, matching the order the items were added above.
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					showGoodsColorEditDialog(item);
				} else if (position == 1) {
					showGoodsColorDeleteDialog(item);
				}
			}
		});
		
	}

	private void showGoodsColorEditDialog(GoodsColorVo data) {

		ClothingColorSettingDialog dialog = new ClothingColorSettingDialog(mActivity);
		dialog.setTitle(R.string.edit_goods_color);
		dialog.setIsEdit(true);
		dialog.setData(data);
		dialog.show();
		dialog.setOnSettingListener(new OnSettingListener<GoodsColorVo>(){
			@Override
			public void onSetting(GoodsColorVo vo) {
				// Nothing is reloaded here; the edit dialog sets the new name on its mData before
				// calling back, and only the grid is redrawn.
				mAdapter.notifyDataSetChanged();
			}
		});
		
	}

	private void showGoodsColorDeleteDialog(final GoodsColorVo item) {

		ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setTitle(R.string.delete_goods_color);
		dialog.setLeftButton(R.string.cancel);
		dialog.setRightButton(R.string.delete);
		dialog.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGoodsColorDelete(item);
			}
		});
		dialog.show();
		
	}

	private void showGoodsColorAddDialog(final GoodsColorVo data) {
		ClothingColorSettingDialog dialog = new ClothingColorSettingDialog(mActivity);
		dialog.setTitle(R.string.add_goods_color);
		dialog.setData(data);
		dialog.show();
		dialog.setOnSettingListener(new OnSettingListener<GoodsColorVo>(){
			@Override
			public void onSetting(GoodsColorVo vo) {
				// Inserts the new color at the placeholder's position, pushing the placeholder
				// back so it stays last; e.g. with [red, blue, placeholder] the index is 2 and the
				// result is [red, blue, new, placeholder]. If the placeholder is not found, the
				// color goes first.
				int index = mAdapter.indexOf(data);
				if(index < 0){
					index = 0;
				}
				mAdapter.add(index, vo);
			}
		});
	}

	@Override
	protected void onViewClick(View v) {
		if (v == mBackButton) {
			dismiss();
		} else if (v == mOkButton) {
			doOkButtonClick();
		}
	}

	@Override
	public void show() {
		super.show();
		// Reloads on every show, which also resets each color's selection to mSelectList and drops
		// taps made during an earlier showing.
		startQueryData();
	}
	
	public void setData(List<String> selectList) {
		// Null or empty input is ignored; otherwise names are appended, so repeated calls add to
		// the list rather than replace it.
		if (CheckUtils.isEmpty(selectList)) {
			return;
		}
		this.mSelectList.addAll(selectList);
	}
	
	public void setMenuUnitList(List<MenuUnitVo> menuUnitList){
		mMenuUnitList = menuUnitList;
	}
	
	
	public void setIsEdit(boolean isEdit){
		mIsEdit= isEdit;
	}

	private void doOkButtonClick() {
		// The OK listener is passed null instead of a view.
		dismiss();
		if (mOkClickListener != null) {
			mOkClickListener.onClick(null);
		}
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_color_select;
	}

	public List<String> getSelectList() {
		List<String> list = Lists.newArrayList();
		for (GoodsColorVo prodColor : mAdapter.getList()) {
			// A name shared by several selected entries is collected once, in grid order.
			if(prodColor.isSelect && !list.contains(prodColor.name)){
				list.add(prodColor.name);
			}
		}
		return list;
	}

	// =========================================================================
	// 查询商品颜色
	// =========================================================================

	private void startQueryData() {
		new AsyncTask<Void, Void, ResultData<List<GoodsColorVo>>>() {
			@Override
			protected ResultData<List<GoodsColorVo>> doInBackground(Void... params) {
				List<GoodsColorVo> data;
				try {
					data = mGoodsColorController.queryGoodsColorList();
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
				return ResultHelper.successResultData(data);
			}

			@Override
			protected void onPostExecute(ResultData<List<GoodsColorVo>> result) {
				// A failed query shows a toast and then carries on, so the grid still fills with
				// whatever data came back, or just the placeholder when data is null.
				if (ResultHelper.isFailed(result)) {
					ToastUtils.show(result.message);
				}
				if (result.data == null) {
					result.data = Lists.newArrayList();
				}
				// The placeholder goes last; the add callback relies on its position to place new
				// colors.
				result.data.add(newDefaultGoodsColor());
				mAdapter.clear();
				mAdapter.addAll(result.data);
				updateSelectColor();
			}
		}.execute();
	}

	private void updateSelectColor(){
		if(CheckUtils.isEmpty(mAdapter.getList())){
			return;
		}
		for(GoodsColorVo temp : mAdapter.getList()){
			// Matching is by name, so every grid entry with a preselected name is marked.
			temp.isSelect = mSelectList.contains(temp.name);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private GoodsColorVo newDefaultGoodsColor() {
		GoodsColorVo vo = new GoodsColorVo();
		return vo;
	}
	
	// =========================================================================
	// 删除
	// =========================================================================
	
	private void startGoodsColorDelete(final GoodsColorVo item){
		// Loading stays up until onPostExecute; on success the item is removed locally instead of
		// reloading the list.
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				try {
					mGoodsColorController.deleteGoodsColor(item.id);
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.result(e);
				}
				return ResultHelper.success();
			}

			@Override
			protected void onPostExecute(Result result) {
				mActivity.dismissLoading();
				if(ResultHelper.isFailed(result)){
					ToastUtils.show(result.message);
					return;
				}
				ToastUtils.show(R.string.delete_success);
				mAdapter.remove(item);
			}
		}.execute();
	}
	
	


}
