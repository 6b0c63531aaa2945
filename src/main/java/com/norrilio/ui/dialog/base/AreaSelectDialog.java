/*
 * Lets the user pick a province, city and county from three linked wheels filled from a bundled
 * JSON asset. The constructor injects views through the aspect, wires the clicks and the wheel
 * listeners, then starts reading and parsing the asset. When the result arrives, the first
 * province, its first city and that city's first county become the selection, and each wheel gets
 * its adapter. Picking a province resets the city and county wheels to index 0, and picking a city
 * resets only the county wheel. The getters read the three selection fields and return an empty
 * string until data has loaded.
 */
package com.norrilio.ui.dialog.base;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.entity.CityBean;
import com.norrilio.ui.entity.ProvinceBean;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.JsonUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 地区选择Dialog
 */
public class AreaSelectDialog extends CustomDialog {

    /**
     * 省市区数据的Json文件路径
     */
    private static final String DATA_PATH = "data/province.json";
    /**
     * 默认的滚轮显示的Item个数
     */
    private static final int DEFAULT_ITEM_COUNT = 12;

    /**
     * Describes this constructor for AutowiredAspect. It is created once in the static block and
     * shared by all instances.
     */
    private static JoinPoint.StaticPart sConstructorJoinPoint = null;

    @ViewId(R.id.mRootLayout)
    private View mRootLayout;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mProvinceWheelView)
    private WheelView mProvinceWheelView;
    @ViewId(R.id.mCityWheelView)
    private WheelView mCityWheelView;
    @ViewId(R.id.mCountyWheelView)
    private WheelView mCountyWheelView;
    @ViewId(R.id.mLeftButton)
    private TextView mLeftButton;
    @ViewId(R.id.mRightButton)
    private TextView mRightButton;

    /**
     * The current selection, kept in step with the wheels by their item listeners. These fields
     * stay null until onPostExecute has run.
     */
    private ProvinceBean mCurrentProvince;
    private CityBean mCurrentCity;
    private String mCurrentCounty;

    static {
        initJoinPoints();
    }

    /**
     * 初始化切面使用的连接点信息
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AreaSelectDialog.java", AreaSelectDialog.class);
        sConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.base.AreaSelectDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 56);
    }

    /**
     * The order matters. The aspect injects the views, setupView then uses them, and loading
     * starts only after the wheels are configured.
     */
    public AreaSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0.0F);
        // 通知注入切面完成视图注入
        JoinPoint point = Factory.makeJP(sConstructorJoinPoint, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);

        setupView();

        startQueryData();
    }

    /**
     * 初始化
     */
    private void setupView() {
        setViewClick(mRootLayout, mLeftButton, mRightButton);

        // 初始化配置滚轮控件
        setupWheelView();
    }

    /**
     * 重写点击事件
     *
     * @param view 当前点击的视图控件
     */
    @Override
    protected void onViewClick(View view) {
        // Every branch dismisses the dialog first. A tap on the root layout closes it without
        // calling either listener.
        if (view == mRootLayout) {
            // 点击根布局
            dismiss();
        } else if (view == mLeftButton) {
            // 点击左边按钮
            dismiss();
            // mCancelClickListener and mOkClickListener come from CustomDialog and may be null,
            // hence the checks.
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(view);
            }
        } else if (view == mRightButton) {
            // 点击右边按钮
            dismiss();
            if (mOkClickListener != null) {
                mOkClickListener.onClick(view);
            }
        }
    }

    /**
     * 设置标题文字
     *
     * @param resId String资源ID
     * @return {AreaSelectDialog}
     */
    public AreaSelectDialog setTitleText(int resId) {
        mTitleText.setText(resId);
        return this;
    }

    /**
     * 获取当前选择的省份
     *
     * @return 省份名称
     */
    public String getProvince() {
        // Returns an empty string rather than null while nothing has loaded, and likewise in
        // getCity and getCounty.
        return mCurrentProvince == null ? "" : mCurrentProvince.name;
    }

    /**
     * 获取当前选择的城市
     *
     * @return 城市名称
     */
    public String getCity() {
        return mCurrentCity == null ? "" : mCurrentCity.name;
    }

    /**
     * 获取当前选择的区域
     *
     * @return 区域名称
     */
    public String getCounty() {
        return mCurrentCounty == null ? "" : mCurrentCounty;
    }

    /**
     * 初始化配置滚轮控件
     */
    private void setupWheelView() {
        mProvinceWheelView.setCyclic(false);
        mProvinceWheelView.setItemsVisibleCount(DEFAULT_ITEM_COUNT);
        mProvinceWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Cascades down the hierarchy. For example, choosing index 2 selects the third
                // province, that province's first city and that city's first area.
                mCurrentProvince = (ProvinceBean) mProvinceWheelView.getAdapter().getItem(index);
                // Expects each province to have at least one city and each city at least one area;
                // get(0) throws IndexOutOfBoundsException otherwise.
                mCurrentCity = mCurrentProvince.city.get(0);
                mCurrentCounty = mCurrentCity.area.get(0);

                // 刷新城市列表
                ArrayWheelAdapter<CityBean> adapter = new ArrayWheelAdapter<>(
                        mCurrentProvince.city);
                mCityWheelView.setAdapter(adapter);
                // Moving the wheel to 0 keeps its position matching mCurrentCity and
                // mCurrentCounty, which were just set from index 0.
                mCityWheelView.setCurrentItem(0);

                // 刷新区域列表
                ArrayWheelAdapter<String> countyAdapter = new ArrayWheelAdapter<>(
                        mCurrentCity.area);
                mCountyWheelView.setAdapter(countyAdapter);
                mCountyWheelView.setCurrentItem(0);
            }
        });
        mCityWheelView.setCyclic(false);
        mCityWheelView.setItemsVisibleCount(DEFAULT_ITEM_COUNT);
        mCityWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mCurrentCity = (CityBean) mCityWheelView.getAdapter().getItem(index);
                // A city change resets only the county selection and leaves the province
                // untouched.
                mCurrentCounty = mCurrentCity.area.get(0);

                // 刷新区域列表
                ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(
                        mCurrentCity.area);
                mCountyWheelView.setAdapter(adapter);
                mCountyWheelView.setCurrentItem(0);
            }
        });
        mCountyWheelView.setCyclic(false);
        mCountyWheelView.setItemsVisibleCount(DEFAULT_ITEM_COUNT);
        mCountyWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // County entries are plain strings, unlike the bean types used by the other two
                // wheels.
                mCurrentCounty = (String) mCountyWheelView.getAdapter().getItem(index);
            }
        });
    }

    /**
     * 启动查询省市区数据
     */
    private void startQueryData() {
        // Reading and parsing happen in doInBackground, and the parsed list is applied to the
        // wheels in onPostExecute.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<ProvinceBean>>() {
            @Override
            public List<ProvinceBean> doInBackground() {
                // 开始读取数据
                String json = FileUtils.readAssets(mActivity, DATA_PATH);
                // The TypeToken captures the generic List<ProvinceBean> type, so the JSON is
                // parsed into typed province beans rather than raw maps.
                List<ProvinceBean> list = JsonUtils.fromType(json,
                        new TypeToken<List<ProvinceBean>>() {
                        }.getType());
                return list;
            }

            @Override
            public void onPostExecute(List<ProvinceBean> data) {
                // The initial selection is the first entry at each level, so the asset must hold
                // at least one province, city and area.
                mCurrentProvince = data.get(0);
                mCurrentCity = mCurrentProvince.city.get(0);
                mCurrentCounty = mCurrentCity.area.get(0);

                // 刷新省份列表
                ArrayWheelAdapter<ProvinceBean> adapter = new ArrayWheelAdapter<>(
                        data);
                mProvinceWheelView.setAdapter(adapter);
                // Asks the wheel to measure and lay out again after its adapter is replaced, so
                // the new item list is drawn.
                mProvinceWheelView.requestLayout();

                // 刷新城市列表
                ArrayWheelAdapter<CityBean> cityAdapter = new ArrayWheelAdapter<>(
                        mCurrentProvince.city);
                mCityWheelView.setAdapter(cityAdapter);
                mCityWheelView.requestLayout();

                // 刷新区域列表
                ArrayWheelAdapter<String> countyAdapter = new ArrayWheelAdapter<>(
                        mCurrentCity.area);
                mCountyWheelView.setAdapter(countyAdapter);
                mCountyWheelView.requestLayout();
            }
        });
    }

    /**
     * 获取内容布局ID
     *
     * @return 资源ID
     */
    @Override
    protected int getContentView() {
        // The layout must contain every id named in the @ViewId annotations above.
        return R.layout.dialog_area_select;
    }
}
