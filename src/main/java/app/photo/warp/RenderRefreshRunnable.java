/*
 * Calls restore on the editor's deform filter and asks the GL surface view for a new frame; it
 * does nothing while the filter is null.
 */
package app.photo.warp;

public class RenderRefreshRunnable implements Runnable {
    public final PhotoEditorDialog.SaveImageTask owner;

    public RenderRefreshRunnable(PhotoEditorDialog.SaveImageTask task) {
        this.owner = task;
    }

    @Override public final void run() {
        if (owner.editor.deformFilter != null) {
            owner.editor.deformFilter.restore();
            owner.editor.glSurfaceView.requestRender();
        }
    }
}
