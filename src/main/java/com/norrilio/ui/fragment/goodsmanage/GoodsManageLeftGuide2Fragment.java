/*
 * Static guide page: inflates its layout, has no view setup, and turns off the inherited
 * mIsPageStat flag.
 */
package com.norrilio.ui.fragment.goodsmanage;

import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.fragment.base.BaseFragment;

public class GoodsManageLeftGuide2Fragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate so the value chosen here overrides anything the base class sets
		// there.
		this.mIsPageStat = false;
	}
	
	@Override
	public int getContentViewRes() {
		return R.layout.fragment_goods_manage_left_guide2;
	}

	@Override
	public void setupView(View view) {
	}

}
