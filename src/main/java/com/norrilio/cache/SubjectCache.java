/*
 * Lazily loads the store's payment subject rows from the local database. It answers whether
 * particular payment methods are enabled and builds the ordered subject list used in settings.
 * Enable checks go through getStoreSubject. getSubjectVoList maps the rows to SubjectVo, merges
 * them with the defaults from MSubjectEnum, removes entries hidden for certain store sources,
 * forces cash to be present and enabled, and sorts by sort. getSubjectVoListNotCash and
 * getCustomSubjectCount build on that list. clear drops the cached rows so the next call reloads
 * them.
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SPUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 支付方式缓存
 * 
 */
public class SubjectCache {
	/**
	 * Null until loaded, after clear, or after a failed load.
	 */
	private static List<StoreSubject> mSubjectList;

	public static boolean isEnableCreditCard() {
		StoreSubject subject = getStoreSubject(MSubjectEnum.CREDIT_CARD.getId());
		// A subject is enabled only when its row exists and BooleanEnum maps its isEnable value to
		// true.
		return subject != null && BooleanEnum.toBoolean(subject.isEnable);
	}

	public static boolean isEnableDeditCard() {
		StoreSubject subject = getStoreSubject(MSubjectEnum.DEBIT_CARD.getId());
		return subject != null && BooleanEnum.toBoolean(subject.isEnable);
	}

	/**
	 * SxPay 来源屏蔽会员卡
	 */
	public static boolean isEnableMemberCard() {
		// For the SxPay store source, member card is reported disabled before its row is even
		// looked at.
		if (StoreCache.isSxPayFrom()) return false;
		StoreSubject subject = getStoreSubject(MSubjectEnum.MEMBER_CARD.getId());
		return subject != null && BooleanEnum.toBoolean(subject.isEnable);
	}

	public static boolean isEnableAccount() {
		StoreSubject subject = getStoreSubject(MSubjectEnum.ON_ACCOUNT.getId());
		return subject != null && BooleanEnum.toBoolean(subject.isEnable);
	}

	public static boolean isEnableQrPay() {
		StoreSubject subject = getStoreSubject(MSubjectEnum.QR_PAY.getId());
		return subject != null && BooleanEnum.toBoolean(subject.isEnable);
	}

	public static boolean isEnableCashCoupons() {
		StoreSubject subject = getStoreSubject(MSubjectEnum.CASH_COUPONS.getId());
		return subject != null && BooleanEnum.toBoolean(subject.isEnable);
	}

	public static boolean isEnableMixPay() {
		StoreSubject subject = getStoreSubject(MSubjectEnum.MIX_PAY.getId());
		return subject != null && BooleanEnum.toBoolean(subject.isEnable);
	}

	public static void clear() {
		mSubjectList = null;
	}

	/**
	 * Linear scan by SubjectID that returns the first match.
	 */
	private static StoreSubject getStoreSubject(String subjectId) {
		checkAndUpdate();
		if (CheckUtils.isEmpty(mSubjectList)) return null;
		for (StoreSubject subject : mSubjectList) {
			if (CheckUtils.isEquals(subjectId, subject.SubjectID)) return subject;
		}
		return null;
	}

