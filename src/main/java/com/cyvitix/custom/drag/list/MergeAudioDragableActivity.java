package com.cyvitix.custom.drag.list;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AudioPickerListener;
import app.listeners.BackPressedHandler;
import app.mergeaudio.AudioItem;
import app.mergeaudio.MergeAudioAdapter;
import app.mergeaudio.MergeAudioHost;
import app.mergeaudio.PricingUpdateObserver;
import app.probe.AudioInfoProvider;
import app.ui.AudioPickerData;
import app.ui.BillingViewModel;
import app.ui.BillingViewModelFactory;
import app.video.editor.AppState;
import app.video.editor.ClipSegment;

import com.cyvitix.AddMusicApplication;
import com.cyvitix.addmusictovideos.R;
import com.cyvitix.audiopicker.builder.AudioPickerBuilderClass;
import com.cyvitix.audiopicker.models.AudioPickerDataBoolean;
import com.cyvitix.audiopicker.models.AudioPickerDataString;
import com.cyvitix.save.SaveActivity;

import files.FileUtils2;
import recording.RecordingNames;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The merge-audio screen: the tracks to merge, a row each (title, length and artist, preview, delete
 * and a drag handle to reorder). Tracks come from the music picker (which also offers the audio of a
 * video) and are AppState's clips, in the list's order. Merge lays them one after another and has the
 * save screen render them (sender MERGE_AUDIO).
 */
