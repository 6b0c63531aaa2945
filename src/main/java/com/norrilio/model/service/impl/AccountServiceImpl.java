/*
 * Carries out a repayment on a store account. It checks the request and the operator, resolves the
 * payment subject, and asks the remote Api to book the repayment. It then mirrors the repayment
 * locally by lowering the balance on the request's account and inserting a repayment record, and
 * finally builds the receipt data for printing. Each step throws before any local change if its
 * check fails.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.account.RepaymentAddVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreAccountRepaymentRecord;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IAccountService;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.entity.PrintRepaymentVo;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.IdUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

public class AccountServiceImpl implements IAccountService {

    @Autowired
    private IStoreUserDao mStoreUserDao;

    @Override
    final public PrintRepaymentVo repayment(final RepaymentAddVo vo) throws MException {
        //验证字段
        ValidatedResult.verify(vo);
        // The operator id from the request must match an existing user; a null lookup becomes
        // USER_NULL.
        final StoreUser storeUserByPrimaryKey = mStoreUserDao.getStoreUserByPrimaryKey(vo.userId);
        if (storeUserByPrimaryKey == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        // StopFlag 1 marks a disabled operator who may not take repayments; any other value
        // passes.
        if (storeUserByPrimaryKey.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }

        // The subject comes from the MSubjectEnum table rather than the user dao; an unknown id
        // yields SUBJECT_NULL.
        final StoreSubject subjectById = MSubjectEnum.getSubjectById(vo.subjectId);
        if (subjectById == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.SUBJECT_NULL);
        }

        // The remote booking happens before any local change, so a failed Result is thrown as an
        // MException and nothing below runs.
        final Result result = Api.onAccountRepayment(StoreCache.getStoreId(), vo.accountId, vo.amount,
                subjectById.SubjectID, subjectById.SubjectName,
                vo.remark, storeUserByPrimaryKey.UserID, storeUserByPrimaryKey.UserName);

        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }

        // Apply the repayment to the account object carried in the request, e.g. Balance 100.00
        // minus amount 30 gives 70.00, passed through UnitUtils.decimal2.
        vo.storeAccount.Balance = UnitUtils.decimal2(vo.storeAccount.Balance - vo.amount.doubleValue());

        //插入还款记录
        final StoreAccountRepaymentRecord storeAccountRepaymentRecord = new StoreAccountRepaymentRecord();
        storeAccountRepaymentRecord.recordCode = IdUtils.newId();
        storeAccountRepaymentRecord.accountId = vo.accountId;
        storeAccountRepaymentRecord.amount = vo.amount;
        storeAccountRepaymentRecord.subjectId = subjectById.SubjectID;
        storeAccountRepaymentRecord.subjectName = subjectById.SubjectName;
        storeAccountRepaymentRecord.remark = vo.remark;
        storeAccountRepaymentRecord.createPersonId = storeUserByPrimaryKey.UserID;
        storeAccountRepaymentRecord.createPerson = storeUserByPrimaryKey.UserName;
        storeAccountRepaymentRecord.createTime = TimeUtils.nowDateTime();
        DbUtils.insert(storeAccountRepaymentRecord);

        // The available limit is read after Balance was updated, so any use of Balance inside it
        // sees the new value.
        return PrintTemplateBuilder.buildRepayment(vo.amount
                , vo.storeAccount.getAvailableLimit()
                , vo.remark
                , storeUserByPrimaryKey
                , subjectById
                , vo.storeAccount
                , vo.devId);
    }

}
