package app.export.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Maps a fixed index to one of three handlers on the binding: 0 back, 1 close the player; any other
 * index runs home.
 */
public final class ClickAction implements Function0<Unit> {
    public final int index;
    public final SaveScreenBinding owner;

    public ClickAction(SaveScreenBinding owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Unit invoke() {
        switch (index) {
            case 0:
                owner.getOnBackClick().invoke();
                return Unit.INSTANCE;
            case 1:
                owner.getOnClosePlayerClick().invoke();
                return Unit.INSTANCE;
            default:
                owner.getOnHomeClick().invoke();
                return Unit.INSTANCE;

        }
    }
}