	public static List<SubjectVo> getSubjectVoList() {
		checkAndUpdate();
		List<SubjectVo> list = MappingUtils.mappingList(mSubjectList, SubjectVo.class);
		// defaultList also tracks which defaults are still unmatched: each default that matches a
		// stored row is removed from it below. Whatever remains is added to the result.
		List<SubjectVo> defaultList = MSubjectEnum.getSettingShowSubjectList();
		// With no stored rows, the defaults are returned as they are, without the cash handling or
		// sorting below.
		if (CheckUtils.isEmpty(list)) return defaultList;

		List<SubjectVo> removeList = Lists.newArrayList();
		SubjectVo cashSubjectVo = null;

		for (SubjectVo subjectVo : list) {
			if (CheckUtils.isEquals(subjectVo.SubjectID, MSubjectEnum.CASH.getId())) {
				cashSubjectVo = subjectVo;
			}

			// Drops rows that MSubjectEnum does not show in settings, unless they are custom
			// subjects (ID above 1000).
			if (!MSubjectEnum.isSettingShow(subjectVo.SubjectID) && !isCustomSubject(subjectVo.SubjectID)) {
				removeList.add(subjectVo);
			}

			// Display fields come from the matching default entry; the stored sort value is kept
			// unless it is 0.
			SubjectVo temp = CommUtils.getItem(defaultList, "SubjectID", subjectVo.SubjectID);
			if (temp != null) {
				defaultList.remove(temp);
				subjectVo.SubjectName = temp.SubjectName;
				subjectVo.iconResId = temp.iconResId;
				subjectVo.hint = temp.hint;
				subjectVo.stress = temp.stress;
				if (subjectVo.sort == 0) {
					subjectVo.sort = temp.sort;
				}
			}
			// YunZhuo 来源未关闭引导时隐藏扫码付、信用卡
			if (CheckUtils.isOrEquals(subjectVo.SubjectID, new String[] { MSubjectEnum.QR_PAY.getId(), MSubjectEnum.QR_CARD_PAY.getId(),
					MSubjectEnum.CREDIT_CARD.getId() }) && StoreCache.isYunZhuoFrom()) {
				// Until this preference is true these subjects are hidden; once it is true they
				// stay, with their stress text cleared.
				boolean isCloseGuide = SPUtils.getBoolean(null, "YUNZHUO_BOX_CLOSE_KEY", false);
				if (!isCloseGuide) {
					removeList.add(subjectVo);
				} else {
					subjectVo.stress = "";
				}
			}
			// SxPay 来源屏蔽会员卡，扫码
			if (CheckUtils.isOrEquals(subjectVo.SubjectID, new String[] { MSubjectEnum.QR_PAY.getId(), MSubjectEnum.QR_CARD_PAY.getId(),
					MSubjectEnum.MEMBER_CARD.getId() }) && StoreCache.isSxPayFrom()) {
				// A subject can be added to removeList more than once; removeAll still removes it.
				removeList.add(subjectVo);
			}
		}

		if (!CheckUtils.isEmpty(removeList)) {
			list.removeAll(removeList);
		}

		if (!CheckUtils.isEmpty(defaultList)) {
			// Unmatched defaults are inserted at the front, but the sort below decides the final
			// order.
			list.addAll(0, defaultList);
		}

		// Cash always ends up in the list and enabled, even if its stored row was disabled or it
		// was put in removeList above.
		if (cashSubjectVo != null) {
			cashSubjectVo.isEnable = BooleanEnum.TRUE.getValue();
			list.remove(cashSubjectVo);
			list.add(0, cashSubjectVo);
		} else {
			SubjectVo subjectVo = MSubjectEnum.CASH.getSubjectVo();
			subjectVo.isEnable = BooleanEnum.TRUE.getValue();
			list.add(0, subjectVo);
		}

		// Collections.sort is stable, so entries with equal sort values keep their insertion
		// order, with cash first among them.
		Collections.sort(list, new Comparator<SubjectVo>() {
			@Override
			public int compare(SubjectVo lhs, SubjectVo rhs) {
				return CheckUtils.compare(lhs.sort, rhs.sort);
			}
		});

		return list;
	}

	public static List<SubjectVo> getSubjectVoListNotCash() {
		List<SubjectVo> list = getSubjectVoList();
		if (CheckUtils.isEmpty(list)) return list;
		// Only the first entry after sorting is checked. Cash is removed only if it sorted to
		// position 0.
		SubjectVo cashVo = list.get(0);
		if (CheckUtils.isEquals(cashVo.SubjectID, MSubjectEnum.CASH.getId())) {
			list.remove(cashVo);
		}
		return list;
	}

	public static int getCustomSubjectCount() {
		List<SubjectVo> list = getSubjectVoList();
		if (CheckUtils.isEmpty(list)) return 0;
		int count = 0;
		for (SubjectVo subjectVo : list) {
			// Custom subjects are IDs that parse above 1000: "1001" counts, "1000" does not. The
			// count runs over the merged list, defaults included.
			if (ParseUtils.parseInt(subjectVo.SubjectID) > 1000) {
				count++;
			}
		}
		return count;
	}

	private static boolean isCustomSubject(String subjectId) {
		return ParseUtils.parseInt(subjectId) > 1000;
	}

	private static void checkAndUpdate() {
		// Same load pattern as the other caches: an MException leaves the list null, so the next
		// call retries.
		if (mSubjectList == null) {
			try {
				mSubjectList = DbUtils.queryList(StoreSubject.class);
			} catch (MException e) {
				e.printStackTrace();
			}
		}
	}
}
