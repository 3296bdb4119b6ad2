/*
 * Interface extending BaseListener, adding no members of its own.
 */
package app.holder2;

import app.base.BaseListener;

public interface ValueListener extends BaseListener {}
