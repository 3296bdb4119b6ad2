package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.exposure.VideoTrimAiFragment;
import app.ui.videoplayer.DialogClickListener;

import com.cyvitix.addmusictovideos.R;

/**
 * A click of a view, chosen by kind: 3 is the AI effect strip's reset, which asks first and then takes every
 * painted effect away (DialogClickListener kind 2).
 */
public final class ClickAction implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 3) {
            VideoTrimAiFragment fragment = (VideoTrimAiFragment) target;
            fragment.activity.stopPlayback();
            new AlertDialog.Builder(fragment.requireActivity())
                    .setMessage(R.string.ai_reset_question)
                    .setPositiveButton(R.string.ai_reset, new DialogClickListener(fragment.activity, 2))
                    .setNegativeButton(R.string.ai_cancel, null)
                    .show();
        }
    }
}
