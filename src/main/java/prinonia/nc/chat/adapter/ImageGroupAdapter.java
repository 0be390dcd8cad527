/*
 * Binds each PhotoGroup to a list row: the group's first photo as the cover, and the name followed
 * by the photo count in full-width parentheses. A check mark appears on the row at
 * selectedPosition, which setSelectedPosition stores without a range check before redrawing every
 * row.
 */
package prinonia.nc.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageUtils;

import prinonia.nc.chat.R;
import prinonia.nc.chat.utils.PhotoGroup;

import java.util.ArrayList;

/**
 * The photo groups in ImageGroupFragment's list: cover, name, number of photos, the selected one
 * marked.
 */
public class ImageGroupAdapter extends BaseAdapter {
    private final ArrayList<PhotoGroup> groups;
    /**
     * -1 marks no row; an index outside the list also marks none.
     */
    private int selectedPosition = -1;

    public ImageGroupAdapter(ArrayList<PhotoGroup> groups) {
        this.groups = groups;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_group, parent, false);
        }
        PhotoGroup group = groups.get(position);
        // A null photo list counts as 0 photos, so the title reads the name with 0.
        int count = group.photos == null ? 0 : group.photos.size();
        ImageView cover = (ImageView) view.findViewById(R.id.image);
        // A group with no photos loads no cover image.
        if (count > 0) {
            ImageUtils.load(parent.getContext(), cover, group.photos.get(0).path);
        }
        ((TextView) view.findViewById(R.id.name)).setText(group.name + "（" + count + "）");
        // This is set on every bind so that a recycled row does not keep the mark from its
        // previous position.
        view.findViewById(R.id.check).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        return view;
    }
}
