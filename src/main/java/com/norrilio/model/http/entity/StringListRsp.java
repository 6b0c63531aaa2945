/*
 * Fixes ListRsp's type argument to String in a named, concrete class.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ListRsp;

public class StringListRsp extends ListRsp<String> {

}
