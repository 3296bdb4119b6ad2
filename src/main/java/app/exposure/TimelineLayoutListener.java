package app.exposure;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.AiEffectContent;

import com.cyvitix.addmusictovideos.activities.videotrim.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;

import trim.AiEffectCatalog;

/**
 * Fills the AI effect strip once its lists are laid out (its rows take the list's height): an item per effect of
 * the catalog, the first ("original") ahead of the others, selected. The catalog's effects ship with the app, so
 * every item is ready to hold; Pro users see no locks.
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
        for (AiEffectCatalog.Effect effect : AiEffectCatalog.effects) {
            adapter.items.add(new EffectItem(effect.name, effect.file));
            if (adapter.items.size() > 1) {
                adapter.effects.add(new AiEffectContent(effect.name, effect.name, false, effect.premium, effect.file));
            }
        }
        adapter.states = new int[adapter.items.size() + 1];
        Arrays.fill(adapter.states, 2);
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
