/*
 * Keeps an on-device image classifier and its label file in a directory on external storage, and
 * turns recognition output into plain names. init reads the saved versions, copies the bundled
 * asset files in when they are absent, and then runs the rest on a background task. That task
 * checks a remote version descriptor, downloads newer files, loads the model into the Predictor
 * and parses the label lines into bind configs. The version fields are shared state: file names,
 * cleanup, downloads and persistence all derive from them.
 */
package com.norrilio.support.thirdpart.paddle;

import android.content.Context;
import android.graphics.Bitmap;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.model.dao.entity.StoreMenuAIPictureBindConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.XUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class PaddleManager {

    /**
     * Created eagerly in the static block, so the constructor's directory setup runs when the
     * class is first loaded.
     */
    private static final PaddleManager mInstance;
    private static final String PADDLE_KEY_LABEL_VERSION = "PADDLE_KEY_LABEL_VERSION";
    private static final String PADDLE_KEY_MODEL_VERSION = "PADDLE_KEY_MODEL_VERSION";

    /**
     * The version fills the slot, so version 3 gives "labels_v3.txt" and "model_v3.nb";
     * deleteOldVersionFile keeps only the names built from the current versions.
     */
    private static final String LABEL_NAME_FMT = "labels_v%s.txt";
    private static final String MODEL_NAME_FMT = "model_v%s.nb";
    private static final String BASE_PADDLE_DIR = "norrilio/paddle/";

    private static final String ASSETS_LABEL_PATH = "paddle/labels.txt";
    private static final String ASSETS_MODEL_PATH = "paddle/model.nb";

    /**
     * Filled with the current time in milliseconds, so each check sends a different query string.
     */
    private static final String VERSION_CHECK_PATH_FMT = "http://download.vendor.example/paddle/version.json?v=%s";


    // 当前模型的版本号
    private int mLabelVersion = 0;
    /**
     * Both versions start at 0 to match the bundled copies; -1 marks a missing local file, so any
     * remote version of 0 or more is downloaded.
     */
    private int mModelVersion = 0;

    private Context mContext;


    private Predictor mPredictor = new Predictor();
    private String mLocalPaddleDir = null;


    /**
     * Rebuilt by initBindConfigList on the background task and returned by reference from
     * getBindConfigList.
     */
    private List<StoreMenuAIPictureBindConfig> mBindConfigList = new ArrayList<>();

    // 线程锁，防止初期化代码被并发执行
    @MReentrantLock("PaddleManager.doRequestInit")
    private void doRequestInit() {
        // 检查更新
        checkNewVersion();
        // 加载模型
        boolean isSuccess = onLoadModel();
        // The download runs first, so the model loaded here uses the newest versions; a failed
        // load is only logged, which leaves recognition returning null.
        LogUtils.d("---load model isSuccess:" + isSuccess);
        // 加载绑定关系
        initBindConfigList();
    }

    static {
        mInstance = new PaddleManager();
    }

    private PaddleManager() {
        // Every label and model path is this prefix followed by a formatted file name.
        mLocalPaddleDir = SdUtils.getSDCardPath() + BASE_PADDLE_DIR;
        FileUtils.createDir(mLocalPaddleDir, false);
    }

    public static PaddleManager getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        // Returns unless isPES1150 is true and isPES1450_23100901 is false; in that case the
        // context is never set and the model never loads.
        if (!SystemUtils.isPES1150() || SystemUtils.isPES1450_23100901()) {
            return;
        }
        this.mContext = context;
        // Versions must be read before copying, because the copy targets are named from them; on a
        // fresh install both are 0, so the assets become labels_v0.txt and model_v0.nb.
        setupLastVersion();
        copyAssetsFileToSdCard();
        // The network check and model loading run off the caller's thread; any exception is
        // printed and then dropped.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    doRequestInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 析构模型
     */
    public void destroy() {
        if (mPredictor != null) {
            mPredictor.releaseModel();
        }
    }

    // 检查更新
    private void checkNewVersion() {
        // 删除垃圾文件
        deleteOldVersionFile();

        String checkPath = String.format(VERSION_CHECK_PATH_FMT, System.currentTimeMillis());

        // 文件不存在时重置版本号，以便重新下载
        String labelPath = mLocalPaddleDir + String.format(LABEL_NAME_FMT, mLabelVersion);
        String modelPath = mLocalPaddleDir + String.format(MODEL_NAME_FMT, mModelVersion);
        // If the saved model version is 2 but model_v2.nb is gone, the version becomes -1, so a
        // remote version 2 is downloaded again.
        if (!FileUtils.isFileExist(modelPath)) {
            mModelVersion = -1;
        }
        if (!FileUtils.isFileExist(labelPath)) {
            mLabelVersion = -1;
        }

        try {
            RequestParams params = new RequestParams(checkPath);
            String result = XUtils.http().getSync(params, String.class);
            LogUtils.d("------checkNewVersion result:" + result);
            PaddleVersion version = JsonUtils.from(result, PaddleVersion.class);
            // A response that can't be parsed keeps the current versions.
            if (version == null) {
                return;
            }
            // 如果发现有更新
            if (version.labelVersion > mLabelVersion) {
                if (!CheckUtils.isEmpty(version.labelPath)) {
                    String localPath = mLocalPaddleDir + String.format(LABEL_NAME_FMT, version.labelVersion);
                    // An existing file under the target name is removed before downloading into
                    // it.
                    FileUtils.deleteFile(localPath);
                    File newFile = XUtils.downloadSync(version.labelPath, localPath);
                    // The version and its preference change only once the file exists, so a failed
                    // download keeps the old version and is retried on the next check.
                    if (newFile != null && newFile.exists()) {
                        mLabelVersion = version.labelVersion;
                        SPUtils.putInt(mContext, PADDLE_KEY_LABEL_VERSION, mLabelVersion);
                    }
                }
            }
            // The model is checked independently of the label file, so either one can update
            // alone.
            if (version.modelVersion > mModelVersion) {
                if (!CheckUtils.isEmpty(version.modelPath)) {
                    String localPath = mLocalPaddleDir + String.format(MODEL_NAME_FMT, version.modelVersion);
                    FileUtils.deleteFile(localPath);
                    File newFile = XUtils.downloadSync(version.modelPath, localPath);
                    if (newFile != null && newFile.exists()) {
                        mModelVersion = version.modelVersion;
                        SPUtils.putInt(mContext, PADDLE_KEY_MODEL_VERSION, mModelVersion);
                    }
                }
            }
        } catch (Throwable e) {
            // Any network or parse failure ends the check here, and updates made before it are
            // kept.
            e.printStackTrace();
        }
    }

    private void setupLastVersion() {
        // Both default to 0, the version the bundled assets are copied under.
        mLabelVersion = SPUtils.getInt(mContext, PADDLE_KEY_LABEL_VERSION, 0);
        mModelVersion = SPUtils.getInt(mContext, PADDLE_KEY_MODEL_VERSION, 0);
    }

    private void copyAssetsFileToSdCard() {
        // 删除垃圾文件
        deleteOldVersionFile();

        // If the saved version is 5 and model_v5.nb is missing, the bundled model is written as
        // model_v5.nb; existing files are never overwritten.
        String labelName = String.format(LABEL_NAME_FMT, mLabelVersion);
        String modelName = String.format(MODEL_NAME_FMT, mModelVersion);

        String labelPath = mLocalPaddleDir + labelName;
        String modelPath = mLocalPaddleDir + modelName;

        // 只复制一次
        if (!FileUtils.isFileExist(labelPath)) {
            Utils.copyFileFromAssets(mContext, ASSETS_LABEL_PATH, labelPath);
        }

        if (!FileUtils.isFileExist(modelPath)) {
            Utils.copyFileFromAssets(mContext, ASSETS_MODEL_PATH, modelPath);
        }
    }

    // 删除旧版垃圾文件
    private void deleteOldVersionFile() {
        // Collects regular files in the directory whose names start with "labels" or "model".
        List<File> fileList =
                FileUtils.getChildFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        if (!file.isFile()) {
                            return false;
                        }
                        if (file.getName().startsWith("labels")
                                || file.getName().startsWith("model")) {
                            return true;
                        }
                        return false;
                    }
                }, mLocalPaddleDir, false);

        if (CheckUtils.isEmpty(fileList)) {
            return;
        }
        LogUtils.d("-------fileList:" + fileList);

        String versionLabel = String.format(LABEL_NAME_FMT, mLabelVersion);
        String versionModel = String.format(MODEL_NAME_FMT, mModelVersion);

        // With a label version of 2, labels_v1.txt is deleted and labels_v2.txt is kept.
        for (File file : fileList) {
            if (file.getName().contains(versionLabel)
                    || file.getName().contains(versionModel)) {
                continue;
            }
            file.delete();
        }
    }

    public List<String> startPictureRecognitionSync(Bitmap bitmap) {
        // Null means no input or no loaded model; an empty list means inference failed or no entry
        // parsed.
        if (bitmap == null || !mPredictor.isLoaded) {
            return null;
        }
        List<String> resultList = new ArrayList<>();
        mPredictor.setInputImage(bitmap);
        boolean isSuccess = mPredictor.runModel();
        if (isSuccess) {
            LogUtils.d("Inference time:" + mPredictor.inferenceTime());
            LogUtils.d("mPredictor.top1Result():" + mPredictor.top1Result());
            LogUtils.d("mPredictor.top2Result():" + mPredictor.top2Result());
            LogUtils.d("mPredictor.top3Result():" + mPredictor.top3Result());
            // The top three results are read only after a successful run.
            resultList.add(mPredictor.top1Result());
            resultList.add(mPredictor.top2Result());
            resultList.add(mPredictor.top3Result());
        }

        // 结果格式为"名称-置信度"，只取名称
        List<String> validateList = new ArrayList<>();
        if (!CheckUtils.isEmpty(resultList)) {
            for (String str : resultList) {
                // Each entry must hold exactly one dash: "rice-0.92" yields "rice", while
                // "stir-fry-0.8" splits into three parts and is skipped.
                String[] split = str.split("-");
                if (split == null || split.length != 2) {
                    continue;
                }
                String name = split[0];
                double value = ParseUtils.parseDouble(split[1]);
                validateList.add(name);
            }
        }
        return validateList;
    }

    // 绑定关系型定义
    private void initBindConfigList() {
        String labelPath = mLocalPaddleDir + String.format(LABEL_NAME_FMT, mLabelVersion);
        // If the current label file is missing, the list is left as it was.
        if (!FileUtils.isFileExist(labelPath)) {
            return;
        }
        // 加载描述数据
        StringBuilder sb = FileUtils.readFile(labelPath);
        String labelContent = sb.toString();
        if (CheckUtils.isEmpty(labelContent)) {
            return;
        }
        String[] split = labelContent.split("\n");
        if (CheckUtils.isEmpty(split)) {
            return;
        }
        // The list is cleared only after the content checks pass, so an empty file keeps the
        // previous list.
        mBindConfigList.clear();
        for (String item : split) {
            // Lines are "index#name", split at the first '#': "12#Beef noodles" gives index 12 and
            // name "Beef noodles"; lines without '#' are skipped.
            String[] arr = item.split("#", 2);
            if (arr.length != 2) {
                continue;
            }
            StoreMenuAIPictureBindConfig config = new StoreMenuAIPictureBindConfig();
            config.labelIndex = ParseUtils.parseInt(arr[0]);
            config.labelName = arr[1];
            mBindConfigList.add(config);
        }
    }

    public boolean onLoadModel() {
        String modelPathInSdcard = mLocalPaddleDir + String.format(MODEL_NAME_FMT, mModelVersion);
        String labelPathInSdcard = mLocalPaddleDir + String.format(LABEL_NAME_FMT, mLabelVersion);
        // Only the model file is required; the label path is passed on whether or not it exists.
        if (!FileUtils.isFileExist(modelPathInSdcard)) {
            return false;
        }
        String inputShapeStr = "1,3,224,224"; // input shape, such as
        // "1,3,224,224"
        String inputColorFormat = "RGB"; // input image color format, must
        // be 'RGB' or 'BGR'
        String inputMeanStr = "0.485,0.456,0.406"; // input mean, you
        // change it by your requires
        String inputStdStr = "0.229,0.224,0.225"; // input std, you change it
        // by your requires
        int cpuThreadNum = 1; // cpu thread number
        String cpuPowerMode = "LITE_POWER_HIGH";
        // Each comma-separated string is parsed into an array, so the model gets a 1x3x224x224 RGB
        // input normalised by these per-channel means and stds, on one CPU thread.
        boolean isSuccess = mPredictor.init(modelPathInSdcard, labelPathInSdcard,
                cpuThreadNum, cpuPowerMode, inputColorFormat,
                Utils.parseLongsFromString(inputShapeStr, ","),
                Utils.parseFloatsFromString(inputMeanStr, ","),
                Utils.parseFloatsFromString(inputStdStr, ","));
        return isSuccess;
    }

    public List<StoreMenuAIPictureBindConfig> getBindConfigList() {
        // Callers share this list while the background task may clear and refill it.
        return mBindConfigList;
    }

}
