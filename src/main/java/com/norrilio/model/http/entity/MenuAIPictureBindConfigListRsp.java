/*
 * Response wrapper whose payload is a list of StoreMenuAIPictureBindConfig dao entities.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuAIPictureBindConfig;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class MenuAIPictureBindConfigListRsp extends ResultData<List<StoreMenuAIPictureBindConfig>> {
}
