// Stand-in for the Baidu face SDK's com.baidu.aip.face.FaceDetectManager (not served by any
// registry). Written from this project's caller (FaceDetectorDialog). Started, it opens its image
// source and, for each frame, reports every face that lies in the pre-processors' regions and is
// at least the tracker's minimum face size.
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.FaceSDKManager;
import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaceDetectManager {

    private final Context mContext;
    private final List<DetectRegionProcessor> mPreProcessors = new CopyOnWriteArrayList<DetectRegionProcessor>();
    private CameraImageSource mImageSource;
    private FaceFilter.OnTrackListener mOnTrackListener;
    private volatile boolean mStarted;

    public FaceDetectManager(Context context) {
        mContext = context;
    }

    public void setImageSource(CameraImageSource imageSource) {
        mImageSource = imageSource;
    }

    public void setOnTrackListener(FaceFilter.OnTrackListener listener) {
        mOnTrackListener = listener;
    }

    public void addPreProcessor(DetectRegionProcessor processor) {
        mPreProcessors.add(processor);
    }

    public void start() {
        mStarted = true;
        if (mImageSource != null) {
            mImageSource.start(this);
        }
    }

    public void stop() {
        mStarted = false;
        if (mImageSource != null) {
            mImageSource.stop();
        }
    }

    void onFrame(ImageFrame frame, FaceInfo[] faces) {
        FaceFilter.OnTrackListener listener = mOnTrackListener;
        if (!mStarted || listener == null || faces == null) {
            return;
        }
        int minFaceSize = FaceSDKManager.getInstance().getFaceTracker(mContext).getMinFaceSize();
        for (FaceInfo face : faces) {
            if (face == null || face.mWidth < minFaceSize) {
                continue;
            }
            boolean inRegion = true;
            for (DetectRegionProcessor processor : mPreProcessors) {
                inRegion &= processor.accepts(face);
            }
            if (inRegion) {
                listener.onTrack(new FaceFilter.TrackedModel(face, frame));
            }
        }
    }
}
