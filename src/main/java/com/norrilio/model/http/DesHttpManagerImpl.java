/*
 * Sends a Request through xUtils, passing the form params through BaseUtils.encodeDesMap and each
 * response through BaseUtils.decodeDesJson, as set by the request's useDes flag. request() hands
 * the decoded string to an OnApiCallback, which parses it. The two requestSync overloads parse on
 * the calling thread and throw MException. A DeviceMonitor keyed by the action and cmd params
 * times each call. Failures call ServerHostConfigCache.refreshHttpServer with the request URI, and
 * getMException maps library errors to MException codes and messages.
 */
package com.norrilio.model.http;

import com.norrilio.R;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.manager.monitor.DeviceMonitor;
import com.norrilio.exception.MException;
import com.norrilio.model.servlet.BaseUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * des加密网络请求实现类
 */
public class DesHttpManagerImpl implements HttpManager {
    /**
     * Created eagerly; the private constructor makes getInstance the only way to get it.
     */
    private static HttpManager mInstance = new DesHttpManagerImpl();

    private DesHttpManagerImpl() {
    }

    public static HttpManager getInstance() {
        return mInstance;
    }

    @Override
    public <T> void request(final Request request, final OnApiCallback<T> callback) {
        // The key is "<action>_<cmd>" from the stored params: action=pay and cmd=query give
        // "pay_query", and a missing param prints as "null".
        String moniterKey = String.format("%s_%s", request.getParam("action"), request.getParam("cmd"));
        final DeviceMonitor monitor = new DeviceMonitor(MonitorEnum.HTTP, moniterKey);
        monitor.start();

        HttpMethod method = getMethod(request);
        RequestParams params = getParams(request);
        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                monitor.end();
                // The response is decoded and logged before the cancel check, so the log also
                // shows responses to cancelled requests.
                s = BaseUtils.decodeDesJson(s, request.isUseDes());
                LogUtils.d("http rsp:" + request + " result:" + s);
                // A cancelled request drops its response here; cancel() only sets a flag, so the
                // HTTP call itself still ran.
                if (request.isCancelled()) return;
                if (callback != null)
                    callback.onResponse(s);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("http rsp error:" + request + " ex:" + ex.getMessage());
                // The host refresh comes before the cancel check, so a cancelled request's failure
                // still triggers it.
                ServerHostConfigCache.refreshHttpServer(request.getUri());
                if (request.isCancelled()) {
                    LogUtils.d("http rsp error cancel........");
                    return;
                }
                MException mException = getMException(ex);
                if (callback != null)
                    try {
                        callback.onFailed(mException);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // This runs for cancellations the library reports, and it does not read
                // Request.isCancelled().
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
            String moniterKey = String.format("%s_%s", request.getParam("action"), request.getParam("cmd"));
            final DeviceMonitor monitor = new DeviceMonitor(MonitorEnum.HTTP, moniterKey);
            monitor.start();
            HttpMethod method = getMethod(request);
            RequestParams params = getParams(request);
            // Blocks the calling thread until the response or an error arrives.
            String json = x.http().requestSync(method, params, String.class);
            monitor.end();
            // An empty body becomes EMPTY_RESULT (-1000). The outer catch receives it, and
            // getMException passes it through unchanged.
            if (CheckUtils.isEmpty(json)) {
                throw new MException(ResultEnum.EMPTY_RESULT);
            }
            T t = null;
            // Parse errors are swallowed here, so they leave t null and surface below as
            // PARSE_FAILED (-1001).
            try {
                json = BaseUtils.decodeDesJson(json, request.isUseDes());
                LogUtils.d("http rsp:" + request + " result:" + json);
                // Asking for String returns the decoded text without JSON parsing.
                if (clazz == String.class) {
                    t = (T) json;
                } else {
                    t = JsonUtils.from(json, clazz);
                }
            } catch (Exception e) {
                LogUtils.e("http rsp error:" + request + " ex:" + e.getMessage());
            }
            if (t != null) {
                return t;
            } else {
                throw new MException(ResultEnum.PARSE_FAILED);
            }
        } catch (Throwable throwable) {
            LogUtils.e("http rsp error:" + request + " ex:" + throwable.getMessage());
            ServerHostConfigCache.refreshHttpServer(request.getUri());
            throw getMException(throwable);
        }
    }

