/*
 * Shows the device's audio files in a list and hands the chosen file's path to a host through the
 * Communicator callbacks. onCreateView binds the views and the adapter, and then init wires the
 * list and the buttons. onViewCreated starts a background task whose getPaths reads MediaStore and
 * posts each row to the adapter on the main thread. The use button pauses playback and then passes
 * the adapter's lastURL to the host. Lifecycle hooks pause and release the adapter's player.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.audiopicker.KGSFragment;
import com.cyvitix.audiopicker.R;
import com.cyvitix.audiopicker.models.BaseURL;
import com.cyvitix.audiopicker.utils.FileUtils;

import java.util.ArrayList;

import ui.crouton.Crouton;
import ui.crouton.LifecycleCallback;
import ui.crouton.Style;
import ui.crouton.StyleBuilder;

/**
 * Also acts as the adapter's item-click listener, so the adapter calls OnUseEnable and
 * OnUseDisable here.
 */
public class CustomPickerFragment extends KGSFragment implements DeviceMusicAdapter.OnItemClicked {
    private View view;
    private static final String TAG = "MusicListFragment";
    BaseURL baseURL = new BaseURL();

    RecyclerView recyclerView;
    TextView textView;
    TextView backTextView;
    DeviceMusicAdapter adapter;
    ArrayList<DeviceMusicData> deviceMusicDataList = new ArrayList<>();
    TextView useTextView;
    TextView useButton;
    LinearLayout titleContainer;
    RelativeLayout snackbarContainer;
    RelativeLayout useLayout;
    Context context;
    Crouton crouton;
    /**
     * Set and cleared only by the crouton's lifecycle callbacks in showCrouton, so that only one
     * alert shows at a time.
     */
    boolean isShowingInternetAlert = false;
    boolean isDefault;

    Communicator communicator;

    LinearLayout imViewAndroid;

    public CustomPickerFragment()
    {

    }

    /**
     * Implemented by the host and set through setCommunictor. It must be set before the user taps
     * back or use, because both click paths call it without a null check.
     */
    public interface Communicator
    {
        void useMusicFromCustom(String path);

        void respondToBackFromCustom();

    }


    public static CustomPickerFragment newInstance() {
        return new CustomPickerFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in a field, and the context is taken from the attached
        // activity for the later MediaStore query.
        view = inflater.inflate(R.layout.music_list_fragment, container, false);
        context = getActivity();

        recyclerView = view.findViewById(R.id.recyclerView_music_list);

        // The adapter starts empty and getPaths fills it row by row through addNewitem.
        adapter = new DeviceMusicAdapter(getActivity(), new ArrayList<DeviceMusicData>());
        adapter.setOnItemClickedLisetener(this);

        textView = view.findViewById(R.id.textView_list_category);
        backTextView = view.findViewById(R.id.back_textView_list_category);
        useTextView = view.findViewById(R.id.textView_use_music);
        useButton = view.findViewById(R.id.useButton);
        titleContainer = view.findViewById(R.id.title_container);
        snackbarContainer = view.findViewById(R.id.snackbar_container);
        imViewAndroid = view.findViewById(R.id.containerLayout_listFragment);
        useLayout = view.findViewById(R.id.layout_use);

        // init must run after every findViewById above, because it dereferences these views at
        // once.
        init();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The query runs off the main thread, and the view and adapter already exist by the time
        // this hook fires.
        new AsyncTaskExample().execute();
    }

    /**
     * Returns 1 when the query gives a cursor with at least one row, even if every row is then
     * skipped, and returns 0 when the cursor is null or empty. A null projection asks for all
     * columns, and the sort order lists titles A to Z.
     */
    public int getPaths()
    {

        int status = 1;

        String selection = null;
        String[] selectionArgs = null;

        String[] projection = null;

        String sortOrder = "title ASC";

        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );

