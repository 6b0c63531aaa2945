/*
 * Top-level face search reply as parsed by BaiduYunManager; only the result block is kept.
 */
package com.norrilio.support.baiduyun.model;

public class FaceSearchRsp {

    public FaceSearchResult result;

    @Override
    public String toString() {
        return "FaceSearchRsp{" +
                "result=" + result +
                '}';
    }
}
