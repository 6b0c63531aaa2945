/*
 * Base activity that screens here can extend. onCreate registers it with ActivityUtils (onDestroy
 * removes it again), keeps the screen on and hides the system UI, while onResume and onPause
 * report to two analytics agents. attachBaseContext and onConfigurationChanged keep the locale in
 * step through StoreLocaleManager, and setContentView(int) hands the layout to ViewIdAspect and
 * starts watching soft keyboard visibility. Subclasses hook in by setting listeners for back
 * press, activity result, touch and key dispatch, restart and keyboard changes, and their view
 * clicks reach onViewClick. It also switches fragments in a container, opens activities with a
 * fixed transition and key/value extras, and reuses one loading dialog.
 */
package com.norrilio.ui.activity.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.ViewIdAspect;
import com.norrilio.controller.listener.OnEnterListener;
import com.norrilio.ui.dialog.base.LoadingDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.ui.manager.buried.BuriedPointManager;
import com.norrilio.util.ActivityUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class BaseActivity extends AppCompatActivity {

    //AspectJ 连接点静态信息
    private static final JoinPoint.StaticPart CONSTRUCTOR_STATIC_PART;
    private static final JoinPoint.StaticPart SET_CONTENT_VIEW_STATIC_PART;

    static {
        // The two join point descriptors are built once per class and passed to the aspects on
        // construction and on each setContentView(int) call.
        Factory factory = new Factory("BaseActivity.java", BaseActivity.class);
        CONSTRUCTOR_STATIC_PART = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.base.BaseActivity", "", "", ""), 57);
        SET_CONTENT_VIEW_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setContentView", "com.norrilio.ui.activity.base.BaseActivity", "int",
                        "layoutResID", "", "void"), 121);
    }

    /**
     * Read only by hideSystemUI; a subclass that sets it to false before onCreate keeps the system
     * bars on every path that would hide them.
     */
    protected boolean isHideSystem;
    /**
     * Default cancelable flag, used only by showLoading(String); the overloads that take a boolean
     * pass their own value and leave this field unchanged.
     */
    protected boolean isDialogCancel;//点击空白处加载框消失
    /**
     * Checked first in onBackPressed; when false, back presses do nothing, even if
     * mBackPressedListener is set.
     */
    private boolean mEnableBackPressed;//默认可以返回按键

    /**
     * Assigned to this in onCreate, so it is null until then; startActivityForResult(Class, ...)
     * calls through it.
     */
    public BaseActivity mActivity;
    /**
     * Key listeners, newest first because add inserts at index 0; add, remove and notify all lock
     * on this.
     */
    private List<OnDispatchKeyEventListener> mListenerList;
    protected LoadingDialog mLoadingDialog;
    protected BaseFragment mShowFragment;
    protected OnBackPressedListener mBackPressedListener;
    private OnEnterListener mOnRestartListener;
    protected OnActivityResultListener mActivityResultListener;
    protected OnDispatchTouchEventListener mDispatchTouchEventListener;//接收分发事件
    protected SystemUtils.OnSoftKeyBoardVisibleListener mSoftKeyBoardVisibleListener;
    /**
     * Starts false, so a first report of "hidden" counts as no change and is dropped; see
     * initSoftKeyboard.
     */
    private boolean mLastSoftKeyBoardVisible;//上次虚拟键盘是否显示
    /**
     * Kept so onDestroy can detach the layout listener that initSoftKeyboard registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    protected View.OnClickListener mViewClickListener;

    public BaseActivity() {
        // The aspect runs before the default assignments below, so it sees these fields at their
        // Java defaults.
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_STATIC_PART, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        isHideSystem = true;
        isDialogCancel = true;
        mEnableBackPressed = true;
        // A mutable list is required because listeners are inserted at the front and removed at
        // runtime.
        mListenerList = Lists.newArrayList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System UI is hidden before super.onCreate runs, that is, before any content is set.
        hideSystemUI();
        super.onCreate(savedInstanceState);
        LogUtils.d("onCreate:" + this.getClass().getSimpleName());
        // This registration is paired with ActivityUtils.remove in onDestroy.
        ActivityUtils.add(this);
        mActivity = this;
        // Keep-screen-on is added for every activity built on this class; screenOff clears it
        // again.
        screenOn();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // On API 24 and up, the base context passed to super is one created from a configuration
        // that carries Locale.getDefault(); below that, the given context is used as it is. Both
        // paths then let StoreLocaleManager check the base context and the application context.
        if (Build.VERSION.SDK_INT >= 24) {
            super.attachBaseContext(updateResources(newBase));
            StoreLocaleManager.getInstance().checkAndUpdateLocale(newBase);
            StoreLocaleManager.getInstance().checkAndUpdateLocale(getApplicationContext());
        } else {
            super.attachBaseContext(newBase);
            StoreLocaleManager.getInstance().checkAndUpdateLocale(newBase);
            StoreLocaleManager.getInstance().checkAndUpdateLocale(getApplicationContext());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change runs the locale check again, this time on the application
        // context only.
        StoreLocaleManager.getInstance().checkAndUpdateLocale(getApplicationContext());
    }

    @TargetApi(24)
    private Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale locale = Locale.getDefault();
        LogUtils.d("locale:" + locale.getDisplayName());
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    public void screenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void screenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout id is boxed into the join point, so ViewIdAspect receives it as the call's
        // argument.
        JoinPoint point = Factory.makeJP(SET_CONTENT_VIEW_STATIC_PART, this, this, Conversions.intObject(layoutResID));
        try {
            super.setContentView(layoutResID);

            //初始化虚档键盘显示监听
            initSoftKeyboard();
        } finally {
            // Because this call sits in finally, the aspect still runs when inflation or
            // initSoftKeyboard throws.
            ViewIdAspect.aspectOf().afterSetContentView(point);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the stopped state hides the system UI again, then notifies
        // mOnRestartListener if one is set.
        hideSystemUI();
        if (mOnRestartListener != null) {
            mOnRestartListener.onEnter();
        }
    }

    private void initSoftKeyboard() {
        // mGlobalLayoutListener holds only the listener from the latest setContentView(int) call,
        // and that one is the listener onDestroy removes.
        mGlobalLayoutListener = SystemUtils.setOnSoftKeyBoardVisibleListener(this, new SystemUtils.OnSoftKeyBoardVisibleListener() {
            @Override
            public void onSoftKeyBoardVisible(boolean visible) {
                // Repeated reports of the same state are dropped. For example, the sequence
                // visible, visible, hidden forwards only the first visible and the hidden.
                if (mLastSoftKeyBoardVisible == visible) {
                    return;
                }

                mLastSoftKeyBoardVisible = visible;

                //键盘隐藏时重新隐藏系统UI
                if (!visible) {
                    LogUtils.d("onSoftKeyBoardVisible hide.....");
                    hideSystemUI();
                }

                // The subclass listener is told after the system UI has been handled.
                if (mSoftKeyBoardVisibleListener != null) {
                    mSoftKeyBoardVisibleListener.onSoftKeyBoardVisible(visible);
                }


            }
        });
    }

    /**
     * Called from onCreate, onRestart and when the keyboard hides; with isHideSystem false, all
     * three calls do nothing.
     */
    public void hideSystemUI() {
        if (!isHideSystem) {
            return;
        }

        SystemUtils.hideSystemUI(this);
    }

    /**
     * 监听子控件点击事件
     *
     * @param views
     */
    protected void setViewClick(View... views) {
        // Null or empty varargs return at once. One listener is created lazily and shared by all
        // views, and null entries are skipped.
        if (CheckUtils.isEmpty(views)) {
            return;
        }

        if (mViewClickListener == null) {
            mViewClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click is first reported to BuriedPointManager, then passed to
                    // onViewClick for the subclass to handle.
                    printClickView(v);
                    onViewClick(v);
                }
            };
        }

        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(mViewClickListener);
            }
        }
    }

    /**
     * 监听子控件点击事件
     *
     * @param v
     */
    protected void onViewClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These calls are paired with the matching calls in onPause.
        MobclickAgent.onResume(this);//U盟统计
        StatService.onResume(this);//百度统计

        LogUtils.d("onResume:" + this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//U盟统计
        StatService.onPause(this);//百度统计

        LogUtils.d("onPause:" + this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registry entry made in onCreate and detaches the keyboard layout listener.
        ActivityUtils.remove(this);

        //移除全局布局监听
        SystemUtils.removeGlobalLayoutListener(this, mGlobalLayoutListener);

        LogUtils.d("onDestroy:" + this.getClass().getSimpleName());
    }

    /**
     * 点击返回按钮
     */
    @Override
    public void onBackPressed() {
        // A disabled back press wins first; a set listener then replaces the default handling
        // entirely; only when neither applies does the activity handle back normally.
        if (!mEnableBackPressed) {
            return;
        }

        if (mBackPressedListener != null) {
            mBackPressedListener.onBackPressed();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Lets a back listener fall through to the default handling, bypassing both the
     * mEnableBackPressed check and the listener.
     */
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.mBackPressedListener = listener;
    }

    public void enableBackPressed(boolean enable) {
        this.mEnableBackPressed = enable;
    }

    /**
     * 启动activity
     *
     * @param clazz
     */
    public void startActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * @param clazz
     * @param paramList 按顺序每两个值为一组key、value赋值
     */
    public void startActivity(Class<?> clazz, Serializable... paramList) {
        Intent intent = new Intent(this, clazz);

        //参数存放到intent
        if (!CheckUtils.isEmpty(paramList) && paramList.length % 2 == 0) {
            for (int i = 0; i < paramList.length; i++) {
                intent.putExtra(paramList[i++].toString(), paramList[i]);
            }
        }

        startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each start, start for result and finish applies the same enter/exit animation pair right
        // after the call.
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }

    /**
     * Sets the result and finishes with the same transition as finish(), but calls super.finish
     * directly instead of the overridden finish.
     */
    public void finish(int resultCode) {
        setResult(resultCode);
        super.finish();
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The listener runs after the base handling and receives the same three arguments.
        if (mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnActivityResultListener(OnActivityResultListener listener) {
        this.mActivityResultListener = listener;
    }

    public void setOnSoftKeyBoardVisibleListener(SystemUtils.OnSoftKeyBoardVisibleListener listener) {
        this.mSoftKeyBoardVisibleListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //分发触摸事件
        if (mDispatchTouchEventListener != null) {
            // The listener only observes the event: it returns nothing, and the event always goes
            // on to super.
            mDispatchTouchEventListener.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //通知先判断是否自定义分发事件
        notifyOnDispatchKeyEventFirstListener(event);

        //M10、JunRong设备上屏蔽外接设备的非数字按键
        int deviceId = event.getDeviceId();
        // Key listeners were notified above, before this filter, so they also see keys that are
        // dropped next; they cannot consume a key, since their method returns void.
        String keyCodeStr = KeyEvent.keyCodeToString(event.getKeyCode());

        // On these devices, events with a device id above 0 return false (not handled) unless the
        // key code name contains "KEYCODE_NUM" or the key is a main-row digit. KEYCODE_NUMPAD_1 and
        // KEYCODE_1 pass; KEYCODE_A is dropped.
        boolean isMainRowDigit = event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9;
        if ((SystemUtils.isM10PX30() || SystemUtils.isJunRongRk3288()) && (deviceId > 0 && !CheckUtils.contains(keyCodeStr, "KEYCODE_NUM") && !isMainRowDigit)) {
            // Returning false reports the key as unhandled without passing it to the normal
            // dispatch.
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        this.mDispatchTouchEventListener = listener;
    }

    /**
     * Single-listener hook, replaced on each call to setOnDispatchTouchEventListener, unlike the
     * key listener list.
     */
    public interface OnDispatchTouchEventListener {
        void dispatchTouchEvent(MotionEvent ev);
    }

    public synchronized void addOnDispatchKeyEventListener(OnDispatchKeyEventListener onDispatchKeyEventListener) {
        // Null and duplicate listeners are ignored; each new one goes to the front of the list, so
        // the latest one added is notified first.
        if (onDispatchKeyEventListener != null && !mListenerList.contains(onDispatchKeyEventListener)) {
            mListenerList.add(0, onDispatchKeyEventListener);
        }
    }

    public synchronized void removeOnDispatchKeyEventListener(OnDispatchKeyEventListener onDispatchKeyEventListener) {
        // Removing a listener that was never added does nothing.
        if (onDispatchKeyEventListener != null && mListenerList.contains(onDispatchKeyEventListener)) {
            mListenerList.remove(onDispatchKeyEventListener);
        }
    }

    /**
     * 通知所有监听
     */
    private void notifyOnDispatchKeyEventFirstListener(KeyEvent event) {
        // Locks the same monitor as add and remove, so no other thread can change the list during
        // the loop.
        synchronized (this) {
            if (CheckUtils.isEmpty(mListenerList)) {
                return;
            }

            for (OnDispatchKeyEventListener item : mListenerList) {
                item.dispatchKeyEvent(event);
            }
        }
    }

    public interface OnDispatchKeyEventListener {
        void dispatchKeyEvent(KeyEvent event);
    }

    /**
     * 显示fragment
     *
     * @param fragment
     */
    public void showFragment(int containerId, BaseFragment fragment) {
        showFragment(containerId, fragment, false);
    }

    public void showFragment(int containerId, BaseFragment fragment, boolean showAnim) {
        // Showing the fragment that is already current does nothing.
        if (mShowFragment == fragment) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (showAnim) {
            // With showAnim, the fragment replaces whatever is in the container, so the previous
            // one is removed rather than hidden.
            transaction.replace(containerId, fragment).commitAllowingStateLoss();
            this.mShowFragment = fragment;
        } else {
            //隐藏之前
            if (mShowFragment != null) {
                // On this path fragments stay added and are only hidden or shown, so onPause and
                // onResume are called directly. A newly added fragment gets no manual onResume and
                // runs its own lifecycle after the commit.
                transaction.hide(mShowFragment);
                mShowFragment.onPause();
            }

            if (fragment.isAdded()) {
                transaction.show(fragment);
                fragment.onResume();
            } else {
                transaction.add(containerId, fragment);
            }

            // commitAllowingStateLoss does not throw after the state has been saved, but the
            // change may then be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
            this.mShowFragment = fragment;
        }
    }


    /**
     * 显示提示加载框
     */
    public void showLoading() {
        showLoading(R.string.loading);
    }

    /**
     * 设置加载框是否可取消
     *
     * @param isDialogCancel
     */
    public void showLoading(boolean isDialogCancel) {
        showLoading(R.string.loading, isDialogCancel);
    }

    /**
     * 显示提示加载框
     *
     * @param loadingText
     */
    public void showLoading(String loadingText) {
        // Uses the isDialogCancel field, which is true unless a subclass changes it.
        showLoading(loadingText, isDialogCancel);
    }

    /**
     * @param loadingText
     * @param isDialogCancel
     */
    public void showLoading(String loadingText, boolean isDialogCancel) {
        if (mLoadingDialog == null) {
            // One dialog is created lazily and reused; each call resets its cancelable flag and
            // text before showing it.
            mLoadingDialog = new LoadingDialog(this);
        }

        mLoadingDialog.setCancelable(isDialogCancel);
        mLoadingDialog.setLoadingText(loadingText);
        mLoadingDialog.show();
    }

    public void setLoadingCancelable(boolean isDialogCancel) {
        if (mLoadingDialog != null) {
            mLoadingDialog.setCancelable(isDialogCancel);
        }
    }

    /**
     * 显示提示加载框
     *
     * @param resId
     */
    public void showLoading(int resId) {
        // Resource ids are resolved through ResUtils and then go through the String overloads.
        String loadingText = ResUtils.getString(resId);
        showLoading(loadingText);
    }

    /**
     * 显示提示加载框
     * 设置加载框是否可取消
     *
     * @param resId
     */
    public void showLoading(int resId, boolean isDialogCancel) {
        String loadingText = ResUtils.getString(resId);
        showLoading(loadingText, isDialogCancel);
    }


    /**
     * 隐藏提示加载框
     */
    public void dismissLoading() {
        dismissLoading(true);
    }

    /**
     * 隐藏提示加载框
     * 是否加载框消失隐藏虚拟键盘
     */
    public void dismissLoading(boolean isHideKeyboard) {
        // Does nothing when no dialog exists or it is not showing; the no-argument form passes
        // true for isHideKeyboard.
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.setHideKeyboard(isHideKeyboard);
            mLoadingDialog.dismiss();
        }
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /**
     * 启动activity有返回值
     *
     * @param clazz
     */
    public void startActivityForResult(Class<?> clazz, int requestCode, Serializable... paramList) {
        // Extras follow the same key/value pairing as in startActivity(Class, Serializable...).
        Intent intent = new Intent(this, clazz);

        //参数存放到intent
        if (!CheckUtils.isEmpty(paramList) && paramList.length % 2 == 0) {
            for (int i = 0; i < paramList.length; i++) {
                intent.putExtra(paramList[i++].toString(), paramList[i]);
            }
        }

        // The call goes through mActivity, which is this only after onCreate; the overridden
        // startActivityForResult then adds the transition.
        mActivity.startActivityForResult(intent, requestCode);
    }

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    protected void printClickView(View v) {
        // Reports a plain view click; the two methods below report the same way but tag the event
        // "itemClick" or "itemLongClick".
        BuriedPointManager.getInstance().viewClick(this, v);
    }

    protected void printClickItemView(View v) {
        BuriedPointManager.getInstance().viewClick(this, v, "itemClick");
    }

    protected void printLongClickItemView(View v) {
        BuriedPointManager.getInstance().viewClick(this, v, "itemLongClick");
    }

    public void setOnRestartListener(OnEnterListener listener) {
        this.mOnRestartListener = listener;
    }

    protected class OnMyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only reports the clicked item view and does nothing else.
            printClickItemView(view);
        }
    }

    protected class onMyItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            printLongClickItemView(view);
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }
}
