/*
 * Holds typed references to the views of the music_list_fragment layout, whose root is a
 * LinearLayout. Both inflate overloads build the view tree and pass it to bind, which looks up
 * eight required children by id and returns an immutable binding, or throws naming the first id it
 * could not find. Callers reach the root through getRoot and the children through the public final
 * fields, which are all set once in the private constructor and never reassigned.
 */
package com.cyvitix.audiopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvitix.audiopicker.R;

public final class MusicListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backTextViewListCategory;

  /**
   * Holds the root view itself, not a looked-up child, so it is always the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout containerLayoutListFragment;

  @NonNull
  public final RelativeLayout layoutUse;

  @NonNull
  public final RecyclerView recyclerViewMusicList;

  @NonNull
  public final RelativeLayout snackbarContainer;

  @NonNull
  public final TextView textViewListCategory;

  @NonNull
  public final TextView textViewUseMusic;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final TextView useButton;

  private MusicListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView backTextViewListCategory,
      @NonNull LinearLayout containerLayoutListFragment, @NonNull RelativeLayout layoutUse,
      @NonNull RecyclerView recyclerViewMusicList, @NonNull RelativeLayout snackbarContainer,
      @NonNull TextView textViewListCategory, @NonNull TextView textViewUseMusic,
      @NonNull LinearLayout titleContainer, @NonNull TextView useButton) {
    this.rootView = rootView;
    this.backTextViewListCategory = backTextViewListCategory;
    this.containerLayoutListFragment = containerLayoutListFragment;
    this.layoutUse = layoutUse;
    this.recyclerViewMusicList = recyclerViewMusicList;
    this.snackbarContainer = snackbarContainer;
    this.textViewListCategory = textViewListCategory;
    this.textViewUseMusic = textViewUseMusic;
    this.titleContainer = titleContainer;
    this.useButton = useButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout attributes from the XML are not applied until some caller adds the view to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attaching happens below so bind can still be
    // run on the returned root. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.music_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicListFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each lookup sets id before searching, so a break leaves id holding exactly the view that was
    // missing and the code after the block can name it.
    missingId: {
      id = R.id.back_textView_list_category;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when nothing with this id exists.
      TextView backTextViewListCategory = ViewBindings.findChildViewById(rootView, id);
      if (backTextViewListCategory == null) {
        break missingId;
      }

      // This cast needs no lookup and throws ClassCastException if the root passed in is not a
      // LinearLayout.
      LinearLayout containerLayoutListFragment = (LinearLayout) rootView;

      id = R.id.layout_use;
      RelativeLayout layoutUse = ViewBindings.findChildViewById(rootView, id);
      if (layoutUse == null) {
        break missingId;
      }

      id = R.id.recyclerView_music_list;
      RecyclerView recyclerViewMusicList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMusicList == null) {
        break missingId;
      }

      id = R.id.snackbar_container;
      RelativeLayout snackbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (snackbarContainer == null) {
        break missingId;
      }

      id = R.id.textView_list_category;
      TextView textViewListCategory = ViewBindings.findChildViewById(rootView, id);
      if (textViewListCategory == null) {
        break missingId;
      }

      id = R.id.textView_use_music;
      TextView textViewUseMusic = ViewBindings.findChildViewById(rootView, id);
      if (textViewUseMusic == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.useButton;
      TextView useButton = ViewBindings.findChildViewById(rootView, id);
      if (useButton == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; any single miss skips this and falls to
      // the throw.
      return new MusicListFragmentBinding((LinearLayout) rootView, backTextViewListCategory,
          containerLayoutListFragment, layoutUse, recyclerViewMusicList, snackbarContainer,
          textViewListCategory, textViewUseMusic, titleContainer, useButton);
    }
    // Turns the numeric id into its full resource name, so the error names the layout id rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
