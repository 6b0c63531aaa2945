/*
 * Runs the screen for returning goods from a bill (bill type 1) or exchanging them (any other
 * type). Picks come from a paged category and menu grid, a search dialog or a scanned barcode.
 * Every pick goes through doItemClick to doMenuGridViewItemClick, which either adds one to a
 * matching order row or inserts a new row. The totals methods then recompute the source amount,
 * the new amount and the amount to pay or refund. The user may override that amount, and the gap
 * to the computed figure is spread over the rows as changeBackDiscount. Confirming submits a back
 * or change checkout through ICheckoutController, for change bills sometimes after a QR or POS
 * payment, and finishes with RESULT_OK on success.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.checkout.BackGoodsCheckoutVo;
import com.norrilio.controller.entity.checkout.ChangeGoodsCheckoutAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.support.thirdpart.yunzhuo.YunZhuoPosManager;
import com.norrilio.ui.activity.base.GridLmActivity;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.ChangeBackMenuOperateOrderListAdapter;
import com.norrilio.ui.adapter.ChangeBackMenuPaymentListAdapter;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.CheckoutBarcodeDialog;
import com.norrilio.ui.dialog.MenuCustomSetSelectDialog;
import com.norrilio.ui.dialog.MenuSearchDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.YunPosPayDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.clothing.ClothingSkuSelectDialog;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 退菜/换菜操作页
 */
public class ChangeBackMenuOperateActivity extends GridLmActivity {

    @ViewId(R.id.mBackButton)
    private View mBackButton;

    @ViewId(R.id.mLeftTitleText)
    private TextView mLeftTitleText;

    @ViewId(R.id.mSearchButton)
    private View mSearchButton;

    @ViewId(R.id.mFirstCategoryLayout)
    private View mFirstCategoryLayout;

    @ViewId(R.id.mFirstCategoryRecyclerView)
    private RecyclerView mFirstCategoryRecyclerView;

    @ViewId(R.id.mSecondCategoryLine)
    private View mSecondCategoryLine;

    @ViewId(R.id.mSecondCategoryLayout)
    private View mSecondCategoryLayout;

    @ViewId(R.id.mSecondCategoryRecyclerView)
    private RecyclerView mSecondCategoryRecyclerView;

    @ViewId(R.id.mOrderListView)
    private ListView mOrderListView;

    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    @ViewId(R.id.mSrcPayMoneyText)
    private TextView mSrcPayMoneyText;

    @ViewId(R.id.mSrcPayMoneyLayout)
    private View mSrcPayMoneyLayout;

    @ViewId(R.id.mChangePayMoneyLayout)
    private View mChangePayMoneyLayout;

    @ViewId(R.id.mChangePayMoneyText)
    private TextView mChangePayMoneyText;

    @ViewId(R.id.mChangePayMoneyDiscountText)
    private TextView mChangePayMoneyDiscountText;

    @ViewId(R.id.mRealPayIndex)
    private TextView mRealPayIndex;

    @ViewId(R.id.mRealPayText)
    private TextView mRealPayText;

    @ViewId(R.id.mRealBackMoneyLayout)
    private View mRealBackMoneyLayout;

    @ViewId(R.id.mPaymentRecyclerView)
    private RecyclerView mPaymentRecyclerView;

    @ViewId(R.id.mTicketPrintText)
    private TextView mTicketPrintText;

    @ViewId(R.id.mRemarkDotImage)
    private View mRemarkDotImage;

    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;

    @ViewId(R.id.mTotalConsumeText)
    private TextView mTotalConsumeText;

    /**
     * 切换换菜数据
     */
    @ViewId(R.id.mChangeTabLayout)
    private View mChangeTabLayout;

    @ViewId(R.id.mTabItem1Button)
    private View mTabItem1Button;

    @ViewId(R.id.mTabItem2Button)
    private View mTabItem2Button;

    @Autowired
    private IMenuQueryController mMenuQueryController;

    @Autowired
    private ICheckoutController mCheckoutController;

    private NoDataView mNoDataView;
    private MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;
    /**
     * Second category whose goods the grid is showing. It stays null until notifyMenuView first
     * runs. Unit selection and load-more both refuse to work while it is null.
     */
    private MenuSecondCategoryVo mMenuSecondCategory;
    private MenuListAdapter mMenuListAdapter;
    private RecyclerAdapter mMenuSecondCategoryAdapter;
    private ChangeBackMenuOperateOrderListAdapter mOrderAdapter;
    private ExternalInputView mExternalInputView;
    private ChangeBackMenuPaymentListAdapter mPaymentAdapter;
    private CheckoutBarcodeDialog mCheckoutBarcodeDialog;
    /**
     * Sum of SumOfConsume over the source rows: every row in back mode, and the rows whose
     * tempChangeMenuType is not 1 in change mode.
     */
    private double mSrcPayMoney;
    /**
     * Amount the user settles. In back mode it is the refund, at most mSrcPayMoney. In change mode
     * it is signed: positive means the customer pays the difference and negative means the
     * customer is refunded.
     */
    private double mRealPayMoney;
    /**
     * Sum of SumOfConsume over the new rows (tempChangeMenuType 1) in change mode.
     */
    private double mChangePayMoney;
    /**
     * Payment subject picked in mPaymentAdapter. It stays null until the user taps one, and
     * doTotalConsumeClick refuses to submit while it is null.
     */
    private SubjectVo mPayment;
    /**
     * Remark sent as the back reason or change reason. doRemarkClick only replaces it with
     * non-empty text.
     */
    private String mRemark = "";
    /**
     * Bill mode read from the intent. 1 selects the back flow and every other value selects the
     * change flow. Only type 3 gets the check that both source and new goods are present.
     */
    private int mBillType;
    /**
     * Whole-bill discount: computed total minus the amount the user settles. It is recomputed by
     * the updateChangeBackDiscountData methods and sent with both checkout kinds.
     */
    private double mChangeBackDiscount;

    /**
     * These values are written into BillItemVo.changeMenuType and tempChangeMenuType. 0 marks a
     * source row being replaced and 1 marks a new replacement row.
     */
    private static final int TAB_ADD_SRC = 0;// 增加原菜
    private static final int TAB_ADD_NEW = 1;// 增加新菜
    /**
     * Bill id used for checkout and for the barcode dialog's QR result polling. A successful POS
     * payment replaces it with the id derived from the POS result.
     */
    private String mBillID = IdUtils.newId();
    /**
     * Generated once per screen and sent as srcNewBillID with every change checkout.
     */
    private String mSrcNewBillID = IdUtils.newId();

    /**
     * Set by getDefaultSubjectVoList when the list it builds holds QR pay or either POS subject.
     * updateChangeBackDiscountDataForChange reads it to decide whether the payment list must be
     * rebuilt.
     */
    private boolean mHasQrPayPayment;
    private YunPosPayDialog mYunPosPayDialog;
    /**
     * Last QR result from the POS. It survives across dialog openings, so a code of 2 (state
     * unknown) makes the next attempt offer a query instead of a new charge.
     */
    private YunPosResult mLastYunPosQrcodePayResult;

    // ^_^ 切换增换菜类型
    private int mChangeAddType;

    /**********************************************************************************************/

    public ChangeBackMenuOperateActivity() {
        // Required empy public constructor
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_back_menu_operate);

        // Read before setupView, because setupView and getDefaultSubjectVoList both branch on
        // mBillType. A missing extra falls back to 1, the back flow.
        mBillType = getIntent().getIntExtra("KEY_BILL_TYPE", 1);

