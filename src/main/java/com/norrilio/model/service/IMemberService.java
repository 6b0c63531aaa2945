package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.member.MemberRechargeAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.http.entity.MemberCreditData;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.model.service.impl.MemberServiceImpl;

import java.util.List;

/**
 * Most mutators take a settingId next to their entity; recharge takes only its vo.
 * memberLevelUpdate must receive the level uid as it was before the update, passed separately from
 * the new StoreMemberLevel. Levels are keyed by String uid, but recharge rules are keyed by int
 * ruleId. exchange receives both the member uid and the StoreMember, and the caller supplies both.
 */
@Service(MemberServiceImpl.class)
public interface IMemberService {
	
	/**
	 * 更新会员配置
	 * @param memberConfig 会员配置
	 * @param settingId 储存配置ID
	 * @throws MException
	 */
	public void memberConfigUpdate(StoreMemberConfig memberConfig, String settingId) throws MException;
	
	/**
	 * 增加会员等级 
	 * @param memberLevel 会员等级
	 * @param settingId 储存配置ID
	 * @throws MException
	 */
	public void memberLevelAdd(StoreMemberLevel memberLevel, String settingId) throws MException;
	
	/**
	 * 更新商家会员等级
	 * @param memberLevel 会员等级
	 * @param levelUid 更新数据库前的旧数据的uid
	 * @param settingId 储存配置ID
	 * @throws MException
	 */
	public void memberLevelUpdate(StoreMemberLevel memberLevel, String levelUid, String settingId) throws MException;
	
	/**
	 * 删除会员等级
	 * @param levelUid 等级uid
	 * @param settingId 储存配置ID
	 * @throws MException
	 */
	public void memberLevelDelete(String levelUid, String settingId) throws MException;
	
	/**
	 * 充值会员
	 * @return
	 * @throws MException
	 */
	public MemberCreditData recharge(MemberRechargeAddVo vo) throws MException;
	
	/**
	 * 撤销充值
	 * @param vo 充值记录
	 * @return
	 * @throws MException
	 */ 
	public StoreMember revert(MemberPrepaidRecord vo, String settingId) throws MException;
	
	/**
	 * 积分兑换商品
	 * @param uid 会员UID
	 * @param itemsVoList 兑换商品列表
	 * @throws MException
	 */
	public void exchange(String uid, StoreMember member, List<PointsExchangeGoods> itemsVoList, String settingId) throws MException;

	/**
	 * 新增充值规则
	 * @param memberRechargeRule
	 * @param settingId 储存配置ID
	 * @return
	 * @throws MException
	 */
	public int memberRechargeRuleAdd(StoreMemberRechargeRule memberRechargeRule, String settingId) throws MException;
	
	/**
	 * 更新充值规则
	 * @param memberRechargeRule
	 * @param settingId 储存配置ID
	 * @throws MException
	 */
	public void memberRechargeRuleUpdate(StoreMemberRechargeRule memberRechargeRule, String settingId) throws MException;
	
	/**
	 * 删除充值规则
	 * @param ruleId 规则ID
	 * @param settingId 储存配置ID
	 * @throws MException
	 */
	public void memberRechargeRuleDelete(int ruleId, String settingId) throws MException;
	
}
