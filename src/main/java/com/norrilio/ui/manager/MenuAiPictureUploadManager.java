/*
 * Queues menu pictures and uploads them one at a time from a single background thread.
 * pushUploadImage copies the bitmap, pairs it with its menu id and adds it to a shared blocking
 * queue, while start launches the worker once; both act only when SystemUtils.isPES1150() is true.
 * The worker takes each item and looks up its bind config through the injected menu query service.
 * It then builds a folder path from the current year-month and the config's labelIndex, uploads
 * the JPEG bytes synchronously, recycles the bitmap and waits one second. Items pushed before
 * start stay queued until the worker runs.
 */
package com.norrilio.ui.manager;

import android.graphics.Bitmap;

import com.norrilio.MyApp;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuAIPictureBindConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.service.IMenuQueryService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MenuAiPictureUploadManager {

    private static final long UPLOAD_DIR_SIZE_LIMIT = 100 * 1024 * 1024;//100M
    private static final String BASE_DIR = "FreshAIPicture/";
    private String mUploadDir;
    private BlockingQueue<UploadImage> mUploadImageQueue;
    /**
     * Null until start creates it, which keeps start from launching a second worker.
     */
    private WriteImageThread mWriteImageThread;

    /**
     * Not assigned anywhere in this class; the worker calls it for every dequeued item, so it has
     * to be injected before the first item is processed.
     */
    @Autowired
    private IMenuQueryService mMenuQueryService;
    /**
     * Built eagerly when the class loads, so MyApp.getInstance() must already return the
     * application when this class is first used.
     */
    private static final MenuAiPictureUploadManager mInstance = new MenuAiPictureUploadManager();

    private MenuAiPictureUploadManager() {
        mUploadImageQueue = new LinkedBlockingQueue<>();
        mUploadDir = SdUtils.getExternalFilesDir(MyApp.getInstance()) + BASE_DIR;
    }

    public static MenuAiPictureUploadManager getInstance() {
        return mInstance;
    }

    public void start() {
        if (mWriteImageThread == null && SystemUtils.isPES1150()) {
            mWriteImageThread = new WriteImageThread();
            mWriteImageThread.start();
        }
    }

    /**
     * 将待上传的图片放入队列
     *
     * @param menuId 菜品id
     * @param bitmap 图片，入队时复制一份
     */
    public void pushUploadImage(String menuId, Bitmap bitmap) {
        LogUtils.d("menuId=" + menuId + "  bitmap:" + bitmap);
        // An empty menu id or a null bitmap is silently ignored.
        if (!CheckUtils.isEmpty(menuId) && bitmap != null) {
            // The worker recycles the queued bitmap after its upload, so only a copy is handed
            // over.
            Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
            // Bitmap.copy returns null when the copy cannot be made, and the image is then
            // skipped.
            if (copy != null) {
                pushUploadImage(new UploadImage(menuId, copy));
            }
        }

    }

    public void pushUploadImage(UploadImage uploadImage) {
        LogUtils.d("pushUploadImage=" + uploadImage);
        if (SystemUtils.isPES1150()) {
            // New items are discarded while more than 100 are waiting: at size 100 the item is
            // still added, at 101 it is dropped.
            if (mUploadImageQueue.size() > 100) {//队列满
                return;
            }
            LogUtils.d("pushUploadImage=2" + uploadImage);
            try {
                mUploadImageQueue.add(uploadImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 阻塞获取队列中的图片
     *
     * @return 被中断时返回null
     */
    private UploadImage popUploadImage() {
        try {
            // Blocks the worker until an item arrives; an interruption returns null, and the
            // worker answers that by sleeping one second and looping.
            return mUploadImageQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }


    private StoreMenuAIPictureBindConfig getBindConfig(String menuId) {
        StoreMenuAIPictureBindConfig config = null;
        try {
            config = mMenuQueryService.queryStoreMenuAIPictureBindConfigByMenuId(menuId);
        } catch (MException e) {
            e.printStackTrace();
        }
        return config;
    }


    private class WriteImageThread extends Thread {


        public boolean mIsStop;

        @Override
        public void run() {
            while (!mIsStop) {
                //从任务队列获取任务
                UploadImage uploadImage = popUploadImage();
                if (uploadImage == null) {
                    LogUtils.d("pushUploadImage=3" + uploadImage);
                    SystemUtils.sleep(1000);
                    continue;
                }
                StoreMenuAIPictureBindConfig config = getBindConfig(uploadImage.menuId);
                // Without a config, the already dequeued item is skipped for good and not
                // requeued.
                if (config == null) {
                    LogUtils.d("pushUploadImage=4" + config);
                    SystemUtils.sleep(1000);
                    continue;
                }
                LogUtils.d("pushUploadImage=5" + config);
                Bitmap bitmap = uploadImage.bitmap;
                String fileName = IdUtils.newId() + ".jpg";
                // Both placeholders are replaced below; with labelIndex 3 the path ends in
                // "/fresh_image/<current year-month>/3/".
                String uploadFolder = "/miposv2_pic/fresh_image/{monthNumber}/{labelIndex}/";
                uploadFolder = uploadFolder.replace("{monthNumber}", TimeUtils.getYearMonth2(System.currentTimeMillis()));
                uploadFolder = uploadFolder.replace("{labelIndex}", String.valueOf(config.labelIndex));
                byte[] bytes = ImageUtils.bitmap2Bytes(bitmap);
                try {
                    LogUtils.d("-----upload image result:" + Api.uploadImageSync(ServerHostConfigCache.AI_PICTURE_UPLOAD_SERVER_URL, fileName, uploadFolder, bytes, bitmap.getWidth(), bitmap.getHeight()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the upload succeeded, since the catch above only logs; this
                // is why callers hand over a copy.
                uploadImage.bitmap.recycle();
                // The pause limits uploads to about one per second.
                SystemUtils.sleep(1000);
            }
        }

    }

    private class UploadImage {

        public String menuId;
        public Bitmap bitmap;

        public UploadImage(String menuId, Bitmap bitmap) {
            this.menuId = menuId;
            this.bitmap = bitmap;
        }
    }
}
