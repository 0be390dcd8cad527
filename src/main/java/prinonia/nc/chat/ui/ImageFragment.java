/*
 * Shows the photos of one album in a grid and reports the tapped photo's path to the hosting
 * activity, which must implement PhotoSelectListener. The album lives in the fragment arguments,
 * so getGroup, setGroup and onViewCreated all read or replace the same PhotoGroup.
 */
package prinonia.nc.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.common.BaseFragment;

import prinonia.nc.chat.R;
import prinonia.nc.chat.adapter.ImageGridAdapter;
import prinonia.nc.chat.utils.PhotoGroup;

public class ImageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Same string as the groups key in ImageGroupFragment, but each fragment reads only its own
     * arguments.
     */
    private static final String KEY_GROUP = "image_image_group";
    private GridView gridView;
    private ImageGridAdapter adapter;
    PhotoSelectListener listener;

    public static Bundle createArguments(PhotoGroup group) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_GROUP, group);
        return args;
    }

    PhotoGroup getGroup() {
        return getArguments().getParcelable(KEY_GROUP);
    }

    /**
     * Stores the album in fresh arguments and, once the view exists, pushes its photos into the
     * adapter; a null group passes null photos.
     */
    public void setGroup(PhotoGroup group) {
        setArguments(createArguments(group));
        if (getView() != null) {
            adapter.setPhotos(group != null ? group.photos : null, true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement PhotoSelectListener; onDetach
        // clears the reference again.
        listener = (PhotoSelectListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_images, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The path is reported only when the adapter's select call returns true.
        if (adapter.select(position)) {
            PhotoGroup.PhotoFile photo = adapter.getItem(position);
            if (listener != null) {
                listener.onImageSelected(photo.path);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridView = (GridView) view.findViewById(R.id.gridview);
        PhotoGroup group = getArguments().getParcelable(KEY_GROUP);
        // A null group gives the adapter a null list.
        adapter = new ImageGridAdapter(group == null ? null : group.photos);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

}
