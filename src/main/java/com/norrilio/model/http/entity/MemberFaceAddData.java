/*
 * Carries the file name of a member's face image.
 */
package com.norrilio.model.http.entity;

public class MemberFaceAddData {
    /**
     * 人脸图片文件名
     */
    public String faceImageFileName;

    /**
     * A null name prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "MemberFaceAddData{" +
                "faceImageFileName='" + faceImageFileName + '\'' +
                '}';
    }
}
