/*
 * Holds the arguments of an intercepted addDefaultTable call and replays its body when run.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.TableAreaVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** AspectJ around-advice closure that runs the original body of addDefaultTable. */
public class MainTableFragment$AjcClosure25 extends AroundClosure {
    public MainTableFragment$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args passed to run are ignored; state must hold the fragment, the TableAreaVo and
        // the JoinPoint at indices 0 to 2, or the casts throw ClassCastException.
        MainTableFragment.addDefaultTable_aroundBody24((MainTableFragment) this.state[0], (TableAreaVo) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
