/*
 * Immutable record of a DownloadState with an integer progress and index. It has no equals or
 * hashCode, so two instances with identical fields stay distinct, and toString prints all three
 * fields under a POJOProgress label.
 */
package app.ui;

import app.colorpicker.DownloadState;

public final class DownloadProgress2 {
    public final DownloadState downloadState;
    public final int progress;
    public final int index;

    public DownloadProgress2(DownloadState downloadState, int progress, int index) {
        this.downloadState = downloadState;
        this.progress = progress;
        this.index = index;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("POJOProgress{downloadState=");
        sb.append(this.downloadState);
        sb.append(", progress=");
        sb.append(this.progress);
        sb.append(", index=");
        sb.append(this.index);
        sb.append("}");
        return sb.toString();
    }
}
