package app.exposure;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.AiEffectContent;

import com.cyvitix.addmusictovideos.activities.videotrim.CustomLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;

import storage.StorageUtils;
import trim.AiEffectCatalog;

/**
 * Fills the AI effect strip once its lists are laid out (its rows take the list's height): an item per effect of
 * the catalog, the first ("original") ahead of the others, selected. An effect whose images are downloaded is ready
 * to hold once its folder is on the device, else it is to be downloaded (a tap fetches its archive from the content
 * host); the others ship with the app. Pro users see no locks.
 */
public final class TimelineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final VideoTrimAiFragment fragment;

    public TimelineLayoutListener(VideoTrimAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        RecyclerView list = (RecyclerView) fragment.binding.effectList;
        ((RecyclerView) fragment.binding.timelineList).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        AiEffectAdapter adapter = new AiEffectAdapter();
        adapter.context = fragment.requireContext();
        adapter.callback = fragment;
        adapter.store = fragment.sharedModel;
        adapter.hostView = list;
        adapter.items = new ArrayList();
        adapter.effects = new ArrayList();
        adapter.states = new int[AiEffectCatalog.effects.size() + 1];
        for (AiEffectCatalog.Effect effect : AiEffectCatalog.effects) {
            boolean downloaded = effect.frames.isEmpty() || new File(StorageUtils.getExtractedFile(list.getContext()), "extracted/" + effect.frames).isDirectory();
            adapter.states[adapter.items.size()] = downloaded ? 2 : 0;
            adapter.items.add(new EffectItem(effect.name, effect.file));
            if (adapter.items.size() > 1) {
                adapter.effects.add(new AiEffectContent(effect.name, effect.name, !effect.frames.isEmpty(), effect.premium,
                        "https://cdn.example/contents/addmusic/ai_effects/" + effect.frames + ".zip"));
            }
        }
        adapter.pendingStates = adapter.states.clone();
        adapter.hideBadges = fragment.viewModel.isSupported();
        fragment.lastEnabled = adapter.hideBadges;
        adapter.selectedItem = adapter.items.isEmpty() ? null : (EffectItem) adapter.items.get(0);
        fragment.selectedEffect = adapter.selectedItem;
        fragment.effectAdapter = adapter;
        list.setLayoutManager(new CustomLinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
    }
}
