/*
 * Plain pair of a string id and a name, both null until set.
 */
package com.norrilio.model.http.entity;

public class IdName {
    public String id;
    public String name;
}
