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
     * Static and shared by every adapter; the constructor reassigns it to the result of
     * loadBrushes, which is this same list once filled.
     */
    public static List<MagicBrush> brushes = new ArrayList<>();
    public PickerItem host;
    /**
     * Border in pixels for the selected brush; set from 2dp in the constructor.
     */
    public int borderWidth = 0;
    public int selectedPosition;

    public BrushAdapter(Context context, PickerItem host) {
        // 2dp converted to pixels, for example 6px on a density-3 screen.
        this.borderWidth = AppUtils.dpToPx(context, 2);
        this.host = host;
        // loadBrushes needs a non-null list; after the first call it just returns the cached one.
        brushes = loadBrushes(context);
    }

    // Builds the shared brush list once and reuses it afterwards
    public static List<MagicBrush> loadBrushes(Context context) {
        // A non-empty list returns at once, so brushes are built only once per process while the
        // list lives.
        if (brushes != null && !brushes.isEmpty())
            return brushes;
        // Each group lists the drawables for one brush; the first MagicBrush argument is its icon,
        // shown by onBindViewHolder through layerId.
        ArrayList<Integer> brush7Resources = new ArrayList<>();
        brush7Resources.add(2131230830);
        brush7Resources.add(2131230831);
        brush7Resources.add(2131230832);
        brush7Resources.add(2131230833);
        brush7Resources.add(2131230834);
        brush7Resources.add(2131230835);
        brush7Resources.add(2131230821);
        brush7Resources.add(2131230822);
        brush7Resources.add(2131230823);
        brush7Resources.add(2131230824);
        brush7Resources.add(2131230825);
        brush7Resources.add(2131230826);
        // Adding order sets each brush's adapter position, which click handling uses to pick the
        // brush.
        brushes.add(new MagicBrush(2131230879, brush7Resources, true, context));

        ArrayList<Integer> brush14Resources = new ArrayList<>();
        brush14Resources.add(2131231037);
        brush14Resources.add(2131231038);
        brush14Resources.add(2131231039);
        brush14Resources.add(2131231040);
        brushes.add(new MagicBrush(2131230970, brush14Resources, true, context));

        ArrayList<Integer> _3ResList = new ArrayList<>();
        _3ResList.add(2131230933);
        // The same drawable appears twice; the list holds two entries, not one.
        _3ResList.add(2131230933);
        // Appends to the shared list, so a failure here leaves the list partly built and later
        // calls return that partial list.
        brushes.add(new MagicBrush(2131230934, _3ResList, true, context));

        ArrayList<Integer> _4ResList = new ArrayList<>();
        _4ResList.add(2131231096);
        _4ResList.add(2131231096);
        brushes.add(new MagicBrush(2131231098, _4ResList, true, context));

        ArrayList<Integer> _5ResList = new ArrayList<>();
        _5ResList.add(2131230820);
        _5ResList.add(2131230828);
        _5ResList.add(2131230829);
        brushes.add(new MagicBrush(2131230827, _5ResList, true, context));

        ArrayList<Integer> _6ResList = new ArrayList<>();
        _6ResList.add(2131230936);
        _6ResList.add(2131230940);
        _6ResList.add(2131230938);
        _6ResList.add(2131230939);
        brushes.add(new MagicBrush(2131230935, _6ResList, true, context));

        ArrayList<Integer> _7ResList = new ArrayList<>();
        _7ResList.add(2131231033);
        _7ResList.add(2131231034);
        _7ResList.add(2131231035);
        _7ResList.add(2131231036);
        brushes.add(new MagicBrush(2131230840, _7ResList, true, context));

        ArrayList<Integer> _8ResList = new ArrayList<>();
        _8ResList.add(2131231128);
        _8ResList.add(2131231129);
        _8ResList.add(2131231130);
        _8ResList.add(2131231131);
        brushes.add(new MagicBrush(2131230937, _8ResList, true, context));

        ArrayList<Integer> _9ResList = new ArrayList<>();
        _9ResList.add(2131231097);
        _9ResList.add(2131231097);
        brushes.add(new MagicBrush(2131231112, _9ResList, true, context));

        ArrayList<Integer> _10ResList = new ArrayList<>();
        _10ResList.add(2131231099);
        _10ResList.add(2131231099);
        brushes.add(new MagicBrush(2131231113, _10ResList, true, context));
        return brushes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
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
        BrushViewHolder viewHolder1 = (BrushViewHolder) viewHolder;
        viewHolder1.imageView.setImageResource(brushes.get(position).layerId);
        // Only the selected brush gets a border; every other position is reset to 0 so recycled
        // views don't keep it.
        if (selectedPosition == position) {
            viewHolder1.imageView.setBorderWidth(this.borderWidth);
        } else {

            viewHolder1.imageView.setBorderWidth(0);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared static list, so the count is the same for every instance.
        return brushes.size();
    }

    public class BrushViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imageView;

        public BrushViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.brush_View);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the layout position, which indexes the shared brush list.
                    selectedPosition = getLayoutPosition();
                    // The host must be an EditImageActivity, or this cast throws
                    // ClassCastException on the first tap.
                    EditImageActivity activity = (EditImageActivity) host;
                    // Hands the chosen brush to the editor's brush view before redrawing, so
                    // drawing uses the brush now shown as selected.
                    activity.brushController.brushView.setCurrentMagicBrush(
                            brushes.get(selectedPosition)
                    );
                    // Full refresh moves the border from the old brush to the new one.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
