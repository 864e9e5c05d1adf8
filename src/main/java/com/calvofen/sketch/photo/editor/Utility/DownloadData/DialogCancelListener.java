/*
 * Callback through which a dialog reports whether the user chose to cancel.
 */
package com.calvofen.sketch.photo.editor.Utility.DownloadData;

public interface DialogCancelListener {
    public void response(Boolean b);
}
