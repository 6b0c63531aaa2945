/*
 * Response type fixing ResultData's type argument to a list of strings; it adds no members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

import java.util.List;

public class BarcodeAutoCreateRsp extends ResultData<List<String>> {
}
