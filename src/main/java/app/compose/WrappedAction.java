/*
 * Adapts a Callback to a no-argument invoke; both the mode 0 branch and the default branch call
 * action.invoke() once, so mode does not change the outcome.
 */
package app.compose;

import A8.a_2;

import n8.B_2;

public final class WrappedAction
implements a_2 
{

  public final int mode;
public final Callback action;


public WrappedAction(Callback action, int mode) {
    this.mode=mode;
    this.action=action;
}


public final Object invoke() {
    switch(this.mode)
    {
        case 0:
    this.action.invoke();
    return B_2.a;
        default:
         this.action.invoke();
 return B_2.a;
    }
}
}
