/*
 * Click listener for one selected-image preview: it removes that preview from selectedContainer,
 * drops its PhotoItem from selectedImages and refreshes the count. Each instance is bound to one
 * view and one item, so each preview removes only its own entry.
 */
package app.photopicker.sort;

import android.view.View;

import com.zalvatra.veromca.photocollage.features.puzzle.photopicker.activity.PickImageActivity;

import app.photopicker.model.PhotoItem;

public class SelectedImageRemover implements View.OnClickListener {
    public final PickImageActivity activity;
    public final View view;
    public final PhotoItem item;

    public SelectedImageRemover(PickImageActivity activity, View view, PhotoItem item) {
        this.activity = activity;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.selectedContainer.removeView(view);
        activity.selectedImages.remove(item);
        activity.updateSelectedCount();
    }
}
