/*
 * Calls the public Baidu AI cloud endpoints through Api.requestSync. An access token is fetched
 * with the API key and secret, then used to search a base64 face image against a face group. A
 * failure in either request is printed and turned into a null result, so callers must check for
 * null.
 */
package com.norrilio.support.baiduyun;

import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Request;
import com.norrilio.support.baiduyun.model.AccessTokenRsp;
import com.norrilio.support.baiduyun.model.FaceSearchRsp;
import com.norrilio.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class BaiduYunManager {

    /**
     * Eagerly created single instance; the class holds no state of its own.
     */
    private static final BaiduYunManager mInstance = new BaiduYunManager();
    private BaiduYunManager() {}
    public static BaiduYunManager getInstance() {
        return mInstance;
    }

    /**
     * 百度云接口 token获取
     */
    public AccessTokenRsp getAccessToken(String apiKey, String secretKey) {
        String url = String.format("https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=%s&client_secret=%s", apiKey, secretKey);
        Request request = new Request(url, "POST");
        request.useDes(false);
        try {
            String json = Api.requestSync(request, String.class);
            return JsonUtils.from(json, AccessTokenRsp.class);
        } catch (MException e) {
            e.printStackTrace();
        }
        // Reached only after an MException; other exceptions propagate to the caller.
        return null;
    }

    /**
     * 百度云接口 人脸搜索
     */
    public FaceSearchRsp searchFace(String apiKey, String secretKey, String faceBase64) {
        // A new token is requested on every call. If that request fails, the search is skipped and
        // null is returned.
        AccessTokenRsp accessToken = getAccessToken(apiKey, secretKey);
        if (accessToken == null) {
            return null;
        }
        return searchFace(accessToken.access_token, faceBase64);
    }

    /**
     * 百度云接口 人脸搜索
     */
    public FaceSearchRsp searchFace(String accessToken, String img) {
        String url = String.format("https://aip.baidubce.com/rest/2.0/face/v3/search?access_token=%s", accessToken);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("image", img);
        paramMap.put("image_type", "BASE64");
        // The group searched is read from StoreCache at call time rather than fixed here.
        paramMap.put("group_id_list", StoreCache.getFaceStoreId());
        paramMap.put("quality_control", "LOW");
        paramMap.put("liveness_control", "NORMAL");
        // All control values, including this threshold, are sent as strings in the request object.
        paramMap.put("match_threshold", "80");

        Request request = new Request(url, "POST");
        request.useDes(false);
        request.setObject(paramMap);
        try {
            String json = Api.requestSync(request, String.class);
            return JsonUtils.from(json, FaceSearchRsp.class);
        } catch (MException e) {
            e.printStackTrace();
        }
        return null;
    }

}
