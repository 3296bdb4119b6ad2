/*
 * Abstract base adding nothing to Android's Handler.
 */
package ui.handler;

import android.os.Handler;

public abstract class MessageHandler extends Handler {
}
