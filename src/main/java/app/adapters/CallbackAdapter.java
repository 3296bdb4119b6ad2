/*
 * Adapts one object to many callback interfaces by holding an integer type code and two captured
 * values, all set once at construction. Each callback casts the captured values to the types it
 * expects and either forwards them to a static helper or runs inline logic. Where one method
 * serves several uses, a switch on type picks the branch, and any unlisted code falls to the
 * default branch. The inline branches do four things: show an in-app message only when none is
 * pending, build app-info strings from the package manager, store config fetch outcomes, and
 * handle an HTTP response with retry or failure reporting.
 */
package app.adapters;

import clicks.ClickCallback2;

import configerrors.DecodedFrame;
import configerrors.HttpErrorEvent;

import remoteconfig.ClientApiBroker;
import remoteconfig.ConfigFetcher;
import remoteconfig.ConfigHolder;
import remoteconfig.ConfigValue;
import remoteconfig.PagerConfig;

import tasks.internal.Continuation;
import tasks.FragmentOwnerLambda;
import tasks.TaskHandler;

import settings.ClientSettings;

import inapp.InAppController;

import logging.DisplayLogger;

import components.ComponentRegistration;
import components.InfoFactory;

import bindings.ColorPickerBinding;

import insets.InsetsListener;

import observers.EventObserver;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Trace;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.FlagSet;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.cyvitix.audiopicker.ump.GoogleMobileAdsConsentManager;
import com.yandex.div.core.expression.local.ExpressionsRuntimeProvider;
import com.yandex.div.core.view2.errors.ErrorCollector;
import com.yandex.div.evaluable.StoredValueProvider;
import com.yandex.div.internal.widget.tabs.TabTitlesLayoutView;

import messages.InAppMessage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import yads.am1;
import yads.e93;
import yads.hf0;
import yads.hm3;
import yads.ht1;
import yads.mf0;
import yads.mj3;
import yads.o21;
import yads.of1;
import yads.ok0;
import yads.p21;
import yads.pf0;
import yads.pf1;
import yads.q31;
import yads.qd;
import yads.qg0;
import yads.re2;
import yads.s21;
import yads.sd;
import yads.u20;
import yads.ve1;
import yads.ve2;
import yads.vp2;
import yads.wb0;
import yads.x73;
import yads.xn0;
import yads.y31;
import yads.zu0;

/**
 * Every callback reads only the three final fields, so one instance behaves the same each time it
 * is invoked. A caller must pair a type code with values of the runtime types its branch casts to,
 * or the cast throws ClassCastException.
 */
