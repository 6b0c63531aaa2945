/*
 * Lets a BaseActivity pick one image from the device gallery and hands it back as a Bitmap to an
 * OnImagePickListener. startChoose first ensures READ_EXTERNAL_STORAGE is granted, then launches
 * an ACTION_PICK intent. The host activity must forward its onActivityResult here, where the
 * chosen URI is decoded and passed on. Request codes 1 and 2 arrive in the host's own result
 * callbacks, so they must not clash with codes the activity uses elsewhere.
 */
package com.norrilio.ui.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.ui.activity.base.BaseActivity;

import java.io.IOException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 图片Picker 封装
 */

public class ImagePickerManager {

    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;
    private BaseActivity mActivity;
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 2;
    private OnImagePickListener mOnImagePickListener;

    static {
        Factory factory = new Factory("ImagePickerManager.java", ImagePickerManager.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.manager.ImagePickerManager",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 33);
    }

    public void setOnImagePickListener(OnImagePickListener onImagePickListener) {
        this.mOnImagePickListener = onImagePickListener;
    }

    public ImagePickerManager(BaseActivity activity) {
        // 构造前交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this, activity);
        // The aspect sees the activity argument before mActivity is assigned.
        AutowiredAspect.aspectOf().beforeConstructor(point);
        mActivity = activity;
    }

    public void startChoose() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, only the request is made and no picker opens;
            // startChoose has to be called again once it is granted.
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            mActivity.startActivityForResult(intent, PICK_IMAGE_REQUEST);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancelled pick or a result without a URI is ignored, and the
        // listener is not called.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
            } catch (IOException e) {
                // On a decode failure the listener still fires, with a null bitmap.
                e.printStackTrace();
            }
            // With no listener set, the decoded bitmap is dropped.
            if (mOnImagePickListener != null) {
                mOnImagePickListener.onImagePick(bitmap);
            }
        }
    }

    public interface OnImagePickListener {
        void onImagePick(Bitmap bitmap);
    }
}
