/*
 * Holds the remote version descriptor parsed from JSON by checkNewVersion: label and model version
 * numbers, compared with the local ones, and their download locations.
 */
package com.norrilio.support.thirdpart.paddle;

public class PaddleVersion {
    public int labelVersion;
    public String labelPath;
    public int modelVersion;
    public String modelPath;

    @Override
    public String toString() {
        return "PaddleVersion{" +
                "labelVersion=" + labelVersion +
                ", labelPath='" + labelPath + '\'' +
                ", modelVersion=" + modelVersion +
                ", modelPath='" + modelPath + '\'' +
                '}';
    }
}
