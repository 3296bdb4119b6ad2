/*
 * Supplies a params map with no entries by returning the shared NoEntriesMap instance on every
 * getParams call.
 */
package app.survey;

import collections.NoEntriesMap;

import java.util.Map;

import surveydata.AdLoaderBuilderProxy;

public final class EmptyParamsProvider implements AdLoaderBuilderProxy {
    @Override // surveydata.AdLoaderBuilderProxy
    public final Map getParams() {
        return NoEntriesMap.INSTANCE;
    }
}
