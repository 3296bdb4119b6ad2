/*
 * Marker interface adding no members to BaseListener for provider types.
 */
package di.provider;

import inject.BaseListener;

public interface FactoryProvider extends BaseListener {
}
