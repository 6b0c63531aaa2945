package com.norrilio.ui.entity;

import com.norrilio.controller.entity.UserVo;
import com.norrilio.model.dao.entity.StoreMember;

import java.io.Serializable;

/**
 * 计次卡充值
 */

public class CountingCardAdd implements Serializable {

    /** 计次卡Id */
    public String cardId;

    /** 计次卡卡号 */
    public String cardNo;

    /** 销售员工 */
    public UserVo sellerUser;

    /** 会员 */
    public StoreMember member;
}
