/*
 * Drives a RecyclerView list of on-device tracks in which tapping a row plays, pauses or resumes
 * it through one shared AudioPlayer. The current selection lives in lastPosition, lastPlayed,
 * lastURL and lastMusicName. savelastinfo sets these fields and resetLastInfo clears them.
 * onBindViewHolder compares each row with lastPosition to draw the highlight and the play or pause
 * icon. A tap first puts the row into a loading state with setProgressVisible, and onPlay or the
 * AudioPlayer callback onPlayStarted later restores the icon and calls OnUseEnable on the
 * listener. setOnItemClickedLisetener must be called before any row is tapped, because every click
 * path calls the listener without a null check.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.cyvitix.audiopicker.AudioPlayer;
import com.cyvitix.audiopicker.Extra.FadingProperty;
import com.cyvitix.audiopicker.KGSRecyclerViewAdapter;
import com.cyvitix.audiopicker.R;
import com.cyvitix.audiopicker.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class     DeviceMusicAdapter extends KGSRecyclerViewAdapter<DeviceMusicAdapter.Holder> implements AudioPlayer.Communicator{

    /**
     * Backing list of tracks. setMusicList replaces it, addNewitem appends to it, and other code
     * reads it through the static getDeviceMusicDataList.
     */
    private ArrayList<DeviceMusicData> deviceMusicDataList;
    private LayoutInflater inflater;
    private Thread thread;
    private String baseURL;
    private String categoryName;
    AudioPlayer audioPlayer;
    String url;
    /**
     * Position of the row last chosen for playback, or -1 when none is chosen. resetLastInfo and
     * setMusicList set it back to -1.
     */
    private int lastPosition = -1;
    /**
     * Holder of the chosen row. setProgress, setPlayImage and the player callbacks update this
     * holder. A row past the list end is still shown when its holder is this one.
     */
    public Holder lastPlayed;
    String lastURL;
    String lastMusicName;
    OnItemClicked listener;
    List<Holder> allHolders;
    boolean fileExists = false;
    String TAG = this.getClass().getName();
    /**
     * Written by setSelectedMusicPosition on every row tap.
     */
    private int mSelectedMusicPosition;

    public interface OnItemClicked {
        void OnUseEnable();

        void OnUseDisable();
    }


    /**
     * Views of one row, plus row state. position caches the adapter position at bind time so that
     * the click handler can compare it with lastPosition.
     */
    public class Holder extends RecyclerView.ViewHolder {
        CircularProgressView playProgressBar;
        ImageView imageViewLeft;
        ImageView imageViewRight;
        ImageView unlockView;
        /**
         * onPlay flips this flag on each call.
         */
        boolean status = false;
        boolean isFree = true;
        TextView textView;
        View bottom_bar;
        LinearLayout linearLayout;
        NumberProgressBar progressBar;
        int position;

        public Holder(View view) {
            super(view);
            imageViewLeft = (ImageView) view.findViewById(R.id.imageview_music_list);
            imageViewRight = (ImageView) view.findViewById(R.id.imageview_music_list_2);
            unlockView = (ImageView) view.findViewById(R.id.unlock_image);
            textView = (TextView) view.findViewById(R.id.text_view_music_name);
            linearLayout = (LinearLayout) view.findViewById(R.id.container_gallery);
            progressBar = (NumberProgressBar) view.findViewById(R.id.progressBar_musicList);
            playProgressBar = (CircularProgressView) view.findViewById(R.id.progressBar_playButton);
            bottom_bar = (View) view.findViewById(R.id.bottom_bar);
        }
    }

    /**
     * initPlayer runs here, so the AudioPlayer is created with the context that the superclass
     * constructor stores.
     */
    public DeviceMusicAdapter(Context context, ArrayList<DeviceMusicData> deviceMusicDataList) {
        super(context);
        ArrayList<String> arrayList = new ArrayList<>();
        this.deviceMusicDataList = deviceMusicDataList;
        allHolders = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        initPlayer();
    }

    /**
     * Starts itself from its constructor. It runs one ping to google.com off the main thread and
     * reports true only when the ping process exits with status 0. An IOException or an
     * interruption reports false, and onPostExecute passes the result to the consumer on the main
     * thread.
     */
    public static class InternetCheck extends AsyncTask<Void, Void, Boolean> {
        private MusicListAdapter.InternetCheck.Consumer mConsumer;

        public interface Consumer {
            void accept(Boolean bool);
        }

        public InternetCheck(MusicListAdapter.InternetCheck.Consumer consumer) {
            mConsumer = consumer;
            execute(new Void[0]);
        }

        public Boolean doInBackground(Void... voidArr) {
            try {
                Process p = Runtime.getRuntime().exec("ping -c 1 google.com");
                try {
                    return Boolean.valueOf(p.waitFor() == 0);
                } finally {
                    // The finally block ends the ping process even when waitFor is interrupted.
                    p.destroy();
                }
            } catch (IOException exception) {
                return false;
            } catch (InterruptedException exception2) {
                return false;
            }
        }

        public void onPostExecute(final Boolean aBoolean) {
            mConsumer.accept(aBoolean);
        }
    }


    private void initPlayer() {
        audioPlayer = new AudioPlayer(context);
        // Registering as Communicator lets AudioPlayer callbacks such as onPlayStarted reach this
        // adapter.
        audioPlayer.setCommunicator(this);
        audioPlayer.setPercentToShow(true);
    }

    public void addNewitem(DeviceMusicData musicData) {
        // The notified index is the new element's index. For example, a list of 3 grows to 4 and
        // index 3 is notified.
        deviceMusicDataList.add(musicData);
        notifyItemChanged(deviceMusicDataList.size() - 1);
    }

    /**
     * Points the player at the track path and starts it, then calls onPlay at once so the pause
     * icon shows without waiting for the player. In onBindViewHolder, baseUrl is the row's
     * DeviceMusicData path.
     */
    public void callAudioPlay(final Holder holder, final String baseUrl, final String musicTitle) {
        fileExists = true;
        audioPlayer.setFilepath(baseUrl);

        audioPlayer.startPlaying(new FadingProperty(100));
        onPlay(holder, baseUrl, musicTitle);

    }

    public boolean checkConnectivity(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns false when there is no active network at all.
        return activeNetworkInfo != null ? activeNetworkInfo.isConnectedOrConnecting() : false;
    }

    /**
     * A null holder is ignored. When playStarted is set, the player is only stopped. When
     * isPlaying is set without playStarted, it is stopped and released. Otherwise it is reset. In
     * every case the row's icon returns to play.
     */
    public void doPause(Holder holder) {
        if (holder == null) {
            return;
        }
        if (holder.linearLayout != null) {
            holder.progressBar.setVisibility(View.INVISIBLE);
        }

        if (audioPlayer.playStarted) {
            audioPlayer.stopPlaying();
        } else if (audioPlayer.isPlaying) {
            audioPlayer.stopPlaying();
            audioPlayer.releasePlayer();
        } else {
            audioPlayer.resetPlayer();
        }
        Glide.with(context).load(R.drawable.tracks_play3).into(holder.imageViewRight);

    }

    public String getFileURL(String baseURL, String fileName) {
        String userURL = "";
        try {
            URL url = new URL(baseURL + fileName);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
            userURL = url.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return userURL;
    }


    public int getItemCount() {
        // Two padding rows follow the tracks. For example, 5 tracks give 7 rows, and positions 5
        // and 6 are bound invisible unless the holder is lastPlayed.
        return deviceMusicDataList.size()+2;
    }

    /**
     * Runs the same ping as InternetCheck, but synchronously on the calling thread. It blocks
     * until the process exits and throws instead of returning false.
     */
    public boolean isConnected() throws InterruptedException, IOException {
        Process p1 = Runtime
                .getRuntime()
                .exec("ping -c 1 google.com");
        int returnVal = p1.waitFor();
        boolean reachable = (returnVal == 0);
        p1.destroy();
        return reachable;
    }

    public boolean isSelectedMusicIsPro() {
        return true;
    }


    public void onBindViewHolder(final Holder viewHolder, int position) {

        // Binding stops for hidden rows, so a recycled holder keeps whatever listener and views it
        // had before.
        if(viewHolder.getAdapterPosition() < getDeviceMusicDataList(DeviceMusicAdapter.this).size() || viewHolder==lastPlayed){
            viewHolder.linearLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.linearLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // Extra rows beyond the list fall back to the first track's title
        final String musicTitle = getDeviceMusicDataList(DeviceMusicAdapter.this).size() > viewHolder.getAdapterPosition()
                ? ((DeviceMusicData) getDeviceMusicDataList(DeviceMusicAdapter.this).get(viewHolder.getAdapterPosition())).title
                : ((DeviceMusicData) getDeviceMusicDataList(DeviceMusicAdapter.this).get(0)).title;

        Glide.with(context).load(R.drawable.tracks_play3).into((ImageView) viewHolder.imageViewRight);
        url = baseURL + "/" + categoryName + "/";
        // Both the field url and the local baseURL end up as this row's file path, which
        // overwrites the URL built on the line above. The lookup uses the adapter position. For
        // the lastPlayed exception past the list end, it falls back to the first track, as the title does.
        final String baseURL = url = ((DeviceMusicData) getDeviceMusicDataList(DeviceMusicAdapter.this).get(getDeviceMusicDataList(DeviceMusicAdapter.this).size() > viewHolder.getAdapterPosition() ? viewHolder.getAdapterPosition() : 0)).path;
        Glide.with(this.context).load(R.drawable.tracks_updated2).into(viewHolder.imageViewLeft);
        // Both branches hide the unlock icon and mark the row free.
        if (viewHolder.getAdapterPosition() >= getDeviceMusicDataList(DeviceMusicAdapter.this).size()) {
            viewHolder.unlockView.setVisibility(View.GONE);
            viewHolder.isFree = true;
        } else {
            viewHolder.unlockView.setVisibility(View.GONE);
            viewHolder.isFree = true;
        }
        viewHolder.textView.setText(musicTitle);

        // Redrawing the highlight from lastPosition on every bind keeps the selection correct when
        // holders are recycled while scrolling.
        if (lastPosition == viewHolder.getAdapterPosition()) {

            if (audioPlayer != null && audioPlayer.isPlaying) {
                Glide.with(this.context).load(R.drawable.tracks_pause3).into(viewHolder.imageViewRight);
            } else {
                Glide.with(this.context).load(R.drawable.tracks_play3).into(viewHolder.imageViewRight);
            }

            viewHolder.linearLayout.setBackground(this.context.getResources().getDrawable(R.drawable.orange_button_not_round_corner));
        } else {
            Glide.with(this.context).load(R.drawable.tracks_play3).into(viewHolder.imageViewRight);
            viewHolder.linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // The click handler compares this cached value, not the live adapter position, with
        // lastPosition.
        viewHolder.position = viewHolder.getAdapterPosition();
        // The progress bar is set to a range of 0 to 100 with its text hidden, and stays hidden
        // until a play starts.
        viewHolder.progressBar.setProgressTextSize(0);
        viewHolder.progressBar.setProgress(0);
        viewHolder.progressBar.setMax(100);
        viewHolder.progressBar.setUnreachedBarColor(Color.parseColor("#00000000"));
        viewHolder.progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        viewHolder.progressBar.setVisibility(View.INVISIBLE);

        // There are three cases. A tap on the chosen row while idle resumes it, and a tap on the
        // chosen row while playing pauses it. A tap on any other row resets the player, records
        // the row as chosen and starts it.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                viewHolder.progressBar.getVisibility();
                setSelectedMusicPosition(DeviceMusicAdapter.this, viewHolder.getAdapterPosition());
                Objects.toString(getDeviceMusicDataList(DeviceMusicAdapter.this).get(position));
                // The previous row's background and progress are cleared only when a different row
                // was tapped, but its icon is reset to play in either case.
                if (lastPlayed != null) {

                    if (getLastPosition(DeviceMusicAdapter.this) != viewHolder.position) {
                        lastPlayed.linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                        lastPlayed.progressBar.setProgress(0);
                        lastPlayed.progressBar.setVisibility(View.INVISIBLE);
                    }
                    setImageVisible(lastPlayed);
                    Glide.with(context).load(R.drawable.tracks_play3).into(lastPlayed.imageViewRight);
                }

                // The loading state disables the row so that repeat taps do nothing.
                // setImageVisible re-enables it, either directly or through onPlay.
                viewHolder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.orange_button_not_round_corner));
                setProgressVisible(viewHolder);
                if (viewHolder.position == getLastPosition(DeviceMusicAdapter.this) && !audioPlayer.isPlaying) {
                    playLastMusic(viewHolder, baseURL, musicTitle);
                } else if (viewHolder.position == getLastPosition(DeviceMusicAdapter.this) && audioPlayer.isPlaying) {
                    listener.OnUseDisable();
                    doPause(viewHolder);
                    setImageVisible(viewHolder);

                } else {

                    // resetPlayer must run before savelastinfo, because it clears the progress bar
                    // of lastPlayed, which is still the previous row at this point.
                    if (getLastPosition(DeviceMusicAdapter.this) != viewHolder.position) {
                        listener.OnUseDisable();
                        resetPlayer();
                    }
                    savelastinfo(viewHolder, baseURL, musicTitle);
                    listener.OnUseEnable();
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setProgress(0);
                    callAudioPlay(viewHolder, baseURL, musicTitle);

                }
            }
        });

    }

    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates without attaching, because the RecyclerView attaches the row itself.
        View inflate = this.inflater.inflate(R.layout.music_list_adapter, viewGroup, false);
        return new Holder(inflate);
    }

    /**
     * Ends the loading state, shows the pause icon and enables the listener's use action.
     */
    public void onPlay(Holder holder, String linkURL, String musicTitle) {
        holder.status = !holder.status;
        Glide.with(context).load(R.drawable.tracks_pause3).into(holder.imageViewRight);
        setImageVisible(holder);
        listener.OnUseEnable();
    }

    @Override
    public void onPlayStarted() {
        // Applies the play UI to lastPlayed, so savelastinfo must have run before the player was
        // started.
        this.onPlay(lastPlayed, lastURL, lastMusicName);
        setImageVisible(lastPlayed);
        listener.OnUseEnable();
    }

    public void playLastMusic(final Holder holder2, String linkURL, String musicTitle) {
        // Does nothing while the player is playing. With a started session it resumes through
        // startPlaying without setting a new path. Otherwise it starts the track again through
        // callAudioPlay. Both branches end with the pause icon.
        if (audioPlayer.isPlaying) {
            return;
        }
        savelastinfo(holder2, linkURL, musicTitle);
        holder2.progressBar.setVisibility(View.VISIBLE);
        if (audioPlayer.playStarted) {
            audioPlayer.startPlaying(new FadingProperty(100));
            setImageVisible(holder2);
            listener.OnUseEnable();
        } else {
            callAudioPlay(holder2, linkURL, musicTitle);
        }
        Glide.with(context).load(R.drawable.tracks_pause3).into(holder2.imageViewRight);
    }

    public void refreshAfterPurchase(boolean isPurchased) {
        // The flag is ignored, and every row is rebound.
        notifyDataSetChanged();
    }

    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.releasePlayer();
        }
    }

    public void resetLastInfo() {
        // After this, no row is highlighted on the next bind, and setProgress and setPlayImage
        // return early.
        lastPosition = -1;
        lastPlayed = null;
        lastURL = null;
        lastMusicName = null;
    }

    public void resetPlayer() {
        // Stops only while playing, but always resets. The progress of the last row is then zeroed
        // and hidden.
        if (audioPlayer.isPlaying) {
            audioPlayer.stopPlaying();
        }
        audioPlayer.resetPlayer();
        if (lastPlayed != null) {
            lastPlayed.progressBar.setProgress(0);
            lastPlayed.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void savelastinfo(Holder holder, String baseURL, String musicTitle) {
        // Stores the position that was cached at bind time, not the holder's live adapter
        // position.
        lastPosition = holder.position;
        lastPlayed = holder;
        lastURL = baseURL;
        lastMusicName = musicTitle;
    }

    public void setHolders() {
        for (Holder viewHolder : allHolders) {
            viewHolder.unlockView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counterpart of setProgressVisible. It re-enables the row, hides the spinner and shows the
     * icon.
     */
    public void setImageVisible(Holder holder) {
        if (holder == null) {
            return;
        }
        if (!holder.linearLayout.isEnabled()) {
            holder.linearLayout.setEnabled(true);
        }
        holder.playProgressBar.setVisibility(View.INVISIBLE);

        holder.imageViewRight.setVisibility(View.VISIBLE);
    }

    public void setMusicList(ArrayList<DeviceMusicData> arrayList, boolean isPurchased) {
        // A different list object, or isPurchased set to true, replaces the list. Passing the same
        // instance with false does nothing, not even a refresh. lastPlayed is kept here even
        // though lastPosition is cleared.
        if (deviceMusicDataList != arrayList || isPurchased) {
            deviceMusicDataList = arrayList;
            notifyDataSetChanged();
            lastPosition = -1;
        }
    }

    public void setOnItemClickedLisetener(OnItemClicked onItemClicked) {
        listener = onItemClicked;
    }

    public void setPauseImage() {
        // Unlike setPlayImage, this requires lastPlayed to be non-null.
        setImageVisible(lastPlayed);
        lastPlayed.progressBar.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.tracks_pause3).into(lastPlayed.imageViewRight);
    }

    public void setPlayImage() {
        if (lastPlayed == null) {
            return;
        }
        setImageVisible(lastPlayed);
        lastPlayed.progressBar.setVisibility(View.INVISIBLE);
        Glide.with(context.getApplicationContext()).load(R.drawable.tracks_play3).into(lastPlayed.imageViewRight);
    }

    public void setPlayProgress(int progress) {
        setProgress(progress);
    }

    /**
     * May be called from any thread, because the update is posted to the main looper. lastPlayed
     * is checked again inside the runnable because it can be cleared before the runnable runs.
     * progress is on the 0 to 100 scale set at bind time.
     */
    public void setProgress(int progress) {
        if (this.lastPlayed == null) {
            return;
        }
        new Handler(context.getMainLooper())
                .post(new Runnable() {
                    public void run() {
                        if (lastPlayed == null) {
                            return;
                        }
                        lastPlayed.progressBar.setProgress(progress);
                    }
                });
    }

    /**
     * Loading state: the row is disabled so its click listener does not fire, the spinner replaces
     * the icon, and the download bar is hidden.
     */
    public void setProgressVisible(Holder holder) {
        if (holder == null) {
            return;
        }
        if (holder.linearLayout.isEnabled()) {
            holder.linearLayout.setEnabled(false);
        }
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.playProgressBar.setVisibility(View.VISIBLE);

        holder.imageViewRight.setVisibility(View.INVISIBLE);
    }

    public void setSelected(MusicListAdapter.Holder viewHolder) {
        viewHolder.linearLayout.setBackgroundColor(Color.parseColor("#EEFF5722"));
    }

    public void setUnselected(Holder holder) {
        holder.linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
        setImageVisible(holder);
    }

    public void showSnackBar() {
    }

    public void stopPlayer() {
        // Stops without checking isPlaying and without resetting, unlike resetPlayer.
        audioPlayer.stopPlaying();
        if (lastPlayed != null) {
            lastPlayed.progressBar.setProgress(0);
            lastPlayed.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the field itself, untyped, so callers cast each element to DeviceMusicData and see
     * later changes to the list.
     */
    public static ArrayList getDeviceMusicDataList(DeviceMusicAdapter musicListAdapter) {
        return musicListAdapter.deviceMusicDataList;
    }

    public static int getLastPosition(DeviceMusicAdapter musicListAdapter) {
        return musicListAdapter.lastPosition;
    }

    public static void setSelectedMusicPosition(DeviceMusicAdapter musicListAdapter, int position) {
        musicListAdapter.mSelectedMusicPosition = position;
    }

    public void addExtraItem() {
    }

    private boolean checkFileExists(String str, String baseUrl) {
        return FileUtils.checkMusicFileExists(context, categoryName, str);
    }

    private String getDefaultTrackName(String name) {
        // Drops the first seven characters, so "track01song" gives "song". A name shorter than
        // seven characters throws StringIndexOutOfBoundsException.
        return name.substring(7);
    }

    private String getFile(String str) {
        // Resolves to AMTV/.addMusicToVideo/.Musics/<categoryName>/<str> under the app's external
        // files directory.
        File file = new File(new File(new File(new File(context.getExternalFilesDir("/AMTV"), ".addMusicToVideo"), ".Musics"), categoryName), str);
        file.toString();
        return file.toString();
    }

    private String getTrackName(String name) {
        // Strips only the last extension, so "a.b.mp3" gives "a.b" and ".mp3" gives an empty name.
        if (!name.contains(".")) {
            return name;
        }
        String substring = name.substring(0, name.lastIndexOf("."));
        return substring;
    }
}
