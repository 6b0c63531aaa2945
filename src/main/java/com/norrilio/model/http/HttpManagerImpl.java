/*
 * Sends a Request through xUtils with the same async and sync contract as DesHttpManagerImpl, but
 * without encoding params or decoding responses, without DeviceMonitor timing and without
 * refreshing the server host. The form params go out as the query string. Sync calls parse on the
 * calling thread and turn every failure into an MException through getMException.
 */
package com.norrilio.model.http;

import com.norrilio.exception.MException;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * des不加密网络请求实现类
 */
public class HttpManagerImpl implements HttpManager {
    /**
     * Created eagerly; the private constructor makes getInstance the only way to get it.
     */
    private static HttpManager mInstance = new HttpManagerImpl();

    private HttpManagerImpl() {
    }

    public static HttpManager getInstance() {
        return mInstance;
    }

    @Override
    public <T> void request(final Request request, final OnApiCallback<T> callback) {
        HttpMethod method = getMethod(request);
        RequestParams params = getParams(request);
        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The raw response is logged before the cancel check, so responses to cancelled
                // requests are logged too.
                LogUtils.d(request.getUri() + " result:" + s);
                // A cancelled request drops its response; cancel() only sets a flag, so the call
                // itself completed.
                if (request.isCancelled()) return;
                if (callback != null)
                    callback.onResponse(s);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error is printed and logged even when the request was cancelled.
                ex.printStackTrace();
                LogUtils.e("error " + request.getUri(), true, ex);
                if (request.isCancelled()) return;
                MException mException = getMException(ex);
                // Unlike the DES variant, an exception thrown by onFailed is not caught here.
                if (callback != null)
                    callback.onFailed(mException);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (callback != null)
                    callback.onCancelled();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public <T> T requestSync(Request request, Class<T> clazz) throws MException {
        try {
            HttpMethod method = getMethod(request);
            RequestParams params = getParams(request);
            String json = x.http().requestSync(method, params, String.class);
            // Logging comes before the empty check, so empty responses are logged as well.
            LogUtils.d(request.getUri() + " result:" + json);
            // EMPTY_RESULT (-1000) is caught by the outer block and passed through unchanged.
            if (CheckUtils.isEmpty(json)) {
                throw new MException(ResultEnum.EMPTY_RESULT);
            }
            T t = null;
            // Parse errors are only printed; t stays null and becomes PARSE_FAILED (-1001).
            try {
                if (clazz == String.class) {
                    t = (T) json;
                } else {
                    t = JsonUtils.from(json, clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (t != null) {
                return t;
            } else {
                throw new MException(ResultEnum.PARSE_FAILED);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.e("error", true, throwable);
            throw getMException(throwable);
        }
    }

    @Override
    public <T> T requestSync(Request request, Type type) throws MException {
        try {
            HttpMethod method = getMethod(request);
            RequestParams params = getParams(request);
            String json = x.http().requestSync(method, params, String.class);
            LogUtils.d(request.getUri() + " result:" + json);
            if (CheckUtils.isEmpty(json)) {
                throw new MException(ResultEnum.EMPTY_RESULT);
            }
            T t = null;
            try {
                // Parses through fromType so a generic Type can be targeted; there is no String
                // shortcut here.
                t = JsonUtils.fromType(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (t != null) {
                return t;
            } else {
                throw new MException(ResultEnum.PARSE_FAILED);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.e("error", true, throwable);
            throw getMException(throwable);
        }
    }

    private HttpMethod getMethod(Request request) {
        // The match is exact and case-sensitive; null or any other value falls back to GET.
        if (Request.Method.GET.equals(request.getMethod())) {
            return HttpMethod.GET;
        } else if (Request.Method.POST.equals(request.getMethod())) {
            return HttpMethod.POST;
        } else if (Request.Method.PUT.equals(request.getMethod())) {
            return HttpMethod.PUT;
        } else if (Request.Method.DELETE.equals(request.getMethod())) {
            return HttpMethod.DELETE;
        }
        return HttpMethod.GET;
    }

    private RequestParams getParams(Request request) {
        RequestParams params = new RequestParams(request.getUri());
        for (String key : request.getHeaderParams().keySet()) {
            params.addHeader(key, request.getHeaderParams().get(key));
        }
        // Here the form params go into the query string, and getQueryParams() is never read, so
        // entries placed only there are not sent.
        for (String key : request.getParams().keySet()) {
            params.addQueryStringParameter(key, request.getParams().get(key));
        }
        String jsonBody = request.getBodyContent();
        LogUtils.d("jsonbody:" + jsonBody);
        if (!CheckUtils.isEmpty(jsonBody)) {
            // The body is sent as JSON only when setObject gave the request an object, because
            // getBodyContent otherwise returns "".
            params.setAsJsonContent(true);
            params.setBodyContent(jsonBody);
        }
        for (String key : request.getFileParams().keySet()) {
            params.addBodyParameter(key, request.getFileParams().get(key), null);
        }
        // Only the connect timeout comes from the request; the read timeout and retry count keep
        // the RequestParams defaults.
        params.setConnectTimeout(request.getReadTimeOut());
        return params;
    }

    private static MException getMException(Throwable ex) {
        MException mException = null;
        if (ex instanceof MException) {
            mException = (MException) ex;
        } else if (ex instanceof HttpException) {
            HttpException httpException = (HttpException) ex;
            // The code is the HTTP status, and the message is the library's own text rather than a
            // formatted resource string.
            mException = new MException(httpException.getCode(), httpException.getMessage(), httpException.getResult());
        } else if (ex instanceof SocketTimeoutException) {
            // A socket timeout maps to REQUEST_TIME_OUT (-1003); anything else maps to
            // REQUEST_FAILED (-1002).
            mException = new MException(ResultEnum.REQUEST_TIME_OUT);
        } else {
            mException = new MException(ResultEnum.REQUEST_FAILED);
        }
        return mException;
    }
}
