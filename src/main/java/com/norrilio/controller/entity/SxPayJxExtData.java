/*
 * Wraps a single pushMsg string, printed by toString as pushMsg='…'.
 */
package com.norrilio.controller.entity;

public class SxPayJxExtData {

    public String pushMsg;

    @Override
    public String toString() {
        return "SxPayJxExtData{" +
                "pushMsg='" + pushMsg + '\'' +
                '}';
    }
}
