/*
 * Packs the dialog, bill and join point into an AroundClosure so around-advice can run the
 * hang-bill delete body; run ignores its args and always returns null.
 */
package com.norrilio.ui.dialog;

import com.norrilio.controller.entity.bill.BillVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteHangBillClosure extends AroundClosure {
    public DeleteHangBillClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ObtainBill2Dialog.startDeleteHangBill_aroundBody0((ObtainBill2Dialog) state[0], (BillVo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
