/*
 * Holds the arguments of an intercepted showOpenTableDialog call and replays its body when run.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.TableVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** AspectJ around-advice closure that runs the original body of showOpenTableDialog. */
public class MainTableFragment$AjcClosure11 extends AroundClosure {
    public MainTableFragment$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args passed to run are ignored; state must hold the fragment, the TableVo and the
        // JoinPoint at indices 0 to 2, or the casts throw ClassCastException.
        MainTableFragment.showOpenTableDialog_aroundBody10((MainTableFragment) this.state[0], (TableVo) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
