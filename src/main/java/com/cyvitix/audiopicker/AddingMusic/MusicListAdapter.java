/*
 * Shows the tracks of one music category as a list and plays a tapped track through one
 * AudioPlayer. It plays a local copy when one exists in the category folder, and otherwise streams
 * from baseURL/category/track. Each click goes through shared state (lastPosition, lastPlayed,
 * lastURL, lastMusicName) that decides whether to resume, pause or start a track. The adapter is
 * also the player's Communicator, and those callbacks update whatever row lastPlayed holds, so
 * savelastinfo must run before playback starts. The OnItemClicked listener must be set before
 * binding, because binding and clicks call it without a null check.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.cyvitix.audiopicker.AudioPlayer;
import com.cyvitix.audiopicker.Extra.FadingProperty;
import com.cyvitix.audiopicker.KGSRecyclerViewAdapter;
import com.cyvitix.audiopicker.R;
import com.cyvitix.audiopicker.models.MusicCategory;
import com.cyvitix.audiopicker.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends KGSRecyclerViewAdapter<MusicListAdapter.Holder> implements AudioPlayer.Communicator {
    private Thread thread;
    String url;
    List<MusicListAdapter.Holder> allHolders;
    OnItemClicked listener;
    /**
     * -1 means no row is current. Bind and click compare it with holder.position to decide the
     * highlight and which playback branch runs.
     */
    private int lastPosition = -1;
    /**
     * The holder of the current row. Holders are recycled, so bind reassigns this whenever the
     * current position is rebound into a new holder.
     */
    public MusicListAdapter.Holder lastPlayed;
    String lastURL;
    String TAG = this.getClass().getName();
    String lastMusicName;
    boolean isDefault = false;
    AudioPlayer audioPlayer;
    MusicCategory musicCategory;
    private List<String> musicList;
    private LayoutInflater inflater;
    private String categoryName;
    private String baseURL;
    private boolean isPurchased = false;
    /**
     * Written on every row click and read only by isSelectedMusicIsPro.
     */
    private int mSelectedMusicPosition;
    /**
     * True after callAudioPlay used a local file, false after it chose streaming. It keeps its old
     * value when there is no connectivity.
     */
    boolean fileExists = false;

    public MusicListAdapter(Context context, MusicCategory music, String baseURL, boolean isPurchased) {
        super(context);
        this.musicCategory = music;
        musicList = new ArrayList<>();
        this.musicList = music.musics;
        this.categoryName = music.name;
        this.baseURL = baseURL;
        this.inflater = LayoutInflater.from(context);
        this.isDefault = music.isDefault;
        this.isPurchased = isPurchased;
        // Runs last, after super(context) has set the inherited context that the player is built
        // from.
        initPlayer();
    }

    /**
     * Only the category name and the track name locate the file. The existence check is left to
     * FileUtils.
     */
    private boolean checkFileExists(String trackName, String linkURL) {
        String folderName = this.categoryName;
        String mFileName = trackName;
        return FileUtils.checkMusicFileExists(context, folderName, mFileName);
    }


    /**
     * Drops the first seven characters, so a name shorter than seven throws
     * StringIndexOutOfBoundsException. For example, "abcdefgSong.mp3" becomes "Song.mp3".
     */
    private String getDefaultTrackName(String trackName) {
        String modifiedName = trackName.substring(7);
        return modifiedName;
    }

    /**
     * Callers pass the track name, not a URL. For example, category "Pop" and track "a.mp3" give
     * <external files dir AMTV>/.addMusicToVideo/.Musics/Pop/a.mp3, the same folder layout that
     * checkMusicFileExists is given by name.
     */
    private String getFile(String linkURL) {
        File file = context.getExternalFilesDir("/AMTV");
        File mediaStorageDir = new File(file, ".addMusicToVideo");
        File mediaStorageDir1 = new File(mediaStorageDir, ".Musics");
        File mediaStorageDir2 = new File(mediaStorageDir1, categoryName);
        File folder = new File(mediaStorageDir2, linkURL);
        String filePath = folder.toString();
        linkURL = folder.toString();
        return linkURL;
    }

    /**
     * Removes only the last extension, so "my.song.mp3" becomes "my.song", a name without a period
     * is returned as is, and ".mp3" becomes an empty title.
     */
    private String getTrackName(String trackName) {
        if (!trackName.contains(".")) {
            return trackName;
        }
        int indexOfLastPeriod = trackName.lastIndexOf(".");
        return trackName.substring(0, indexOfLastPeriod);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.music_list_adapter, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the "pause_item" payload is
        // acted on, and the row's other views are left untouched.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (int i = 0; i < payloads.size(); i++) {
                if (payloads.get(i).equals("pause_item")) {
                    // Replays the row's click listener. Because this row is lastPosition and the
                    // player is playing, the click takes the pause branch.
                    holder.linearLayout.performClick();
                }
            }
        }

    }


    @Override
    public void onBindViewHolder(Holder holder, int position) {

        // The extra row after the last track stays invisible
        if (position == musicList.size()) {
            // Only the extra row that getItemCount adds reaches this branch, so musicList.get is
            // never called with an index equal to the size.
            holder.linearLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.linearLayout.setVisibility(View.VISIBLE);
            String trackName = musicList.get(position);

            Glide.with(context).load(R.drawable.tracks_play3).into(holder.imageViewRight);

            // The url field is overwritten on every bind, so it ends up holding the link of the
            // most recently bound row, not of the playing track.
            url = baseURL + "/" + categoryName + "/";
            final String linkURL = getFileURL(url, trackName);

            url = linkURL;

            Glide.with(context).load(R.drawable.tracks_updated2).into(holder.imageViewLeft);


            // With freeItems 3, rows 0 to 2 are always open. Row 3 and later are locked unless the
            // user purchased, the category is a default one, or the listener reports the category
            // as unlocked.
            if (musicCategory.freeItems <= position && !isPurchased && !musicCategory.isDefault && !listener.isThisMusicCategoryUnlocked(categoryName)) {
                holder.unlockView.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.lock).into(holder.unlockView);
                holder.isFree = false;
            } else {
                holder.unlockView.setVisibility(View.GONE);
                holder.isFree = true;
            }
            holder.textView.setText(getTrackName(trackName));
            holder.position = position;

            // Recycled holders may still show the bar of an earlier track, so it is reset to an
            // empty, hidden 0 to 100 bar with a transparent unreached color and no text.
            holder.progressBar.setProgressTextSize(0);
            holder.progressBar.setProgress(0);
            holder.progressBar.setMax(100);
            holder.progressBar.setUnreachedBarColor(Color.parseColor("#00000000"));
            holder.progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
            holder.progressBar.setVisibility(View.INVISIBLE);
            // The listener captures this bind's position, holder and link, so a click always acts
            // on the track this row was last bound to.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectedMusicPosition(MusicListAdapter.this, position);
                    getMusicList(MusicListAdapter.this).get(position);
                    // Only a different previous row loses its highlight and progress. The previous
                    // row's icon is reset either way, and the current row is restyled just after.
                    if (lastPlayed != null) {
                        if (getLastPosition(MusicListAdapter.this) != holder.position) {
                            lastPlayed.linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                            lastPlayed.progressBar.setProgress(0);
                            lastPlayed.progressBar.setVisibility(View.INVISIBLE);
                        }
                        setImageVisible(lastPlayed);
                        Glide.with(context).load(R.drawable.tracks_play3).into(lastPlayed.imageViewRight);

                    }

                    // setProgressVisible disables the row and shows the spinner, which stops
                    // repeat taps until setImageVisible re-enables it.
                    holder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.orange_button_not_round_corner));
                    setProgressVisible(holder);


                    // Three cases: the same row while the player is idle resumes it, the same row
                    // while playing pauses it, and any other row resets the player and starts this
                    // track.
                    if (holder.position == getLastPosition(MusicListAdapter.this) && !audioPlayer.isPlaying) {
                        playLastMusic(holder, linkURL, trackName);

                    } else if (holder.position == getLastPosition(MusicListAdapter.this) && audioPlayer.isPlaying) {
                        listener.OnUseDisable();
                        doPause(holder);
                        setImageVisible(holder);
                    } else {


                        if (getLastPosition(MusicListAdapter.this) != holder.position) {
                            listener.OnUseDisable();
                            resetPlayer();
                        }
                        // This must come before callAudioPlay so that onPlayStarted and the
                        // progress callbacks target this row.
                        savelastinfo(holder, linkURL, trackName);


                        listener.OnUseEnable();
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(0);
                        callAudioPlay(holder, linkURL, trackName);


                    }
                }
            });

            // Rebinding the current row restores its highlight and points lastPlayed at the holder
            // that now shows it.
            if (holder.position == lastPosition) {
                holder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.orange_button_not_round_corner));
                savelastinfo(holder, linkURL, trackName);
            } else {
                holder.linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * The payload goes to the current row, where the payload bind turns it into a click that
     * pauses. Nothing is sent while the player is idle.
     */
    public void pauseCurrentPlayingItem() {
        if (audioPlayer != null && audioPlayer.isPlaying) {
            notifyItemChanged(lastPosition, "pause_item");
        }
    }

    /**
     * Checks in order: local file, then network, then neither. Only the local branch updates the
     * row at once through onPlay. The streaming branch keeps the spinner until onPlayStarted calls
     * onPlay.
     */
    public void callAudioPlay(Holder holder, String linkURL, String trackName) {
        if (checkFileExists(trackName, linkURL)) {
            fileExists = true;
            audioPlayer.setFilepath(getFile(trackName));
            audioPlayer.startPlaying(new FadingProperty(100));
            onPlay(holder, linkURL, trackName);
        } else if (checkConnectivity(context)) {
            fileExists = false;
            audioPlayer.setURLpath(linkURL);
            audioPlayer.startPlaying(new FadingProperty(100));
        } else if (!checkConnectivity(context)) {
            // With no local copy and no network, the listener shows the alert and the row gets its
            // icon back and is enabled again.
            showSnackBar();
            setImageVisible(holder);


        }
    }


    private void initPlayer() {
        audioPlayer = new AudioPlayer(context);
        // Registers this adapter as the player's Communicator, which is what routes the play,
        // pause, progress and start callbacks below back to lastPlayed.
        audioPlayer.setCommunicator(this);
        audioPlayer.setPercentToShow(true);


    }

    /**
     * This does nothing if the player is already playing. Without connectivity it only restores
     * the row, unless the file is local. A started player resumes directly, and any other case
     * goes through callAudioPlay.
     */
    public void playLastMusic(Holder holder, String linkURL, String trackName) {
        if (audioPlayer.isPlaying) {
        } else {
            savelastinfo(holder, linkURL, trackName);
            // Without a network, only a local file lets playback go on. Otherwise the row just
            // gets its icon back.
            if (checkConnectivity(context) || checkFileExists(trackName, linkURL)) {
                holder.progressBar.setVisibility(View.VISIBLE);

                if (checkFileExists(trackName, linkURL)) {
                    // A started local session is resumed in place and the row is updated here.
                    // Without one, callAudioPlay loads the file again.
                    if (audioPlayer.playStarted) {
                        audioPlayer.startPlaying(new FadingProperty(100));
                        setImageVisible(holder);
                        listener.OnUseEnable();
                    } else {
                        callAudioPlay(holder, linkURL, trackName);

                    }
                } else {
                    callAudioPlay(holder, linkURL, trackName);
                }
                // The pause icon is set in every branch, even while a stream is still loading.
                Glide.with(context).load(R.drawable.tracks_pause3).into(holder.imageViewRight);
            } else {
                setImageVisible(holder);
            }


        }
    }

    public void showSnackBar() {
        listener.showNoInternetAlert();
    }


    /**
     * A network that is still connecting counts as connected. No active network gives false.
     */
    public boolean checkConnectivity(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return activeNetwork.isConnectedOrConnecting();
        } else {
            return false;
        }
    }


    public void onPlay(Holder holder, String linkURL, String trackName) {
        if (context == null) {
            return;
        }

        // Flips on every call, so it alternates between plays and does not follow the player's
        // real state.
        holder.status = !holder.status;

        Glide.with(context).load(R.drawable.tracks_pause3).into(holder.imageViewRight);
        setImageVisible(holder);
        listener.OnUseEnable();
    }


    /**
     * Keeps the holder, link and name together so that the player callbacks and playLastMusic can
     * act on the same row.
     */
    public void savelastinfo(MusicListAdapter.Holder holder, String linkURL, String trackName) {
        lastPosition = holder.position;
        lastPlayed = holder;
        lastURL = linkURL;
        lastMusicName = trackName;
    }

    @Override
    public int getItemCount() {
        // One more than the number of tracks, for the trailing invisible row.
        return musicList.size() + 1;
    }

    public boolean isSelectedMusicIsPro() {
        // Uses only the free count and the default flag of the selected position. Purchase and
        // per-category unlock state are not considered here.
        return (musicCategory.freeItems <= mSelectedMusicPosition && !musicCategory.isDefault);
    }


    public void refreshAfterPurchase(boolean purchased) {
        this.isPurchased = purchased;
        // Rebinds every row so the lock icons are recomputed with the new purchase state.
        this.notifyDataSetChanged();
    }

    public interface OnItemClicked {
        void OnUseDisable();

        void OnUseEnable();

        void showNoInternetAlert();

        void unlockProAudioForThisCategory(String name);

        boolean isPurchasedUser();

        boolean isThisMusicCategoryUnlocked(String categoryName);
    }

    public void setOnItemClickedLisetener(OnItemClicked listener) {
        this.listener = listener;
    }


    public void stopPlayer() {
        // Only the progress bar of the last row is cleared. Its highlight and icon stay.
        audioPlayer.stopPlaying();
        if (lastPlayed != null) {
            lastPlayed.progressBar.setProgress(0);
            lastPlayed.progressBar.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * A started session is only stopped. A playing session that has not started is stopped and
     * released. Any other state resets the player. In every case the row shows the play icon
     * again.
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


    /**
     * Stops first only if playing, then always resets, and clears the last row's progress. The
     * last-row fields stay set.
     */
    public void resetPlayer() {
        if (audioPlayer.isPlaying) {
            audioPlayer.stopPlaying();

        }
        audioPlayer.resetPlayer();
        if (lastPlayed != null) {
            lastPlayed.progressBar.setProgress(0);
            lastPlayed.progressBar.setVisibility(View.INVISIBLE);
        }

    }

    public String getFileURL(String url, String hg) {
        String newURL = "";

        try {
            URL url1 = new URL(url + hg);
            // The multi-argument URI constructor quotes illegal characters in the path and query,
            // such as spaces, which a plain URL keeps as is.
            URL url2 = new URI(url1.getProtocol(), url1.getUserInfo(), url1.getHost(), url1.getPort(), url1.getPath(), url1.getQuery(), url1.getRef()).toURL();
            newURL = url2.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newURL;
    }

    /**
     * Reverses setProgressVisible by re-enabling the row, hiding the spinner and showing the icon.
     * A null holder is ignored.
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


    /**
     * Called back by the player. It shows the play icon on the current row and hides its bar, and
     * does nothing if no row is current.
     */
    @Override
    public void setPlayImage() {
        if (lastPlayed == null) {
            return;
        }
        setImageVisible(lastPlayed);
        lastPlayed.progressBar.setVisibility(View.INVISIBLE);
        Glide.with(context.getApplicationContext()).load(R.drawable.tracks_play3).into(lastPlayed.imageViewRight);

    }

    /**
     * Called back by the player. It shows the pause icon and the progress bar on the current row.
     */
    @Override
    public void setPauseImage() {

        setImageVisible(lastPlayed);
        lastPlayed.progressBar.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.tracks_pause3).into(lastPlayed.imageViewRight);

    }


    @Override
    public void setPlayProgress(int progress) {

        setProgress(progress);
    }

    /**
     * Posts to the main looper so the bar is updated on the UI thread. lastPlayed is checked again
     * inside, because resetLastInfo may clear it before the post runs.
     */
    public void setProgress(int progress) {
        if (lastPlayed == null) {
            return;
        }
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (lastPlayed == null) {
                    return;
                }
                lastPlayed.progressBar.setProgress(progress);
            }
        });

    }

    /**
     * Completes the streaming path of callAudioPlay by switching the current row to the pause icon
     * and enabling use.
     */
    @Override
    public void onPlayStarted() {
        onPlay(lastPlayed, lastURL, lastMusicName);
        setImageVisible(lastPlayed);
        listener.OnUseEnable();
    }


    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.releasePlayer();

        }
    }

    /**
     * Forgets the current row without touching the player, so the next click is treated as a new
     * track.
     */
    public void resetLastInfo() {
        lastPosition = -1;
        lastPlayed = null;
        lastURL = null;
        lastMusicName = null;
    }

    /**
     * Runs one ping in a child process and blocks the calling thread until it exits. Exit code 0
     * gives true.
     */
    public boolean isConnected() throws InterruptedException, IOException {
        String command = "ping -c 1 google.com";
        return (Runtime.getRuntime().exec(command).waitFor() == 0);

    }

    /**
     * Creating an instance starts it at once. The ping runs off the main thread, and onPostExecute
     * hands the result to the consumer. Any I/O or interrupt failure counts as offline.
     */
    public static class InternetCheck extends AsyncTask<Void, Void, Boolean> {

        private Consumer mConsumer;

        public interface Consumer {
            void accept(Boolean internet);
        }

        public InternetCheck(Consumer consumer) {
            mConsumer = consumer;
            execute();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            try {
                Process p = Runtime.getRuntime().exec("ping -c 1 google.com");
                try {
                    int returnVal = p.waitFor();
                    boolean reachable = (returnVal == 0);
                    return reachable;
                } finally {
                    // Destroys the ping process even when waitFor is interrupted.
                    p.destroy();
                }
            } catch (IOException e) {
                return false;
            } catch (InterruptedException e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean internet) {
            mConsumer.accept(internet);
        }
    }


    public void setSelected(Holder holder) {
        // The color string is ARGB, so EE gives a slightly translucent fill.
        holder.linearLayout.setBackgroundColor(Color.parseColor("#EEFF5722"));
    }

    public void setUnselected(Holder holder) {
        holder.linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
        setImageVisible(holder);
    }

    public void setMusicList(List<String> musicList, boolean isDataModified) {
        // Lists are compared by reference, so a list changed in place rebinds only when
        // isDataModified is true. lastPosition is cleared before the queued rebind runs, so no row
        // is highlighted afterwards.
        if (this.musicList != musicList || isDataModified) {
            this.musicList = musicList;
            notifyDataSetChanged();
            lastPosition = -1;
        }
    }

    public class Holder extends RecyclerView.ViewHolder {

        ImageView imageViewLeft;
        ImageView imageViewRight, unlockView;
        TextView textView;
        LinearLayout linearLayout;
        NumberProgressBar progressBar;
        boolean status = false;
        /**
         * The adapter position from the last bind, used instead of getAdapterPosition in the
         * playback checks.
         */
        int position;
        CircularProgressView playProgressBar;
        boolean isFree = true;
        View bottom_bar;

        public Holder(View itemView) {
            super(itemView);
            imageViewLeft = (ImageView) itemView.findViewById(R.id.imageview_music_list);
            imageViewRight = (ImageView) itemView.findViewById(R.id.imageview_music_list_2);
            unlockView = (ImageView) itemView.findViewById(R.id.unlock_image);
            textView = (TextView) itemView.findViewById(R.id.text_view_music_name);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.container_gallery);
            progressBar = (NumberProgressBar) itemView.findViewById(R.id.progressBar_musicList);
            playProgressBar = (CircularProgressView) itemView.findViewById(R.id.progressBar_playButton);
            bottom_bar = itemView.findViewById(R.id.bottom_bar);


        }
    }

    /**
     * Static accessor the click listener uses to read the adapter's current position.
     */
    public static int getLastPosition(MusicListAdapter musicListAdapter) {

        return musicListAdapter.lastPosition;
    }

    public static List getMusicList(MusicListAdapter musicListAdapter) {
        return musicListAdapter.musicList;
    }

    public static void setSelectedMusicPosition(MusicListAdapter musicListAdapter, int position) {
        musicListAdapter.mSelectedMusicPosition = position;
    }

}
