/*
 * Adapts the cancel-booking body to AspectJ around-advice: run unpacks the captured dialog,
 * booking and join point, calls TableBookListDialog.doItemBookCancelClickBody, ignores newParams
 * and returns null.
 */
package com.norrilio.ui.dialog;

import com.norrilio.controller.entity.TableBookVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableBookListDialog$CancelClickClosure extends AroundClosure {
    public TableBookListDialog$CancelClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] newParams) {
        Object[] obj = this.state;
        TableBookListDialog.doItemBookCancelClickBody((TableBookListDialog) obj[0], (TableBookVo) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}