        setupView();
        startQueryData();
    }

    public void setupView() {
        // 设置点击事件
        setViewClick(
                mBackButton,
                mSearchButton,
                mTicketPrintText,
                mRemarkText,
                mTotalConsumeText,
                mRealPayText,
                mTabItem1Button,
                mTabItem2Button
        );

        // Created before the category and order setup and before the title branch below, which
        // sets its top text and uses it through showOrderNoDataView.
        mNoDataView = new NoDataView(getWindow().getDecorView());
        setupFirstCategoryLayout();
        setupSecondCategoryLayout();
        setupMenuGridView();
        setupMenuOrderListView();
        setupBusinessTypeView();
        setupExternalInputView();
        // Runs after mBillType is known, because getDefaultSubjectVoList drops QR pay for back
        // bills.
        setupPaymentView();

        // Back mode hides the source/new tabs. Change mode shows them and starts on the source
        // tab, so the first picks become rows being replaced.
        if (mBillType == 1) {
            mLeftTitleText.setText(R.string.goods_back);
            mNoDataView.setTopText(R.string.select_back_menu_and_number);
            mChangeTabLayout.setVisibility(View.GONE);
        } else {
            mLeftTitleText.setText(R.string.goods_change);
            mNoDataView.setTopText(R.string.select_change_menu_and_number);
            mRealPayIndex.setText(R.string.difference_price_index2);
            mChangeTabLayout.setVisibility(View.VISIBLE);
            switchTabView(TAB_ADD_SRC);
        }

        // 打印小票
        updateTicketPrintView();
        // Builds the barcode dialog here, and its QR result polling starts with the current
        // mBillID. onDestroy later stops that polling through this field.
        setupCheckoutBarcodeDialog();
        // The order list starts empty, so the hint view is shown and the list is hidden.
        showOrderNoDataView(true);
    }

    private void setupPaymentView() {
        // The list is built with ignoreYunZhuoPos true, so QR pay and the POS subjects are left
        // out. They are added once a change computes a positive amount to pay.
        mPaymentAdapter = new ChangeBackMenuPaymentListAdapter(mActivity, getDefaultSubjectVoList(true));
        // No subject is preselected, so mPayment stays null until the user taps one.
        mPaymentAdapter.setSelectPosition(ListView.INVALID_POSITION);
        mPaymentRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mPaymentRecyclerView.setAdapter(mPaymentAdapter);
        mPaymentAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int adapterPosition) {
                mPaymentAdapter.setSelectPosition(adapterPosition);
                mPayment = mPaymentAdapter.getItem(adapterPosition);
            }
        });
    }

    private void switchTabView(int changeAddType) {
        // Only decides where later picks go and which rows they may merge with. Rows already in
        // the list keep their types.
        mChangeAddType = changeAddType;
        mTabItem1Button.setSelected(changeAddType == TAB_ADD_SRC);
        mTabItem2Button.setSelected(changeAddType == TAB_ADD_NEW);
    }

    private void setupExternalInputView() {
        // 启动输入框扫描
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String text) {
                doExternalInput(text);
            }
        });
        mExternalInputView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scanner and both polling loops of the barcode dialog, so no callback runs
        // against a destroyed activity.
        mExternalInputView.destroy();
        mCheckoutBarcodeDialog.stopQueryBarcodePayResult();
        mCheckoutBarcodeDialog.stopQueryQrPayResult();
    }

    protected void doExternalInput(String barCode) {
        startGoodsBarCodeSearch(barCode);
    }

    public void startGoodsBarCodeSearch(final String barCode) {
        LogUtils.d("barCode:" + barCode);
        // The barcode lookup runs on a background thread. An MException is turned into a failed
        // ResultData, so onPostExecute only sees results and never exceptions.
        new AsyncTask<Integer, Integer, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Integer... params) {
                try {
                    return ResultHelper.successResultData(mMenuQueryController.queryClothingGoodsByBarCode(barCode));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuVo> result) {
                // Failure shows the server or controller message. A successful lookup with no
                // goods shows the not-found hint with the barcode. Anything else goes through the
                // same path as a grid tap.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);

                } else if (result.data == null) {
                    // 条码对应的商品不存在
                    ToastUtils.show(ResUtils.getString(R.string.goods_barcode_not_exist_hint_format, barCode));

                } else {
                    // 执行item点击
                    doItemClick(result.data);
                }
            }
        }.execute();
    }

    private void setupBusinessTypeView() {
        // When the store has a single category, the first-category row is hidden and the
        // second-category row is restyled as a title bar.
        if (CommUtils.onlyOneCategory()) {
            updateCategoryView();
        }
    }

    private void updateCategoryView() {
        mFirstCategoryLayout.setVisibility(View.GONE);
        mSecondCategoryLine.setVisibility(View.GONE);
        // The second-category row takes over the title bar height and background, since the
        // first-category row above it is removed.
        mSecondCategoryLayout.getLayoutParams().height = mActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        mSecondCategoryLayout.setBackgroundResource(R.mipmap.bg_title_right);
    }

    @Override
    protected void onViewClick(View view) {
        // Dispatches clicks for the views registered in setupView. The two tab buttons only switch
        // mChangeAddType and the tab selection.
        if (view == mBackButton) {
            doBackClick();
        } else if (view == mTicketPrintText) {
            doTicketPrintClick();
        } else if (view == mRemarkText) {
            doRemarkClick();
        } else if (view == mRealPayText) {
            doRealPayClick();
        } else if (view == mTotalConsumeText) {
            doTotalConsumeClick();
        } else if (view == mSearchButton) {
            doSearchClick();
        } else if (view == mTabItem1Button) {
            switchTabView(TAB_ADD_SRC);
        } else if (view == mTabItem2Button) {
            switchTabView(TAB_ADD_NEW);
        }
    }

    /**********************************************************************************************/

    private void doBackClick() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        // Leaving through the exit button finishes with RESULT_CANCELED and submits nothing. Order
        // rows and amounts are simply dropped.
        dialog.setTitle((mBillType == 1) ? R.string.confirm_back_menu_operate : R.string.confirm_change_menu_operate);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.exit);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(RESULT_CANCELED);
            }
        });
        dialog.show();
    }

    private void doSearchClick() {
        final MenuSearchDialog dialog = new MenuSearchDialog(mActivity);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search results go through doItemClick, so sets, custom sets and multi-unit goods
                // behave exactly as grid taps do.
                doItemClick(dialog.getItem(position));
            }
        });
        dialog.show();
    }

    /**********************************************************************************************/

    private void setupMenuOrderListView() {
        // Starts with an empty list. The order methods insert rows at the top, or at the boundary
        // between source and new rows.
        mOrderAdapter = new ChangeBackMenuOperateOrderListAdapter(mActivity, new ArrayList<BillItemVo>());
        mOrderListView.setAdapter(mOrderAdapter);
        mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mOrderAdapter.setSelectPosition(position);
            }
        });

        mOrderAdapter.setOnQuantityPositionListener(new QuantityOperateView.OnQuantityPositionListener() {
            @Override
            public void OnOrderQuantityPosition(View v, double num, int position, boolean order) {
                // A quantity stepped down to zero or below removes its row. Totals are recomputed
                // either way.
                if (num <= 0) {
                    mOrderAdapter.remove(position);
                }
                updateTotalConsumeView();
            }
        });

        mOrderAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int index, int itemIndex) {
                // Child index 0 is the price control of a row, which opens the price editor for
                // that row.
                if (itemIndex == 0) {
                    doModifySrcPriceClick(mOrderAdapter.getItem(index));
                }
            }
        });
    }

    private void doModifySrcPriceClick(final BillItemVo item) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setNumber(ParseUtils.parseDouble(item.MenuPrice));
        dialog.enableDot();
        dialog.setTitleText(R.string.input_amount);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the row's MenuPrice. The recompute that follows resets mRealPayMoney
                // to the computed total, so an amount typed earlier in the real-pay dialog is
                // discarded.
                item.MenuPrice = ParseUtils.parseDouble(dialog.getNumber());
                updateTotalConsumeView();
            }
        });
        dialog.show();
    }

    /**********************************************************************************************/

    private void setupFirstCategoryLayout() {
        ArrayList<MenuFirstCategoryVo> list = Lists.newArrayList();
        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, list);
        mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFirstCategoryRecyclerView.setAdapter(mMenuFirstCategoryAdapter);
        mMenuFirstCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int adapterPosition) {
                // Choosing a first category refills the second-category row and the grid from that
                // category's first child.
                doMenuFirstCategoryItemClick(adapterPosition);
            }
        });
    }

    private void setupSecondCategoryLayout() {
        // The single-category layout uses a different adapter type. Both are driven through the
        // RecyclerAdapter base, so the click handler casts items to MenuSecondCategoryVo.
        if (CommUtils.onlyOneCategory()) {
            // 当前只有1个菜品分类
            mMenuSecondCategoryAdapter = new BarPlusMenuCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
        } else {
            mMenuSecondCategoryAdapter = new MenuSecondCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
        }
        mSecondCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
        mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int adapterPosition) {
                doMenuSecondCategoryItemClick(adapterPosition);
            }
        });
    }

    private void doMenuFirstCategoryItemClick(int position) {
        // Selects the tapped first category and refills the second-category row and grid from its
        // children.
        MenuFirstCategoryVo vo = mMenuFirstCategoryAdapter.getItem(position);
        mMenuFirstCategoryAdapter.setSelectPosition(position);
        notifyMenuSecondCategory(vo);
    }

    private void doMenuSecondCategoryItemClick(int adapterPosition) {
        // Selects the tapped second category and shows its goods, fetching them on the first
        // visit.
        MenuSecondCategoryVo vo = (MenuSecondCategoryVo) mMenuSecondCategoryAdapter.getItem(adapterPosition);
        mMenuSecondCategoryAdapter.setSelectPosition(adapterPosition);
        notifyMenuView(vo);
    }

    /**********************************************************************************************/

    private void setupMenuGridView() {
        // The column count comes from CommUtils.getGoodsNumber(). Auto load-more makes the grid
        // base call startLoadMoreData to page in goods.
        mMenuListAdapter = CommUtils.newMenuListAdapter(mActivity);
        mGridView.setNumColumns(CommUtils.getGoodsNumber());
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo vo = mMenuListAdapter.getItem(position);
                doItemClick(vo);
            }
        });
    }

    /**
     * 菜品列表点击、搜索弹框点击和扫码录入统一在此处理
     *
     * @param vo
     */
    private void doItemClick(final MenuVo vo) {
        // Grid taps, search picks and barcode lookups all arrive here. A null menu only shows a
        // toast.
        if (vo == null) {
            ToastUtils.show("data is null");
            return;
        }

        // Priority order: a fixed set is added with no unit, then a custom set opens its picker,
        // then goods with more than one unit open a unit picker. Anything left is added with its
        // only unit, or with null when it has no units.
        if (vo.IsMenuSets == 1) {
            doMenuGridViewItemClick(vo, null);

        } else if (vo.IsCustomSets == 1) {
            showMenuCustomSetSelectDialog(vo);

        } else if (!CheckUtils.isEmpty(vo.menuUnitList) && vo.menuUnitList.size() > 1) {
            showMenuUnitSelectDialog(vo);

        } else {
            doMenuGridViewItemClick(vo, CheckUtils.isEmpty(vo.menuUnitList) ? null : vo.menuUnitList.get(0));
        }
    }

    private void showMenuCustomSetSelectDialog(final MenuVo menu) {
        MenuCustomSetSelectDialog dialog = new MenuCustomSetSelectDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_set);
        // The dialog offers this menu's menuCustomSetList. The chosen entries come back through
        // onSetting as the set contents.
        dialog.setData(menu.menuCustomSetList);
        dialog.setOnSettingListener(new OnSettingListener<List<MenuCustomSetVo>>() {
            @Override
            public void onSetting(List<MenuCustomSetVo> customSetList) {
                orderMenuCustomSet(menu, customSetList);
            }
        });
        dialog.show();
    }

    protected void orderMenuCustomSet(MenuVo vo, List<MenuCustomSetVo> list) {
        // ^_^ 自定义套餐 直接addGoods操作
        doMenuGridViewItemClick(vo, null, MappingUtils.mappingList(list, MenuSetVo.class));
    }

    /**
     * 选择单位
     *
     * @param vo
     */
    protected void showMenuUnitSelectDialog(final MenuVo vo) {
        // The unit dialogs read stock settings from the shown category, so this refuses to
        // continue before any category has been loaded.
        if (mMenuSecondCategory == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }

        // Stamps the currently shown category onto the menu object. A barcode or search pick
        // therefore takes the type of whatever category is open in the grid.
        vo.MenuTypeID = mMenuSecondCategory.MenuTypeID;
        vo.MenuTypeName = mMenuSecondCategory.MenuTypeName;
        vo.MenuTypeAttributeConfigJson = mMenuSecondCategory.attributeConfigJson;

        // Menus whose goodsType equals "clothing" use the SKU dialog. Every other menu gets a
        // plain list of units.
        if (CheckUtils.isEquals(vo.goodsType, "clothing")) {
            showClothingSkuSelectDialog(mMenuSecondCategory, vo);

        } else {
            showCommonSkuSelectDialog(mMenuSecondCategory, vo);
        }
    }

    private void showClothingSkuSelectDialog(MenuSecondCategoryVo category, final MenuVo menu) {
        // Stock figures appear only when the category enables stock and the global stock switch in
        // CommonConfigCache is on.
        boolean isShowStock = category.enableStock && CommonConfigCache.stockSwitch();
        ClothingSkuSelectDialog dialog = new ClothingSkuSelectDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        dialog.setIsShowStock(isShowStock);
        dialog.setData(menu.menuUnitList);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuUnitVo>() {
            @Override
            public void onSetting(MenuUnitVo unit) {
                doMenuGridViewItemClick(menu, unit);
            }
        });
    }

    private void showCommonSkuSelectDialog(MenuSecondCategoryVo category, final MenuVo menu) {
        boolean isShowStock = category.enableStock && CommonConfigCache.stockSwitch();
        // Builds one row per unit, in menuUnitList order. Row text is the unit name followed by
        // MenuPrice1 with two decimals, plus stock when shown. That order lets the click position
        // index menuUnitList directly.
        List<ListDialog.Item> items = new ArrayList<ListDialog.Item>();
        for (MenuUnitVo unit : menu.menuUnitList) {
            String text2 = isShowStock ? ResUtils.getString(R.string.stock_format, ParseUtils.parseDouble(unit.stockNumber)) : "";
            String text1 = CommUtils.getMenuUnitName(unit) + ParseUtils.decimal2(unit.MenuPrice1);
            ListDialog.Item item = new ListDialog.Item(text1, text2);
            items.add(item);
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        dialog.setData(items);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doMenuGridViewItemClick(menu, menu.menuUnitList.get(position));
            }
        });
        dialog.show();
    }

    /**********************************************************************************************/

    private void startQueryData() {
        // Loads first categories with their second categories on a serial background task. An
        // MException yields null, which is shown as an empty category list.
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuFirstCategoryVo>>() {
            @Override
            public List<MenuFirstCategoryVo> doInBackground() {
                try {
                    return mMenuQueryController.queryMenuFirstAndSecondCategoryList();
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(List<MenuFirstCategoryVo> result) {
                mActivity.dismissLoading();
                LogUtils.d("result:" + result);
                List<MenuFirstCategoryVo> list = (null == result) ? Lists.<MenuFirstCategoryVo>newArrayList() : result;
                showFirstCategoryRecyclerView();
                notifyMenuFirstCategory(list);
            }
        });
    }

    private void notifyMenuFirstCategory(List<MenuFirstCategoryVo> list) {
        // Clears the old second categories and goods before the new data is applied, so an empty
        // result leaves both rows empty.
        mMenuSecondCategoryAdapter.clear();
        mMenuListAdapter.clear();

        if (!CheckUtils.isEmpty(list)) {
            if (!CheckUtils.isEmpty(list.get(0).secondCategoryList)) {
                // Opens the first second category of the first first category. When that category
                // has no children, mMenuSecondCategory is not touched.
                notifyMenuView(list.get(0).secondCategoryList.get(0));// 选中第一个二级类
            }

            // Selection is set to 0 before the list is refilled, so the first chip shows as
            // selected once the list is drawn.
            mMenuSecondCategoryAdapter.setSelectPosition(0);
            notifyMenuSecondCategoryAdapter(list.get(0).secondCategoryList);
        }

        showFirstCategoryRecyclerView();
        notifyMenuFirstCategoryAdapter(list);
    }

    private void notifyMenuView(MenuSecondCategoryVo secondCategory) {
        this.mMenuSecondCategory = secondCategory;
        // Saves the category as current before loading, because startLoadMoreData reads
        // mMenuSecondCategory and discards results for any other category.
        boolean isShowStock = secondCategory.enableStock && CommonConfigCache.stockSwitch();
        mMenuListAdapter.setShowStock(isShowStock);

        // loadState 0 marks a category not fetched yet. Its paging offset is reset and a refresh
        // starts. Any other state shows the goods cached on the category in menuList.
        if (secondCategory.loadState == 0) {
            // 如果对象未初始化，表示刚第一次点击，需要重置page，并且刷新数据
            secondCategory.loadOffset = 0;
            startRefreshData();

        } else {
            // 已经初始化，直接刷新数据
            notifyMenuAdapter(secondCategory);
        }
    }

    protected void showFirstCategoryRecyclerView() {
        // 不止1个分类时才显示一级分类
        if (!CommUtils.onlyOneCategory()) {
            mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
        }
        mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
    }

    private void notifyMenuSecondCategory(MenuFirstCategoryVo firstCategory) {
        // Only the grid is cleared here. When the first category has no children,
        // mMenuSecondCategory keeps pointing at the category shown before.
        mMenuListAdapter.clear();

        if (!CheckUtils.isEmpty(firstCategory.secondCategoryList)) {
            notifyMenuView(firstCategory.secondCategoryList.get(0));// 选中第一个二级类
        }

        mMenuSecondCategoryAdapter.setSelectPosition(0);
        notifyMenuSecondCategoryAdapter(firstCategory.secondCategoryList);
    }

    private void notifyMenuFirstCategoryAdapter(List<MenuFirstCategoryVo> list) {
        // A null or empty list leaves the row empty instead of failing.
        mMenuFirstCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mMenuFirstCategoryAdapter.addAll(list);
        }
    }

    private void notifyMenuSecondCategoryAdapter(List<MenuSecondCategoryVo> list) {
        mMenuSecondCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mMenuSecondCategoryAdapter.addAll(list);
        }
    }

    protected void notifyMenuAdapter(MenuSecondCategoryVo secondVo) {
        // loadState 2 means every page of this category has been fetched, so load-more is not
        // re-armed for it.
        if (secondVo.loadState != 2) {
            resetLoadMore();
        }

        // 滚动到顶部
        mGridView.smoothScrollToPositionFromTop(0, 0, 0);

        // Rebuilds the grid from the goods cached on the category, without any query.
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(secondVo.menuList)) {
            mMenuListAdapter.addAll(secondVo.menuList);
        }
    }

    /**********************************************************************************************/

    private void doMenuGridViewItemClick(MenuVo menu, MenuUnitVo unit) {
        // Without custom choices, the menu's own menuSetList is used for matching and for building
        // set rows.
        doMenuGridViewItemClick(menu, unit, menu.menuSetList);
    }

    /**
     * 按单据类型添加退菜或换菜
     *
     * @param vo
     * @param unit
     * @param customSetList
     */
    private void doMenuGridViewItemClick(MenuVo vo, MenuUnitVo unit, List<MenuSetVo> customSetList) {
        // Bill type 1 goes to the back flow. Every other type goes to the change flow, which also
        // looks at the current tab.
        if (mBillType == 1) {
            orderBackMenu(vo, unit, customSetList);
        } else {
            orderChangeMenu(vo, unit, customSetList);
        }
    }

    /**********************************************************************************************/

    private void orderChangeMenu(MenuVo vo, MenuUnitVo unit, List<MenuSetVo> customSetList) {
        // A pick matching a row in the current scope adds one to that row and selects it.
        // Otherwise a new row with quantity 1 is created.
        BillItemVo selectItem = getSelectMenu(vo, unit, customSetList);
        if (selectItem != null) {
            selectItem.selectNumber++;
            int position = mOrderAdapter.indexOf(selectItem);
            mOrderAdapter.setSelectPosition(position);
            mOrderAdapter.notifyDataSetChanged();

        } else {
            BillItemVo newItem = newSelectMenuVo(vo, unit, customSetList);

            // Source rows are inserted at the top. New rows are inserted at the index of the first
            // existing new row, so source rows always stay above new rows.
            if (mChangeAddType == TAB_ADD_SRC) {
                newItem.changeMenuType = 0;
                newItem.tempChangeMenuType = 0;// ^_^ 临时换菜Type
                mOrderAdapter.setSelectPosition(0);
                mOrderAdapter.add(0, newItem);
            } else {
                newItem.changeMenuType = 1;
                newItem.tempChangeMenuType = 1;
                int firstNewItemIndex = getLastChangeBillItemIndex();
                mOrderAdapter.setSelectPosition(firstNewItemIndex);
                mOrderAdapter.add(firstNewItemIndex, newItem);
            }
        }
        // updateOrderAdapterData drops rows with quantity 0 and clears their discounts.
        // updateTotalConsumeView then recomputes every amount from the remaining rows.
        showOrderNoDataView(mOrderAdapter.isEmpty());
        updateOrderAdapterData();
        updateTotalConsumeView();
    }

    private void orderBackMenu(MenuVo vo, MenuUnitVo unit, List<MenuSetVo> customSetList) {
        // Same merge rule as the change flow, but over every row and always inserting at the top.
        BillItemVo selectItem = getSelectMenu(vo, unit, customSetList);
        if (selectItem == null) {
            BillItemVo newItem = newSelectMenuVo(vo, unit, customSetList);
            mOrderAdapter.setSelectPosition(0);
            mOrderAdapter.add(0, newItem);
        } else {
            selectItem.selectNumber++;
            int position = mOrderAdapter.indexOf(selectItem);
            mOrderAdapter.setSelectPosition(position);
            mOrderAdapter.notifyDataSetChanged();
        }
        showOrderNoDataView(mOrderAdapter.isEmpty());
        updateTotalConsumeView();
    }

    private BillItemVo newSelectMenuVo(MenuVo vo, MenuUnitVo unit, List<MenuSetVo> customSetList) {
        // Builds a one-unit row. For example, a MenuPrice of 12.5 gives selectNumber 1,
        // totalGoodsConsume 12.5, SumOfConsume 12.5 and AmountOrder 1. Set children are built from
        // customSetList.
        BillItemVo newItem = BillBuilder.buildBillItemVo(vo, unit, 1);
        newItem.selectNumber = 1;
        newItem.totalGoodsConsume = UnitUtils.decimal2(newItem.MenuPrice * newItem.selectNumber);
        newItem.SumOfConsume = newItem.totalGoodsConsume;
        newItem.AmountOrder = newItem.selectNumber;
        newItem.setItemList = BillBuilder.buildSetBillItemVo(null, newItem, customSetList);
        return newItem;
    }

    private BillItemVo getSelectMenu(MenuVo vo, MenuUnitVo unit, List<MenuSetVo> customSetList) {
        // The search scope depends on the mode. Back searches every row. The change source tab
        // skips rows whose changeMenuType is 1, and the new tab searches only those. The same
        // goods can therefore be both a source row and a new row.
        if (mBillType == 1) {
            return getSelectMenuForBack(vo, unit, customSetList);

        } else {
            if (mChangeAddType == TAB_ADD_SRC) {
                return getSelectMenuForChangeSrc(vo, unit, customSetList);
            } else {
                return getSelectMenuForChangeNew(vo, unit, customSetList);
            }
        }
    }

    /**
     * Returns the index of the first row marked new, or the list size when there is none. Example:
     * with rows [srcA, srcB, newC] it returns 2, so a new pick D becomes [srcA, srcB, D, newC].
     */
    private int getLastChangeBillItemIndex() {
        int position = 0;
        for (BillItemVo vo : mOrderAdapter.getList()) {
            if (vo.tempChangeMenuType == 1) {
                return position;
            }
            position++;
        }
        return position;
    }

    private BillItemVo getSelectMenuForBack(MenuVo vo, MenuUnitVo unit, List<MenuSetVo> customSetList) {
        // A row matches when MenuID is equal and either no unit was given or menuUnitPriceCode is
        // equal. Otherwise, when both the pick and the row carry set items, each of the row's set
        // items must be found in the pick. The first row that fails that set check ends the whole
        // search with null.
        for (BillItemVo vo1 : mOrderAdapter.getList()) {

            // 先判断MenuID是否相等
            if (CheckUtils.isEquals(vo1.MenuID, vo.MenuID)) {
                if (unit == null) {
                    // 未指定单位，直接返回vo1
                    return vo1;

                } else if (CheckUtils.isEquals(vo1.menuUnitPriceCode, unit.menuUnitPriceCode)) {
                    // 普通菜，且单位价格码相等，直接返回vo1
                    return vo1;
                }
            }

            // 再判断套餐是否相等, 如果新增套餐个数为0，或者原菜品个数为0，则直接判定不相等
            if (CheckUtils.isEmpty(customSetList) || CheckUtils.isEmpty(vo1.setItemList)) {
                continue;
            }

            // 校验新增套餐与源菜品是否相等，若有不相等则不再查找
            for (BillItemVo setVo : vo1.setItemList) {
                if (getSameMenuSetVo(customSetList, setVo) == null) {
                    return null;
                }
            }
            // 找到相同的套餐
            return vo1;
        }
        return null;
    }

    private BillItemVo getSelectMenuForChangeSrc(MenuVo vo, MenuUnitVo unit, List<MenuSetVo> customSetList) {
        for (BillItemVo vo1 : mOrderAdapter.getList()) {
            // Rows marked new are skipped, so a source-tab pick only merges with source rows. The
            // matching rules are the same as in getSelectMenuForBack.
            if (vo1.changeMenuType == 1) {
                continue;
            }

            // 先判断MenuID是否相等
            if (CheckUtils.isEquals(vo1.MenuID, vo.MenuID)) {
                if (unit == null) {
                    // 未指定单位，直接返回vo1
                    return vo1;

                } else if (CheckUtils.isEquals(vo1.menuUnitPriceCode, unit.menuUnitPriceCode)) {
                    // 普通菜，且单位价格码相等，直接返回vo1
                    return vo1;
                }
            }

            // 再判断套餐是否相等, 如果新增套餐个数为0，或者原菜品个数为0，则直接判定不相等
            if (CheckUtils.isEmpty(customSetList) || CheckUtils.isEmpty(vo1.setItemList)) {
                continue;
            }

            // 校验新增套餐与源菜品是否相等，若有不相等则不再查找
            for (BillItemVo setVo : vo1.setItemList) {
                if (getSameMenuSetVo(customSetList, setVo) == null) {
                    return null;
                }
            }
            // 找到相同的套餐
            return vo1;
        }
        return null;
    }

    private BillItemVo getSelectMenuForChangeNew(MenuVo vo, MenuUnitVo unit, List<MenuSetVo> customSetList) {
        for (BillItemVo vo1 : mOrderAdapter.getList()) {
            // Only rows marked new are considered, so a new-tab pick never merges into a source
            // row. The matching rules are otherwise the same as in getSelectMenuForBack.
            if (vo1.changeMenuType != 1) {
                continue;
            }

            // 先判断MenuID是否相等
            if (CheckUtils.isEquals(vo1.MenuID, vo.MenuID)) {
                if (unit == null) {
                    // 未指定单位，直接返回vo1
                    return vo1;

                } else if (CheckUtils.isEquals(vo1.menuUnitPriceCode, unit.menuUnitPriceCode)) {
                    // 普通菜，且单位价格码相等，直接返回vo1
                    return vo1;
                }
            }

            // 再判断套餐是否相等, 如果新增套餐个数为0，或者原菜品个数为0，则直接判定不相等
            if (CheckUtils.isEmpty(customSetList) || CheckUtils.isEmpty(vo1.setItemList)) {
                continue;
            }

            // 校验新增套餐与源菜品是否相等，若有不相等则不再查找
            for (BillItemVo setVo : vo1.setItemList) {
                if (getSameMenuSetVo(customSetList, setVo) == null) {
                    return null;
                }
            }
            // 找到相同的套餐
            return vo1;
        }
        return null;
    }

    /**
     * 在套餐列表中查找与目标菜品相同的项
     *
     * @param customSetList
     * @param target
     * @return
     */
    private MenuSetVo getSameMenuSetVo(List<MenuSetVo> customSetList, BillItemVo target) {
        // An entry matches when its MenuID equals the target's, and its MenuUnit and the target's
        // MenuUnitName pass CheckUtils.isEqualsAndEmpty. The first such entry is returned.
        if (CheckUtils.isEmpty(customSetList)) return null;
        for (MenuSetVo vo : customSetList) {
            if (CheckUtils.isEquals(vo.MenuID, target.MenuID)
                    && CheckUtils.isEqualsAndEmpty(vo.MenuUnit, target.MenuUnitName)) {
                return vo;
            }
        }
        return null;
    }

    /**********************************************************************************************/

    @Override
    protected void startLoadMoreData() {
        // Without a current category there is nothing to page in, so the load-more footer is
        // closed at once.
        if (mMenuSecondCategory == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }

        // Snapshots the category and its paging values before the background call, so the result
        // can be matched to the category that asked for it.
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        final String MenuTypeID = secondCategory.MenuTypeID;
        // loadOffset counts pages. For example, with mLimit 20 and loadOffset 2 the query asks for
        // rows starting at 40.
        final int offset = secondCategory.loadOffset * mLimit;
        final int limit = mLimit;

        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {
            @Override
            public List<MenuVo> doInBackground() {
                try {
                    return mMenuQueryController.queryMenuVoListByMenuTypeID(
                            null,
                            MenuTypeID,
                            offset,
                            limit
                    );
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(List<MenuVo> result) {
                LogUtils.d("result:" + result);
                // The user switched category while the query ran, so this page belongs elsewhere
                // and is dropped without touching any state.
                if (secondCategory != mMenuSecondCategory) {
                    return;
                }
                // 是否可能还有更多
                boolean mayHasMore = !CheckUtils.isEmpty(result) && result.size() == limit;

                // 没有更多，标记已加载完
                if (!mayHasMore) {
                    secondCategory.loadState = 2;
                }

                if (!CheckUtils.isEmpty(result)) {
                    // mAdapter is the grid base's adapter, set to mMenuListAdapter in
                    // setupMenuGridView.
                    mAdapter.addAll(result);
                }

                // 完成本次加载
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(result), mayHasMore);
                addOffset();

                // Caches everything shown so far on the category, so notifyMenuAdapter can redraw
                // it later without a query. loadOffset then moves on by one page.
                secondCategory.menuList = Lists.newArrayList(mAdapter.getList());
                secondCategory.loadOffset = secondCategory.loadOffset + 1;
            }
        });
    }

    /**********************************************************************************************/

    private void setupCheckoutBarcodeDialog() {
        mCheckoutBarcodeDialog = new CheckoutBarcodeDialog(mActivity);
        // Not cancelable, so the dialog only closes through its finish button, which ends the
        // screen with RESULT_OK.
        mCheckoutBarcodeDialog.setCancelable(false);
        mCheckoutBarcodeDialog.hideReprintButton();
        mCheckoutBarcodeDialog.setOnFinishClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCheckoutBarcodeDialog.dismiss();
                        finish(RESULT_OK);
                    }
                }
        );
        mCheckoutBarcodeDialog.startQueryQrPayResult(mBillID);
    }

    /**********************************************************************************************/

    private void updateTicketPrintView() {
        // Printing defaults to on when the preference was never set. The same key is read again
        // when a checkout is built.
        boolean isPrint = SPUtils.getBoolean(null, "IS_PRINT_CHANGE_BACK_MENU_TICKET", true);
        ViewUtils.setSelected(mTicketPrintText, isPrint);
    }

    private void doTotalConsumeClick() {
        // Both a payment subject and at least one row are required before the confirm dialog
        // opens.
        if (mPayment == null) {
            ToastUtils.show(R.string.select_payment);
            return;
        }
        if (mOrderAdapter.isEmpty()) {
            ToastUtils.show(R.string.please_select_goods);
            return;
        }

        // Type 3 also needs at least one source row and at least one new row. Rows whose
        // tempChangeMenuType is not 1 count as source rows.
        if (mBillType == 3) {
            boolean hasSrcMenu = false;
            boolean hasNewMenu = false;

            for (BillItemVo vo : mOrderAdapter.getList()) {
                if (vo.tempChangeMenuType == 1) {
                    hasNewMenu = true;
                } else {
                    hasSrcMenu = true;
                }
            }

            if (!hasSrcMenu) {
                ToastUtils.show(R.string.please_add_src_replace_menu);
                return;
            } else if (!hasNewMenu) {
                ToastUtils.show(R.string.please_add_replace_menu);
                return;
            }
        }

        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitleHtml((mBillType == 1) ? R.string.confirm_back_menu : R.string.confirm_change_menu);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.confirm);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBillType == 1) {
                    // 提交退菜单
                    startBackGoodsCheckout(mRealPayMoney, mRemark, mOrderAdapter.getList(), mPayment);

                } else {
                    // The POS and QR flows take a positive amount, so a refund of -5 is charged as
                    // 5. The sign is kept in mRealPayMoney, which the checkout sends.
                    double payAmount = Math.abs(mRealPayMoney);
                    // QR pay and both POS subjects collect the money first and submit the change
                    // bill afterwards. Any other subject submits straight away.
                    if (CheckUtils.isEquals(mPayment.SubjectID, MSubjectEnum.QR_PAY.getId())) {
                        // 商家支付后再提交结算单....
                        showQrPayDialog(payAmount, mRemark, mOrderAdapter.getList());

                    } else if (CheckUtils.isEquals(mPayment.SubjectID, MSubjectEnum.YUN_POS_BANK_PAY.getId())) {
                        // 云卓上的银行卡支付
                        doYunPosBankClick(payAmount);

                    } else if (CheckUtils.isEquals(mPayment.SubjectID, MSubjectEnum.YUN_POS_QRCODE_PAY.getId())) {
                        // 云卓上的扫码支付
                        doYunPosQrcodeClick(payAmount);

                    } else {
                        // 提交换菜单
                        startChangeGoodsCheckout(mRemark, mOrderAdapter.getList(), mPayment);
                    }
                }
            }
        });
        dialog.show();
    }

    /**********************************************************************************************/

    private void startBackGoodsCheckout(
            final double backAmount,
            final String backReason,
            final List<BillItemVo> billItemVoList,
            final SubjectVo subject
    ) {
        // Shows loading and submits on a background thread. Success toasts and finishes with
        // RESULT_OK. A failure shows the message and keeps the screen open for another try.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                try {
                    BackGoodsCheckoutVo vo = new BackGoodsCheckoutVo();
                    vo.BillID = mBillID;
                    vo.billItemVoList = billItemVoList;
                    vo.backAmount = backAmount;
                    vo.changeBackDiscount = mChangeBackDiscount;
                    vo.backReason = backReason;
                    vo.subject = subject;
                    vo.UserID = LoginManager.getInstance().getUserID();
                    // The print choice is read when the checkout is built, so toggling it just
                    // before confirming still counts.
                    vo.isPrint = SPUtils.getBoolean(null, "IS_PRINT_CHANGE_BACK_MENU_TICKET", true);
                    vo.devId = DeviceUtils.devId;
                    mCheckoutController.backGoodsCheckout(vo);
                    return ResultHelper.success();

                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.back_goods_success);
                    finish(RESULT_OK);
                }
            }
        }.execute();
    }

    private void showQrPayDialog(final double finalPayAmount, final String reason, final List<BillItemVo> billItemList) {

        // Points the barcode dialog at the current bill id and amount before showing it.
        mCheckoutBarcodeDialog.mBillID = mBillID;
        mCheckoutBarcodeDialog.setReceivables(finalPayAmount);
        mCheckoutBarcodeDialog.show();
        mCheckoutBarcodeDialog.setOnBarcodePayFinishListener(new CheckoutBarcodeDialog.OnBarcodePayFinishListener() {
            @Override
            public com.norrilio.model.http.Result onBarcodePayCheckout(boolean success, double payAmount, List<BillPaymentVo> billPaymentVoList, String payTime) {
                // Once the barcode payment completes, the first payment entry reported by the
                // dialog is submitted with the change bill. The checkout Result goes back to the
                // dialog.
                BillPaymentVo billPaymentVo = billPaymentVoList.get(0);
                return changeGoodsCheckout(reason, billPaymentVo, billItemList, payTime);
            }

            @Override
            public boolean isCheckoutFinish() {
                // Returning false means this screen never reports the checkout as finished to the
                // dialog.
                return false;
            }

            @Override
            public void onBarcodePaySuccess(boolean success, double payAmount, List<BillPaymentVo> billPaymentVoList) {
            }

        });
    }

    private void startChangeGoodsCheckout(final String reason, final List<BillItemVo> billItemVoList, final SubjectVo subject) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                BillPaymentVo vo = null;
                // The payment entry carries the signed mRealPayMoney as SumPaid, so a refund is
                // sent as a negative amount. It is read when the background task runs.
                if (subject != null) {
                    vo = new BillPaymentVo();
                    vo.SubjectID = subject.SubjectID;
                    vo.SubjectName = subject.SubjectName;
                    vo.SumPaid = mRealPayMoney;
                    vo.BillID = mBillID;
                }

                return changeGoodsCheckout(reason, vo, billItemVoList, null);
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    finish(RESULT_OK);
                }
            }
        }.execute();
    }

    /**
     * Used by both the direct path on a background task and the barcode dialog callback. Any
     * MException becomes a failed Result instead of escaping.
     */
    private com.norrilio.model.http.Result changeGoodsCheckout(final String reason, BillPaymentVo vo, List<BillItemVo> billItemList, String payTime) {
        try {
            ChangeGoodsCheckoutAddVo checkoutVo = new ChangeGoodsCheckoutAddVo();
            checkoutVo.BillID = mBillID;
            checkoutVo.srcNewBillID = mSrcNewBillID;
            checkoutVo.reason = reason;
            checkoutVo.userPay = mRealPayMoney;
            checkoutVo.changeBackDiscount = mChangeBackDiscount;
            checkoutVo.isPrint = SPUtils.getBoolean(null, "IS_PRINT_CHANGE_BACK_MENU_TICKET", true);
            // billPaymentList is null when no payment entry was built, not an empty list.
            checkoutVo.billPaymentList = (null != vo) ? Lists.newArrayList(vo) : null;
            checkoutVo.UserID = LoginManager.getInstance().getUserID();
            checkoutVo.billItemList = billItemList;
            checkoutVo.devId = DeviceUtils.devId;
            checkoutVo.payTime = payTime;
            mCheckoutController.changeGoodsCheckout(checkoutVo);
            return ResultHelper.success();

        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.result(e);
        }
    }

    /**********************************************************************************************/

    private void doRealPayClick() {
        // Back and change modes use different amount dialogs. Both end in
        // updateChangeBackDiscountData.
        if (mBillType == 1) {
            doRealPayClickForBack();
        } else {
            doRealPayClickForChange();
        }
    }

    private void doRealPayClickForChange() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.enableDot();
        // Tab 0 means the customer pays and tab 1 means a refund. The dialog opens on the tab that
        // matches the current sign, and the entered number takes that sign. For example, tab 1
        // with 5 stores -5.
        dialog.showTabView(true);
        dialog.switchTabButton(mRealPayMoney >= 0 ? 0 : 1);
        dialog.setTitleText(R.string.input_amount);
        dialog.setNumber(ParseUtils.decimal2(mRealPayMoney));
        // The dialog stays open after OK, and the handler closes it itself.
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double parseDouble = ParseUtils.parseDouble(dialog.getNumber());
                int tabIndex = dialog.getTabIndex();
                mRealPayMoney = (tabIndex == 0 ? parseDouble : (-parseDouble));
                dialog.dismiss();
                updateChangeBackDiscountData();
            }
        });
        dialog.show();
    }

    private void doRealPayClickForBack() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.enableDot();
        dialog.setTitleText(R.string.input_amount);
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double parseDouble = ParseUtils.parseDouble(dialog.getNumber());
                // A refund larger than the computed total is rejected and the dialog stays open.
                // For example, with a total of 33, entering 35 is refused while 30 is accepted.
                if (parseDouble > mSrcPayMoney) {
                    ToastUtils.show(R.string.money_more_than_src_money);
                    return;
                }
                dialog.dismiss();
                mRealPayMoney = parseDouble;
                updateChangeBackDiscountData();
            }
        });
        dialog.show();
    }

    private void doRemarkClick() {
        final EditDialog dialog = new EditDialog(mActivity);
        dialog.setTitle(R.string.input_remark);
        dialog.setEditTextHint(R.string.input_remark);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setEditText(mRemark);
        // Remarks are capped at 100 characters by the dialog.
        dialog.setMaxLength(100);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = dialog.getEditTextString();
                // Empty input is ignored, so a remark that was set cannot be cleared back to empty
                // here. The dot image marks that a remark exists.
                if (CheckUtils.isEmpty(remark)) {
                    return;
                }
                mRemark = remark;
                mRemarkDotImage.setVisibility(View.VISIBLE);
            }
        });
        dialog.show();
    }

    private void doTicketPrintClick() {
        // Flips the stored choice using the view's current selected state, then redraws the view
        // from the stored value.
        SPUtils.putBoolean(null, "IS_PRINT_CHANGE_BACK_MENU_TICKET", !mTicketPrintText.isSelected());
        updateTicketPrintView();
    }

    /**
     * 更新订单列表的数据
     */
    private void updateOrderAdapterData() {
        // Clears the whole-bill and per-row discounts, because the row set changes. The recompute
        // that follows recalculates them.
        mChangeBackDiscount = 0;

        List<BillItemVo> newList = new ArrayList<>();
        // Keeps only rows with a positive quantity and refills the adapter with them, in the same
        // order.
        for (BillItemVo vo : mOrderAdapter.getList()) {
            vo.changeBackDiscount = 0;// 初始化折扣为 0
            if (vo.selectNumber > 0) {
                newList.add(vo);
            }
        }
        mOrderAdapter.clear();
        if (!CheckUtils.isEmpty(newList)) {
            mOrderAdapter.addAll(newList);
        }
        showOrderNoDataView(mOrderAdapter.isEmpty());
    }

    private void updateTotalConsumeView() {
        if (mBillType == 1) {
            updateTotalConsumeViewForBack();
        } else {
            updateTotalConsumeViewForChange();
        }
    }

    /**
     * Every recompute resets the refund to the full computed total and clears all discounts. Any
     * amount typed earlier is lost.
     */
    private void updateTotalConsumeViewForBack() {
        if (mOrderAdapter.isEmpty()) {
            mSrcPayMoneyLayout.setVisibility(View.GONE);
            mRealBackMoneyLayout.setVisibility(View.GONE);
            mPaymentRecyclerView.setVisibility(View.GONE);
            mTotalConsumeText.setEnabled(false);
            mTotalConsumeText.setText(R.string.back_money2);

        } else {
            mSrcPayMoneyLayout.setVisibility(View.VISIBLE);
            mRealBackMoneyLayout.setVisibility(View.VISIBLE);
            mPaymentRecyclerView.setVisibility(View.VISIBLE);
            mTotalConsumeText.setEnabled(true);

            double srcPayMoney = 0;
            for (BillItemVo vo : mOrderAdapter.getList()) {
                // 每次选中商品，或者调整数量的时候，更新金额
                vo.totalGoodsConsume = UnitUtils.decimal2(vo.MenuPrice * vo.selectNumber);
                vo.SumOfConsume = vo.totalGoodsConsume;
                vo.AmountOrder = vo.selectNumber;
                vo.changeBackDiscount = 0;
                srcPayMoney = UnitUtils.decimal2(srcPayMoney + vo.SumOfConsume);
            }
            mSrcPayMoney = srcPayMoney;
            mRealPayMoney = srcPayMoney;
            mChangeBackDiscount = 0;

            mSrcPayMoneyText.setText(ParseUtils.decimal2(srcPayMoney));
            mRealPayText.setText(ParseUtils.decimal2(mRealPayMoney));
            mTotalConsumeText.setText(ResUtils.getString(R.string.back_money_fmt, ParseUtils.decimal2(mRealPayMoney)));
            mOrderAdapter.notifyDataSetChanged();
        }
    }

    private void updateTotalConsumeViewForChange() {
        // An empty list hides every amount view and disables the submit text.
        if (mOrderAdapter.isEmpty()) {
            mSrcPayMoneyLayout.setVisibility(View.GONE);
            mRealBackMoneyLayout.setVisibility(View.GONE);
            mPaymentRecyclerView.setVisibility(View.GONE);
            mChangePayMoneyLayout.setVisibility(View.GONE);
            mTotalConsumeText.setEnabled(false);
            mTotalConsumeText.setText(R.string.back_money2);

        } else {
            mChangePayMoneyLayout.setVisibility(View.VISIBLE);
            mSrcPayMoneyLayout.setVisibility(View.VISIBLE);
            mRealBackMoneyLayout.setVisibility(View.VISIBLE);
            mPaymentRecyclerView.setVisibility(View.VISIBLE);
            mTotalConsumeText.setEnabled(true);

            boolean hasNewMenu = false;
            double srcPayMoney = 0;
            double changePayMoney = 0;
            for (BillItemVo vo : mOrderAdapter.getList()) {
                // 每次选中商品，或者调整数量的时候，更新金额
                vo.totalGoodsConsume = UnitUtils.decimal2(vo.MenuPrice * vo.selectNumber);
                vo.SumOfConsume = vo.totalGoodsConsume;
                vo.AmountOrder = vo.selectNumber;

                // New rows add to changePayMoney and every other row adds to srcPayMoney.
                if (vo.tempChangeMenuType == 1) {
                    hasNewMenu = true;
                    changePayMoney = UnitUtils.decimal2(changePayMoney + vo.SumOfConsume);
                } else {
                    srcPayMoney = UnitUtils.decimal2(srcPayMoney + vo.SumOfConsume);
                }
            }
            mOrderAdapter.notifyDataSetChanged();

            mSrcPayMoney = srcPayMoney;
            mChangePayMoney = changePayMoney;
            // The difference is what the customer pays. For example, new goods of 45 and source
            // goods of 30 give 15, while 20 against 30 gives -10. Without new rows it is 0.
            mRealPayMoney = hasNewMenu ? UnitUtils.decimal2(changePayMoney - srcPayMoney) : 0;

            mSrcPayMoneyText.setText(ParseUtils.decimal2(srcPayMoney));
            mChangePayMoneyText.setText(ParseUtils.decimal2(changePayMoney));
            mRealPayText.setText(ParseUtils.decimal2(0));// 默认是0

            // 重新计算抹零
            updateChangeBackDiscountDataForChange();
        }
    }

    /**
     * 合计金额和支付金额变更后，需要重新均摊抹零
     */
    private void updateChangeBackDiscountData() {
        if (mBillType == 1) {
            updateChangeBackDiscountDataForBack();
        } else {
            updateChangeBackDiscountDataForChange();
        }
    }

    /**
     * 整单抹零数 = 原合计 - 实退金额
     * 按照每个选中菜品的价格占比分摊抹零
     */
    private void updateChangeBackDiscountDataForBack() {
        // 计算整单抹零
        double discount = UnitUtils.decimal2(mSrcPayMoney - mRealPayMoney);
        mChangeBackDiscount = discount;

        // 计算菜品总价格
        double totalPrice = 0;
        double totalNumber = 0;
        for (BillItemVo vo : mOrderAdapter.getList()) {
            // Weights use CommUtils.getBillItemDiscountPrice2. When that price equals MenuPrice,
            // rows of 25 and 8 split a discount of 3 into 2.27 and 0.73. Each share is rounded to
            // two decimals, so the shares can differ from the total by a cent.
            totalPrice = UnitUtils.decimal2(totalPrice + (vo.selectNumber * CommUtils.getBillItemDiscountPrice2(vo)));
            totalNumber = UnitUtils.decimal2(totalNumber + vo.selectNumber);
        }

        for (BillItemVo vo : mOrderAdapter.getList()) {
            // With a zero weighted total the discount is split by quantity instead. For example,
            // quantities 1 and 3 split 2 into 0.5 and 1.5.
            if (totalPrice == 0) {
                vo.changeBackDiscount = UnitUtils.decimal2((vo.selectNumber / totalNumber) * discount);
            } else {
                vo.changeBackDiscount = UnitUtils.decimal2((vo.selectNumber * CommUtils.getBillItemDiscountPrice2(vo) / totalPrice) * discount);
            }
        }

        mOrderAdapter.notifyDataSetChanged();

        mRealPayText.setText(ParseUtils.decimal2(mRealPayMoney));
        mTotalConsumeText.setText(ResUtils.getString(R.string.back_money_fmt, ParseUtils.decimal2(mRealPayMoney)));
    }

    private void updateChangeBackDiscountDataForChange() {
        // A zero or negative amount removes the QR and POS subjects and clears mPayment. A
        // positive amount rebuilds the list with them, which clears the selection in the list.
        if (mRealPayMoney <= 0 && mHasQrPayPayment) {
            // 支付金额小于等于0，则移除扫码支付
            mPaymentAdapter.setSelectPosition(ListView.INVALID_POSITION);
            mPaymentAdapter.clear();
            mPaymentAdapter.addAll(getDefaultSubjectVoList(true));
            mPayment = null;

        } else if (mRealPayMoney > 0 && !mHasQrPayPayment) {
            // 支付金额大于0，则添加扫码支付！
            mPaymentAdapter.setSelectPosition(ListView.INVALID_POSITION);
            mPaymentAdapter.clear();
            mPaymentAdapter.addAll(getDefaultSubjectVoList(false));
        }

        boolean hasNewMenu = false;
        double changePayMoneyDiscount = 0;
        double totalPrice = 0;
        double totalNumber = 0;
        for (BillItemVo vo : mOrderAdapter.getList()) {
            // Only new rows carry the exchange discount. Source rows keep whatever
            // changeBackDiscount they already have.
            if (vo.tempChangeMenuType != 1) continue;
            hasNewMenu = true;
            totalPrice = UnitUtils.decimal2(totalPrice + vo.SumOfConsume);
            totalNumber = UnitUtils.decimal2(totalNumber + vo.selectNumber);
        }

        // 计算整单抹零
        if (hasNewMenu) {
            // For example, new goods of 45, source goods of 30 and a typed payment of 12 give 3. A
            // refund of -5 instead gives 20.
            changePayMoneyDiscount = UnitUtils.decimal2(mChangePayMoney - mSrcPayMoney - mRealPayMoney);
        }
        mChangeBackDiscount = changePayMoneyDiscount;

        // 按金额占比分摊抹零到新菜
        for (BillItemVo vo : mOrderAdapter.getList()) {
            if (vo.tempChangeMenuType != 1) continue;
            if (totalPrice == 0) {
                vo.changeBackDiscount = UnitUtils.decimal2((vo.selectNumber / totalNumber) * changePayMoneyDiscount);
            } else {
                // The discount is spread by each new row's share of the new total. For example,
                // rows of 30 and 15 split 3 into 2 and 1. When that total is 0, the split is by
                // quantity.
                vo.changeBackDiscount = UnitUtils.decimal2((vo.SumOfConsume / totalPrice) * changePayMoneyDiscount);
            }
        }

        mOrderAdapter.notifyDataSetChanged();

        mRealPayText.setText(ParseUtils.decimal2(mRealPayMoney));
        mChangePayMoneyText.setText(ParseUtils.decimal2(totalPrice));
        // ^_^ changePayMoneyDiscount为-0.00这样的数据
        mChangePayMoneyDiscountText.setText(ParseUtils.parseToNumberString(-changePayMoneyDiscount));
        mChangePayMoneyDiscountText.setVisibility((changePayMoneyDiscount != 0) ? View.VISIBLE : View.GONE);

        // A positive amount uses the pay label. A zero or negative amount uses the refund label.
        if (mRealPayMoney > 0) {
            mTotalConsumeText.setText(ResUtils.getString(R.string.pay_money_fmt, ParseUtils.decimal2(mRealPayMoney)));
        } else {
            mTotalConsumeText.setText(ResUtils.getString(R.string.back_money_fmt, ParseUtils.decimal2(mRealPayMoney)));
        }
    }

    /**********************************************************************************************/

    private void showOrderNoDataView(boolean isEmpty) {
        // The list and the no-data hint are mutually exclusive.
        mOrderListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mNoDataView.show(isEmpty);
    }

    /**
     * 获得所有可用支付渠道
     *
     * @return
     */
    private List<SubjectVo> getDefaultSubjectVoList(boolean ignoreYunZhuoPos) {
        List<SubjectVo> subjectVoList = Lists.newArrayList();
        // Subjects come from SubjectCache. When POS support applies, two enabled POS subjects are
        // inserted at positions 0 and 1 of that list before filtering.
        List<SubjectVo> originList = SubjectCache.getSubjectVoList();

        // ^_^ 如果ignoreYunZhuoPos为true，则不需要添加云卓扫码
        // ^_^ 若果是云卓平台上面的店，并且扫码开关已经开启
        if (!ignoreYunZhuoPos && StoreCache.isYunZhuoFrom() && !SPUtils.getBoolean(null, "YUNZHUO_BOX_CLOSE_KEY")) {
            SubjectVo vo1 = MSubjectEnum.YUN_POS_BANK_PAY.getSubjectVo();
            vo1.isEnable = BooleanEnum.toInt(true);
            SubjectVo vo2 = MSubjectEnum.YUN_POS_QRCODE_PAY.getSubjectVo();
            vo2.isEnable = BooleanEnum.toInt(true);
            originList.add(0, vo1);
            originList.add(1, vo2);
        }

        // Recomputed on every call. With ignoreYunZhuoPos true, QR pay is skipped and no POS
        // subjects are inserted, so the flag is set only if the cached list itself holds a POS
        // subject.
        mHasQrPayPayment = false;
        for (SubjectVo v : originList) {
            if (!BooleanEnum.toBoolean(v.isEnable)) continue;
            // Disabled subjects are skipped, and member card, mixed pay, on-account and
            // TUANGOU_COUPON subjects are never offered here.
            if (CheckUtils.isOrEquals(v.SubjectID, new String[]{
                    MSubjectEnum.MEMBER_CARD.getId(),
                    MSubjectEnum.MIX_PAY.getId(),
                    MSubjectEnum.ON_ACCOUNT.getId(),
                    MSubjectEnum.TUANGOU_COUPON.getId()
            })) continue;
            if (mBillType == 1 && CheckUtils.isOrEquals(v.SubjectID, new String[]{
                    MSubjectEnum.QR_PAY.getId(),
            })) continue;
            if (ignoreYunZhuoPos && CheckUtils.isOrEquals(v.SubjectID, new String[]{
                    MSubjectEnum.QR_PAY.getId(),
            })) continue;
            if (CheckUtils.isOrEquals(v.SubjectID, new String[]{
                    MSubjectEnum.QR_PAY.getId(),
                    MSubjectEnum.YUN_POS_BANK_PAY.getId(),
                    MSubjectEnum.YUN_POS_QRCODE_PAY.getId(),
            })) mHasQrPayPayment = true;

            // Clears any earlier selection mark before the subject is shown.
            v.isSelect = false;
            subjectVoList.add(v);
        }

        return subjectVoList;
    }

    /**********************************************************************************************/

    /**
     * 云卓POS银行卡支付
     * 支付失败时可重试或关闭，成功后提交换菜单
     *
     * @param finalPayAmount
     */
    private void doYunPosBankClick(final double finalPayAmount) {
        // Builds a new dialog on each confirm. Retry charges again and Close cancels the POS
        // transaction.
        mYunPosPayDialog = new YunPosPayDialog(mActivity);
        mYunPosPayDialog.show();
        mYunPosPayDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCardPay(mYunPosPayDialog, finalPayAmount);
            }
        });
        mYunPosPayDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCancelPay(mYunPosPayDialog);
            }
        });
        // The first charge starts as soon as the dialog is shown.
        startYunZhuoCardPay(mYunPosPayDialog, finalPayAmount);
    }

    /**
     * 云卓扫码POS支付
     * 1.上次支付结果为2-状态未知时，显示查询按钮
     * 2.否则直接发起扫码支付
     *
     * @param finalPayAmount
     */
    private void doYunPosQrcodeClick(final double finalPayAmount) {
        mYunPosPayDialog = new YunPosPayDialog(mActivity);
        mYunPosPayDialog.show();
        mYunPosPayDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoQrcodePay(mYunPosPayDialog, finalPayAmount);
            }
        });

        // 1.查询
        mYunPosPayDialog.setOnQueryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query reuses the serial number of the last QR result, which has code 2 when
                // the query button is offered.
                startYunZhuoQrcodePayQuery(mYunPosPayDialog, mLastYunPosQrcodePayResult.serialNum, finalPayAmount);
            }
        });
        mYunPosPayDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCancelPay(mYunPosPayDialog);
            }
        });

        // 2-状态未知
        if (mLastYunPosQrcodePayResult != null && mLastYunPosQrcodePayResult.code == 2) {
            mYunPosPayDialog.showLoadingText(R.string.unknown_state_hint);
            mYunPosPayDialog.showQueryView();

        } else {
            // 3-扫码时直接调用
            startYunZhuoQrcodePay(mYunPosPayDialog, finalPayAmount);
        }
    }

    private void startYunZhuoCardPay(final YunPosPayDialog dialog, final double finalPayAmount) {
        dialog.showCloseButton(true);
        // The POS takes the amount in cents, rounded. For example, 12.34 × 100 is 1233.9999… in
        // floating point, which Math.round makes 1234.
        YunZhuoPosManager.getInstance().startCardPay((int) Math.round(finalPayAmount * 100), new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult result) {
                if (ResultHelper.isFailed(result)) {
                    dialog.showLoadingText(result.message);
                    dialog.showRetryView();

                } else {
                    dialog.dismiss();
                    // 设置BillID
                    mBillID = YunZhuoPosManager.getInstance().getBillId(StoreCache.getStoreId(), result);
                    SubjectVo vo = new SubjectVo();
                    vo.SubjectID = result.subjectId;
                    vo.SubjectName = result.subjectName;
                    result.payAmount = finalPayAmount;
                    startChangeGoodsCheckout(mRemark, mOrderAdapter.getList(), vo);
                }
            }
        });
    }

    private void startYunZhuoQrcodePay(final YunPosPayDialog dialog, final double finalPayAmount) {
        dialog.showCloseButton(true);
        YunZhuoPosManager.getInstance().startQrcodePay(null, (int) Math.round(finalPayAmount * 100), new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult result) {
                // Stored before the branches, so a later dialog can see an unknown state and offer
                // a query.
                mLastYunPosQrcodePayResult = result;
                // Code 2 means the outcome is unknown, so the query button is offered instead of
                // retry.
                if (result.code == 2) {
                    dialog.showLoadingText(R.string.unknown_state_hint);
                    dialog.showQueryView();

                } else if (ResultHelper.isFailed(result)) {
                    dialog.showLoadingText(result.message);
                    dialog.showRetryView();

                } else {
                    dialog.dismiss();
                    // 设置BillID
                    mBillID = YunZhuoPosManager.getInstance().getBillId(StoreCache.getStoreId(), result);
                    SubjectVo vo = new SubjectVo();
                    vo.SubjectID = result.subjectId;
                    vo.SubjectName = result.subjectName;
                    result.payAmount = finalPayAmount;
                    startChangeGoodsCheckout(mRemark, mOrderAdapter.getList(), vo);
                }
            }
        });
    }

    private void startYunZhuoQrcodePayQuery(final YunPosPayDialog dialog, final String serialNum, final double finalPayAmount) {
        // Close is hidden while the query runs and comes back when a later result shows the retry
        // or query view.
        dialog.showCloseButton(false);

        YunZhuoPosManager.getInstance().startQrcodePayQuery(serialNum, new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult result) {
                if (result.code == 2) {
                    dialog.showLoadingText(R.string.unknown_state_hint);
                    dialog.showQueryView();

                } else if (ResultHelper.isFailed(result)) {
                    dialog.showLoadingText(result.message);
                    dialog.showRetryView();

                } else {
                    dialog.dismiss();
                    // 设置BillID
                    mBillID = YunZhuoPosManager.getInstance().getBillId(StoreCache.getStoreId(), result);
                    SubjectVo vo = new SubjectVo();
                    vo.SubjectID = result.subjectId;
                    vo.SubjectName = result.subjectName;
                    result.payAmount = finalPayAmount;
                    startChangeGoodsCheckout(mRemark, mOrderAdapter.getList(), vo);
                }
            }
        });
    }

    private void startYunZhuoCancelPay(final YunPosPayDialog dialog) {
        mActivity.showLoading(false);
        // The dialog is dismissed whatever result the cancel returns.
        YunZhuoPosManager.getInstance().startCancelPay(new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult result) {
                mActivity.dismissLoading();
                dialog.dismiss();
            }
        });
    }
}
