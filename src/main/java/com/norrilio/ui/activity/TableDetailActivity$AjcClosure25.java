/*
 * Lets AspectJ around advice proceed into the change-menu-free dialog body, passing along the
 * captured activity, bill item and join point.
 */
package com.norrilio.ui.activity;

import com.norrilio.controller.entity.bill.BillItemVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure25 extends AroundClosure {

    public TableDetailActivity$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // The bill item sits in slot 1 between activity and join point; args passed to run are
            // not consulted.
            TableDetailActivity.showChangeMenuFreeDialog_aroundBody24((TableDetailActivity) state[0], (BillItemVo) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
