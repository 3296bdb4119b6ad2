package tasks.internal;

import ads.client.AdTask;
import ads.worker.PendingWork;
import ads.worker.ThreadBoundTask;

import analytics.EventLogger;

import app.adapter.WaveformHolder;
import app.audio.extract.AudioTrimTaskRunnable;
import app.audio.extract.GlobalLayoutAction;
import app.audio.extract.PlaybackTickRunnable;
import app.export.VideoExporter;
import app.export.ui.ExportHolder;
import app.export.ui.SaveUiState;
import app.exposure.AppComponent;
import app.exposure.AudioEditFragment;
import app.exposure.DelayedAction;
import app.exposure.DialogAnimationListener;
import app.exposure.VideoTrimAiFragment;
import app.listeners.BackPressedHandler;
import app.slowmotion.SlowMotionListener;
import app.tracks.TrackAdapter;
import app.ui.RecordTask;
import app.ui.RecorderState;
import app.ui.videoplayer.VideoPlayerAnimationListener;
import app.ui.videoplayer.VideoPlayerAnimatorListener;
import app.ui.videoplayer.VideoPlayerCallbacks;
import app.util.ExportRequest;
import app.util.WaveformUpdateTask;
import app.waveform.WaveformTarget;

import banners.BannerOverlay;

import connection.ConnectionManager;
import connection.ListenerRunnable;

import events.ConnectionListener;

import overlay.DraggableTouchListener;
import overlay.OverlayConfig;
import overlay.OverlayDebug;
import overlay.OverlayHolder;
import overlay.ShowAnimatorListener;
import overlay.SwipeTouchListener;

import popup.PopupManager;
import popup.PopupShowTask;

import views.OverlayView;

