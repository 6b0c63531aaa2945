/*
 * Shows a right-side panel for picking clothing sizes: a horizontal row of size categories above a
 * grid with the selected category's sizes. On each show the categories are fetched in the
 * background. An "add category" entry is appended to the row, and an "add size" entry to each real
 * category's sizes; both are marked by id 0. Selection is a flag on each size object. Names passed
 * to setData are applied after loading, and getSelectList reads the flags back. Edits and deletes
 * go through small list or confirm dialogs and then update the adapters and the category size
 * lists together.
 */
package com.norrilio.ui.dialog.clothing;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IGoodsSizeController;
import com.norrilio.controller.entity.GoodsSizeCategoryVo;
import com.norrilio.controller.entity.GoodsSizeVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.clothing.ClothingSizeCategoryListAdapter;
import com.norrilio.ui.adapter.clothing.ClothingSizeListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/** 衣服尺寸选择对话框 */
public class ClothingSizeSelectDialog extends TitleDialog {
	/** 衣服尺寸规格控制器 */
	@Autowired
	private IGoodsSizeController mGoodsSizeController;
	/** 尺码分类列表 */
	@ViewId(R.id.mRecyclerView)
	private RecyclerView mRecyclerView;
	/** 尺码列表 */
	@ViewId(R.id.mGridView)
	private GridView mGridView;
	/** 衣服尺码分类列表适配器 */
	private ClothingSizeCategoryListAdapter mCategoryAdapter;
	/** 衣服尺码列表适配器 */
	private ClothingSizeListAdapter mSizeAdapter;
	/**
	 * Read only in edit mode: a size whose name equals a unit's MenuUnit2 and whose stockNumber is
	 * above 0 cannot be toggled. So this must be set before any tap when setIsEdit(true) is used.
	 */
	private List<MenuUnitVo> mMenuUnitList;
	/** 选中的尺码名称列表 */
	private List<String> mSelectList;
	/** 是否编辑 */
	private boolean mIsEdit;

