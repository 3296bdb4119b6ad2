/*
 * A single-method callback that receives a RecyclerView holder once it is ready.
 */
package app.colorpicker;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void onHolderReady(RecyclerView.ViewHolder holder);
}
