/*
 * Starts a download when a row in state 0 is tapped. Position 0, and rows that are already
 * downloading or ready, return without acting. For a state-0 row, the effect at index position - 1
 * supplies the name and URL, which are handed through the repository as a DownloadTarget. The row
 * is then marked state 1 and its bar shown at 5, and later progress arrives through the fragment's
 * showDownload payloads.
 */
package app.exposure;

import android.view.GestureDetector;
import android.view.MotionEvent;

import ads.proxy.TypedHolder;

import app.ui.AdLoadCallback;
import app.ui.AiEffectContent;
import app.ui.AppViewModel;
import app.ui.DownloadTarget;
import app.ui.JsonStringWriter;
import editor.AiEffectRepository;

/**
 * Reacts to a single tap on an AI-effect item: if the item has not been
 * downloaded yet, it starts the download and shows the progress bar.
 * Taps on the first item, or on items that are downloading or ready, do
 * nothing here.
 */
public final class AiEffectTapListener extends GestureDetector.SimpleOnGestureListener {
    public final AiEffectAdapter adapter;
    public final int position;
    public final EffectViewHolder holder;

    public AiEffectTapListener(AiEffectAdapter adapter, int i, EffectViewHolder effectViewHolder) {
        this.adapter = adapter;
        this.position = i;
        this.holder = effectViewHolder;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        int i = this.position;
        // Position 0 has no effects entry, because effects is read at index position - 1.
        if (i == 0) {
            return true;
        }
        AiEffectAdapter aiEffectAdapter = this.adapter;
        if (((AiEffectContent) aiEffectAdapter.effects.get(i - 1)).isDownloadAble) {
            String realEffectName = ((AiEffectContent) aiEffectAdapter.effects.get(i - 1)).realEffectName;
        }
        if (aiEffectAdapter.states[i] == 0) {
            AppViewModel appViewModel = aiEffectAdapter.store;
            String effectName = ((AiEffectContent) aiEffectAdapter.effects.get(i - 1)).effectName;
            String url = ((AiEffectContent) aiEffectAdapter.effects.get(i - 1)).url;
            AiEffectRepository gifState = appViewModel.repository;
            // Without a repository nothing is downloaded, yet the row below still switches to
            // state 1.
            if (gifState != null) {
                // downloadingPosition records which row the repository's download belongs to; the
                // JsonStringWriter listener is built with the same position.
                gifState.downloadingPosition = i;
                TypedHolder typedHolder = new TypedHolder(8);
                typedHolder.setListener(new JsonStringWriter(gifState, i, 0));
                DownloadTarget downloadTarget = new DownloadTarget(effectName, url, i);
                AdLoadCallback adLoadCallback = (AdLoadCallback) typedHolder.first;
                if (adLoadCallback != null) {
                    adLoadCallback.accept(downloadTarget);
                }
            }
            // State 1 makes a second tap fail the state-0 check, so no second download starts
            // before progress arrives.
            aiEffectAdapter.states[i] = 1;
            EffectViewHolder effectViewHolder = this.holder;
            effectViewHolder.setState(1);
            effectViewHolder.progressBar.setProgress(5);
        }
        return true;
    }
}
