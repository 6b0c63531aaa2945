/*
 * Searches a store's member by face image and returns the matching member record. searchFace loads
 * the store's face keys (cached per store id in mFaceKeySecretMap) and reads their channel. It
 * either hands the image to searchFace2, which uses BaiduYunManager, or to cloudSearch, which
 * queries the Tencent Cloud IAI face group of the current store. Candidates are then resolved to
 * members through Api.getMember. getFaceCandidate reuses cloudSearch but fetches fresh keys on
 * every call and returns the raw candidate instead of a member.
 */
package com.norrilio.controller.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.FaceChannelEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.FaceKeySecret;
import com.norrilio.model.http.entity.FaceKeySecretRsp;
import com.norrilio.model.http.entity.MemberRsp;
import com.norrilio.support.baiduyun.BaiduYunManager;
import com.norrilio.support.baiduyun.model.FaceSearchRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;
import com.tencentcloudapi.iai.v20180301.IaiClient;
import com.tencentcloudapi.iai.v20180301.models.Candidate;
import com.tencentcloudapi.iai.v20180301.models.SearchFacesRequest;
import com.tencentcloudapi.iai.v20180301.models.SearchFacesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 人脸搜索
 */
public class TencentCloudManager {

    /**
     * Minimum candidate score kept by cloudSearch; for example, scores 92.5 and 79.9 leave only
     * the 92.5 candidate.
     */
    private static final float DEFAULT_SCORE = 80.0f;

    private static final TencentCloudManager mInstance = new TencentCloudManager();

    public static TencentCloudManager getInstance() {
        return mInstance;
    }

    /**
     * Keyed by StoreCache.getStoreId(). Entries are filled on the first successful key fetch for a
     * store and are never refreshed or removed here.
     */
    private Map<Integer, FaceKeySecret> mFaceKeySecretMap;

    private TencentCloudManager() {
        mFaceKeySecretMap = new HashMap<>();
    }

    /**
     * Face search through BaiduYunManager with the Baidu id and key from fks. An empty or missing
     * user list is reported as FACE_NOT_EXIST.
     */
    public StoreMember searchFace2(FaceKeySecret fks, String base64) throws MException {
        FaceSearchRsp rsp = BaiduYunManager.getInstance().searchFace(fks.baiduSecretId, fks.baiduSecretKey, base64);
        if (rsp == null || rsp.result == null || CheckUtils.isEmpty(rsp.result.user_list)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.FACE_NOT_EXIST);
        }
        // Only the first entry of user_list is used; its user_id is parsed as the member id.
        int memberId = ParseUtils.parseInt(rsp.result.user_list.get(0).user_id);
        MemberRsp memberRsp = Api.getMember(StoreCache.getStoreId(), memberId);
        if (ResultHelper.isFailed(memberRsp)) {
            throw MExceptionBuilder.buildException(memberRsp);
        }
        return memberRsp.data;
    }

    /**
     * Throws a request-failed error when keys cannot be loaded, FACE_NOT_EXIST when no candidate
     * is found, and otherwise the failure of the last member lookup tried.
     */
    public StoreMember searchFace(String base64) throws MException {
        FaceKeySecret fks = mFaceKeySecretMap.get(StoreCache.getStoreId());
        if (fks == null) {
            FaceKeySecretRsp rsp = Api.getFaceKeySecret(StoreCache.getStoreId());
            if (ResultHelper.isFailed(rsp) || rsp.data == null) {
                throw MExceptionBuilder.buildFailed(ResUtils.getString(R.string.request_failed));
            }
            fks = rsp.data;
            mFaceKeySecretMap.put(StoreCache.getStoreId(), fks);
        }
        // A channel equal to the BAIDU value goes to searchFace2; any other value, including null,
        // falls through to the Tencent Cloud search below.
        if (FaceChannelEnum.BAIDU.getValue().equals(fks.faceChannel)) {
            return searchFace2(fks, base64);
        }

        List<Candidate> candidateList = cloudSearch(
                fks.secretId,
                fks.secretKey,
                StoreCache.getFaceStoreId(),
                base64);
        if (CheckUtils.isEmpty(candidateList)) {
            throw MExceptionBuilder
                    .buildException(MExceptionEnum.FACE_NOT_EXIST);
        }
        MemberRsp memberRsp = null;
        // Candidates are tried in the order cloudSearch returned them. The first one whose person
        // id resolves to a member wins; failed lookups just move on to the next candidate.
        for (Candidate candidate : candidateList) {
            memberRsp = Api
                    .getMember(StoreCache.getStoreId(), ParseUtils.parseInt(candidate.getPersonId()));
            if (ResultHelper.isSuccess(memberRsp)) {
                break;
            }
        }
        // Reached with the response of the last candidate when none succeeded, so that response's
        // failure is what gets thrown.
        if (ResultHelper.isFailed(memberRsp)) {
            throw MExceptionBuilder.buildException(memberRsp);
        }
        return memberRsp.data;
    }

    /**
     * Unlike searchFace, this reads the keys directly from Api.getFaceKeySecret on every call,
     * without the cache or the channel check. It returns null when no candidate reaches
     * DEFAULT_SCORE.
     */
    public Candidate getFaceCandidate(String base64) throws MException {
        FaceKeySecretRsp rsp = Api.getFaceKeySecret(StoreCache.getStoreId());
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
        if (rsp.data == null) {
            throw MExceptionBuilder.buildFailed(ResUtils.getString(R.string.request_failed));
        }

        List<Candidate> candidateList = cloudSearch(
                rsp.data.secretId,
                rsp.data.secretKey,
                StoreCache.getFaceStoreId(),
                base64);
        return CheckUtils.isEmpty(candidateList) ? null : candidateList.get(0);
    }

    /**
     * Builds a new IaiClient per call and searches the image in the single group groupId. Only
     * candidates of the first result scoring at least DEFAULT_SCORE are kept. The method returns
     * null when there is no result or candidate, or when the call throws.
     */
    private List<Candidate> cloudSearch(String secretId, String secretKey, String groupId, String base64) throws MException {
        Credential cred = new Credential(secretId, secretKey);
        HttpProfile httpProfile = new HttpProfile();
        httpProfile.setEndpoint("iai.tencentcloudapi.com");
        ClientProfile clientProfile = new ClientProfile();
        clientProfile.setHttpProfile(httpProfile);
        IaiClient client = new IaiClient(cred, "", clientProfile);
        // Request parameters are assembled as a map, serialized with JsonUtils and parsed back by
        // the SDK's fromJsonString, so the map keys must match the SearchFaces request field
        // names.
        Map<String, Object> map = Maps.newHashMap();
        map.put("GroupIds", Lists.newArrayList(groupId));
        map.put("Image", base64);
        String params = JsonUtils.to(map);
        LogUtils.d("params:" + params);
        SearchFacesRequest req = SearchFacesRequest.fromJsonString(params, SearchFacesRequest.class);
        SearchFacesResponse resp = null;
        try {
            resp = client.SearchFaces(req);
            if (CheckUtils.isEmpty(resp.getResults())
                    || CheckUtils.isEmpty(resp.getResults()[0].getCandidates())) {
                return null;
            }
            LogUtils.d("resp:" + SearchFacesResponse.toJsonString(resp));
            Candidate[] candidates = resp.getResults()[0].getCandidates();
            List<Candidate> resultList = new ArrayList<>();
            for (Candidate candidate : candidates) {
                if (candidate.getScore() >= DEFAULT_SCORE) {
                    resultList.add(candidate);
                }
            }
            return resultList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