import websocket.WebSocketClient;
import websocket.WebSocketException;
import websocket.WebSocketWriter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Size;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.x_2;
import com.cyvitix.CustomWaveFormSeekbar;
import com.cyvitix.addmusictovideos.activities.MainActivity;
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity;
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity;
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;
import com.cyvitix.audiopicker.utils.FileUtils;
import com.cyvitix.save.SaveActivity;
import com.cyvitix.save.SaveActivityOld;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class DispatchRunnable implements Runnable {
   public final Object payload;
   public final int kind;

   public DispatchRunnable(Object payload, int kind) {
      this.kind = kind;
      this.payload = payload;
   }

   /**
    * Each kind casts the payload to a different type. A kind that does not match the payload's
    * type throws ClassCastException.
    */
   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            // The listener is read under the forwarder's lock, so it is seen consistently with any
            // code that clears it.
            synchronized (((TaskForwarder) this.payload).lock) {
               OnCanceledListener listener = (OnCanceledListener) ((TaskForwarder) this.payload).listener;
               if (listener != null) {
                  listener.onCanceled();
               }
            }
            return;

         case 1: {
            // Opens the socket, performs the upgrade handshake and then runs the reader loop.
            WebSocketClient client = (WebSocketClient) this.payload;
            try {
               Socket socket = client.createSocket();
               // A close may have been requested while the socket was still opening. State 5 means
               // the new socket is closed at once and nothing further runs.
               synchronized (client) {
                  client.socket = socket;
                  if (client.state == 5) {
                     try {
                        client.socket.close();
                     } catch (IOException e) {
                        throw new RuntimeException(e);
                     }
                     client.socket = null;
                     return;
                  }
               }
               DataInputStream input = new DataInputStream(socket.getInputStream());
               OutputStream output = socket.getOutputStream();
               output.write(client.handshake.g());
               byte[] line = new byte[1000];
               ArrayList<String> lines = new ArrayList<>();
               boolean headersDone = false;
               int length = 0;
               // Reads one byte at a time until an empty CRLF-terminated line. Each line must fit
               // in 1000 bytes, or the handshake is rejected.
               while (!headersDone) {
                  int read = input.read();
                  if (read == -1) {
                     throw new WebSocketException("Connection closed before handshake was complete");
                  }
                  byte value = line[length] = (byte) read;
                  int next = length + 1;
                  // Reads the previous byte, so a line feed arriving as the very first byte
                  // indexes line[-1] and throws. That error is reported through the generic catch.
                  if (value == 10 && line[length - 1] == 13) {
                     String text = new String(line, WebSocketClient.CHARSET);
                     if (text.trim().equals("")) {
                        headersDone = true;
                     } else {
                        lines.add(text.trim());
                     }
                     line = new byte[1000];
                     length = 0;
                     continue;
                  }
                  if (next == 1000) {
                     String text = new String(line, WebSocketClient.CHARSET);
                     throw new WebSocketException("Unexpected long line in handshake: " + text);
                  }
                  length = next;
               }
               // The first handshake line is the status line. Every remaining line is a "name:
               // value" header.
               String statusLine = lines.get(0);
               x_2.t(statusLine);
               lines.remove(0);
               HashMap<String, String> headers = new HashMap<>();
               for (String header : lines) {
                  String[] parts = header.split(": ", 2);
                  String name = parts[0];
                  Locale locale = Locale.US;
                  // Names and values are lower-cased with Locale.US so lookups do not depend on
                  // the device locale. A header with no ": " has no parts[1] and throws.
                  headers.put(name.toLowerCase(locale), parts[1].toLowerCase(locale));
               }
               x_2.s(headers);
               WebSocketWriter writer = client.writer;
               // The writer and reader must get their streams before state 3 is set and the writer
               // thread starts.
               writer.channel = Channels.newChannel(output);
               client.reader.input = input;
               client.state = 3;
               client.writer.thread.start();
               ConnectionListener listener = client.listener;
               ((ConnectionManager) listener.owner).executor.execute(new ListenerRunnable(listener, 0));
               // Blocks for the life of the connection. The finally block closes the client
               // however the loop ends.
               client.reader.readLoop();
            } catch (WebSocketException e) {
               client.listener.onError(e);
            } catch (Throwable t) {
               client.listener.onError(new WebSocketException("error while connecting: " + t.getMessage(), t));
            } finally {
               client.close();
            }
            return;
         }

         case 2: {
            WebSocketWriter writer = (WebSocketWriter) this.payload;
            try {
               // Interruption ends the loop quietly, with no error reported.
               while (!writer.stopped && !Thread.interrupted()) {
                  ByteBuffer buffer = (ByteBuffer) writer.queue.take();
                  writer.channel.write(buffer);
               }
               // Flush whatever is still queued after stopping.
               while (!writer.queue.isEmpty()) {
                  ByteBuffer buffer = (ByteBuffer) writer.queue.take();
                  writer.channel.write(buffer);
               }
            } catch (IOException e) {
               WebSocketException error = new WebSocketException("IO Exception", e);
               WebSocketClient client = writer.client;
               client.listener.onError(error);
               // Closes only if the client is still in the open state 3, then releases its
               // resources.
               if (client.state == 3) {
                  client.close();
               }
               client.release();
            } catch (InterruptedException e) {
            }
            return;
         }

         case 3:
            ((AdTask) this.payload).perform();
            return;

         case 4:
            ((MainActivity) ((BackPressedHandler) this.payload).getActivity()).setWaitingForResult(false);
            return;

         case 5: {
            SaveActivity activity = (SaveActivity) this.payload;
            MediaPlayer player = activity.mediaPlayer;
            if (player != null) {
               try {
                  if (player.isPlaying()) {
                     // Updates just the playback position using a copy mask. The task reposts
                     // itself every 200 ms while the player keeps playing.
                     activity.setUiState(SaveUiState.copyWith(activity.getUiState(), null, 0, null, false, false, false, false, false, false, false,
                           false, player.getCurrentPosition(), 0, null, null, false, 63487));
                     activity.mainHandler.postDelayed(this, 200L);
                  }
               } catch (IllegalStateException e) {
                  int state = SaveActivity.DEFAULT_STATE;
                  e.toString();
               }
            }
            return;
         }

         case 6: {
            ExportRequest request = (ExportRequest) this.payload;
            SaveActivityOld activity = (SaveActivityOld) request.host;
            Size size = (Size) request.size;
            int status = SaveActivityOld.initialStatus;
            (activity.exporter = new VideoExporter(activity, false, activity.outputPath, size, request.clips, activity)).startExport();
            return;
         }

         case 7: {
            WaveformUpdateTask task = (WaveformUpdateTask) this.payload;
            SaveActivityOld.dispatchShare(((ExportHolder) task.target).activity);
            SaveActivityOld.requestReview(((ExportHolder) task.target).activity);
            return;
         }

         case 8: {
            Thread thread = Thread.currentThread();
            ThreadBoundTask task = (ThreadBoundTask) this.payload;
            // The task is bound to the thread that runs it before its body executes.
            ThreadBoundTask.bindThread(task, thread);
            task.runBound();
            return;
         }

         case 9:
            ((PendingWork) this.payload).process();
            return;

         case 10:
            ((AndroidCutterAudioTrimActivity) ((WaveformUpdateTask) this.payload).target).waveformBar.setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 11:
            ((PlaybackTickRunnable) this.payload).activity.waveformBar.setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 12:
            ((AudioTrimTaskRunnable) this.payload).activity.waveformView.setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 13:
            ((AudioTrimTaskRunnable) this.payload).activity.waveformView.setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 14:
            SlowMotionActivity.openSaveActivity(((SlowMotionListener) this.payload).activity, 3);
            return;

         case 15:
            VideoPlayerActivity.openSave(((VideoPlayerAnimationListener) this.payload).activity, 3);
            return;

         case 16: {
            VideoPlayerCallbacks callbacks = (VideoPlayerCallbacks) this.payload;
            // Flag 16 is FLAG_NOT_TOUCHABLE, so clearing it makes the window accept touches again.
            callbacks.activity.getWindow().clearFlags(16);
            VideoPlayerActivity activity = callbacks.activity;
            activity.recordPending = false;
            // A paused player only hides the touch blocker. Recording starts only when the player
            // is neither paused nor already stopped.
            if (activity.paused) {
               activity.binding.touchBlocker.setClickable(false);
               activity.binding.touchBlocker.setVisibility(8);
            } else if (!activity.stopped) {
               activity.pausePlaybackForEdit();
               activity.stopped = true;
               activity.binding.bottomPanel.animate().translationY(activity.binding.bottomPanel.getHeight())
                     .setListener(new VideoPlayerAnimatorListener(activity, 1));
               activity.binding.topPanel.animate().translationY(-activity.binding.topPanel.getHeight())
                     .setListener(new VideoPlayerAnimatorListener(activity, 0));
               activity.binding.recordButton.setEnabled(false);
               if (activity.player != null) {
                  // Mutes every track so the recording does not pick up playback audio.
                  for (int i = 0; i < ((ArrayList) activity.player.items).size(); i++) {
                     activity.player.getItem(i).setVolume(0.0F);
                  }
               }
               RecorderState recorder = new RecorderState();
               recorder.outputFile = null;
               recorder.fileName = "";
               recorder.recording = false;
               recorder.context = activity;
               recorder.filePath = "Recorded#acme$" + System.currentTimeMillis() + ".mp3";
               recorder.outputFile = FileUtils.getRecordFile(recorder.context);
               recorder.fileName = recorder.outputFile.toString() + "/" + recorder.filePath;
               // The state is stored while its fields are still the first set. They are then
               // overwritten with the file name that is actually recorded.
               activity.recordingState = recorder;
               recorder.recording = true;
               recorder.filePath = "acme_recorded_" + System.currentTimeMillis() + ".mp3";
               recorder.outputFile = FileUtils.getRecordFile(recorder.context);
               recorder.fileName = recorder.outputFile.toString() + "/" + recorder.filePath;
               new RecordTask(recorder, 0).execute(new String[0]);
               activity.timelineDirty = true;
               activity.recordStartTime = activity.currentPosition();
               activity.currentPosition();
               TrackAdapter adapter = activity.adapter;
               adapter.recordPosition = activity.currentPosition();
               adapter.recording = true;
               adapter.notifyDataSetChanged();
               activity.updateTrimButtons();
               // On an empty list this gives -1, and no scroll happens.
               int lastPosition = activity.adapter.getItemCount() - 1;
               if (lastPosition > -1) {
                  activity.binding.trackList.smoothScrollToPosition(lastPosition);
               }
            }
            return;
         }

         case 17:
            ((CustomWaveFormSeekbar) this.payload).setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 18:
            ((CustomWaveFormSeekbar) ((WaveformHolder) this.payload).target).setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 19:
            ((CustomWaveFormSeekbar) ((WaveformTarget) this.payload).target).setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 20:
            try {
               ((VideoTrimWithAiActivity) ((VideoTrimAiFragment) ((GlobalLayoutAction) this.payload).target).requireActivity()).startAiMaskGeneration();
            } catch (IllegalStateException e) {
               e.printStackTrace();
            }
            return;

         case 21:
            ((DelayedAction) this.payload).activity.binding.loadingOverlay.setVisibility(8);
            return;

         case 22: {
            DelayedAction action = (DelayedAction) this.payload;
            VideoTrimWithAiActivity activity = action.activity;
            activity.isExporting = false;
            activity.binding.loadingOverlay.setVisibility(8);
            VideoTrimWithAiActivity target = action.activity;
            target.isMaskGenerating = false;
            target.showTrimFragment(false);
            try {
               action.activity.initPlayback();
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
         }

         case 23: {
            DelayedAction action = (DelayedAction) this.payload;
            action.activity.binding.loadingOverlay.setVisibility(8);
            try {
               VideoTrimWithAiActivity activity = action.activity;
               activity.isMaskGenerating = false;
               activity.initPlayback();
            } catch (Exception e) {
               e.toString();
               e.printStackTrace();
            }
            return;
         }

         case 24:
            VideoTrimWithAiActivity.launchSave(((DialogAnimationListener) this.payload).activity, 3);
            return;

         case 25:
            ((AudioEditFragment) this.payload).refreshToggleIcons();
            return;

         case 26: {
            BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult) this.payload;
            // The pending broadcast result may be null.
            if (result != null) {
               result.finish();
            }
            return;
         }

         case 27: {
            // Attaches the overlay to the window unless another one is already visible.
            PopupShowTask task = (PopupShowTask) this.payload;
            OverlayHolder holder = task.manager.windowHolder;
            OverlayView current = holder.current;
            // A new overlay is attached only when no current overlay is showing and the activity
            // is still alive.
            boolean shown = current == null ? false : current.getContainer().isShown();
            OverlayView overlay = task.overlay;
            if (!shown) {
               Activity activity = task.activity;
               if (!activity.isFinishing() && !activity.isDestroyed()) {
                  OverlayConfig config = overlay.getConfig();
                  // Window type 1003 is TYPE_APPLICATION_PANEL. Format -3 is
                  // PixelFormat.TRANSLUCENT.
                  WindowManager.LayoutParams params = new WindowManager.LayoutParams(config.width.intValue(),
                        config.height.intValue(), 1003, config.flags.intValue(), -3);
                  Rect frame = OverlayHolder.getVisibleFrame(activity);
                  // For top gravity (0x30), the overlay is placed below the visible frame's top
                  // inset.
                  if ((config.gravity.intValue() & 0x30) == 48) {
                     params.y = frame.top;
                  }
                  params.dimAmount = 0.3F;
                  params.gravity = config.gravity;
                  params.windowAnimations = 0;
                  WindowManager windowManager = (WindowManager) activity.getSystemService("window");
                  windowManager.addView(overlay.getContainer(), params);
                  OverlayHolder.getVisibleFrame(activity);
                  OverlayDebug.trace();
                  OverlayDebug.trace();
                  if (overlay instanceof BannerOverlay) {
                     AppComponent action = new AppComponent(overlay, 8);
                     // A full-width banner (width -1) can be swiped. Any other banner is
                     // draggable.
                     SwipeTouchListener touchListener = config.width.intValue() == -1
                           ? new SwipeTouchListener(overlay.getContentView(), action)
                           : new DraggableTouchListener(overlay.getContentView(), action, params, windowManager, overlay);
                     overlay.getContentView().setOnTouchListener(touchListener);
                  }
                  holder.current = overlay;
               }
            }
            // The entry animation runs even when the overlay was not attached above. It starts
            // fully transparent, one measured height above its final spot.
            if (overlay.getConfig().animateIn) {
               PopupManager manager = task.manager;
               ViewGroup container = overlay.getContainer();
               container.setAlpha(0.0F);
               container.measure(-2, -2);
               Point point = new Point(0, container.getMeasuredHeight() * -1);
               container.animate().translationX(point.x).translationY(point.y).setDuration(1L)
                     .setListener(new ShowAnimatorListener(container, manager.callback));
            }
            return;
         }

         case 28: {
            IOException timeout = new IOException("TIMEOUT");
            ((TaskCompletionSource) this.payload).trySetException(timeout);
            return;
         }

         default: {
            Bundle bundle = new Bundle();
            bundle.putInt("core_lib_included", 1);
            bundle.putInt("login_lib_included", 1);
            bundle.putInt("share_lib_included", 1);
            bundle.putInt("places_lib_included", 1);
            bundle.putInt("messenger_lib_included", 1);
            bundle.putInt("applinks_lib_included", 1);
            try {
               // These keys are added only when the class can be loaded at runtime.
               Class.forName("com.facebook.marketing.Marketing");
               bundle.putInt("marketing_lib_included", 1);
            } catch (ClassNotFoundException e) {
            }
            bundle.putInt("all_lib_included", 1);
            bundle.putInt("billing_client_lib_included", 1);
            try {
               Class.forName("com.android.vending.billing.IInAppBillingService");
               bundle.putInt("billing_service_lib_included", 1);
            } catch (ClassNotFoundException e) {
            }
            ((EventLogger) this.payload).logEvent(bundle, "fb_sdk_initialize");
            return;
         }
      }
   }
}
