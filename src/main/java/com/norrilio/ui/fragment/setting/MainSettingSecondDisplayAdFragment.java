/*
 * Shows and edits the secondary-display advert settings: an on/off switch, a carousel interval, a
 * carousel preview of the current advert images and a QR code for uploading images. After the
 * views are set up, a one-shot layout listener sizes the preview area to the secondary display's
 * aspect ratio and only then loads the cached store config into the controls. Switch and interval
 * changes write into the cached StoreCommonConfig, save it through the config controller and
 * update the secondary display through PresentationManager. AdImageUpdateEvent posts from the
 * EventBus, registered between onCreate and onDestroy, reload the carousel.
 */
package com.norrilio.ui.fragment.setting;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.entity.advertlaunch.AdvertLaunchConfig;
import com.norrilio.controller.manager.AdImageManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.support.eventBus.AdImageUpdateEvent;
import com.norrilio.ui.adapter.AdImagePagerAdapter;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ViewUtils;
import com.shizhefei.view.indicator.BannerComponent;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSettingSecondDisplayAdFragment extends BaseFragment {


    /**
     * Fallback secondary display size, used when PresentationManager has no display point.
     */
    private static final int DEFAULT_DISPLAY_WIDTH = 1366;
    private static final int DEFAULT_DISPLAY_HEIGHT = 768;
    //轮播间隔
    private static final int[] LOOP_INTERVAL = new int[]{1000, 3000, 5000, 7000};
    /**
     * Set by updateAdImageData only when there is more than one image, so onResume does not
     * restart autoplay for a single image or an empty list.
     */
    private boolean mCanAutoPlay;

    @ViewId(R.id.mBannerIndicator)
    private FixedIndicatorView mBannerIndicator;
    @ViewId(R.id.mBannerViewPager)
    private SViewPager mBannerViewPager;
    @ViewId(R.id.mLeftContentLayout)
    private FrameLayout mLeftContentLayout;
    @ViewId(R.id.mScreenAdvertSwitch)
    private Switch mScreenAdvertSwitch;
    @ViewId(R.id.mAdvertContentLayout)
    private View mAdvertContentLayout;
    @ViewId(R.id.mIntervalLayout)
    private View mIntervalLayout;
    @ViewId(R.id.mIntervalText)
    private TextView mIntervalText;
    @ViewId(R.id.mEmptyImage)
    private ImageView mEmptyImage;
    @ViewId(R.id.mUploadImage)
    private ImageView mUploadImage;

    private BannerComponent mBannerComponent;
    private AdImagePagerAdapter mAdapter;

    @Autowired
    private IConfigController mConfigController;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_second_display_ad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void setupView(View contentView) {
        setViewClick(mIntervalLayout);
        setupViewPager();
        setupUploadImage();
        setupSwitchView();
        // Runs last because its listener calls startQueryData, which needs the pager component and
        // switch listener built above.
        setupLeftContentView();
    }

    /**
     * 设置第二显示屏，广告图上的内容区域的布局大小
     */
    private void setupLeftContentView() {
        mLeftContentLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removes itself before resizing, because changing the layout params
                        // triggers another layout pass that would otherwise resize and reload
                        // again.
                        mLeftContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int srcWidth = mLeftContentLayout.getWidth();
                        int srcHeight = mLeftContentLayout.getHeight();
                        Point point = PresentationManager.getInstance().getPoint();
                        int displayWidth = point == null ? DEFAULT_DISPLAY_WIDTH : point.x;
                        int displayHeight = point == null ? DEFAULT_DISPLAY_HEIGHT : point.y;

                        // Taking max and min makes the target ratio landscape whatever the
                        // display's orientation.
                        int max = Math.max(displayWidth, displayHeight);
                        int min = Math.min(displayWidth, displayHeight);

                        // Integer arithmetic truncates. Example with the 1366x768 default and an
                        // 800x600 area: descHeight = 800*768/1366 = 449 and descWidth =
                        // 600*1366/768 = 1067; since 449 is not above 600, the height shrinks to
                        // 449 and the width stays 800.
                        int descHeight = srcWidth * min / max;
                        int descWidth = srcHeight * max / min;
                        // Shrinks only one side, the height if the full width fits, otherwise the
                        // width, so the area keeps the display ratio inside its original bounds.
                        if (descHeight > srcHeight) {
                            mLeftContentLayout.getLayoutParams().width = descWidth;
                        } else {
                            mLeftContentLayout.getLayoutParams().height = descHeight;
                        }
                        LogUtils.d("srcWidth:" + srcWidth + "  srcHeight:" + srcHeight
                                + "  displayWidth:" + max + " displayHeight:" + min
                                + " descHeight:" + descHeight + " descWidth:" + descWidth
                        );
                        // Config is loaded only after this first layout, so the controls stay
                        // unfilled until the view has been measured.
                        startQueryData();
                    }
                });
    }

    @Override
    protected void onViewClick(View viewId) {
        if (viewId == mIntervalLayout) {
            showIntervalSelectDialog();
        }
    }

    private void showIntervalSelectDialog() {
        List<ListDialog.Item> list = new ArrayList<>();
        for (int interval : LOOP_INTERVAL) {
            list.add(new ListDialog.Item(ResUtils.getString(R.string.second_format, interval / 1000)).setKey(interval));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_loop_time);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Key is the interval in milliseconds, for example 3000, shown as "3"
                        // seconds.
                        int interval = list.get(position).key;
                        mIntervalText.setText(
                                ResUtils.getString(R.string.second_format, interval / 1000));
                        // Mutates the cached config object in place before saving, so the cache
                        // holds the new value even if the save fails.
                        StoreCommonConfig mCommonConfig = CommonConfigCache.getStoreCommonConfig();
                        mCommonConfig.screenAdvertInterval = interval;
                        startSaveCommonConfig(mCommonConfig);
                        // Applies the new interval to the preview carousel at once; the secondary
                        // display is told to show its advert view again.
                        mBannerComponent.setAutoPlayTime(interval);

                        PresentationManager.getInstance().showAdImageView(false);
                    }
                }).show();
    }

    private void setupSwitchView() {
        ViewUtils.OnMCheckedChangeListener onCheckedChangeListener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The cached config is changed and the view toggled before the save, so a failed
                // save leaves the screen and cache showing the new state.
                if (buttonView == mScreenAdvertSwitch) {
                    StoreCommonConfig mCommonConfig = CommonConfigCache.getStoreCommonConfig();
                    mCommonConfig.screenAdvertSwitch = isChecked;
                    mAdvertContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    startSaveCommonConfig(mCommonConfig);

                    if (isChecked) {
                        PresentationManager.getInstance().showAdImageView(false);
                    } else {
                        // Turning the switch off removes the advert view from the secondary
                        // display; turning it on shows it again.
                        PresentationManager.getInstance().hideAdImageView();
                    }
                }
            }
        };
        mScreenAdvertSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void startSaveCommonConfig(StoreCommonConfig mCommonConfig) {
        try {
            // MException is only printed; callers get no signal that the save failed.
            mConfigController.saveCommonConfig(mCommonConfig);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager() {

        // Starts with an empty list; updateAdImageData fills it once the config has been loaded.
        mAdapter = new AdImagePagerAdapter(mActivity, new ArrayList<>());
        mBannerIndicator.setScrollBar(mAdapter.getScrollBar());
        mBannerViewPager.setOffscreenPageLimit(2);
        mBannerComponent = new BannerComponent(mBannerIndicator, mBannerViewPager, false);
        mBannerComponent.setAdapter(mAdapter);

    }

    private void setupUploadImage() {
        // The QR code is built off the main thread and set on the image view when done; its side
        // is the qr_code_size dimension in pixels, square.
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                int size = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                return CommUtils.createQrCode(CommUtils.getAdImageSetUrl(), size, size, true);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                mUploadImage.setImageBitmap(bitmap);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Autoplay resumes only when the last image load found more than one image.
        if (mCanAutoPlay) {
            mBannerComponent.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mBannerComponent.stopAutoPlay();
    }

    /**
     * 读取缓存的公共配置并刷新界面
     */
    private void startQueryData() {
        // Fills the switch, visibility and interval text from the cached config, then loads the
        // images.
        StoreCommonConfig mCommonConfig = CommonConfigCache.getStoreCommonConfig();
        ViewUtils.setSwitchChecked(mScreenAdvertSwitch, mCommonConfig.screenAdvertSwitch);
        mAdvertContentLayout.setVisibility(mCommonConfig.screenAdvertSwitch ? View.VISIBLE : View.GONE);
        mIntervalText.setText(ResUtils.getString(R.string.second_format, mCommonConfig.screenAdvertInterval / 1000));
        mBannerComponent.setAutoPlayTime(mCommonConfig.screenAdvertInterval);

        updateAdImageData(false);
    }


    /**
     * 刷新图片数据
     *
     * @param jumpToNext 是否将当前页向后跳转5项
     */
    private void updateAdImageData(boolean jumpToNext) {
        //广告图设置
        List<AdvertLaunchConfig> confList = MappingUtils.mappingList(AdImageManager.getInstance().getList(), AdvertLaunchConfig.class);

        // Replaces the adapter contents with a fresh mapped copy of AdImageManager's list rather
        // than merging, so removed images disappear.
        mAdapter.clear();
        mAdapter.addAll(confList);
        mAdapter.notifyDataSetChanged();
        mEmptyImage.setVisibility(View.GONE);
        if (jumpToNext) {
            // Used for event-driven updates, moving the visible page five positions forward
            // without animation.
            mBannerViewPager.setCurrentItem(mBannerViewPager.getCurrentItem() + 5, false);
        }

        //大于1张进行滚动
        if (mAdapter.getCount() > 1) {
            mCanAutoPlay = true;
            mBannerComponent.startAutoPlay();
            mBannerIndicator.setVisibility(View.VISIBLE);
            mBannerViewPager.setCanScroll(true);
        } else {
            mCanAutoPlay = false;
            // With zero or one image, autoplay is stopped, the indicator hidden and swiping
            // disabled.
            mBannerComponent.stopAutoPlay();
            mBannerIndicator.setVisibility(View.GONE);
            mBannerViewPager.setCanScroll(false);

            //少于1张显示空图片
            if (mAdapter.getCount() == 0) {
                mEmptyImage.setVisibility(View.VISIBLE);
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdImageUpdateEvent(AdImageUpdateEvent event) {
        updateAdImageData(true);
    }
}
