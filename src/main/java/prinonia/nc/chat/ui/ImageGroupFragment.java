/*
 * Lists the albums passed in its arguments and reports the tapped album and its position to the
 * hosting activity, which must implement PhotoSelectListener. The arguments also carry the index
 * to mark as selected when the view is built.
 */
package prinonia.nc.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.BaseFragment;

import prinonia.nc.chat.R;
import prinonia.nc.chat.adapter.ImageGroupAdapter;
import prinonia.nc.chat.utils.PhotoGroup;

import java.util.ArrayList;

public class ImageGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener {

  PhotoSelectListener listener;
  private static final String KEY_GROUPS = "image_image_group";
  private static final String KEY_SELECTED_POSITION = "args_image_groups_selected_position";
  private ListView listView;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the host does not implement PhotoSelectListener; onDetach
    // clears the reference again.
    listener = (PhotoSelectListener) context;
  }

  /**
   * The selected position is -1 when there is no album, and onViewCreated also falls back to -1 if
   * the key is absent.
   */
  public static Bundle createArguments(ArrayList<PhotoGroup> groups, int selectedPosition) {
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList(KEY_GROUPS, groups);
    bundle.putInt(KEY_SELECTED_POSITION, selectedPosition);
    return bundle;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance across configuration changes.
    setRetainInstance(true);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_image_group, container, false);
    return view;
  }

  @Override public void onDetach() {
    listener = null;
    super.onDetach();
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ImageGroupAdapter adapter = (ImageGroupAdapter) parent.getAdapter();
    if (adapter != null) {
      // Marks the tapped row before notifying the host, which in ImageActivity hides this list and
      // shows the album's photos.
      adapter.setSelectedPosition(position);
      listener.onGroupSelected(position, (PhotoGroup) listView.getAdapter().getItem(position));
    }
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    listView = (ListView) view.findViewById(R.id.listview);
    // Builds a new adapter from the argument list each time the view is created.
    ImageGroupAdapter adapter = new ImageGroupAdapter(getArguments().getParcelableArrayList(KEY_GROUPS));
    listView.setAdapter(adapter);
    adapter.setSelectedPosition(getArguments().getInt(KEY_SELECTED_POSITION, -1));
    listView.setOnItemClickListener(this);
  }
}
