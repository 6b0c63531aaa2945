/*
 * Holds the arguments of an intercepted showTableAreaOperateDialog call and replays its body when
 * run.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.TableAreaVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** AspectJ around-advice closure that runs the original body of showTableAreaOperateDialog. */
public class MainTableFragment$AjcClosure21 extends AroundClosure {
    public MainTableFragment$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args passed to run are ignored; state must hold the fragment, the TableAreaVo and
        // the JoinPoint at indices 0 to 2, or the casts fail.
        MainTableFragment.showTableAreaOperateDialog_aroundBody20((MainTableFragment) this.state[0], (TableAreaVo) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
