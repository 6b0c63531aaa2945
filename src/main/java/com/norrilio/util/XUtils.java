/*
 * Sets up the xUtils library and gives short entry points to its task, view, HTTP and image
 * managers, plus image-binding and file-download helpers. init must run before the rest: it
 * initialises the library with the application and builds the shared image options that the
 * showImage methods pass to bind. Helpers that check the URL show a local placeholder for an empty
 * one instead of calling the loader.
 */
package com.norrilio.util;

import android.app.Application;
import android.widget.ImageView;

import com.norrilio.MyApp;
import com.norrilio.R;

import java.io.File;

import org.xutils.HttpManager;
import org.xutils.ImageManager;
import org.xutils.ViewInjector;
import org.xutils.common.Callback;
import org.xutils.common.TaskController;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class XUtils {

    private static ImageOptions mDefaultOptions;
    private static ImageOptions mDefaultOptions2;
    private static ImageOptions mDefaultOptions3;

    public static void init(Application application, boolean debug) {
        x.Ext.init(application);
        x.Ext.setDebug(debug);
        defaultOptions();
    }

    public static TaskController task() {
        return x.task();
    }

    public static ViewInjector view() {
        return x.view();
    }

    public static HttpManager http() {
        return x.http();
    }

    public static ImageManager image() {
        return x.image();
    }

    public static void defaultOptions() {
        // The three option sets are built together once; testing the first stops repeated calls
        // from rebuilding them. The radius comes from the running app's resources, so MyApp must
        // already exist.
        if (mDefaultOptions == null) {
            mDefaultOptions = new ImageOptions.Builder().setCircular(true).setFadeIn(true).setRadius(
                    MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.bg_radius)).build();
            mDefaultOptions2 = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.photo_default).setFailureDrawableId(
                    R.mipmap.photo_default).setSize(150, 150).setCircular(false).build();

            mDefaultOptions3 = new ImageOptions.Builder().setFadeIn(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
        }
    }

    public static void showImage(ImageView imageView, String url) {
        // An empty URL shows the placeholder directly; otherwise the image loads circular and
        // fading in.
        if (CheckUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.photo_default);
            return;
        }
        image().bind(imageView, url, mDefaultOptions);
    }

    public static void showImage3(ImageView imageView, String url) {
        if (CheckUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.photo_default);
            return;
        }
        image().bind(imageView, url, mDefaultOptions3);
    }

    public static void showGif(ImageView imageView, String url) {
        // A new option set per call with GIF decoding switched on; the URL goes to the loader
        // without an empty check.
        ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false).build();
        image().bind(imageView, url, options);
    }

    public static void showImageDefault(ImageView imageView, String url) {
        if (CheckUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.photo_default);
            return;
        }
        try {
            // Uses the 150 by 150 options with the placeholder on loading and failure; an
            // exception from bind is printed and ignored.
            image().bind(imageView, url, mDefaultOptions2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(ImageView imageView, String url) {
        if (CheckUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.default_image);
            return;
        }
        // Uses the library's default options, and the empty case shows default_image rather than
        // photo_default.
        image().bind(imageView, url);
    }

    public static Callback.Cancelable download(String uri, String savePath, Callback.ProgressCallback<File> callback) {
        RequestParams params = new RequestParams(uri);
        // Auto-resume continues a partial file at savePath, auto-rename lets the library rename
        // the saved file, and cancel-fast makes cancelling the returned handle stop the request
        // quickly.
        params.setAutoResume(true);
        params.setAutoRename(true);
        params.setSaveFilePath(savePath);
        params.setCancelFast(true);
        return http().get(params, callback);
    }

    public static File downloadSync(String uri, String savePath) throws Throwable {
        RequestParams params = new RequestParams(uri);
        params.setAutoResume(true);
        // Blocks the calling thread and returns the file; renaming is off so it stays at savePath,
        // and any failure is thrown to the caller.
        params.setAutoRename(false);
        params.setSaveFilePath(savePath);
        params.setCancelFast(true);
        return http().getSync(params, File.class);
    }
}
