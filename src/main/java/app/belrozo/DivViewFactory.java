/*
 * Wraps an integer selector and an untyped owner so that one class can serve as many ViewFactory
 * instances. createView switches on kind, casts owner to the type that branch expects and returns
 * the View from the matching static method. Kinds 0 through 17 all route to DivViewCreator, and
 * every other value goes to DivTabsBinder.
 */
package app.belrozo;

import android.view.View;

import com.yandex.div.core.view2.DivViewCreator;
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.internal.viewpool.ViewFactory;

public final class DivViewFactory implements ViewFactory {
    /**
     * Chooses the branch in createView. It is fixed at construction, so a given factory always
     * takes the same branch.
     */
    public final int kind;
    public final Object owner;

    /**
     * The owner comes first and the selector second, which is the reverse of ViewDisposer's
     * constructor.
     */
    public DivViewFactory(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final View createView() {
        // A mismatch between kind and the owner's real type is not caught in the constructor. It
        // surfaces as a ClassCastException the first time createView runs.
        switch (this.kind) {
            case 0:
                return DivViewCreator.j((DivViewCreator)this.owner);
            case 1:
                return DivViewCreator.q((DivViewCreator)this.owner);
            case 2:
                return DivViewCreator.f((DivViewCreator)this.owner);
            case 3:
                return DivViewCreator.p((DivViewCreator)this.owner);
            case 4:
                return DivViewCreator.r((DivViewCreator)this.owner);
            case 5:
                return DivViewCreator.k((DivViewCreator)this.owner);
            case 6:
                return DivViewCreator.i((DivViewCreator)this.owner);
            case 7:
                return DivViewCreator.b((DivViewCreator)this.owner);
            case 8:
                return DivViewCreator.g((DivViewCreator)this.owner);
            case 9:
                return DivViewCreator.l((DivViewCreator)this.owner);
            case 10:
                return DivViewCreator.c((DivViewCreator)this.owner);
            case 11:
                return DivViewCreator.h((DivViewCreator)this.owner);
            case 12:
                return DivViewCreator.n((DivViewCreator)this.owner);
            case 13:
                return DivViewCreator.e((DivViewCreator)this.owner);
            case 14:
                return DivViewCreator.m((DivViewCreator)this.owner);
            case 15:
                return DivViewCreator.d((DivViewCreator)this.owner);
            case 16:
                return DivViewCreator.o((DivViewCreator)this.owner);
            case 17:
                return DivViewCreator.a((DivViewCreator)this.owner);
            // Any kind outside 0 to 17, negative values included, lands here and treats owner as a
            // DivTabsBinder.
            default:
                return DivTabsBinder.d((DivTabsBinder)this.owner);
        }
    }
}
