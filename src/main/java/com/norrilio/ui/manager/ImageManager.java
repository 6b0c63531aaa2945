/*
 * Loads menu, member and banner pictures into ImageView widgets through XUtils image binding. Each
 * kind has its own ImageOptions and its own local fallback drawable for an empty URL. A single
 * instance is built eagerly in the static block and returned by getInstance. A menu item without
 * an image URL shows a QR code PNG kept under the app's external files directory, generated
 * asynchronously on first use. mCreateImageSet and the view tag together limit generation to one
 * run per menu ID, and stop a finished run from drawing into a view that has since been rebound.
 */
package com.norrilio.ui.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.common.collect.Sets;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.XUtils;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.xutils.image.ImageOptions;

/**
 * 图片缓存管理
 */
public class ImageManager {
    private static final String FILE_START = "file://";
    private static final String IMAGE_END = ".png";
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;
    private static final ImageManager mInstance;
    /**
     * Menu IDs whose QR generation has been started, so an ID is generated at most once until
     * clearMenuImageSet empties the set.
     */
    private Set<String> mCreateImageSet;
    /**
     * Menu pictures are decoded at a fixed square size from R.dimen.menu_for_image_h and have no
     * loading or failure drawable, unlike the other three option sets.
     */
    private ImageOptions mMenuImageOptions;
    private ImageOptions mMenuImageOptions2;
    private ImageOptions mMemberImageOptions;
    private ImageOptions mBannerImageOptions;
    private String mMenuSetQrCodeImageDir;
    private static final String MENU_QR_IMAGE_DIR = "MenuQrImage/";

    static {
        Factory factory = new Factory("ImageManager.java", ImageManager.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("2", "com.norrilio.ui.manager.ImageManager", "", "", ""), 43);
        // Must follow the join point assignment because the constructor reads
        // CONSTRUCTOR_JOIN_POINT.
        mInstance = new ImageManager();
    }

    private ImageManager() {
        // 构造前交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        // The aspect runs before any field below is assigned.
        AutowiredAspect.aspectOf().beforeConstructor(point);
        mCreateImageSet = Sets.newHashSet();
        int imageSize = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.menu_for_image_h);
        mMenuImageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setSize(imageSize, imageSize)
                .build();
        mMenuImageOptions2 = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_shopping_empty)
                .setFailureDrawableId(R.mipmap.ic_shopping_empty)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        mMemberImageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.photo_default)
                .setFailureDrawableId(R.mipmap.photo_default)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        mBannerImageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.default_image)
                .setFailureDrawableId(R.mipmap.default_image)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        // QR files live in the MenuQrImage/ subfolder of this directory; the menu ID and .png are
        // appended by getLocalMenuSetQrCode.
        mMenuSetQrCodeImageDir = SdUtils.getExternalFilesDir(MyApp.getInstance()) + MENU_QR_IMAGE_DIR;
    }

    public static ImageManager getInstance() {
        return mInstance;
    }

    /**
     * Forgets which menu IDs were queued, so the next showMenuImage call for a missing file starts
     * generation again.
     */
    public void clearMenuImageSet() {
        mCreateImageSet.clear();
    }

    /**
     * 菜品无图片地址时，显示本地生成的菜品二维码图片，不存在则异步生成
     */
    public void showMenuImage(MenuVo menuVo, ImageView imageView, ImageView ivQrImage) {
        final String url = CommUtils.getMenuImageUrl(menuVo);
        if (CheckUtils.isEmpty(url)) {
            // Example: MenuID "M1" maps to the directory above plus "M1.png". The path is stored
            // as the view's tag before loading so the async callback can tell whether this view
            // still wants it.
            String saveFile = getLocalMenuSetQrCode(menuVo.MenuID);
            ivQrImage.setTag(saveFile);
            if (FileUtils.isFileExist(saveFile)) {
                XUtils.image().bind(ivQrImage, FILE_START + saveFile, mMenuImageOptions);
            } else {
                // Clears the old picture, which a reused view would otherwise keep showing while
                // the file is generated.
                ivQrImage.setImageResource(0);
                startCreateMenuQrImageAsync(menuVo, ivQrImage, saveFile);
            }
        } else {
            if (ivQrImage != null) {
                // Clearing the tag makes any pending QR callback for this view skip its bind.
                ivQrImage.setTag(null);
            }
            XUtils.image().bind(imageView, url, mMenuImageOptions);
        }
    }

    private void startCreateMenuQrImageAsync(final MenuVo item, final ImageView imgQrImage, final String savePath) {
        // A run for this ID has already been started, so none is queued twice.
        if (mCreateImageSet.contains(item.MenuID)) {
            return;
        }
        mCreateImageSet.add(item.MenuID);
        XUtils.task().run(
                new Runnable() {

                    @Override
                    public void run() {
                        String url = CommUtils.getGoodsSetImageUrl(item.MenuID);
                        LogUtils.d("url:" + url);
                        int smallCodeSize = imgQrImage.getResources().getDimensionPixelSize(R.dimen.qr_code_small2);
                        Bitmap qrCodeBbitmap = CommUtils.createQrCode(url, smallCodeSize, smallCodeSize, true, imgQrImage.getResources().getColor(R.color.menu_qr_image),
                                imgQrImage.getResources().getColor(R.color.comm_title_bar_bg));
                        // The PNG is written first so that the bind below and later showMenuImage
                        // calls find the file.
                        ImageUtils.storeImagePng(qrCodeBbitmap, savePath);
                        // Binding is posted to the view's thread because widgets must be touched
                        // there.
                        imgQrImage.post(new Runnable() {

                            @Override
                            public void run() {
                                // Skips the bind when the view has meanwhile been rebound to
                                // another path or to a URL.
                                if (savePath.equals(imgQrImage.getTag())) {
                                    XUtils.image().bind(imgQrImage, FILE_START + savePath, mMenuImageOptions);
                                }
                            }
                        });

                    }
                });
    }

    public void showMenuImage(ImageView imageView, String url) {
        // Unlike the MenuVo overload, an empty URL shows a static goods placeholder instead of a
        // QR code.
        if (CheckUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.ic_goods_default);
        } else {
            XUtils.image().bind(imageView, url, mMenuImageOptions);
        }
    }

    public void showMenuImage2(ImageView imageView, String url) {
        // Empty URLs show the same drawable that mMenuImageOptions2 uses for loading and failure,
        // so all three states look alike; showMemberImage and showBannerImage follow the same
        // pattern.
        if (CheckUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.ic_shopping_empty);
        } else {
            XUtils.image().bind(imageView, url, mMenuImageOptions2);
        }
    }

    public void showMemberImage(ImageView imageView, String url) {

        if (CheckUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.photo_default);
        } else {
            XUtils.image().bind(imageView, url, mMemberImageOptions);
        }
    }

    public void showBannerImage(ImageView imageView, String url) {
        if (CheckUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.default_image);
        } else {
            XUtils.image().bind(imageView, url, mBannerImageOptions);
        }
    }

    private String getLocalMenuSetQrCode(String menuId) {
        return mMenuSetQrCodeImageDir + menuId + IMAGE_END;
    }
}
