/*
 * Packs a disposal action into a Disposable. close switches on kind and passes owner and target,
 * each cast to the types that branch expects, to a static method. Kind 0 pairs
 * SightActionIsEnabledObserver with a View, kind 1 pairs ErrorCollector with a ComposeFunction2,
 * and any other value pairs ErrorModel with a ClickCallback2.
 */
package app.belrozo;

import app.callback.ClickCallback2;
import app.callback.ComposeFunction2;

import android.view.View;

import com.yandex.div.core.Disposable;
import com.yandex.div.core.view2.SightActionIsEnabledObserver;
import com.yandex.div.core.view2.errors.ErrorCollector;
import com.yandex.div.core.view2.errors.ErrorModel;

public final class ViewDisposer implements Disposable {
    public final int kind;
    public final Object owner;
    public final Object target;

    /**
     * Unlike the other selector wrappers, the kind is the first argument here.
     */
    public ViewDisposer(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.target = obj2;
    }

    @Override
    public final void close() {
        switch (this.kind) {
            case 0:
                SightActionIsEnabledObserver.a((SightActionIsEnabledObserver)this.owner, (View)this.target);
                return;
            case 1:
                ErrorCollector.a((ErrorCollector)this.owner, (ComposeFunction2)this.target);
                return;
            default:
                ErrorModel.a((ErrorModel)this.owner, (ClickCallback2)this.target);
        }
    }
}
