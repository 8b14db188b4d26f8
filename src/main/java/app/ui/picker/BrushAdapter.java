/*
 * Supplies a RecyclerView with a fixed set of MagicBrush entries shown as circular icons, and on a
 * tap hands the chosen brush to the editing activity's brush view. The brush list is a static
 * field shared by every instance; the constructor fills it through loadBrushes, which builds it
 * only while it is empty. Binding draws a border of 2 dp, converted to pixels, around the item at
 * selectedPosition. A click updates that position, sets the brush and rebinds all items so the
 * border moves.
 */
package app.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import com.zalvatra.veromca.photocollage.R;
import com.zalvatra.veromca.photocollage.activities.EditImageActivity;

import c.j.a.a.editor.MagicBrush;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BrushAdapter extends RecyclerView.Adapter {
    /**
     * Static, so the list outlives any single adapter; loadBrushes returns it unchanged while it
     * holds entries.
     */
    public static List<MagicBrush> brushes = new ArrayList<>();
    /**
     * Must be an EditImageActivity by the time an item is clicked, because the click handler casts
     * it to that type to reach its brush controller.
     */
    public PickerItem host;
    /**
     * Border width in pixels for the selected icon, computed from 2 dp in the constructor; the
     * other icons get width 0, which means no border.
     */
    public int borderWidth = 0;
    /**
     * Index of the highlighted brush; it starts at 0, so the first brush shows the border before
     * any tap.
     */
    public int selectedPosition;

    public BrushAdapter(Context context, PickerItem host) {
        this.borderWidth = AppUtils.dpToPx(context, 2);
        this.host = host;
        // Reassigning on a later instance keeps the same list object, because loadBrushes returns
        // the already filled list.
        brushes = loadBrushes(context);
    }

    // Builds the shared brush list once and reuses it afterwards
    public static List<MagicBrush> loadBrushes(Context context) {
        // Without this early return, each new adapter would append another ten brushes, so the
        // list would grow to 20, 30 and so on.
        if (brushes != null && !brushes.isEmpty())
            return brushes;
        // Each brush below takes a list of integers, one separate integer, true and the context;
        // brushes are appended in display order, so the first block is position 0 and the last is
        // position 9.
        ArrayList<Integer> brush1Layers = new ArrayList<>();
        brush1Layers.add(2131230830);
        brush1Layers.add(2131230831);
        brush1Layers.add(2131230832);
        brush1Layers.add(2131230833);
        brush1Layers.add(2131230834);
        brush1Layers.add(2131230835);
        brush1Layers.add(2131230821);
        brush1Layers.add(2131230822);
        brush1Layers.add(2131230823);
        brush1Layers.add(2131230824);
        brush1Layers.add(2131230825);
        brush1Layers.add(2131230826);
        brushes.add(new MagicBrush(2131230879, brush1Layers, true, context));

        ArrayList<Integer> brush2Layers = new ArrayList<>();
        brush2Layers.add(2131231037);
        brush2Layers.add(2131231038);
        brush2Layers.add(2131231039);
        brush2Layers.add(2131231040);
        brushes.add(new MagicBrush(2131230970, brush2Layers, true, context));

        ArrayList<Integer> brush3Layers = new ArrayList<>();
        brush3Layers.add(2131230933);
        brush3Layers.add(2131230933);
        brushes.add(new MagicBrush(2131230934, brush3Layers, true, context));

        ArrayList<Integer> brush4Layers = new ArrayList<>();
        brush4Layers.add(2131231096);
        brush4Layers.add(2131231096);
        brushes.add(new MagicBrush(2131231098, brush4Layers, true, context));

        ArrayList<Integer> brush5Layers = new ArrayList<>();
        brush5Layers.add(2131230820);
        brush5Layers.add(2131230828);
        brush5Layers.add(2131230829);
        brushes.add(new MagicBrush(2131230827, brush5Layers, true, context));

        ArrayList<Integer> brush6Layers = new ArrayList<>();
        brush6Layers.add(2131230936);
        brush6Layers.add(2131230940);
        brush6Layers.add(2131230938);
        brush6Layers.add(2131230939);
        brushes.add(new MagicBrush(2131230935, brush6Layers, true, context));

        ArrayList<Integer> brush7Layers = new ArrayList<>();
        brush7Layers.add(2131231033);
        brush7Layers.add(2131231034);
        brush7Layers.add(2131231035);
        brush7Layers.add(2131231036);
        brushes.add(new MagicBrush(2131230840, brush7Layers, true, context));

        ArrayList<Integer> brush8Layers = new ArrayList<>();
        brush8Layers.add(2131231128);
        brush8Layers.add(2131231129);
        brush8Layers.add(2131231130);
        brush8Layers.add(2131231131);
        brushes.add(new MagicBrush(2131230937, brush8Layers, true, context));

        ArrayList<Integer> brush9Layers = new ArrayList<>();
        brush9Layers.add(2131231097);
        brush9Layers.add(2131231097);
        brushes.add(new MagicBrush(2131231112, brush9Layers, true, context));

        ArrayList<Integer> brush10Layers = new ArrayList<>();
        brush10Layers.add(2131231099);
        brush10Layers.add(2131231099);
        brushes.add(new MagicBrush(2131231113, brush10Layers, true, context));
        return brushes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new BrushViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        2131558474,
                        viewGroup,
                        false
                )
        );
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder viewHolder,
            int position
    ) {
        // onCreateViewHolder creates only BrushViewHolder instances, so this cast matches every
        // holder the RecyclerView passes back.
        BrushViewHolder holder = (BrushViewHolder) viewHolder;
        holder.imageView.setImageResource(brushes.get(position).iconRes);
        // The border is set in both branches because holders are recycled; a reused holder would
        // otherwise keep the border of the position it showed before.
        if (selectedPosition == position) {
            holder.imageView.setBorderWidth(this.borderWidth);
        } else {

            holder.imageView.setBorderWidth(0);
        }
    }

    @Override
    public int getItemCount() {
        return brushes.size();
    }

    public class BrushViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imageView;

        public BrushViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.brush_View);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position indexes the shared brushes list directly, so it also
                    // becomes the highlighted index.
                    selectedPosition = getLayoutPosition();
                    EditImageActivity activity = (EditImageActivity) host;
                    activity.brushController.brushView.setCurrentMagicBrush(
                            brushes.get(selectedPosition)
                    );
                    // Rebinds every item so that both the previously selected and the newly
                    // selected icon redraw their borders.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
