/*
 * Reloads the host ItemCallback on refresh, but only when the host is attached to a screen and its
 * pager is enabled.
 */
package app.survey;

public final class SurveyRefreshCheck implements Refreshable {
    public final ItemCallback host;

    public SurveyRefreshCheck(ItemCallback itemCallback) {
        this.host = itemCallback;
    }

    @Override // app.survey.Refreshable
    public final void refresh() {
        ItemCallback itemCallback = this.host;
        if (itemCallback.attachedScreen != null) {
            PagerConfig pagerConfig = itemCallback.pagerConfig;
            // A missing pagerConfig counts as disabled. Reload is skipped when attachedScreen is
            // null, when pagerConfig is null, or when enabled is false.
            if (pagerConfig == null ? false : pagerConfig.enabled) {
                itemCallback.reload();
            }
        }
    }
}
