/*
 * Resumes a long-click call for the AspectJ login-privilege advice: run ignores its argument array
 * and passes the four saved state values (activity, card, adapter, join point) to
 * doItemLongClick_aroundBody2.
 */
package com.norrilio.ui.activity;

import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.ui.adapter.base.ArrayAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CountingCardListActivity$AjcClosure3 extends AroundClosure {
        public CountingCardListActivity$AjcClosure3(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            CountingCardListActivity.doItemLongClick_aroundBody2((CountingCardListActivity) this.state[0], (CountingCard) this.state[1], (ArrayAdapter) this.state[2], (JoinPoint) this.state[3]);
            return null;
        }
}
