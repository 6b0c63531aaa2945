/*
 * Binds ResultData's type parameter to a list of StoreMember and adds no members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class RecycleBinMemberRsp extends ResultData<List<StoreMember>> {
}