    @Override
    public <T> T requestSync(Request request, Type type) throws MException {
        try {
            String moniterKey = String.format("%s_%s", request.getParam("action"), request.getParam("cmd"));
            final DeviceMonitor monitor = new DeviceMonitor(MonitorEnum.HTTP, moniterKey);
            monitor.start();
            HttpMethod method = getMethod(request);
            RequestParams params = getParams(request);
            String json = x.http().requestSync(method, params, String.class);
            monitor.end();
            if (CheckUtils.isEmpty(json)) {
                throw new MException(ResultEnum.EMPTY_RESULT);
            }
            T t = null;
            try {
                json = BaseUtils.decodeDesJson(json, request.isUseDes());
                LogUtils.d("http rsp:" + request + " result:" + json);
                // Unlike the Class overload, this parses through fromType, so a generic Type can
                // be targeted, and it has no String shortcut.
                t = JsonUtils.fromType(json, type);
            } catch (Exception e) {
                LogUtils.e("http rsp error:" + request + " ex:" + e.getMessage());
            }
            if (t != null) {
                return t;
            } else {
                throw new MException(ResultEnum.PARSE_FAILED);
            }
        } catch (Throwable throwable) {
            LogUtils.e("http rsp error:" + request + " ex:" + throwable.getMessage());
            ServerHostConfigCache.refreshHttpServer(request.getUri());
            throw getMException(throwable);
        }
    }

    private HttpMethod getMethod(Request request) {
        // The comparison is exact and case-sensitive: null, "post" or "PATCH" all fall back to
        // GET.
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
        params.setMaxRetryCount(1);
        for (String key : request.getHeaderParams().keySet()) {
            params.addHeader(key, request.getHeaderParams().get(key));
        }
        // Only the form params pass through encodeDesMap. Headers, query params, the JSON body and
        // files are sent as given.
        Map<String, String> map = BaseUtils.encodeDesMap(request.getParams(), request.isUseDes());
        for (String key : map.keySet()) {
            params.addBodyParameter(key, map.get(key));
        }
        for (String key : request.getQueryParams().keySet()) {
            params.addQueryStringParameter(key, request.getQueryParams().get(key));
        }
        String jsonBody = request.getBodyContent();
        // getBodyContent returns "" when no object was set, so a JSON body is sent only after
        // setObject.
        if (!CheckUtils.isEmpty(jsonBody)) {
            params.setAsJsonContent(true);
            params.setBodyContent(jsonBody);
        }
        for (String key : request.getFileParams().keySet()) {
            // File entries are added as body parts with a null content type.
            params.addBodyParameter(key, request.getFileParams().get(key), null);
        }
        // Both timeouts come from the one request value, 20000 ms by default.
        params.setConnectTimeout(request.getReadTimeOut());
        params.setReadTimeout(request.getReadTimeOut());
        return params;
    }

    private static MException getMException(Throwable ex) {
        MException mException = null;
        ex.printStackTrace();
        if (ex instanceof MException) {
            mException = (MException) ex;
        } else if (ex instanceof HttpException) {
            HttpException httpException = (HttpException) ex;
            Result response = null;
            // A JSON error body is read as Result so that the server's own message and code can be
            // shown.
            if (CheckUtils.isJson(httpException.getResult()))
                response = JsonUtils.from(httpException.getResult(), Result.class);
            String message = "";
            // Example: HTTP 500 with body {"code":100102,"message":"over limit"} formats
            // result_error_format with "over limit", 500 and 100102. A non-JSON or message-less
            // body uses result_error_format2 with only 500.
            if (response != null && !CheckUtils.isEmpty(response.message))
                message = ResUtils.getString(R.string.result_error_format, response.message, httpException.getCode(), response.code);
            else
                message = ResUtils.getString(R.string.result_error_format2, httpException.getCode());
            // The HTTP status becomes the MException code, and the raw error body is kept as the
            // third argument.
            mException = new MException(httpException.getCode(), message, httpException.getResult());
        } else if (ex instanceof SocketTimeoutException) {
            // A socket timeout maps to REQUEST_TIME_OUT (-1003); any other throwable maps to
            // REQUEST_FAILED (-1002).
            mException = new MException(ResultEnum.REQUEST_TIME_OUT);
        } else {
            mException = new MException(ResultEnum.REQUEST_FAILED);
        }
        return mException;
    }
}
