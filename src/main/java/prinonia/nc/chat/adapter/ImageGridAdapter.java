/*
 * Binds a list of PhotoFile objects to grid cells, loading each photo by its path and showing a
 * check mark only on the cell whose position equals selectedPosition. The selection is an index
 * into the current list, so setPhotos with clearSelection false keeps the same index even though
 * it may now point at a different photo.
 */
package prinonia.nc.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.utils.ImageUtils;

import prinonia.nc.chat.R;
import prinonia.nc.chat.utils.PhotoGroup;

import java.util.List;

/**
 * The photos of one group in ImageFragment's grid; one of them can be selected.
 */
public class ImageGridAdapter extends BaseAdapter {
    private List<PhotoGroup.PhotoFile> photos;
    /**
     * -1 means nothing is selected; no position is negative, so every check mark stays hidden.
     */
    private int selectedPosition = -1;

    public ImageGridAdapter(List<PhotoGroup.PhotoFile> photos) {
        this.photos = photos;
    }

    /**
     * Shows another group's photos; clearSelection drops the selected one.
     */
    public void setPhotos(List<PhotoGroup.PhotoFile> photos, boolean clearSelection) {
        this.photos = photos;
        if (clearSelection) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * Selects the photo at position; false when there is none there.
     */
    public boolean select(int position) {
        // Bounds come from getCount, so with a null list every position is rejected; with 5
        // photos, select(5) returns false and keeps the old selection.
        if (position < 0 || position >= getCount()) {
            return false;
        }
        selectedPosition = position;
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public PhotoGroup.PhotoFile getItem(int position) {
        // Callers must pass a position below getCount; this does not check for a null list.
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled convertView skips inflation; attachToRoot is false because the grid adds
            // the cell itself.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_grid, parent, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ImageUtils.load(parent.getContext(), imageView, getItem(position).path);
        // Visibility is set on every bind because a recycled cell can still carry the mark from
        // its previous position.
        view.findViewById(R.id.check).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        return view;
    }
}
