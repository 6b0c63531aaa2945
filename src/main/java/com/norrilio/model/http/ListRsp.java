/*
 * Result carrying a list payload; toString appends the parent Result text.
 */
package com.norrilio.model.http;

import java.util.List;

public class ListRsp<T> extends Result {
    public List<T> data;

    @Override
    public String toString() {
        return "ListRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
