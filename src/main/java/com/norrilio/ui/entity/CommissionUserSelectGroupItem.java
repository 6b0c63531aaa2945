package com.norrilio.ui.entity;

import com.norrilio.controller.entity.UserVo;

import java.util.List;

/**
 * 提成员工选择组
 */

public class CommissionUserSelectGroupItem {

    /** 组标题 */
    public String title;

    /** 组内员工 */
    public List<UserVo> userList;

}
