/*
 * Runs the main menu screen: it fills a grid from MainMenuManager's menu list, opens the matching
 * app or activity when an item is tapped, and shows counters on some items. Counters for new QR
 * orders and takeout orders are fetched on background AsyncTasks at creation and again when the
 * matching EventBus events arrive. The stock alert counter is fetched on every resume. Each count
 * ends in updateMenuDotCountView, which writes into the shared adapter. Toggle events rebuild the
 * adapter from the menu manager, and the EventBus registration made in onCreate is undone in
 * onDestroy.
 */
package com.norrilio.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IQrDishesOrderController;
import com.norrilio.controller.ITakeoutOrderController;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.TakeoutNewCountData;
import com.norrilio.controller.entity.qrdishesOrder.QrOrderCount;
import com.norrilio.controller.listener.OnEnterListener;
import com.norrilio.controller.manager.StartUpManager;
import com.norrilio.controller.manager.StoreImageManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockAlertCollectRsp;
import com.norrilio.support.eventBus.BookDishToggleEvent;
import com.norrilio.support.eventBus.CountingCardToggleEvent;
import com.norrilio.support.eventBus.MainMenuUpdateEvent;
import com.norrilio.support.eventBus.MemberToggleEvent;
import com.norrilio.support.eventBus.OnAccountToggleEvent;
import com.norrilio.support.eventBus.PurchaseMangeToggleEvent;
import com.norrilio.support.eventBus.QrMealOrderToggleEvent;
import com.norrilio.support.eventBus.QrOrderNewChangeEvent;
import com.norrilio.support.eventBus.QrOrderToggleEvent;
import com.norrilio.support.eventBus.SelfOrderToggleEvent;
import com.norrilio.support.eventBus.StandardStoreServiceToggleEvent;
import com.norrilio.support.eventBus.StockToggleEvent;
import com.norrilio.support.eventBus.TakeoutOrderChangeEvent;
import com.norrilio.support.eventBus.TakeoutToggleEvent;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MainListAdapter2;
import com.norrilio.ui.entity.Menu;
import com.norrilio.ui.manager.DateSyncManager;
import com.norrilio.ui.manager.GuideManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.MainMenuManager;
import com.norrilio.ui.manager.StoreRenewalManager;
import com.norrilio.ui.manager.ValueAddedServiceRenewalManager;
import com.norrilio.util.AppUtils;
import com.norrilio.util.BluetoothUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * The two controllers are used only inside the AsyncTask background methods that fetch the QR
     * and takeout counters.
     */
    @Autowired
    IQrDishesOrderController mQrOrderController;
    @Autowired
    ITakeoutOrderController mTakeoutController;
    @Autowired
    private IUserController mUserController;

    /**
     * The four view fields are bound from the layout by id and are only usable after
     * setContentView in onCreate.
     */
    @ViewId(R.id.mGridView)
    private GridView mGridView;
    /**
     * The top and bottom image heights are changed per device model in setupPesView.
     */
    @ViewId(R.id.mTopImage)
    private View mTopImage;
    @ViewId(R.id.mBottomImage)
    private View mBottomImage;
    @ViewId(R.id.mBottomLine)
    private View mBottomLine;

    /**
     * The grid's adapter holds the Menu objects. Tap handling, icon replacement, dot counts and
     * rebuilds all read or change its list.
     */
    private MainListAdapter2 mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        isHideSystem = false;
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_main2);
        // The adapter must exist before the counter queries below start, because their results are
        // written into it through updateMenuDotCountView.
        setupView();
        StartUpManager.getInstance().startByLogin();
        startQueryNewQrOrderCount();
        startQueryNewTakeoutCount();
        // Registered after the first queries are started. Change events sent earlier are not
        // received, but the queries started just above already cover that moment.
        EventBusUtils.register(this);
        checkConsumeMarketBindState();
        DateSyncManager.getInstance().checkLocalDateAsync();
        BluetoothUtils.checkOpen();
    }

    private void checkConsumeMarketBindState() {
        // The listener is installed before the check starts, so a finish callback from the check
        // cannot be missed. The guide is shown only once that finish is reported.
        StoreRenewalManager.getInstance().setOnShowFinishListener(new OnEnterListener() {
            @Override
            public void onEnter() {
                showGuide();
            }
        });
        StoreRenewalManager.getInstance().startCheckConsumeMarketBindState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginManager.getInstance().checkLogin();
        // Runs on every resume, not only at creation, so the stock alert counter is refreshed each
        // time the user comes back to this screen.
        startQueryMenuStockAlertCollectData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event handler runs against a screen that is
        // being torn down.
        EventBusUtils.unregister(this);
        super.onDestroy();
        // The renewal manager is a singleton. Clearing its listener stops it holding this
        // activity, and stops it showing the guide, after destruction.
        StoreRenewalManager.getInstance().setOnShowFinishListener(null);
    }

    private void setupView() {
        List<Menu> menuList = MainMenuManager.getInstance().getMenuList();
        mAdapter = new MainListAdapter2(this, menuList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Menu item = mAdapter.getItem(position);
                // Items with an empty tag do nothing when tapped.
                if (CheckUtils.isEmpty(item.tag)) {
                    return;
                }
                startActivity(item);
            }
        });
        setupBottomLineView();
        setupPesView();
        setupMainQrImage();
    }

    //用加载到的图片替换对应菜单的图标
    private void setupMainQrImage() {
        StoreImageManager.getInstance().startGetMainBitmap(new StoreImageManager.OnLoadMainBitmapListener() {
            @Override
            public void onLoadBitmap(Map<String, Bitmap> bitmapMap) {
                // A null or empty map leaves every icon unchanged.
                if (CheckUtils.isEmpty(bitmapMap)) {
                    return;
                }
                Bitmap superMarketBitmap = bitmapMap.get("KEY_CONSUME_MARKET");
                Bitmap feedbackBitmap = bitmapMap.get("KEY_FEEDBACK");
                List<Menu> menuList = mAdapter.getList();
                // Only a non-null bitmap replaces an icon. The tag "fittingMarket" takes the
                // bitmap stored under KEY_CONSUME_MARKET, and "workOrderSubmit" takes the one
                // under KEY_FEEDBACK. The adapter is redrawn once after the whole loop.
                for (Menu menu : menuList) {
                    if (superMarketBitmap != null && "fittingMarket".equals(menu.tag)) {
                        menu.bitmap = superMarketBitmap;
                    }
                    if (feedbackBitmap != null && "workOrderSubmit".equals(menu.tag)) {
                        menu.bitmap = feedbackBitmap;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showGuide() {
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the row height is set only on the first layout pass, not on
                // every later layout.
                mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Each row gets a third of the grid height, using integer division: for example, a
                // 901 px grid gives rows of 300 px.
                int h = mGridView.getHeight() / 3;
                h = (int) Math.ceil(h);
                mAdapter.setLayoutHeight(h);
                mAdapter.notifyDataSetChanged();
                // The guide is shown 300 ms later so the grid can be laid out again with the new
                // row height before the guide appears over it.
                mGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideManager.getInstance().showMainGuide(MainActivity.this);
                    }
                }, 300);
            }
        });
    }

    /**
     * The PES1550 device, the PES1150 device and devices with a normal title bar keep the heights
     * from the layout. The PES1250, M30 and M102L group and the LQK device get fixed heights from
     * dimension resources. The heights are changed in onCreate, before the first layout pass.
     */
    private void setupPesView() {
        if (SystemUtils.isPES1550()) {
            return;
        }
        if (SystemUtils.isPES1150() || SystemUtils.isNormalTitleBarDevice()) {
            return;
        }
        if (SystemUtils.isPES1250() || SystemUtils.isM30() || SystemUtils.isM102L()) {
            mTopImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.main_bottom_h);
            mBottomImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.main_title_h);
            return;
        }
        if (SystemUtils.isLQK()) {
            mTopImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.lqk_main_title_h);
            mBottomImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.lqk_main_bottom_h);
            return;
        }
    }

    private void setupBottomLineView() {
        // The bottom line is shown only when the screen is at least 1920 px wide. Narrower screens
        // keep the visibility set in the layout.
        if (DeviceUtils.screenW >= 1920) {
            mBottomLine.setVisibility(View.VISIBLE);
        }
    }

    private void startActivity(Menu item) {
        // The tags "music" and "fileStore" launch another installed app by its package name. The
        // tag "onAccount" opens its activity directly.
        if (CheckUtils.isOrEquals(item.tag, "music", "fileStore")) {
            AppUtils.startApp(MyApp.getInstance(), item.tagPackageName);
        } else if (CheckUtils.isEquals(item.tag, "onAccount")) {
            startActivity(item.tagActivity);
        } else if (CheckUtils.isEquals(item.tag, "selfOrder")) {
            // The six value-added tags that follow open their activity only through the callback
            // passed to checkServiceTimeout, so the service check decides whether the screen
            // opens.
            ValueAddedServiceRenewalManager.getInstance().checkServiceTimeout(mActivity,
                    ValueAddedServiceProductEnum.SELF_ORDER, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(item.tagActivity);
                        }
                    });
        } else if (CheckUtils.isEquals(item.tag, "purchaseManage")) {
            ValueAddedServiceRenewalManager.getInstance().checkServiceTimeout(mActivity,
                    ValueAddedServiceProductEnum.PURCHASE_MANAGE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(item.tagActivity);
                        }
                    });
        } else if (CheckUtils.isEquals(item.tag, "rfidAppliance")) {
            ValueAddedServiceRenewalManager.getInstance().checkServiceTimeout(mActivity,
                    ValueAddedServiceProductEnum.RFID_APPLIANCE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(item.tagActivity);
                        }
                    });
        } else if (CheckUtils.isEquals(item.tag, "menuDeposit")) {
            ValueAddedServiceRenewalManager.getInstance().checkServiceTimeout(mActivity,
                    ValueAddedServiceProductEnum.MENU_DEPOSIT, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(item.tagActivity);
                        }
                    });
        } else if (CheckUtils.isEquals(item.tag, "takeout")) {
            ValueAddedServiceRenewalManager.getInstance().checkServiceTimeout(mActivity,
                    ValueAddedServiceProductEnum.TAKEOUT, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(item.tagActivity);
                        }
                    });
        } else if (CheckUtils.isEquals(item.tag, "qrOrderGoods")) {
            ValueAddedServiceRenewalManager.getInstance().checkServiceTimeout(mActivity,
                    ValueAddedServiceProductEnum.QR_DISHES, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(item.tagActivity);
                        }
                    });
        } else if (item.tagActivity != null) {
            startActivity(item.tagActivity);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        //--状态栏的控制
        //清除半透明状态栏和导航栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //布局延伸到状态栏和导航栏下
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private void startQueryNewQrOrderCount() {
        // 仅主收银设备查询
        if (!StoreCache.isMainDevice()) {
            return;
        }
        // The count is fetched off the main thread, and onPostExecute applies it on the main
        // thread.
        new AsyncTask<Void, Void, ResultData<QrOrderCount>>() {
            @Override
            protected ResultData<QrOrderCount> doInBackground(Void... voids) {
                try {
                    // With QR ordering turned off, an empty count object is returned instead of
                    // calling the controller.
                    if (!QrOrderConfigCache.enableQrOrder()) {
                        return ResultHelper.successResultData(new QrOrderCount());
                    }
                    QrOrderCount newQrOrderCount = mQrOrderController.queryNewQrOrderCount();
                    return ResultHelper.successResultData(newQrOrderCount);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<QrOrderCount> result) {
                int count = 0;
                // When data is null the counter is set to 0, which also clears any count shown
                // before.
                if (result.data != null) {
                    count = result.data.newCount;
                }
                updateMenuDotCountView("qrOrderGoods", count);
            }
        }.execute();
    }

    private void startQueryNewTakeoutCount() {
        // 仅主收银设备查询
        if (!StoreCache.isMainDevice()) {
            return;
        }
        new AsyncTask<Void, Void, ResultData<TakeoutNewCountData>>() {
            @Override
            protected ResultData<TakeoutNewCountData> doInBackground(Void... voids) {
                // With takeout turned off, the result carries null data, so onPostExecute sets the
                // takeout counter to 0.
                if (!TakeoutConfigCache.enableTakeout()) {
                    return ResultHelper.successResultData(null);
                }
                try {
                    TakeoutNewCountData countData = mTakeoutController.queryTakeoutNewCountData();
                    return ResultHelper.successResultData(countData);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<TakeoutNewCountData> result) {
                int newCount = 0;
                if (result.data != null) {
                    // The dot shows the sum of three counts: for example, 2 new, 1 refund and 3 to
                    // confirm give 6.
                    newCount = result.data.newCount + result.data.refundCount + result.data.confirmCount;
                }
                updateMenuDotCountView("takeout", newCount);
            }
        }.execute();
    }

    /**
     * Looks up the menu by tag in the adapter's current list. If the tag is not shown, for example
     * because the feature is turned off, the count is dropped.
     */
    final void updateMenuDotCountView(String tag, int count) {
        Menu menu = mAdapter.getMenuByTag(tag);
        if (menu == null) {
            return;
        }
        menu.dotCount = count;
        mAdapter.notifyDataSetChanged();
    }

    private void startQueryMenuStockAlertCollectData() {
        // Asks for the stock alert summary of the current store, passing null for the four filter
        // arguments.
        Api.getMenuStockAlertStockCollect(StoreCache.getStoreId(), null, null, null, null, new OnApiCallback<MenuStockAlertCollectRsp>() {
            @Override
            public void onSuccess(MenuStockAlertCollectRsp rsp) {
                if (ResultHelper.isFailed(rsp)) {
                    return;
                }
                // The dot shows low plus high stock alerts: for example, 3 below the limit and 2
                // above it give 5.
                int count = rsp.data.lowUnitNumber + rsp.data.highUnitNumber;
                updateMenuDotCountView("stockManage", count);
            }

            @Override
            public void onFailed(MException e) {
            }
        });
    }

    private void resetAdapter() {
        //刷新主页面
        List<Menu> data = MainMenuManager.getInstance().getMenuList();
        // The existing adapter is refilled rather than replaced, so the grid keeps its adapter and
        // click listener.
        mAdapter.clear();
        mAdapter.addAll(data);
    }

    /**
     * All handlers are delivered on the main thread, where the adapter and the AsyncTasks may be
     * started and changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrOrderNewChangeEvent(QrOrderNewChangeEvent event) {
        startQueryNewQrOrderCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakeoutNewChangeEvent(TakeoutOrderChangeEvent event) {
        startQueryNewTakeoutCount();
    }

    /**
     * Each toggle event below rebuilds the whole menu list, because turning a feature on or off
     * can add or remove menu items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrOrderToggleEvent(QrOrderToggleEvent event) {
        resetAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrMealOrderToggleEvent(QrMealOrderToggleEvent event) {
        resetAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakeoutToggleEvent(TakeoutToggleEvent event) {
        resetAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberToggleEvent(MemberToggleEvent event) {
        resetAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountingCardToggleEvent(CountingCardToggleEvent event) {
        resetAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStockToggleEvent(StockToggleEvent event) {
        resetAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnAccountToggleEvent(OnAccountToggleEvent event) {
        resetAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfOrderToggleEvent(SelfOrderToggleEvent event) {
        resetAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStandardStoreServiceToggleEvent(StandardStoreServiceToggleEvent event) {
        resetAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookDishToggleEvent(BookDishToggleEvent event) {
        resetAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseMangeToggleEvent(PurchaseMangeToggleEvent event) {
        resetAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainMenuUpdateEvent(MainMenuUpdateEvent event) {
        resetAdapter();
    }

    @Override
    public void onBackPressed() {
        //禁止返回
    }
}
