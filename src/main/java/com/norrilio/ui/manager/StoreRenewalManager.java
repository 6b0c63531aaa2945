/*
 * Tracks whether the store must renew and drives a startup sequence of screens. Renewal status is
 * fetched from the server only while StoreValueAddedServiceCache.hasRenreriaBusinessMemberTimeout
 * is true. It is saved as a boolean preference and read back by needRenewal and
 * checkShowHintActivity. The startup chain runs from the consume-market bind check to the
 * video-guide check, and ends either by opening an activity or by calling doShowFinish, which
 * fires the registered listener once. Activities are started from the application context, which
 * is why each intent carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.norrilio.ui.manager;

import android.content.Intent;

import com.norrilio.MyApp;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.SPConstants;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.controller.listener.OnEnterListener;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.ui.activity.RenreriaBusinessBindActivity;
import com.norrilio.ui.activity.StartVideoGuideActivity;
import com.norrilio.ui.activity.StoreRenewalHintActivity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

public class StoreRenewalManager {

    /**
     * Preference key holding the last renewal state reported by the server; it reads as false
     * until a successful response is stored.
     */
    private final static String KEY_STORE_RENEWAL_STATE = "KEY_STORE_RENEWAL_STATE";

    /**
     * Cleared after it fires, so each registration is notified at most once.
     */
    private OnEnterListener mShowFinishListener;

    private static final StoreRenewalManager mInstance = new StoreRenewalManager();

    private StoreRenewalManager() {
    }

    public static StoreRenewalManager getInstance() {
        return mInstance;
    }

    public void startCheckRenewal() {
        if (!StoreValueAddedServiceCache.hasRenreriaBusinessMemberTimeout()) {
            return;
        }
        Api.getStoreRenewalState(StoreCache.getStoreId(), new OnApiCallback<IntRsp>() {
            @Override
            public void onSuccess(IntRsp response) {
                // Failed results and network errors leave the previously stored state untouched.
                if (ResultHelper.isFailed(response)) {
                    return;
                }
                SPUtils.putBoolean(MyApp.getInstance(), KEY_STORE_RENEWAL_STATE,
                        BooleanEnum.toBoolean(response.data));
            }

            @Override
            public void onFailed(MException e) {
            }
        });
    }

    /**
     * Returns false without reading the preference when the service check fails, even if true was
     * stored earlier.
     */
    public boolean needRenewal() {
        if (!StoreValueAddedServiceCache.hasRenreriaBusinessMemberTimeout()) {
            return false;
        }
        return SPUtils.getBoolean(MyApp.getInstance(), KEY_STORE_RENEWAL_STATE, false);
    }

    public void startCheckConsumeMarketBindState() {
        // These locales and store sources skip both the bind screen and the video guide and finish
        // immediately.
        if (StoreLocaleManager.getInstance().isOverseasLocale2()
                || StoreCache.isSxPayFrom()
                || StoreCache.isYunZhuoFrom()
                || CheckUtils.isEquals(SystemUtils.getLang(), LanguageTypeEnum.UYGHUR.getId())) {
            doShowFinish();
        } else if (!SPUtils.getBoolean(null, SPConstants.RENRERIA_CONSUME_MARKET_BIND_STATE, false)) {
            Intent intent = new Intent(MyApp.getInstance(), RenreriaBusinessBindActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getInstance().startActivity(intent);
        } else {
            startCheckShowStartVideoGuide();
        }
    }

    public void startCheckShowStartVideoGuide() {
        // Once this guide flag is true, every later call finishes immediately.
        if (SPUtils.getBoolean(null, "START_VIDEO_GUIDE_KEY", false)) {
            doShowFinish();
            return;
        }
        Store store = StoreCache.getStore();
        // Stores created at or before a fixed cutoff time are marked as having seen the guide and
        // skip it; a null store falls through to showing the guide.
        if (store != null && TimeUtils.get(store.createTime) <= TimeUtils.get("2021-06-16 00:00:00")) {
            SPUtils.putBoolean(null, "START_VIDEO_GUIDE_KEY", true);
            doShowFinish();
            return;
        }
        Intent intent = new Intent(MyApp.getInstance(), StartVideoGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getInstance().startActivity(intent);
    }

    public void checkShowHintActivity() {
        if (!needRenewal()) {
            return;
        }
        Intent intent = new Intent(MyApp.getInstance(), StoreRenewalHintActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getInstance().startActivity(intent);
    }

    public void setOnShowFinishListener(OnEnterListener onShowFinishListener) {
        mShowFinishListener = onShowFinishListener;
    }

    /**
     * Fires and then clears the listener; with none registered it does nothing.
     */
    public void doShowFinish() {
        if (mShowFinishListener != null) {
            mShowFinishListener.onEnter();
            mShowFinishListener = null;
        }
    }
}
