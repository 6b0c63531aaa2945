/*
 * One matched user from a face search, with group, user id, user info and score.
 */
package com.norrilio.support.baiduyun.model;

public class FaceUserResult {

    public String group_id;
    public String user_id;
    public String user_info;
    /**
     * A primitive double, so it reads 0.0 when it is never set.
     */
    public double score;

    @Override
    public String toString() {
        return "FaceUserResult{" +
                "group_id='" + group_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_info='" + user_info + '\'' +
                ", score=" + score +
                '}';
    }
}
