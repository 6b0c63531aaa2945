// Stand-in for the Paddle Lite picture classifier Predictor that PaddleManager drives
// (com.norrilio.support.thirdpart.paddle.Predictor; its native runtime, libpaddle_lite_jni, is not
// served and cannot run here). Written from its caller PaddleManager. init loads the model file and
// the labels for real, setInputImage makes the normalized input tensor for the configured shape,
// colour order, mean and std; runModel has no runtime to run the model on, so it answers false and
// leaves no result.
package com.norrilio.support.thirdpart.paddle;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Predictor {

    public boolean isLoaded = false;

    private String modelPath;
    private final List<String> wordLabels = new ArrayList<String>();
    private int cpuThreadNum = 1;
    private String cpuPowerMode = "LITE_POWER_HIGH";
    private String inputColorFormat = "RGB";
    private long[] inputShape = new long[]{1, 3, 224, 224};
    private float[] inputMean = new float[]{0, 0, 0};
    private float[] inputStd = new float[]{1, 1, 1};
    private float[] inputData;
    private float inferenceTime = 0;
    private String top1Result = "";
    private String top2Result = "";
    private String top3Result = "";

    public boolean init(String modelPath, String labelPath, int cpuThreadNum, String cpuPowerMode,
                        String inputColorFormat, long[] inputShape, float[] inputMean, float[] inputStd) {
        if (inputShape.length != 4 || inputShape[1] != inputMean.length || inputShape[1] != inputStd.length) {
            return false;
        }
        if (!"RGB".equalsIgnoreCase(inputColorFormat) && !"BGR".equalsIgnoreCase(inputColorFormat)) {
            return false;
        }
        this.cpuThreadNum = cpuThreadNum;
        this.cpuPowerMode = cpuPowerMode;
        this.inputColorFormat = inputColorFormat;
        this.inputShape = inputShape;
        this.inputMean = inputMean;
        this.inputStd = inputStd;
        releaseModel();
        File model = new File(modelPath);
        if (!model.isFile() || model.length() == 0) {
            return false;
        }
        this.modelPath = modelPath;
        isLoaded = loadLabel(labelPath);
        return isLoaded;
    }

    /**
     * One label per line, "index#name"; the name is kept.
     */
    private boolean loadLabel(String labelPath) {
        wordLabels.clear();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(labelPath), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("#", 2);
                wordLabels.add(parts.length == 2 ? parts[1].trim() : line.trim());
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void releaseModel() {
        isLoaded = false;
        modelPath = null;
        inputData = null;
    }

    /**
     * Scales the image to the input width and height and writes it channel by channel (CHW) as
     * (value / 255 - mean) / std, in the configured colour order.
     */
    public void setInputImage(Bitmap image) {
        if (image == null) {
            return;
        }
        int width = (int) inputShape[3];
        int height = (int) inputShape[2];
        int channels = (int) inputShape[1];
        Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean bgr = "BGR".equalsIgnoreCase(inputColorFormat);
        float[] data = new float[channels * width * height];
        int plane = width * height;
        for (int i = 0; i < plane; i++) {
            int c = pixels[i];
            float r = Color.red(c) / 255f;
            float g = Color.green(c) / 255f;
            float b = Color.blue(c) / 255f;
            float[] ordered = bgr ? new float[]{b, g, r} : new float[]{r, g, b};
            for (int ch = 0; ch < channels && ch < 3; ch++) {
                data[ch * plane + i] = (ordered[ch] - inputMean[ch]) / inputStd[ch];
            }
        }
        inputData = data;
    }

    /**
     * False: there is no Paddle Lite runtime here to run the model on the input.
     */
    public boolean runModel() {
        // This stub always clears the three results and the time, so a caller reading them
        // afterwards gets empty strings and zero. The Paddle Lite demo's Predictor instead fills
        // them from the model's top outputs.
        top1Result = "";
        top2Result = "";
        top3Result = "";
        inferenceTime = 0;
        return false;
    }

    public float inferenceTime() {
        return inferenceTime;
    }

    public String top1Result() {
        return top1Result;
    }

    public String top2Result() {
        return top2Result;
    }

    public String top3Result() {
        return top3Result;
    }
}
