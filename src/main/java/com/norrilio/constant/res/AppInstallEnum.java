/*
 * Catalogue of installable companion apps. Each constant ties together a code, an icon, a display
 * name, a description and a download location. Names and descriptions are stored as string
 * resource ids and are looked up through ResUtils only when read, while codes, icons and download
 * paths are fixed values. parseToStoreValueAddedServiceConfigVoList turns every constant into a
 * StoreValueAddedServiceConfigVo so the apps can be listed as value-added service entries.
 */
package com.norrilio.constant.res;

import android.os.Build;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * AppInstallEnum APP安装枚举类
 */
public enum AppInstallEnum {

    /**
     * This download path and the one for REMOTE_SERVICE depend on the device. Build.MODEL is read
     * once when the enum is initialised, and its spaces become underscores, so a model "P2 Pro"
     * gives a file name ending in "_P2_Pro.apk".
     */
    LAUNCHER("launcher", R.mipmap.ic_app_launcher, R.string.renreria_launcher, R.string.install_launcher_desc,
            String.format("http://download.appstore.example/app/android/lastapp/PosLauncher_%s.apk", Build.MODEL.replace(" ", "_"))),

    SOUGOU_INPUT("sougouInput", R.mipmap.ic_app_sougou_input, R.string.sougou_input, R.string.install_sougo_input_desc,
            "http://download.appstore.example/app/android/lastapp/SougouInput.apk"),

    GOOGLE_INPUT("googleInput", R.mipmap.ic_app_google_input, R.string.google_input, R.string.install_google_input_desc,
            "http://download.appstore.example/app/android/lastapp/GoogleInput.apk"),

    QQ_MUSIC("qqMusic", R.mipmap.ic_app_music, R.string.qq_music, R.string.install_qq_music_desc,
            "http://download.appstore.example/app/android/lastapp/QQMusic.apk"),

    QQ_FILE("qqFile", R.mipmap.ic_app_file_manager, R.string.file_manage, R.string.install_qq_file_desc,
            "http://download.appstore.example/app/android/lastapp/QQFile.apk"),

    REMOTE_SERVICE("remoteService", R.mipmap.ic_app_remote_helper, R.string.remote_service, R.string.install_remote_service_desc,
            String.format("http://download.appstore.example/app/android/lastapp/CChelperService_%s.apk", Build.MODEL.replace(" ", "_"))),

    REMOTE_SERVICE_HELPER("remoteServiceHelper", R.mipmap.ic_app_remote_helper, R.string.remote_service_helper, R.string.install_remote_service_helper_desc,
            "http://download.appstore.example/app/android/lastapp/CChelperPos.apk"),

    ;

    /**
     * Copied into serviceProductCode when the service entry list is built.
     */
    private String code;
    private int iconResId;
    private int nameResId;
    private int descriptionResId;
    private String downloadPath;

    AppInstallEnum(String code, int iconResId, int nameResId, int descriptionResId, String downloadPath) {
        this.code = code;
        this.iconResId = iconResId;
        this.nameResId = nameResId;
        this.descriptionResId = descriptionResId;
        this.downloadPath = downloadPath;
    }

    public String getCode() {
        return code;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * The name is looked up on every call rather than stored, so the text is whatever the resource
     * gives at that moment; getDescription works the same way.
     */
    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public String getDescription() {
        return ResUtils.getString(descriptionResId);
    }

    public String getDownloadPath() {
        return downloadPath;
    }


    /**
     * Produces one entry per constant in declaration order, so the list always has seven items
     * with LAUNCHER first. Names and descriptions are looked up while the list is built and kept
     * as plain strings.
     */
    public static List<StoreValueAddedServiceConfigVo> parseToStoreValueAddedServiceConfigVoList() {
        List<StoreValueAddedServiceConfigVo> vos = Lists.newArrayList();
        for (AppInstallEnum i : values()) {
            StoreValueAddedServiceConfigVo vo = new StoreValueAddedServiceConfigVo();
            // Every entry built here gets the same category value 4, whichever app it describes.
            vo.serviceCategory = 4;
            vo.serviceProductCode = i.getCode();
            vo.serviceName = i.getName();
            vo.description = i.getDescription();
            vo.path = i.getDownloadPath();
            vo.iconResId = i.getIconResId();

            vos.add(vo);
        }
        return vos;
    }
}
