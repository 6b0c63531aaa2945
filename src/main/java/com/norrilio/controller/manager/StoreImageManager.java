/*
 * Caches store images as files under the app's external files directory: the store logo and three
 * code bitmaps for the consume market home page, the product page and the feedback link. start
 * downloads the logo, cropped to 72x72, and writes it to its file, and getLocalImageUrl hands out
 * that path only while the file exists. Each startGet method runs on a background task, reads its
 * cached file first, asks the server only when the file is missing, saves what it builds and then
 * passes the result to the listener, which may be null. clear deletes all four files, so the next
 * calls fetch again.
 */
package com.norrilio.controller.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.XUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

public class StoreImageManager {

    /**
     * These relative paths are joined to the directory by plain string concatenation, so the full
     * path is correct only if the directory string from SdUtils ends with a separator.
     */
    private static final String BASE_IMAGE_PATH = "image/storeLogo.jpg";
    private static final String BASE_CONSUME_MARKET_HOME_PATH = "image/consumeMarketHome.jpg";
    private static final String BASE_CONSUME_MARKET_MENU_PATH = "image/consumeMarketMenu.jpg";
    private static final String BASE_FEEDBACK_PATH = "image/feedback.jpg";

    /**
     * These are the map keys that startGetMainBitmap uses for its results.
     */
    public static final String KEY_CONSUME_MARKET = "KEY_CONSUME_MARKET";
    public static final String KEY_FEEDBACK = "KEY_FEEDBACK";

    private static final StoreImageManager mInstance = new StoreImageManager();
    /**
     * The singleton is built when the class is initialized, so MyApp.getInstance() must already
     * return the application by then.
     */
    private StoreImageManager() {
        String dir = SdUtils.getExternalFilesDir(MyApp.getInstance());
        mLocalImagePath = dir + BASE_IMAGE_PATH;
        mLocalConsumeMarketHomePath = dir + BASE_CONSUME_MARKET_HOME_PATH;
        mLocalConsumeMarketMenuPath = dir + BASE_CONSUME_MARKET_MENU_PATH;
        mLocalFeedbackPath = dir + BASE_FEEDBACK_PATH;
    }
    public static StoreImageManager getInstance() {
        return mInstance;
    }

    private String mLocalImagePath;
    private String mLocalConsumeMarketHomePath;
    private String mLocalConsumeMarketMenuPath;

    private String mLocalFeedbackPath;

    /**
     * A null return means no logo has been saved yet, for example before start succeeds or after
     * clear.
     */
    public String getLocalImageUrl() {
        return FileUtils.isFileExist(mLocalImagePath) ? mLocalImagePath : null;
    }

    public void clear() {
        FileUtils.deleteFile(mLocalImagePath);
        FileUtils.deleteFile(mLocalConsumeMarketHomePath);
        FileUtils.deleteFile(mLocalConsumeMarketMenuPath);
        FileUtils.deleteFile(mLocalFeedbackPath);
    }

    /**
     * The download is asynchronous and returns nothing. Only onSuccess writes the file, replacing
     * any earlier logo, while an error is only logged and leaves the old file in place.
     */
    public void start() {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setSize(72, 72)
                .build();

        XUtils.image().loadDrawable(CommUtils.getStoreLogoUrl(), imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                LogUtils.d("Drawable:" + result.getIntrinsicWidth() + "x" + result.getIntrinsicHeight());
                ImageUtils.drawableToFile(result, mLocalImagePath);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("loadFile onError:" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public interface OnLoadBitmapListener {
        void onLoadBitmap(Bitmap bitmap);
    }

    public interface OnLoadMainBitmapListener {
        void onLoadBitmap(Map<String, Bitmap> map);
    }

    /**
     * The listener receives null when the response fails or has no data. On MException the trace
     * is printed and the method returns whatever bitmap was assigned before the throw.
     */
    public void startGetConsumeMarketHomeBitmap(final OnLoadBitmapListener listener) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                Bitmap bitmap = ImageUtils.getBitmap(mLocalConsumeMarketHomePath);
                if (bitmap != null) {
                    return bitmap;
                }
                String scene = "storeId=22212&srcStoreId=" + StoreCache.getStoreId();
                // This method and startGetMainBitmap (which uses width 300) share
                // mLocalConsumeMarketHomePath, so whichever one creates the file first decides the
                // stored size for both.
                int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                try {
                    StringRsp result = Api.getMiniprogramCode("YOUR_WECHAT_APP_ID", scene, "pages/index/index", width);
                    if (ResultHelper.isFailed(result) || result.data == null) {
                        return null;
                    }
                    bitmap = ImageUtils.base64ToBitmap(result.data);
                    ImageUtils.saveBitmap(bitmap, mLocalConsumeMarketHomePath);
                } catch (MException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                if (listener != null) {
                    listener.onLoadBitmap(bitmap);
                }
            }
        });
    }

