/*
 * Response built on ListRsp, with ManualAccountData as its element type.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ListRsp;

public class ManualAccountListRsp extends ListRsp<ManualAccountData> {
}
