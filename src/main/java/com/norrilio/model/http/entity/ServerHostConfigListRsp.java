/*
 * Extends Result with a list of ServerHostConfig; toString prints only data, not inherited state.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class ServerHostConfigListRsp extends Result {
    public List<ServerHostConfig> data;

    @Override
    public String toString() {
        return "ServerHostConfigListRsp{" +
                "data=" + data +
                '}';
    }
}
