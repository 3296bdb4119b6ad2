/*
 * Static one-line wrappers around Android platform APIs for view translation, render nodes, scroll
 * capture and media playback metrics. The class is abstract, so it cannot itself be instantiated;
 * callers use only its static methods.
 */
package app.callbacks2;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.media.metrics.LogSessionId;
import android.media.metrics.PlaybackMetrics;
import android.view.ScrollCaptureCallback;
import android.view.ScrollCaptureTarget;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationCallback;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;

public abstract class
PlatformApiHelper
{
    /**
     * Unchecked cast: an object that is not a ViewTranslationCallback throws ClassCastException.
     */
    public static ViewTranslationCallback asTranslationCallback(Object callback) { return (ViewTranslationCallback) callback; }
    public static void applyRenderEffect(RenderNode node, RenderEffect effect) { node.setRenderEffect(effect); }
    /**
     * Hands the view, rect, point and callback to the ScrollCaptureTarget constructor in the same
     * order, returning a new instance on each call.
     */
    public static ScrollCaptureTarget createScrollCaptureTarget(View view, Rect rect, Point point, ScrollCaptureCallback callback) { return new ScrollCaptureTarget( view, rect, point, callback);}
    // Only reads the constant; the value is not used.
    public static void initLogSession() { LogSessionId id = LogSessionId.LOG_SESSION_ID_NONE; }
    /**
     * Builds a request keyed by the autofill id plus a virtual child id rather than by the view
     * alone.
     */
    public static ViewTranslationRequest.Builder newTranslationRequestBuilder(AutofillId id, long virtualChildId) { return new ViewTranslationRequest.Builder( id, virtualChildId);}
    public static void noOp(){}
    /**
     * This getter and setTranslationValue share the fixed "android:text" key; changing one without
     * the other would put request and response values under different keys.
     */
    public static TranslationResponseValue getTranslationValue(ViewTranslationResponse response) { return response.getValue("android:text");}
    public static void setTranslationValue(ViewTranslationRequest.Builder builder, TranslationRequestValue value) { builder.setValue("android:text", value);}
    /**
     * Both metrics helpers return the builder from the setter so calls can be chained. The name
     * and version are fixed strings, not read from the player at run time.
     */
    public static PlaybackMetrics.Builder withPlayerName(PlaybackMetrics.Builder builder) { return builder.setPlayerName("ExoPlayerLib");}
    public static PlaybackMetrics.Builder withPlayerVersion(PlaybackMetrics.Builder builder) { return builder.setPlayerVersion("2.18.1");}
}
