/*
 * Mutable description of one HTTP call: URI, method, header, form, query and file maps, an
 * optional object serialized as the JSON body, a timeout, the DES flag and a cancel flag. The
 * managers read it through the getters when they build RequestParams. Form values pass through
 * ParseUtils.encodeAnd when they are inserted. The defaults are GET, JSON Accept and Content-Type
 * headers, a 20 s timeout and DES on.
 */
package com.norrilio.model.http;

import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;

import java.util.HashMap;
import java.util.Map;

public class Request {
    private static final String ACCEPT = "Accept";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String APPLICATION_JSON = "application/json";
    private static final String AUTH = "Authorization";
    private static final String BEARER = "Bearer ";
    /**
     * Filled by addQueryStringParameter and addParams. The DES manager sends these entries as body
     * parameters, while the plain manager sends them as the query string.
     */
    private Map<String, String> mParams;
    /**
     * Nothing in this class adds to this map; it is filled only through the map that
     * getQueryParams() returns.
     */
    private Map<String, String> mQueryParams;
    private Map<String, String> mHeaderParams;
    /**
     * Each value is handed to RequestParams.addBodyParameter with a null content type.
     */
    private Map<String, Object> mFileParams;
    private String mUri;
    private String mMethod = "GET";
    /**
     * JsonUtils.to serializes the object again on every getBodyContent call.
     */
    private Object mObject;//post body
    /**
     * Set by cancel() and never reset.
     */
    private boolean mIsCancelled = false;
    private boolean mUseDes = true;

    public boolean isUseDes() {
        return mUseDes;
    }

    public void useDes(boolean des) {
        mUseDes = des;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    /**
     * 超时时间,默认20 s
     * */
    public int mReadTimeOut = 1000 * 20;

    public void setReadTimeOut(int time) {
        this.mReadTimeOut = time;
    }

    public int getReadTimeOut() {
        return mReadTimeOut;
    }

    public Object getObject() {
        return mObject;
    }

    public class Method {
        public static final String DELETE = "DELETE";
        public static final String POST = "POST";
        public static final String PUT = "PUT";
        public static final String GET = "GET";
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public Request(String uri) {
        this(uri, Method.GET);
    }

    public Request(String uri, String method) {
        mUri = uri;
        mHeaderParams = new HashMap<>();
        mParams = new HashMap<>();
        mQueryParams = new HashMap<>();
        mFileParams = new HashMap<>();
        mMethod = method;
        // Every request starts with these JSON headers; addHeaderParameter with the same key
        // replaces them.
        mHeaderParams.put(ACCEPT, APPLICATION_JSON);
        mHeaderParams.put(CONTENT_TYPE, APPLICATION_JSON);
    }

    public void setToken(String token) {
        // A later call replaces the earlier token, and a null token gives "Bearer null".
        mHeaderParams.put(AUTH, BEARER + token);
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, String> getQueryParams() {
        return mQueryParams;
    }

    /**
     * Returns the value after encodeAnd, which is what the DES manager puts in its monitor key.
     */
    public String getParam(String key) {
        return mParams.get(key);
    }

    public void addParams(Map<String, String> map) {
        // An empty map is skipped. Each entry goes through the ignoreNull overload, so pairs that
        // CheckUtils.isOrEmpty rejects are dropped.
        if (CheckUtils.isEmpty(map)) return;
        for (String key : map.keySet()) {
            addQueryStringParameter(key, map.get(key));
        }
    }

    public Map<String, String> getHeaderParams() {
        return mHeaderParams;
    }

    public Map<String, Object> getFileParams() {
        return mFileParams;
    }

    public void addHeaderParameter(String key, String value) {
        if (CheckUtils.isOrEmpty(key, value)) return;
        mHeaderParams.put(key, value);
    }

    public void addQueryStringParameter(String key, String value, boolean ignoreNull) {
        // With ignoreNull false, the pair is stored even when the key or the value is empty.
        if (ignoreNull) {
            if (CheckUtils.isOrEmpty(key, value)) return;
        }
        mParams.put(key, ParseUtils.encodeAnd(value));
    }

    public void addQueryStringParameter(String key, String value) {
        addQueryStringParameter(key, value, true);
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }

    public String getBodyContent() {
        // Returns "" when no object is set, which the managers treat as having no JSON body.
        if (mObject != null) {
            return JsonUtils.to(mObject);
        } else {
            return "";
        }
    }

    public void cancel() {
        mIsCancelled = true;
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    @Override
    public String toString() {
        // the bearer token is masked because this text ends up in logs
        Map<String, String> headers = new HashMap<>(mHeaderParams);
        if (headers.containsKey(AUTH)) {
            headers.put(AUTH, "***");
        }
        return "Request{" +
                "mMethod='" + mMethod + '\'' +
                ", mObject=" + mObject +
                ", mIsCancelled=" + mIsCancelled +
                ", mParams=" + mParams +
                ", mHeaderParams=" + headers +
                ", mUri='" + mUri + '\'' +
                ", mReadTimeOut=" + mReadTimeOut +
                '}';
    }
}