public final class CallbackAdapter implements InfoFactory, TaskHandler, Continuation, StoredValueProvider,
    TabTitlesLayoutView.OnScrollChangedListener, FirebaseInAppMessagingDisplay, vp2, mf0, o21, of1, pf1, p21,
    EventObserver, ListenerSet.Event, ListenerSet.IterationFinishedEvent {
  // Selects which callback body runs for the captured values.
  public final int type;
  /**
   * First captured object; what it must be depends on type and on which callback is invoked.
   */
  public final Object value;
  /**
   * Second captured object, cast per branch like value.
   */
  public final Object secondValue;

  /**
   * Stores the arguments as given, with no checks.
   */
  public CallbackAdapter(int t, Object tValue, Object valueValue) {
    this.type = t;
    this.value = tValue;
    this.secondValue = valueValue;
  }

  /**
   * Overload resolution picks this one when the first argument is statically a String; it fills
   * the same fields as the general constructor.
   */
  public CallbackAdapter(int t, String tValue, Object valueValue) {
    this.type = t;
    this.secondValue = valueValue;
    this.value = tValue;
  }

  @Override
  public List a(int i2, x73 tracksInfo, int[] iArr) {
    // Code 10 expects the String in value and the hf0 in secondValue; every other code expects an
    // hf0 in value and an int array in secondValue.
    switch (this.type) {
      case 10:
        return pf0.a((hf0) this.secondValue, (String) this.value, i2, tracksInfo, iArr);
      default:
        return pf0.a((hf0) this.value, (int[]) this.secondValue, i2, tracksInfo, iArr);
    }
  }

  @Override
  public void a(Drawable drawable) {
    y31.a((y31) this.value, (q31) this.secondValue, drawable);
  }

  @Override
  public void invoke(Object obj, FlagSet flagSet) {
    DefaultAnalyticsCollector.G((DefaultAnalyticsCollector) this.value, (Player) this.secondValue, (AnalyticsListener) obj, flagSet);
  }

  @Override
  public void a(Object obj, zu0 emitter) {
    sd payload = (sd) obj;
    ((wb0) this.value).a((xn0) this.secondValue, payload, emitter);
  }

  @Override
  public void a(hm3 eventPayload) {
    // Code 9 expects an ok0 in secondValue; any other code expects a ClickCallback2 there, with
    // the String in value in both cases.
    switch (this.type) {
      case 9:
        ok0.a((ok0) this.secondValue, (String) this.value, eventPayload);
        return;
      default:
        ve1.a((String) this.value, (ClickCallback2) this.secondValue, eventPayload);
        return;
    }
  }

  @Override
  public void b() {
    GoogleMobileAdsConsentManager.loadConsentForm((Activity) this.value, (GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener) this.secondValue);
  }

  public void c(Bitmap bitmap) {
    s21.a((p21) this.value, (s21) this.secondValue, bitmap);
  }

  public Object d(String str) {
    return ExpressionsRuntimeProvider.a((ExpressionsRuntimeProvider) this.value, (ErrorCollector) this.secondValue, str);
  }

  @Override
  public void displayMessage(InAppMessage inAppMessage, ClientSettings appForegroundEvent) {
    InAppController inAppController = (InAppController) this.value;
    // Only one message can be pending: when currentMessage is already set, the new message is
    // dropped and the skip is logged. The message and settings are assigned before showMessage
    // runs.
    if (inAppController.currentMessage == null) {
      inAppController.currentMessage = inAppMessage;
      inAppController.currentSettings = appForegroundEvent;
      inAppController.showMessage((Activity) this.secondValue);
      return;
    }
    DisplayLogger.logSkipped();
  }

  @Override
  public FragmentOwnerLambda chain(Object obj) {
    ConfigHolder configHolder = (ConfigHolder) this.value;
    ConfigValue configValue = (ConfigValue) this.secondValue;
    // Locking the holder serialises this write with any other code that locks the same holder; the
    // return value comes from a separate call on the same configValue.
    synchronized (configHolder) {
      configHolder.components = com.bumptech.glide.d.n(configValue);
    }
    return com.bumptech.glide.d.n(configValue);
  }

  @Override
  public void invoke(Object obj) {
    // Codes 14 to 23 pass a qd and a differently typed second value to wb0.a; 26 and 27 forward
    // playback parameters or commands to the collector. Codes 21, 24, 25 and every unlisted code
    // reach the default branch, which casts value to an EventTime.
    switch (this.type) {
      case 14:
        wb0.a((qd) this.value, (List) this.secondValue, (sd) obj);
        return;
      case 15:
        wb0.a((qd) this.value, (u20) this.secondValue, (sd) obj);
        return;
      case 16:
        wb0.a((qd) this.value, (re2) this.secondValue, (sd) obj);
        return;
      case 17:
        wb0.a((qd) this.value, (ve2) this.secondValue, (sd) obj);
        return;
      case 18:
        wb0.a((qd) this.value, (am1) this.secondValue, (sd) obj);
        return;
      case 19:
        wb0.a((qd) this.value, (ht1) this.secondValue, (sd) obj);
        return;
      case 20:
        wb0.a((qd) this.value, (qg0) this.secondValue, (sd) obj);
        return;
      case 22:
        wb0.a((qd) this.value, (mj3) this.secondValue, (sd) obj);
        return;
      case 23:
        wb0.a((qd) this.value, (e93) this.secondValue, (sd) obj);
        return;
      case 26:
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        DefaultAnalyticsCollector.U((AnalyticsListener.EventTime) this.value, (PlaybackParameters) this.secondValue, analyticsListener);
        return;
      case 27:
        AnalyticsListener analyticsListener2 = (AnalyticsListener) obj;
        DefaultAnalyticsCollector.j0((AnalyticsListener.EventTime) this.value, (Player.Commands) this.secondValue, analyticsListener2);
        return;
      default:
        AnalyticsListener analyticsListener3 = (AnalyticsListener) obj;
        DefaultAnalyticsCollector.l0((AnalyticsListener.EventTime) this.value, (AudioAttributes) this.secondValue, analyticsListener3);
        return;
    }
  }

  @Override
  public Object buildInfo(ColorPickerBinding colorPickerBinding) {
    // Starts empty, so AppInfo carries an empty string when a lookup finds nothing.
    String string = "";
    switch (this.type) {
      case 0:
        Context context = (Context) colorPickerBinding.get(Context.class);
        // The captured listener's own type chooses the field: 26 gives the target SDK, 27 the
        // minimum SDK, 28 the device form factor, anything else the installer.
        switch (((InsetsListener) this.secondValue).type) {
          case 26:
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
              string = String.valueOf(applicationInfo.targetSdkVersion);
            }
            break;
          case 27:
            ApplicationInfo applicationInfo2 = context.getApplicationInfo();
            if (applicationInfo2 != null) {
              string = String.valueOf(applicationInfo2.minSdkVersion);
            }
            break;
          case 28:
            int sdkVersion = Build.VERSION.SDK_INT;
            // Checks run in order and the first match wins, so a device reporting both television
            // and watch features yields "tv".
            if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
              string = "tv";
            } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
              string = "watch";
            } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
              string = "auto";
            } else if (sdkVersion >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
              string = "embedded";
            }
            break;
          default:
            // A null installer name leaves the string empty.
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (installerPackageName != null) {
              string = FirebaseCommonRegistrar.a(installerPackageName);
            }
            break;
        }
        return new AppInfo((String) this.value, string);
      default:
        String str = (String) this.value;
        ComponentRegistration componentRegistration = (ComponentRegistration) this.secondValue;
        try {
          // The section is named after value, and the finally block ends it even if the factory
          // throws, keeping begin and end calls paired.
          Trace.beginSection(str);
          return componentRegistration.factory.buildInfo(colorPickerBinding);
        } finally {
          Trace.endSection();
        }
    }
  }

  @Override
  public Object then(Task task) {
    switch (this.type) {
      case 2:
        ConfigFetcher configFetcher = (ConfigFetcher) this.value;
        Date date = (Date) this.secondValue;
        // Case 2 stores status -1 and the fetch time in the true branch of task.j(). Otherwise a
        // DecodedFrame error stores 2, any other error stores 1, and a null error leaves the
        // preferences unchanged.
        if (task.j()) {
          PagerConfig pagerConfig = configFetcher.metadata;
          // Edits happen under the metadata lock so concurrent status writes do not interleave.
          synchronized (pagerConfig.lock) {
            pagerConfig.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
          }
        } else {
          Exception exception = task.g();
          if (exception != null) {
            if (exception instanceof DecodedFrame) {
              PagerConfig pagerConfig2 = configFetcher.metadata;
              synchronized (pagerConfig2.lock) {
                pagerConfig2.preferences.edit().putInt("last_fetch_status", 2).apply();
              }
            } else {
              PagerConfig pagerConfig3 = configFetcher.metadata;
              synchronized (pagerConfig3.lock) {
                pagerConfig3.preferences.edit().putInt("last_fetch_status", 1).apply();
              }
            }
          }
        }
        // The incoming task is handed back unchanged.
        return task;
      case 3:
        HashMap hashMap = (HashMap) this.secondValue;
        // Case 3 delegates to fetch with a zero long and the captured map.
        return ((ConfigFetcher) this.value).fetch(task, 0L, hashMap);
      default:
        ClientApiBroker clientApiBroker = (ClientApiBroker) this.value;
        FragmentOwnerLambda fragmentOwnerLambda = (FragmentOwnerLambda) this.secondValue;
        Integer num = null;
        HttpURLConnection httpURLConnection = null;
        try {
          // A failed result is wrapped in an IOException and thrown, so the catch below swallows
          // it and num stays null.
          if (fragmentOwnerLambda.succeeded()) {
            synchronized (clientApiBroker) {
              // active is true only while the response is handled; the finally block always resets
              // it.
              clientApiBroker.active = true;
            }
            httpURLConnection = (HttpURLConnection) fragmentOwnerLambda.getResult();
            // If reading the code throws, num stays null and the attempt counts as retryable
            // below.
            int responseCode = httpURLConnection.getResponseCode();
            num = Integer.valueOf(responseCode);
            // Only a 200 sets status 8, updates configState and reads the body.
            if (responseCode == 200) {
              synchronized (clientApiBroker) {
                clientApiBroker.status = 8;
              }
              clientApiBroker.configState.update(0, PagerConfig.DEFAULT_VALUE);
              clientApiBroker.createReader(httpURLConnection).read();
            }
          } else {
            Exception exception = fragmentOwnerLambda.getError();
            throw new IOException(exception);
          }
        } catch (IOException unused) {
        } finally {
          // The connection is released and the outcome reported also when an unexpected error propagates.
          ClientApiBroker.closeConnection(httpURLConnection);
          synchronized (clientApiBroker) {
            clientApiBroker.active = false;
          }
          // An attempt time is recorded when no status code was obtained or the code is retryable.
          if (num == null || ClientApiBroker.isRetryable(num.intValue())) {
            long currentTimeMillis = System.currentTimeMillis();
            clientApiBroker.recordAttempt(new Date(currentTimeMillis));
          }
          // Examples: null or 200 calls onFinished. A non-retryable 404 builds the generic message
          // with 404 and calls onFailure.
          if (num == null || ClientApiBroker.isRetryable(num.intValue()) || num.intValue() == 200) {
            clientApiBroker.onFinished();
          } else {
            String format = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", num);
            // The connection is non-null here, because num is only assigned after the connection
            // is obtained; a 403 takes its message from the error stream instead.
            if (num.intValue() == 403) {
              format = ClientApiBroker.readErrorMessage(httpURLConnection.getErrorStream());
            }
            new HttpErrorEvent(num, format, 0);
            clientApiBroker.onFailure();
          }
        }
        // The same value is returned on every path that completes normally, whatever the HTTP
        // outcome.
        return com.bumptech.glide.d.n(null);
    }
  }
}
