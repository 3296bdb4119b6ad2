package app.export.ui;

import functions.ClickCallback;
import lang.KotlinUnit;

/**
 * Maps a fixed index to one of three handlers on the binding; any index other than 0 or 1 runs
 * extra.
 */
public final class ClickAction implements ClickCallback {
    public final int index;
    public final SaveScreenBinding owner;

    public ClickAction(SaveScreenBinding owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                ((SaveActionHandler) owner.progressView).invoke();
                return KotlinUnit.INSTANCE;
            case 1:
                ((SaveActionHandler) owner.previewView).invoke();
                return KotlinUnit.INSTANCE;
            default:
                ((SaveActionHandler) owner.extra).invoke();
                return KotlinUnit.INSTANCE;

        }
    }
}
