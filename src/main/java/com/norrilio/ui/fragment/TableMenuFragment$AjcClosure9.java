/*
 * Lets AspectJ around advice resume TableMenuFragment.addDefaultMenu_aroundBody8 with a
 * MenuSecondCategoryVo, a List and the JoinPoint captured at construction.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.MenuSecondCategoryVo;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableMenuFragment$AjcClosure9 extends AroundClosure {
    public TableMenuFragment$AjcClosure9(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The raw List cast checks only that state[2] is a List; its element types are not checked
        // here, and run's argument is ignored.
        TableMenuFragment.addDefaultMenu_aroundBody8((TableMenuFragment) state[0], (MenuSecondCategoryVo) state[1], (List) state[2], (JoinPoint) state[3]);
        return null;
    }
}
