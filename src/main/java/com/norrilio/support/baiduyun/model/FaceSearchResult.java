/*
 * Result block of a face search reply: a face token plus the list of matched users, each one a
 * FaceUserResult.
 */
package com.norrilio.support.baiduyun.model;

import java.util.List;

public class FaceSearchResult {

    public String face_token;
    public List<FaceUserResult> user_list;

    @Override
    public String toString() {
        return "FaceSearchResult{" +
                "face_token='" + face_token + '\'' +
                ", user_list=" + user_list +
                '}';
    }
}
