/*
 * Plain public-field holder for a repayment request: userId, subjectId, amount and accountId each
 * carry a @NotNull marker whose message names the field.
 */
package com.norrilio.controller.entity.account;

import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.support.validated.annotaion.NotNull;

public class RepaymentAddVo {
    @NotNull("userId is null")
    public String userId;

    @NotNull("subjectId is null")
    public String subjectId;

    @NotNull("amount is null")
    public Double amount;

    @NotNull("accountId is null")
    public String accountId;
    public String remark;
    public String devId;
    public StoreAccount storeAccount;
}
