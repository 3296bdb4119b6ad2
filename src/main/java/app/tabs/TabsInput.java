/*
 * Wraps one list of tab items so that a single object serves two roles. It is the tab input whose
 * tabs are derived from that list, and it is a callback that receives a we2 listener and passes it
 * on together with the list.
 */
package app.tabs;

import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi;

import java.util.List;

import yads.of1;
import yads.un0;
import yads.we2;

public final class TabsInput implements BaseDivTabbedCardUi.Input, of1 {
    public final List tabItems;

    public TabsInput(List tabItems) {
        this.tabItems = tabItems;
    }

    @Override
    public final void invoke(Object obj) {
        we2 tabSelectionListener = (we2) obj;
        un0.a(this.tabItems, tabSelectionListener);
    }

    @Override
    public final List getTabs() {
        return DivTabsBinder.b(this.tabItems);
    }
}