	/**
	 * Nothing is loaded here; the adapters start empty and are filled by startQueryData on show.
	 */
	public ClothingSizeSelectDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
		setupView();
	}
	
	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_size_select;
	}
	
	private void setupView() {
		mSelectList = Lists.newArrayList();
		setViewClick(mBackButton, mOkButton);
		
		mCategoryAdapter = new ClothingSizeCategoryListAdapter(mActivity, new ArrayList<GoodsSizeCategoryVo>());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		mRecyclerView.setAdapter(mCategoryAdapter);
		mCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerAdapter parent, RecyclerView.ViewHolder holder, int postion) {
				GoodsSizeCategoryVo category = mCategoryAdapter.getItem(postion);
				// Id 0 marks the "add category" entry appended by addDefaultGoodsSizeCategory.
				// Tapping it opens the add dialog instead of selecting it, so it never becomes the
				// current category through a tap.
				if(category.id == 0) {
					showGoodsSizeCategoryAddDialog(category);
				}else {
					mCategoryAdapter.setSelectPosition(postion);
					notifySizeAdapter(mCategoryAdapter.getItem(postion));
				}
			}
		});
		// Long press offers edit or delete for real categories; the add entry gets the add dialog
		// here too. Returning true consumes the event, so no normal click follows.
		mCategoryAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(RecyclerAdapter parent, RecyclerView.ViewHolder holder, int postion) {
				GoodsSizeCategoryVo category = mCategoryAdapter.getItem(postion);
				if(category.id == 0) {
					showGoodsSizeCategoryAddDialog(category);
				}else {
					showGoodsSizeCategoryOptDialog(category);
				}
				return true;
			}
		});
		
		mSizeAdapter = new ClothingSizeListAdapter(mActivity, new ArrayList<GoodsSizeVo>());
		mGridView.setAdapter(mSizeAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final GoodsSizeVo item = mSizeAdapter.getItem(position);
				// Id 0 is the "add size" entry that addDefaultGoodsSize appends to each real
				// category.
				if(item.id == 0) {
					showGoodsSizeAddDialog(item);
				}else {
					// Both selecting and unselecting are blocked for a size that is still stocked
					// in a menu unit. The dialog is shown and the flag stays as it was.
					if(mIsEdit) {
						for(MenuUnitVo dto : mMenuUnitList) {
							if(dto.MenuUnit2.equals(item.name) && dto.stockNumber > 0) {
								showTipsDialog();
								return;
							}
						}
					}
					
					// The flag is stored on the size object itself, and getSelectList later reads
					// it from the categories' sizeList.
					item.isSelect = !item.isSelect;
					mSizeAdapter.notifyDataSetChanged();
				}
			}
		});
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsSizeVo item = mSizeAdapter.getItem(position);
				if(item.id == 0) {
					showGoodsSizeAddDialog(item);
				}else {
					showGoodsSizeOptDialog(item);
				}
				return true;
			}
		});
	}
	
	@Override
	protected void onViewClick(View v) {
		if(v == mBackButton) {
			dismiss();
		}else if(v == mOkButton) {
			doOkButtonClick();
		}
	}
	
	private void showTipsDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
		confirmDialog.setTitle(R.string.menu_unit_tips);
		confirmDialog.setUseSingleRightButton();
		confirmDialog.setRightButton(R.string.i_know);
		confirmDialog.show();
	}
	
	/**
	 * Dismisses first and then calls the listener with a null view. The caller is expected to read
	 * getSelectList in that callback.
	 */
	private void doOkButtonClick() {
		dismiss();
		
		if(mOkClickListener != null) {
			mOkClickListener.onClick(null);
		}
	}

	/**
	 * Positions 0 and 1 match the order of the two items added above: 0 is edit and 1 is delete.
	 */
	private void showGoodsSizeCategoryOptDialog(final GoodsSizeCategoryVo category) {
		List<ListDialog.Item> itemList = Lists.newArrayList();
		itemList.add(new ListDialog.Item(ResUtils.getString(R.string.edit)));
		itemList.add(new ListDialog.Item(ResUtils.getString(R.string.delete)));
		
		ListDialog dialog = new ListDialog(mActivity);
		dialog.setTitle(R.string.select_operate);
		dialog.setData(itemList);
		dialog.show();
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position == 0) {
					showGoodsSizeCategoryEditDialog(category);
				}else if(position == 1) {
					showGoodsSizeCategoryDeleteDialog(category);
				}
			}
		});
	}
	
	private void showGoodsSizeOptDialog(final GoodsSizeVo item) {
		List<ListDialog.Item> itemList = Lists.newArrayList();
		itemList.add(new ListDialog.Item(ResUtils.getString(R.string.edit)));
		itemList.add(new ListDialog.Item(ResUtils.getString(R.string.delete)));
		
		ListDialog dialog = new ListDialog(mActivity);
		dialog.setTitle(R.string.select_operate);
		dialog.setData(itemList);
		dialog.show();
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position == 0) {
					showGoodsSizeEditDialog(item);
				}else if(position == 1) {
					showGoodsSizeDeleteDialog(item);
				}
			}
		});
	}
	
	/**
	 * The callback only redraws the grid; the bean it receives is not inserted anywhere.
	 */
	private void showGoodsSizeEditDialog(GoodsSizeVo item) {
		ClothingSizeSettingDialog dialog = new ClothingSizeSettingDialog(mActivity);
		dialog.setTitle(R.string.edit_goods_size);
		dialog.setIsEdit(true);
		dialog.setData(item);
		dialog.show();
		dialog.setOnSettingListener(new OnSettingListener<GoodsSizeVo>() {
			@Override
			public void onSetting(GoodsSizeVo bean) {
				mSizeAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void showGoodsSizeDeleteDialog(final GoodsSizeVo item) {
		ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
		confirmDialog.setTitle(R.string.delete_goods_size);
		confirmDialog.setLeftButton(R.string.cancel);
		confirmDialog.setRightButton(R.string.delete);
		confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startGoodsSizeDelete(item);
			}
		}).show();
	}
	
	private void showGoodsSizeCategoryDeleteDialog(final GoodsSizeCategoryVo category) {
		ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
		confirmDialog.setTitle(R.string.delete_goods_size_category);
		confirmDialog.setLeftButton(R.string.cancel);
		confirmDialog.setRightButton(R.string.delete);
		confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startGoodsSizeCategoryDelete(category);
			}
		}).show();
	}
	
	private void showGoodsSizeCategoryEditDialog(GoodsSizeCategoryVo category) {
		ClothingSizeCategorySettingDialog dialog = new ClothingSizeCategorySettingDialog(mActivity);
		dialog.setTitle(R.string.edit_goods_size_category);
		dialog.setIsEdit(true);
		dialog.setData(category);
		dialog.show();
		dialog.setOnSettingListener(new OnSettingListener<GoodsSizeCategoryVo>() {
			@Override
			public void onSetting(GoodsSizeCategoryVo bean) {
				mCategoryAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * The add entry is passed in, and the new bean is inserted at that entry's index, which pushes
	 * the entry one place right. For example, [A, B, +] has the entry at 2, so C goes to 2, giving
	 * [A, B, C, +] with C selected. If the entry is not found, index 0 is used. The new category
	 * then gets its own add-size entry, and its sizes are shown.
	 */
	private void showGoodsSizeCategoryAddDialog(final GoodsSizeCategoryVo category) {
		ClothingSizeCategorySettingDialog dialog = new ClothingSizeCategorySettingDialog(mActivity);
		dialog.setTitle(R.string.add_goods_size_category);
		dialog.setData(category);
		dialog.show();
		dialog.setOnSettingListener(new OnSettingListener<GoodsSizeCategoryVo>() {
			@Override
			public void onSetting(GoodsSizeCategoryVo bean) {
				int position = mCategoryAdapter.indexOf(category);
				if(position < 0) {
					position = 0;
				}
				mCategoryAdapter.add(position, bean);
				mCategoryAdapter.setSelectPosition(position);
				
				addDefaultGoodsSize(bean);
				notifySizeAdapter(bean);
			}
		});
	}
	
	private void showGoodsSizeAddDialog(final GoodsSizeVo item) {
		ClothingSizeSettingDialog dialog = new ClothingSizeSettingDialog(mActivity);
		dialog.setTitle(R.string.add_goods_size);
		dialog.setData(item);
		dialog.show();
		dialog.setOnSettingListener(new OnSettingListener<GoodsSizeVo>() {
			@Override
			public void onSetting(GoodsSizeVo bean) {
				// Inserting at the add entry's index keeps that entry last: [S, M, +] becomes [S,
				// M, L, +].
				int position = mSizeAdapter.indexOf(item);
				if(position < 0) {
					position = 0;
				}
				addGoodsSize(position, bean);
			}
		});
	}
	
	/**
	 * The same index is used for the grid and for the category's sizeList. This only matches
	 * because the grid was filled from that list in the same order by notifySizeAdapter. Each
	 * category whose id equals the item's categoryId gets the insert.
	 */
	private void addGoodsSize(int position, GoodsSizeVo item) {
		mSizeAdapter.add(position, item);
		for(GoodsSizeCategoryVo category : mCategoryAdapter.getList()) {
			if(category.id == item.categoryId) {
				category.sizeList.add(position, item);
			}
		}
	}
	
	/**
	 * Removes the size from the grid and from every category with a matching id, so both views
	 * stay in step.
	 */
	private void removeGoodsSize(GoodsSizeVo item) {
		mSizeAdapter.remove(item);
		for(GoodsSizeCategoryVo category : mCategoryAdapter.getList()) {
			if(category.id == item.categoryId) {
				category.sizeList.remove(item);
			}
		}
	}
	
	/**
	 * Replaces the whole grid with the given category's sizes. A null or empty sizeList leaves the
	 * grid empty, as with the add-category entry.
	 */
	private void notifySizeAdapter(GoodsSizeCategoryVo category) {
		mSizeAdapter.clear();
		if(!CheckUtils.isEmpty(category.sizeList)) {
			mSizeAdapter.addAll(category.sizeList);
		}
	}
	
	/**
	 * Matching is by name across all categories. A name in mSelectList therefore selects every
	 * size with that name in any category, and clears the flag on all the others.
	 */
	private void updateSelectSize() {
		if(CheckUtils.isEmpty(mCategoryAdapter.getList())) {
			return;
		}
		
		for(GoodsSizeCategoryVo category : mCategoryAdapter.getList()) {
			if(CheckUtils.isEmpty(category.sizeList)) {
				continue;
			}
			
			for(GoodsSizeVo size : category.sizeList) {
				size.isSelect = mSelectList.contains(size.name);
			}
		}
		mSizeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Appends to mSelectList without clearing it. The names only take effect when a load finishes,
	 * so this must be called before show.
	 */
	public void setData(List<String> list) {
		if(!CheckUtils.isEmpty(list)) {
			mSelectList.addAll(list);
		}
	}
	
	public void setMenuUnitList(List<MenuUnitVo> menuUnitList) {
		mMenuUnitList = menuUnitList;
	}
	
	public void setIsEdit(boolean isEdit) {
		mIsEdit = isEdit;
	}
	
	@Override
	public void show() {
		super.show();
		startQueryData();
	}
	
	/** 获取选中的尺码的列表，因为各分类下可能有相同的尺码，需要去重 */
	public List<String> getSelectList() {
		// Order follows the categories in adapter order, then the sizes within each; only the
		// first occurrence of a name is kept.
		List<String> sizeList = Lists.newArrayList();
		for(GoodsSizeCategoryVo category : mCategoryAdapter.getList()) {
			if(CheckUtils.isEmpty(category.sizeList)) {
				continue;
			}
			
			for(GoodsSizeVo size : category.sizeList) {
				if(size.isSelect && !sizeList.contains(size.name)) {
					sizeList.add(size.name);
				}
			}
		}
		return sizeList;
	}
	
	private void startQueryData() {
		// The controller call runs off the main thread. An MException is turned into a failed
		// result instead of being thrown.
		new AsyncTask<Void, Void, ResultData<List<GoodsSizeCategoryVo>>>() {
			@Override
			protected ResultData<List<GoodsSizeCategoryVo>> doInBackground(Void... params) {
				try {
					List<GoodsSizeCategoryVo> categoryList = mGoodsSizeController.getGoodsSizeCategoryList();
					return ResultHelper.successResultData(categoryList);
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
			}
			
			@Override
			protected void onPostExecute(com.norrilio.model.http.ResultData<List<GoodsSizeCategoryVo>> resultData) {
				// A failure only shows a toast; the rebuild still runs, with an empty list if data
				// is null. Get(0) below therefore always works, because
				// addDefaultGoodsSizeCategory appends one entry. For example, server data [A, B]
				// becomes [A, B, +], where A and B each gain an add-size entry and A is shown.
				if(ResultHelper.isFailed(resultData)) {
					ToastUtils.show(resultData.message);
				}
				if(resultData.data == null) {
					resultData.data = Lists.newArrayList();
				}
				
				// The add entry is appended before addDefaultGoodsSize runs; that loop skips id 0,
				// so the entry gets no sizes.
				addDefaultGoodsSizeCategory(resultData.data);
				mCategoryAdapter.clear();
				addDefaultGoodsSize(resultData.data);
				mCategoryAdapter.addAll(resultData.data);
				mCategoryAdapter.setSelectPosition(0);
				notifySizeAdapter(resultData.data.get(0));
				// This must come after the adapters are filled, since it walks the adapter's
				// categories to set the flags.
				updateSelectSize();
			}
		}.execute();
	}
	
	private void addDefaultGoodsSizeCategory(List<GoodsSizeCategoryVo> categoryList) {
		// No id is assigned here; the click handlers treat id 0 as this add entry.
		GoodsSizeCategoryVo category = new GoodsSizeCategoryVo();
		category.name = ResUtils.getString(R.string.add_category);
		categoryList.add(category);
	}
	
	private void addDefaultGoodsSize(List<GoodsSizeCategoryVo> categoryList) {
		for(GoodsSizeCategoryVo category : categoryList) {
			if(category.id == 0) {
				continue;
			}
			addDefaultGoodsSize(category);
		}
	}
	
	/**
	 * Creates the size list if it is null, then appends an empty size tagged with the owning
	 * category's id. This entry always sits after the real sizes loaded from the server.
	 */
	private void addDefaultGoodsSize(GoodsSizeCategoryVo category) {
		if(category.sizeList == null) {
			category.sizeList = Lists.newArrayList();
		}
		
		GoodsSizeVo size = new GoodsSizeVo();
		size.categoryId = category.id;
		category.sizeList.add(size);
	}
	
	private void startGoodsSizeCategoryDelete(final GoodsSizeCategoryVo category) {
		// The busy indicator is removed in onPostExecute on both success and failure.
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
			@Override
			protected com.norrilio.model.http.Result doInBackground(Void... params) {
				try {
					mGoodsSizeController.deleteGoodsSizeCategory(category.id);
					return ResultHelper.success();
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.result(e);
				}
			}
			
			@Override
			protected void onPostExecute(com.norrilio.model.http.Result result) {
				mActivity.dismissLoading();
				if(ResultHelper.isFailed(result)) {
					ToastUtils.show(result.message);
				}else {
					ToastUtils.show(R.string.delete_success);
					mCategoryAdapter.remove(category);
					// After removal, index 0 still exists because the add-category entry is never
					// deleted. If only that entry remains, the grid shows nothing.
					mCategoryAdapter.setSelectPosition(0);
					notifySizeAdapter(mCategoryAdapter.getItem(0));
				}
			}
		}.execute();
	}
	
	private void startGoodsSizeDelete(final GoodsSizeVo item) {
		mActivity.showLoading(false);
		// On success the size is removed locally by removeGoodsSize, without reloading; on failure
		// the lists are left unchanged.
		new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
			@Override
			protected com.norrilio.model.http.Result doInBackground(Void... params) {
				try {
					mGoodsSizeController.deleteGoodsSize(item.id);
					return ResultHelper.success();
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.result(e);
				}
			}
			
			@Override
			protected void onPostExecute(com.norrilio.model.http.Result result) {
				mActivity.dismissLoading();
				if(ResultHelper.isFailed(result)) {
					ToastUtils.show(result.message);
				}else {
					ToastUtils.show(R.string.delete_success);
					removeGoodsSize(item);
				}
			}
		}.execute();
	}
}
