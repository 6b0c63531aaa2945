/*
 * Lets a user edit member-recharge commission settings keyed by staff position, employee and
 * member level. Loading runs as a chain: startQueryData fetches positions and employees in the
 * background, then notifyPositionAdapter selects the first position and calls startQueryLevelData.
 * Next, notifyLevelAdapter selects the first level and fills the employee list, and
 * notifyEmployeeAdapter selects the first employee and calls updateMenuConfigView. The selections
 * mPosition, mMemberLevel and mUser are shared by every list listener and task, and together they
 * pick the config that MenuConfigView shows and saves. Save and delete go through
 * ICommissionController in background tasks, then patch the cached config ids held in the level
 * and employee rows.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.MemberLevelCache;
import com.norrilio.constant.res.CommissionRechargeBaseTypeEnum;
import com.norrilio.constant.res.CommissionTypeEnum;
import com.norrilio.controller.ICommissionController;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.MemberLevelVo;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommissionMemberRechargeConfig;
import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.CommissionMenuConfigEmployeeListAdapter;
import com.norrilio.ui.adapter.CommissionMenuConfigPositionListAdapter;
import com.norrilio.ui.adapter.CommissionRechargeConfigLevelListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.setting.UserPositionSettingDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three lists and the edit panel are wired in setupView before any query starts, because the
 * query callbacks write straight into the adapters.
 */
public class CommissionRechargeConfigActivity extends BaseActivity {

	@ViewId(R.id.mBackButton)
	private View mBackButton;
	@ViewId(R.id.mFirstCategoryRecyclerView)
	private RecyclerView mFirstCategoryRecyclerView;
	@ViewId(R.id.mAddPositionButton)
	private View mAddPositionButton;
	@ViewId(R.id.mListView)
	private ListView mListView;
	@ViewId(R.id.mUserListView)
	private ListView mUserListView;

	@Autowired
	private IUserController mUserController;
	@Autowired
	private ICommissionController mCommissionController;

	private CommissionMenuConfigPositionListAdapter mPositionAdapter;
	private CommissionMenuConfigEmployeeListAdapter mEmployeeAdapter;
	private CommissionRechargeConfigLevelListAdapter mLevelAdapter;

