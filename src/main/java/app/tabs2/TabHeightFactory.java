/*
 * Serves as both the tab-height measuring callback and the tab-count callback for
 * HeightCalculatorFactory, and only stores the BaseDivTabbedCardUi passed to its constructor.
 */
package app.tabs2;

import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi;
import com.yandex.div.internal.widget.tabs.HeightCalculatorFactory;

public final class TabHeightFactory implements HeightCalculatorFactory.MeasureTabHeightFn, HeightCalculatorFactory.GetTabCountFn {
    public final BaseDivTabbedCardUi tabCardUi;

    public TabHeightFactory(BaseDivTabbedCardUi tabCardUi) {
        this.tabCardUi = tabCardUi;
    }

}
