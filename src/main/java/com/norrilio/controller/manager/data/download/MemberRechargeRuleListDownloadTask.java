/*
 * Downloads the member recharge rules for the cached store id and converts each server entry into
 * a StoreMemberRechargeRule before saving the list and clearing MemberRechargeRuleCache. The
 * conversion copies the mapped fields and writes the entry's level id list into a JSON text field
 * on the stored rule.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.MemberRechargeRuleCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MemberRechargeRuleData;
import com.norrilio.model.http.entity.MemberRechargeRuleListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员储值规则列表
 *
 */
public class MemberRechargeRuleListDownloadTask extends AbsDownloadTask<MemberRechargeRuleListRsp> {

    @Autowired
    private IDataDownloadService mService;

    public MemberRechargeRuleListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MemberRechargeRuleListRsp rsp) throws Throwable {
        List<StoreMemberRechargeRule> list = new ArrayList<StoreMemberRechargeRule>();
        // A null or empty data list skips the loop, so an empty list is still saved and the cache
        // still cleared.
        if (!CheckUtils.isEmpty(rsp.data)) {
            for (MemberRechargeRuleData data : rsp.data) {
                // MappingUtils fills the matching fields, but levelIdList is not among them; it is
                // written separately on the next line.
                StoreMemberRechargeRule rule = MappingUtils.mapping(data, StoreMemberRechargeRule.class);
                // For example, an entry whose levelIdList holds two ids becomes one rule whose
                // levelIdArrayJson is the JSON text JsonUtils.to produces for those two ids.
                rule.levelIdArrayJson = JsonUtils.to(data.levelIdList);
                list.add(rule);
            }
        }
        mService.saveMemberRechargeRuleList(list);
        MemberRechargeRuleCache.clear();
    }

    @Override
    protected MemberRechargeRuleListRsp doBackgroundStart() throws Throwable {
        // The last argument is passed as null, with the same BooleanEnum.FALSE flag as the member
        // level request.
        return Api.queryMemberRechargeRuleListSync(StoreCache.getStoreId(), BooleanEnum.FALSE.getValue(), null);
    }
}