    public void startGetConsumeMarketMenuBitmap(final OnLoadBitmapListener listener) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                Bitmap bitmap = ImageUtils.getBitmap(mLocalConsumeMarketMenuPath);
                if (bitmap != null) {
                    return bitmap;
                }
                // The scene is a key=value query string that ends with the current store id from
                // StoreCache. It is cached under its own file, separate from the home image.
                String scene = "storeId=22212&menuID=2221216043027554541054&srcStoreId=" + StoreCache.getStoreId();
                int width = 400;
                try {
                    StringRsp result = Api.getMiniprogramCode("YOUR_WECHAT_APP_ID", scene, "pages/product/product", width);
                    if (ResultHelper.isFailed(result) || result.data == null) {
                        return null;
                    }
                    bitmap = ImageUtils.base64ToBitmap(result.data);
                    ImageUtils.saveBitmap(bitmap, mLocalConsumeMarketMenuPath);
                } catch (MException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                if (listener != null) {
                    listener.onLoadBitmap(bitmap);
                }
            }
        });
    }

    /**
     * The map holds at most two entries. A key is left out when its bitmap could be neither read
     * nor created, so the listener can get an empty map but never null.
     */
    public void startGetMainBitmap(final OnLoadMainBitmapListener listener) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Map<String, Bitmap>>() {
            @Override
            public Map<String, Bitmap> doInBackground() {
                Map<String, Bitmap> bitmapMap = new HashMap<>();
                Bitmap  bitmap = ImageUtils.getBitmap(mLocalConsumeMarketHomePath);
                if (bitmap == null) {
                    String scene = "storeId=22212&srcStoreId=" + StoreCache.getStoreId();
                    int width = 300;
                    try {
                        StringRsp result = Api.getMiniprogramCode("YOUR_WECHAT_APP_ID", scene, "pages/index/index", width);
                        // Here the code checks for success and non-empty data, whereas the
                        // single-image methods reject a failed result or null data.
                        if (ResultHelper.isSuccess(result) && !CheckUtils.isEmpty(result.data)) {
                            bitmap = ImageUtils.base64ToBitmap(result.data);
                            ImageUtils.saveBitmap(bitmap, mLocalConsumeMarketHomePath);
                        }
                    } catch (MException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    bitmapMap.put(KEY_CONSUME_MARKET, bitmap);
                }
                // Reassigning bitmap from the feedback file stops the home bitmap from being
                // stored under KEY_FEEDBACK when the feedback file is missing.
                bitmap = ImageUtils.getBitmap(mLocalFeedbackPath);
                if (bitmap == null) {
                    String url = CommUtils.getWorkOrderUrl(StoreCache.getStoreId(), LoginManager.getInstance().getUserID());
                    // The md5 of the work order URL is used as the short key, so the same store
                    // and user always request the same key.
                    String shortKey = EncryptUtils.md5(url);
                    try {
                        StringRsp result = Api.createShortUrl(shortKey, url);
                        if (ResultHelper.isSuccess(result) && !CheckUtils.isEmpty(result.data)) {
                            int size = 300;
                            LogUtils.d("-----------size:" + size);
                            // The QR code encodes the short URL returned in result.data rather
                            // than the long URL, at 300x300.
                            bitmap = CommUtils.createQrCode(result.data, size, size, true);
                            LogUtils.d("-----------size bitmap:" + bitmap.getWidth() + "," + bitmap.getHeight());
                            ImageUtils.saveBitmap(bitmap, mLocalFeedbackPath);
                        }
                    } catch (MException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    bitmapMap.put(KEY_FEEDBACK, bitmap);
                }
                return bitmapMap;
            }

            @Override
            public void onPostExecute(Map<String, Bitmap> bitmapMap) {
                if (listener != null) {
                    listener.onLoadBitmap(bitmapMap);
                }
            }
        });
    }
}
