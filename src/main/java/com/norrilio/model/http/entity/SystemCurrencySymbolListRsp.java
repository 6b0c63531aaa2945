/*
 * Fixes ResultData's type argument to a list of SystemCurrencySymbol.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

import java.util.List;

public class SystemCurrencySymbolListRsp extends ResultData<List<SystemCurrencySymbol>> {

}