	/**
	 * Maps a position id to its employees; after startQueryData, each loaded position's list
	 * begins with a pseudo-user whose UserID is "-1", standing for all employees.
	 */
	private Map<Long, List<UserVo>> mEmployeeMap = new HashMap<>();
	/**
	 * Current selections; updateMenuConfigView does nothing until all three are non-null.
	 */
	private StoreUserPosition mPosition;
	private MemberLevelVo mMemberLevel;
	private UserVo mUser;
	private MenuConfigView mMenuConfigView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_recharge_config);
		setupView();

		startQueryData();//获取职位和员工信息
	}

	private void setupView() {
		setViewClick(mBackButton, mAddPositionButton);

		setupFirstCategoryLayout();
		setupLevelListView();
		setupEmployeeListView();
		setupMenuConfigView();
	}

	@Override
	protected void onViewClick(View v) {
		if (v == mBackButton) {
			finish();

		} else if (v == mAddPositionButton) {
			doAddPositionClick();
		}
	}

	/**
	 * The new position is appended to the strip and auto-selected only when it is the sole entry;
	 * otherwise the current position and its loaded levels stay as they are.
	 */
	private void doAddPositionClick() {
		UserPositionSettingDialog dialog = new UserPositionSettingDialog(mActivity);
		dialog.setTitle(R.string.add_position);
		dialog.setOnSettingListener(new OnSettingListener<StoreUserPosition>() {
			@Override
			public void onSetting(StoreUserPosition data) {
				mPositionAdapter.add(data);

				//如果是第一个则自动选中
				if (mPositionAdapter.getItemCount() == 1) {
					mPositionAdapter.setSelectPosition(0);
					mPosition = data;
					startQueryLevelData();
				}
			}
		});
		dialog.show();
	}

	private void setupMenuConfigView() {
		// Bound to the window's decor view, so the panel's annotated views are looked up in the
		// whole activity layout.
		mMenuConfigView = new MenuConfigView(getWindow().getDecorView());
	}

	/**
	 * Keeps the config last passed to updateView in mConfig; saving copies the tab and amount
	 * state back into that same object before handing it to startSaveMenuConfig.
	 */
	private class MenuConfigView extends BaseHolder {

		private StoreCommissionMemberRechargeConfig mConfig;
		@ViewId(R.id.mBaseType0Tab)
		private View mBaseType0Tab;
		@ViewId(R.id.mBaseType1Tab)
		private View mBaseType1Tab;
		@ViewId(R.id.mTypeRateTab)
		private View mTypeRateTab;
		@ViewId(R.id.mTypeFixTab)
		private View mTypeFixTab;
		@ViewId(R.id.mAmountText)
		private TextView mAmountText;
		@ViewId(R.id.mSaveButton)
		public View mSaveButton;

		public MenuConfigView(View rootView) {
			super(rootView);
			setViewClick(mBaseType0Tab, mBaseType1Tab, mTypeRateTab, mTypeFixTab, mAmountText, mSaveButton);
		}

		@Override
		protected void onViewClick(View v) {
			// Each pair of tabs acts as a radio group: the clicked tab is selected and its partner
			// cleared.
			if (v == mBaseType0Tab || v == mBaseType1Tab) {
				mBaseType0Tab.setSelected(v == mBaseType0Tab);
				mBaseType1Tab.setSelected(v == mBaseType1Tab);

			} else if (v == mTypeRateTab || v == mTypeFixTab) {
				mTypeRateTab.setSelected(v == mTypeRateTab);
				mTypeFixTab.setSelected(v == mTypeFixTab);

				// The amount is cleared on a type switch because the same text means a percentage
				// under the rate tab and money under the fixed tab.
				mAmountText.setText("");
				mAmountText.setHint(mTypeRateTab.isSelected() ? R.string.input_rate_hint : R.string.commission_amount);

			} else if (v == mAmountText) {
				showAmountInputDialog(v);

			} else if (v == mSaveButton) {
				doSaveButtonClick();
			}
		}

		private void showAmountInputDialog(View view) {
			// The rate flag is captured when the dialog opens, so the "%" suffix follows the tab
			// selected at that moment.
			final boolean isRate = mTypeRateTab.isSelected();
			String title = ResUtils.getString(isRate ? R.string.input_rate : R.string.input_fix_money);
			final NumericKeyboardDialog dialog = new NumericKeyboardDialog(CommissionRechargeConfigActivity.this);
			dialog.setTitleText(title);
			dialog.enableDot();
			dialog.setOnOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					double value = ParseUtils.parseDouble(dialog.getNumber());
					TextView textView = (TextView) view;
					// A rate is shown in percent as entered; for example 12.5 is shown as the
					// parseDouble2 form of 12.5 followed by "%", and doSaveButtonClick later
					// divides it by 100.
					textView.setText(isRate ? ParseUtils.parseDouble2(value) + "%" : ParseUtils.parseDouble2(value));
				}
			}).show();
		}

		public void updateView(StoreCommissionMemberRechargeConfig config) {
			mConfig = config;
			mBaseType0Tab.setSelected(CommissionRechargeBaseTypeEnum.TOTAL_RECHARGE.getId() == config.baseType);
			mBaseType1Tab.setSelected(CommissionRechargeBaseTypeEnum.TOTAL_GIVE.getId() == config.baseType);

			mTypeRateTab.setSelected(CommissionTypeEnum.PROPORTIONAL.getId() == config.commissionType);
			mTypeFixTab.setSelected(CommissionTypeEnum.FIX_AMOUNT.getId() == config.commissionType);
			// A proportional amount is stored as a fraction and shown as a percentage, so 0.125 is
			// multiplied by 100 and shown as 12.5 with a "%" suffix; a fixed amount is shown
			// unscaled.
			mAmountText.setText(CommissionTypeEnum.PROPORTIONAL.getId() == config.commissionType ?
					ParseUtils.parseDouble2(config.commissionAmount * 100) + "%"
					: ParseUtils.parseDouble2(config.commissionAmount));
			mAmountText.setHint(mTypeRateTab.isSelected() ? R.string.input_rate_hint : R.string.commission_amount);
			// A zero amount clears the text so the type-specific hint set just above shows instead
			// of a zero.
			if (config.commissionAmount == 0) {
				mAmountText.setText("");
			}
		}

		private void doSaveButtonClick() {
			// mConfig is only set once updateView has run, so saving before any config has been
			// loaded does nothing.
			if (mConfig == null) {
				return;
			}

			// If neither tab of a pair is selected, the matching field keeps the value it was
			// loaded with.
			if (mBaseType0Tab.isSelected()) {
				mConfig.baseType = CommissionRechargeBaseTypeEnum.TOTAL_RECHARGE.getId();

			} else if (mBaseType1Tab.isSelected()) {
				mConfig.baseType = CommissionRechargeBaseTypeEnum.TOTAL_GIVE.getId();
			}

			if (mTypeRateTab.isSelected()) {
				mConfig.commissionType = CommissionTypeEnum.PROPORTIONAL.getId();
				// The "%" is stripped and the value divided by 100 to turn the shown percentage
				// back into the stored fraction: "12.5%" becomes 12.5, then 0.125, which is passed
				// through UnitUtils.decimal4.
				mConfig.commissionAmount = UnitUtils.decimal4(ParseUtils.parseDouble(mAmountText.getText().toString().replace("%", "")) / 100);

			} else if (mTypeFixTab.isSelected()) {
				mConfig.commissionType = CommissionTypeEnum.FIX_AMOUNT.getId();
				mConfig.commissionAmount = ParseUtils.parseDouble(mAmountText.getText().toString());
			}

			startSaveMenuConfig(mConfig);
		}

	}

	private void setupFirstCategoryLayout() {
		mPositionAdapter = new CommissionMenuConfigPositionListAdapter(mActivity, new ArrayList<StoreUserPosition>());
		mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		mFirstCategoryRecyclerView.setAdapter(mPositionAdapter);

		mPositionAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
				// Selecting a position reloads the levels, which resets the level selection to the
				// first entry and refreshes the employees for the new position.
				mPositionAdapter.setSelectPosition(position);
				mPosition = mPositionAdapter.getItem(position);

				startQueryLevelData();//查询会员等级及充值提成配置
			}
		});
	}

	private void setupLevelListView() {
		mLevelAdapter = new CommissionRechargeConfigLevelListAdapter(mActivity, new ArrayList<MemberLevelVo>());
		mListView.setAdapter(mLevelAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mLevelAdapter.setSelectPosition(position);
				mMemberLevel = mLevelAdapter.getItem(position);

				// Employees are looked up per position, so without a selected position the
				// employee list is left as it was.
				if (mPosition != null) {
					notifyEmployeeAdapter(mEmployeeMap.get(mPosition.id));//更新员工列表
				}
			}
		});
		mLevelAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
			@Override
			public void onChildClick(View childView, int position, int childPosition) {
				MemberLevelVo level = mLevelAdapter.getItem(position);

				//点击非当前选中项
				if (level != mMemberLevel) {
					mLevelAdapter.setSelectPosition(position);
					mMemberLevel = level;

					if (mPosition != null) {
						notifyEmployeeAdapter(mEmployeeMap.get(mPosition.id));//更新员工列表
					}
					updateMenuConfigView();
				}

				//点击删除
				if (childPosition == 0) {
					showDeleteConfigDialog(level.rechargeConfigIdList);
				}
			}
		});
	}

	private void notifyEmployeeAdapter(List<UserVo> userList) {
		// The adapter and mUser are reset first so a null or empty list leaves no stale selection;
		// otherwise the first entry is selected, which for positions loaded by startQueryData is
		// the all-employees pseudo-user.
		mEmployeeAdapter.clear();
		mEmployeeAdapter.setSelectPosition(-1);
		mUser = null;

		if (!CheckUtils.isEmpty(userList)) {
			mUser = userList.get(0);
			mEmployeeAdapter.setSelectPosition(0);
			mEmployeeAdapter.addAll(userList);

			//记录每个员工的充值提成配置id
			for (UserVo user : userList) {
				// Each row caches the id of its own config, or 0 when the controller returns none
				// or throws; these lookups run on the calling thread, one per employee.
				StoreCommissionMemberRechargeConfig config = null;
				try {
					config = mCommissionController.getRechargeConfig(mPosition.id, user.UserID, mMemberLevel.levelID);
				} catch (MException e) {
					e.printStackTrace();
				}
				user.commissionConfigId = config != null ? config.id : 0;
			}
		}

		updateMenuConfigView();
	}

	private void setupEmployeeListView() {
		mEmployeeAdapter = new CommissionMenuConfigEmployeeListAdapter(mActivity, new ArrayList<UserVo>());
		mUserListView.setAdapter(mEmployeeAdapter);
		mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking an employee row only swaps the panel's config; the position and level
				// selections stay.
				mEmployeeAdapter.setSelectPosition(position);
				mUser = mEmployeeAdapter.getItem(position);
				updateMenuConfigView();
			}
		});
		mEmployeeAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
			@Override
			public void onChildClick(View childView, int position, int childPosition) {
				UserVo user = mEmployeeAdapter.getItem(position);

				//点击非当前选中项
				if (user != mUser) {
					mEmployeeAdapter.setSelectPosition(position);
					mUser = user;
					updateMenuConfigView();
				}
				//点击删除
				if (childPosition == 0) {
					// An employee delete targets only that row's cached config id, boxed into a
					// one-element list so it shares the path used for a whole level.
					showDeleteConfigDialog(Lists.newArrayList(user.commissionConfigId));
				}
			}
		});
	}

	/**
	 * The ids are passed on only when the right-hand clear button is pressed; cancelling leaves
	 * everything untouched.
	 */
	private void showDeleteConfigDialog(final List<Long> configIdList) {
		ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setTitle(R.string.confirm_clean_config);
		dialog.setLeftButton(R.string.cancel);
		dialog.setRightButton(R.string.clear);
		dialog.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDeleteConfig(configIdList);
			}
		}).show();
	}

	/**
	 * 显示当前员工职位及会员等级的充值提成配置信息
	 */
	private void updateMenuConfigView() {
		if (mPosition == null || mMemberLevel == null || mUser == null) {
			return;
		}

		// If the lookup throws or returns null, the panel and its mConfig keep the previously
		// shown config.
		StoreCommissionMemberRechargeConfig config = null;
		try {
			config = mCommissionController.getRechargeConfig(mPosition.id, mUser.UserID, mMemberLevel.levelID);
		} catch (MException e) {
			e.printStackTrace();
		}
		if (config == null) {
			return;
		}

		mMenuConfigView.updateView(config);
	}

	private void notifyPositionAdapter(List<StoreUserPosition> data) {
		// The strip is made visible on every result, including null from a failed query, in which
		// case it stays empty and no level query starts.
		mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
		mPositionAdapter.clear();
		mPositionAdapter.setSelectPosition(-1);

		if (!CheckUtils.isEmpty(data)) {
			mPosition = data.get(0);
			mPositionAdapter.setSelectPosition(0);
			mPositionAdapter.addAll(data);
			startQueryLevelData();//查询会员等级及充值提成配置
		}

	}

	private void notifyLevelAdapter(List<MemberLevelVo> data) {
		// mMemberLevel is cleared before repopulating so a level from an earlier position is never
		// paired with the new one; since startQueryLevelData always prepends the "all levels"
		// entry, the list it passes here is never empty.
		mMemberLevel = null;
		mLevelAdapter.clear();

		if (!CheckUtils.isEmpty(data)) {
			mMemberLevel = data.get(0);
			mLevelAdapter.setSelectPosition(0);
			mLevelAdapter.addAll(data);

			if (mPosition != null) {
				notifyEmployeeAdapter(mEmployeeMap.get(mPosition.id));//更新员工列表
			}
		}

	}

	/**
	 * 获取职位和员工
	 */
	private void startQueryData() {
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<StoreUserPosition>>() {

			@Override
			public List<StoreUserPosition> doInBackground() {
				try {
					List<StoreUserPosition> positionList = mUserController.getUserPositionList();

					List<UserVo> userList = mUserController.queryUserList();
					if (!CheckUtils.isEmpty(userList)) {
						// Users are grouped by their positionId field; when there are no users,
						// the initial empty map is kept and filled below.
						mEmployeeMap = ParseUtils.parseToLongListMap(userList, "positionId");
					}
					if (!CheckUtils.isEmpty(positionList)) {
						for (StoreUserPosition position : positionList) {
							List<UserVo> employeeList = mEmployeeMap.get(position.id);
							// Positions with no employees still get a list, so every loaded
							// position offers at least the all-employees choice.
							if (employeeList == null) {
								employeeList = new ArrayList<>();
								mEmployeeMap.put(position.id, employeeList);
							}

							// This pseudo-user is inserted at index 0 of every loaded position's
							// list and is what notifyEmployeeAdapter selects by default.
							UserVo employee = new UserVo();
							employee.UserID = "-1";
							employee.UserName = ResUtils.getString(R.string.all_employee);
							employeeList.add(0, employee);
						}
					}

					return positionList;
				} catch (MException e) {
					e.printStackTrace();
					// A failure yields null, which notifyPositionAdapter handles like an empty
					// result.
					return null;
				}
			}

			@Override
			public void onPostExecute(List<StoreUserPosition> data) {
				notifyPositionAdapter(data);
			}
		});
	}

	private void startQueryLevelData() {
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MemberLevelVo>>() {

			@Override
			public List<MemberLevelVo> doInBackground() {
				List<MemberLevelVo> list = MappingUtils.mappingList(MemberLevelCache.getMemberLevelList(), MemberLevelVo.class);
				// A null mapping result is replaced with an empty list so the "all levels" entry
				// below can always be added.
				if (list == null) {
					list = new ArrayList<>();
				}
				MemberLevelVo level = new MemberLevelVo();
				level.levelID = "-1";
				level.levelName = ResUtils.getString(R.string.level_all);
				list.add(0, level);//加上全部

				// Without a position no config ids can be looked up, so levels come back with
				// rechargeConfigIdList unset.
				if (mPosition == null) {
					return list;
				}

				//设置每个等级下的充值提成配置id列表
				try {
					for (MemberLevelVo levelVo : list) {
						//该等级该角色下的提成配置列表
						List<StoreCommissionMemberRechargeConfig> rechargeConfigList = mCommissionController.getRechargeConfigList(mPosition.id, levelVo.levelID);
						levelVo.rechargeConfigIdList = ParseUtils.parseToLongList(rechargeConfigList, "id");
					}
					return list;

				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			public void onPostExecute(List<MemberLevelVo> data) {
				notifyLevelAdapter(data);
			}
		});
	}

	private void startSaveMenuConfig(final StoreCommissionMemberRechargeConfig config) {
		// The loading indicator is dismissed in onPostExecute on both the success and the failure
		// path.
		showLoading(false);
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

			@Override
			public Result doInBackground() {

				try {
					mCommissionController.saveRechargeConfig(config);

					//如有新增，需要把config的id更新到UI，方便删除操作
					return ResultHelper.success();

				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.result(e);
				}
			}

			@Override
			public void onPostExecute(Result result) {
				dismissLoading();
				if (ResultHelper.isFailed(result)) {
					ToastUtils.show(result.message);
				} else {
					ToastUtils.show(R.string.operate_success);
					// On success the config's id, read after saveRechargeConfig returns, is added
					// once to the selected level's cached list and assigned to the selected
					// employee, so the delete controls in both lists can find it.
					if (mMemberLevel != null) {
						if (mMemberLevel.rechargeConfigIdList == null) {
							mMemberLevel.rechargeConfigIdList = new ArrayList<>();
						}
						if (!mMemberLevel.rechargeConfigIdList.contains(config.id)) {
							mMemberLevel.rechargeConfigIdList.add(config.id);
						}
						mLevelAdapter.notifyDataSetChanged();
					}
					if (mUser != null) {
						mUser.commissionConfigId = config.id;
						mEmployeeAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void startDeleteConfig(final List<Long> configIdList) {
		showLoading(false);
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

			@Override
			public Result doInBackground() {
				// Ids are deleted one at a time and the loop stops at the first failure, returning
				// that error; deletions made before it are not undone.
				for (long id : configIdList) {
					try {
						mCommissionController.deleteRechargeConfig(id);

					} catch (MException e) {
						e.printStackTrace();
						return ResultHelper.result(e);
					}
				}

				return ResultHelper.success();
			}

			@Override
			public void onPostExecute(Result result) {
				dismissLoading();
				if (ResultHelper.isFailed(result)) {
					ToastUtils.show(result.message);
				} else {
					ToastUtils.show(R.string.operate_success);
					if (mMemberLevel != null) {
						if (!CheckUtils.isEmpty(mMemberLevel.rechargeConfigIdList)) {
							mMemberLevel.rechargeConfigIdList.removeAll(configIdList);
							mLevelAdapter.notifyDataSetChanged();

							//如果整个层级都没有配置，移除层下的员工配置信息
							if (CheckUtils.isEmpty(mMemberLevel.rechargeConfigIdList)) {
								for (UserVo user : mEmployeeAdapter.getList()) {
									user.commissionConfigId = 0;
								}
								mEmployeeAdapter.notifyDataSetChanged();
							}
						}
					}
					// The selected employee's id is reset as well, which covers a single-employee
					// delete.
					if (mUser != null) {
						mUser.commissionConfigId = 0;
						mEmployeeAdapter.notifyDataSetChanged();

					}

					// If the lookup now finds no config, updateMenuConfigView returns early and
					// the panel keeps its old values.
					updateMenuConfigView();//移除后更新view
				}
			}
		});
	}
}