public class MergeAudioDragableActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public MergeAudioAdapter adapter;
    public ItemTouchHelper itemTouchHelper;
    public BillingViewModel subscriptionViewModel;
    // The yearly plan's price and trial, handed on to the music picker's upgrade card.
    public String yearlyPlanPrice;
    public String yearlyPlanTrialDay;
    // Opened from the landing screen: the music picker opens at once; the first pick clears it.
    public boolean fromMain;
    // Set as the music picker opens, so a second tap opens no second one; cleared by a pick or the return.
    public boolean isNavigating;
    // Set while the save screen renders the merge, so a late pick can't join the tracks it renders.
    public boolean pickerLaunched;
    // Paths the music picker handed back, listed when this screen shows again.
    public final ArrayList<String> pendingAudioPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_audio);
        fromMain = getIntent().getBooleanExtra("IS_FROM_MAIN", false);

        subscriptionViewModel = new ViewModelProvider(this,
                new BillingViewModelFactory(((AddMusicApplication) getApplication()).getAppContainer().getAppComponent()))
                .get(BillingViewModel.class);
        subscriptionViewModel.getProductDetails("kgs.com.addmusictovideos.yearly").observe(this, new PricingUpdateObserver(this, 0));
        subscriptionViewModel.getProductStatus("kgs.com.addmusictovideos.yearly").observe(this, new PricingUpdateObserver(this, 1));

        adapter = new MergeAudioAdapter();
        adapter.items = new ArrayList<>();
        adapter.players = new ArrayList<>();
        adapter.hostActivity = this;
        adapter.dragActivity = this;
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        itemTouchHelper = new ItemTouchHelper(new MergeAudioHost(this, adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        getOnBackPressedDispatcher().addCallback(this, new BackPressedHandler(14, this));
        findViewById(R.id.backButton).setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        findViewById(R.id.addMoreButton).setOnClickListener(v -> openAudioPicker());
        findViewById(R.id.mergeButton).setOnClickListener(v -> mergeAudios());
        if (fromMain && savedInstanceState == null) {
            openAudioPicker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNavigating = false;
        pickerLaunched = false;
        for (String path : pendingAudioPaths) {
            addAudio(path);
        }
        pendingAudioPaths.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // -1 matches no row: every preview stops and rewinds.
        adapter.pauseOthers(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.releasePlayers();
    }

    /** Opens the music picker with this screen as its host (AudioPickerListener kind 2). */
    public final void openAudioPicker() {
        if (isNavigating) {
            return;
        }
        isNavigating = true;
        ArrayList<AudioPickerDataString> strings = new ArrayList<>();
        ArrayList<AudioPickerDataBoolean> booleans = new ArrayList<>();
        ArrayList<AudioPickerData> ints = new ArrayList<>();
        strings.add(new AudioPickerDataString("back_button_text", getString(R.string.add_more_music)));
        booleans.add(new AudioPickerDataBoolean("back_button_at_start", fromMain));
        if (yearlyPlanTrialDay != null) {
            strings.add(new AudioPickerDataString("yearlyPlanTrialDay", yearlyPlanTrialDay));
        }
        if (yearlyPlanPrice != null) {
            strings.add(new AudioPickerDataString("yearlyPlanPrice", yearlyPlanPrice));
        }
        booleans.add(new AudioPickerDataBoolean("from_where", AppState.instance.toolMode != 1));
        ints.add(new AudioPickerData(AppState.instance.recordingCounter));
        strings.add(new AudioPickerDataString("interstitial_unit_id", "ca-app-pub-0000000000000000/1111111111"));
        strings.add(new AudioPickerDataString("native_unit_id", "ca-app-pub-0000000000000000/2222222222"));
        booleans.add(new AudioPickerDataBoolean("isPurchased", subscriptionViewModel.isSupported()));
        booleans.add(new AudioPickerDataBoolean("shouldShowNativeAd", false));
        booleans.add(new AudioPickerDataBoolean("should_show_interstitial_ad", false));
        new AudioPickerBuilderClass(false, 1, 1).createActivity(this, new AudioPickerListener(this, 2),
                strings, booleans, ints, "ca-app-pub-0000000000000000/3333333333", "R-M-0000000-0");
    }

    /**
     * Adds the file as the edit's next clip and the list's last row; a file without readable audio is
     * refused with a message.
     */
    public final void addAudio(String path) {
        String name = FileUtils2.getFileName(path);
        // Recordings are named by their number, as on the landing screen.
        if (name.startsWith("kgs_recorded_")) {
            name = RecordingNames.nameFor(this, AppState.instance.recordingCounter++);
        }
        AudioInfoProvider.instance.prepareAudio(this, path);
        ClipSegment clip = AppState.instance.addClip(this, Uri.parse(path), 0, name, false);
        if (clip == null) {
            Toast.makeText(this, R.string.failed_to_get_file, Toast.LENGTH_SHORT).show();
            return;
        }
        AudioItem item = new AudioItem();
        item.title = name;
        long seconds = (clip.endUs - clip.startUs) / 1000000;
        item.number = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A file without the tag gives "null", which the row shows as an unknown artist.
            item.subtitle = String.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.items.add(item);
        adapter.createPlayers();
        adapter.notifyDataSetChanged();
    }

    /**
     * Lays the clips one after another in the list's order and opens the save screen on them; it takes
     * two tracks at least.
     */
    public final void mergeAudios() {
        if (adapter.items.size() < 2) {
            Toast.makeText(this, R.string.merge_needs_two, Toast.LENGTH_SHORT).show();
            return;
        }
        long timelineUs = 0;
        for (int i = 0; i < AppState.instance.getClipCount(); i++) {
            ClipSegment clip = AppState.instance.getClip(i);
            clip.timelineStartUs = timelineUs;
            timelineUs += clip.endUs - clip.startUs;
        }
        pickerLaunched = true;
        Intent intent = new Intent(this, SaveActivity.class);
        intent.putExtra("fromWhome", "0");
        intent.putExtra("SenderActivity", "MERGE_AUDIO");
        // Request code 15 is the one onActivityResult checks for the save screen's answer.
        startActivityForResult(intent, 15);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The save screen's back (is_home_button_pressed) closes the merge as well.
        if (requestCode == 15 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("is_home_button_pressed", false)) {
            AppState.instance.removeAllClips();
            finish();
        }
    }

    /**
     * Back: the previews stop; an empty list closes the screen, otherwise the user is asked whether to
     * drop the tracks.
     */
    public static void showPlayerDialog(MergeAudioDragableActivity activity) {
        activity.adapter.pauseOthers(-1);
        activity.adapter.notifyDataSetChanged();
        if (activity.adapter.items.isEmpty()) {
            activity.finish();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.merge_discard_message)
                .setPositiveButton(R.string.discard, (dialog, which) -> {
                    AppState.instance.removeAllClips();
                    activity.finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