        if(cursor!= null)
        {
            if(cursor.getCount()>0)
            {
                while(cursor.moveToNext())
                {

                    final String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                    // Rows whose file path FileUtils.isSup rejects never reach the list.
                    boolean supportType = FileUtils.isSup(data);

                    if(!supportType)
                    {
                        continue;
                    }

                    String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    final String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String length = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));

                    // A row with no duration is dropped, so it never shows in the list.
                    if(length==null)
                    {
                        continue;
                    }

                    // getPaths runs on the AsyncTask worker, so each item is posted to the main
                    // looper to change the adapter on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addNewitem(new DeviceMusicData(title,data));
                        }
                    });


                }
                // Both non-null branches close the cursor before status is returned.
                cursor.close();
            }
            else
            {
                cursor.close();
                status = 0;
            }
        }
        else {

            status = 0;
        }
        return status;
    }

    public void refreshRecyclerView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Null-checked because this can be called before onCreateView has built the adapter.
     */
    public void refreshAfterPurchase(boolean isActive) {

        if (adapter != null)
            adapter.refreshAfterPurchase(isActive);
    }
    public void init()
    {

        textView.setText(getString(R.string.picker_device_music));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Keeps up to 200 off-screen item views without rebinding them.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playback is reset before control goes back to the host, so audio does not keep
                // playing.
                if(adapter.audioPlayer.isPlaying)
                {
                    adapter.audioPlayer.resetPlayer();
                }
                communicator.respondToBackFromCustom();
            }
        });

        useTextView.setOnClickListener(v -> useMusic());
        useButton.setOnClickListener(v -> useMusic());

        // The colour is ARGB: alpha AA (170 of 255) over a dark grey, which gives a see-through
        // dark backdrop.
        imViewAndroid.setBackgroundColor(Color.parseColor("#AA222222"));
    }

    private void callAdapterPause()
    {
        // Skips the adapter calls when no adapter or player exists yet.
        if(adapter!=null && adapter.audioPlayer!=null) {
            adapter.doPause(adapter.lastPlayed);
            adapter.audioPlayer.stopPlaying();
        }

    }

    public void setCommunictor(Communicator communictor)
    {
        this.communicator = communictor;
    }


    /**
     * The listener removes itself on its first call, so it runs only once. It fires after layout,
     * so the container's measured size is known when blur sizes its bitmap.
     */
    private void applyBlur() {
        imViewAndroid.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        imViewAndroid.getViewTreeObserver().removeOnPreDrawListener(this);
                        imViewAndroid.buildDrawingCache();
                        Bitmap bmp = imViewAndroid.getDrawingCache();
                        blur(bmp, imViewAndroid);
                        return true;
                    }
                });
    }

    /**
     * Copies the snapshot into a bitmap of the view's measured size and blurs it with
     * RenderScript's intrinsic blur. The same Allocation serves as both input and output, so the
     * blur happens in place, and the result is then copied back and set as the view's background.
     */
    private void blur(Bitmap bkg, View view) {
        long startMs = System.currentTimeMillis();

        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25.
        float radius = 20;

        Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(bkg, 0, 0, null);

        RenderScript rs = RenderScript.create(getActivity());

        Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(
                rs, overlayAlloc.getElement());

        blur.setInput(overlayAlloc);

        blur.setRadius(radius);

        blur.forEach(overlayAlloc);

        overlayAlloc.copyTo(overlay);

        view.setBackground(new BitmapDrawable(this.getResources(), overlay));

        // The RenderScript context is created for each call and destroyed here once the bitmap has
        // been copied out.
        rs.destroy();
    }

    /**
     * Runs getPaths on a worker thread, and its items reach the adapter through the main-looper
     * posts.
     */
    private class AsyncTaskExample extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int status = getPaths();
            return status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Debounce state for useMusic: taps closer together than offsetTime milliseconds are ignored.
     */
    long mLastClickTime = 0;
    long offsetTime = 2000;

    public void useMusic() {

        // For example, a tap at 10,000 ms followed by one at 11,500 ms gives 1,500 < 2,000, so the
        // second is ignored, while a tap at 12,100 ms gives 2,100 and passes. The clock counts
        // from boot, so the first tap compared with 0 normally passes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < offsetTime)
            return;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Pauses and stops the preview first, and the host gets the path about 50 ms later on this
        // thread's looper.
        callAdapterPause();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hands over whatever lastURL the adapter holds when the runnable runs.
                communicator.useMusicFromCustom(adapter.lastURL);
            }
        }, 50);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void OnUseEnable() {
        useLayout.setVisibility(View.VISIBLE);
        useTextView.setVisibility(View.VISIBLE);
        useButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnUseDisable() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the holder that last played when the fragment leaves the screen.
        adapter.doPause(adapter.lastPlayed);
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceMusicAdapter.Holder lastPlayed = adapter.lastPlayed;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (adapter != null) {
            // Frees the adapter's player along with the view, because the adapter is rebuilt in
            // the next onCreateView.
            adapter.releasePlayer();
        }
    }


    /** display crouton for no internet connection error */
    public void showCrouton() {

        if (isShowingInternetAlert)
            return;

        StyleBuilder configurationForAlert = new StyleBuilder();
        // The value is opaque ARGB, and the height is in raw pixels rather than dp.
        configurationForAlert.backgroundColor = 0xffff4444;
        configurationForAlert.heightInPixels = 150;
        Style config = new Style(configurationForAlert);

        crouton = new Crouton(getActivity(), config);

        // These callbacks keep isShowingInternetAlert in step with the crouton's display, so
        // repeated calls cannot stack alerts.
        crouton.lifecycleCallback = new LifecycleCallback() {
            @Override
            public void onDisplayed() {
                isShowingInternetAlert = true;
            }

            @Override
            public void onRemoved() {
                isShowingInternetAlert = false;
            }
        };
        crouton.show();

    }


    public void setLayoutVisible()
    {
        imViewAndroid.setVisibility(View.VISIBLE);
    }

    public void setLayoutInVisible()
    {
        // Returns quietly when called before onCreateView has bound the container.
        if(imViewAndroid==null)
        {
            return;
        }
        imViewAndroid.setVisibility(View.GONE);
    }

}
