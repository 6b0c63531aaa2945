/*
 * Holds the arguments of an intercepted startBookOpenTable call and replays its body when run.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.TableVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** AspectJ around-advice closure that runs the original body of startBookOpenTable. */
public class MainTableFragment$AjcClosure13 extends AroundClosure {
    public MainTableFragment$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args passed to run are ignored; state must hold the fragment, the TableVo, the
        // TableBookVo and the JoinPoint at indices 0 to 3, or the casts throw ClassCastException.
        MainTableFragment.startBookOpenTable_aroundBody12((MainTableFragment) this.state[0], (TableVo) this.state[1], (TableBookVo) this.state[2], (JoinPoint) this.state[3]);
        return null;
    }
}
