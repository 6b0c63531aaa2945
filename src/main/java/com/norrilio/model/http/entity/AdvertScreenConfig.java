/*
 * Screen size entry, made of width, height and allowGap ints, used in an advert config's list;
 * toString prints all three.
 */
package com.norrilio.model.http.entity;

public class AdvertScreenConfig {
    public int width;

    public int height;

    public int allowGap;

    @Override
    public String toString() {
        return "AdvertScreenConfig{" +
                "width=" + width +
                ", height=" + height +
                ", allowGap=" + allowGap +
                '}';
    }
}
