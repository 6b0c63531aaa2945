/*
 * Lets AspectJ around advice resume TableMenuFragment.addDefaultMenuSecondCategory_aroundBody6
 * with the MenuFirstCategoryVo captured when this closure was built.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.MenuFirstCategoryVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableMenuFragment$AjcClosure7 extends AroundClosure {
    public TableMenuFragment$AjcClosure7(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run argument is ignored, so proceeding replays the stored fragment, category and
        // JoinPoint in that order.
        TableMenuFragment.addDefaultMenuSecondCategory_aroundBody6((TableMenuFragment) state[0], (MenuFirstCategoryVo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
