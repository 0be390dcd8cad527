/*
 * Full-screen image viewer. show passes a URL list and a start index as arguments. onViewCreated
 * wraps the list in a PictureAdapter on the ViewPager and jumps to that index, and a page listener
 * keeps the "n/total" label current. Pages are recycled image views loaded through ImageUtils, and
 * tapping any image dismisses the dialog.
 */
package prinonia.nc.chat.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageUtils;
import com.common.widget.picture.MyImageView;

import prinonia.nc.chat.R;
import prinonia.nc.chat.adapter.BaseRecyclerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PictureDialog extends AppCompatDialogFragment {
    private static final String TAG = PictureDialog.class.getSimpleName();
    private static final String ARG_PICTURE_URLS = "extra_picture_urls";
    private static final String ARG_PICTURE_INDEX = "extra_picture_index";

    private ViewPager viewPager;
    private TextView pageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before onCreateDialog builds the dialog, so PictureDialogStyle applies
        // to it.
        setStyle(STYLE_NORMAL, R.style.PictureDialogStyle);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getView() is normally null at this point, so the layout is inflated. If a view already
        // exists, it is returned unchanged and viewPager and pageText are not reassigned.
        View view = getView();
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_picture, container, false);
            viewPager = (ViewPager) view.findViewById(R.id.dialog_picture_viewpager);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    updatePageText(position);
                }
            });
            pageText = (TextView) view.findViewById(R.id.dialog_picture_page);
        }
        return view;
    }

    private void updatePageText(int pos) {
        // Positions are zero-based but shown one-based: position 2 with 5 URLs shows "3/5". The
        // total is 0 while no adapter is set.
        pos = pos + 1;
        int total = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        pageText.setText(pos + "/" + total);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Expects the arguments written by show; a missing URL list fails at urls.size().
        int index = getArguments().getInt(ARG_PICTURE_INDEX);
        List<String> urls = getArguments().getStringArrayList(ARG_PICTURE_URLS);
        // The list is copied into an array because BaseRecyclerPagerAdapter takes T[].
        String[] arr = new String[urls.size()];
        urls.toArray(arr);
        PictureAdapter adapter = new PictureAdapter(arr);
        viewPager.setAdapter(adapter);
        // onPageSelected fires only when the page actually changes, so for index 0 on a fresh
        // pager the listener would never set the label; hence the explicit call.
        updatePageText(index);
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Removing the decor padding and using MATCH_PARENT width and height makes the pictures
        // fill the whole window instead of a padded dialog box.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //在这里进行窗口尺寸修改
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    public static void show(FragmentManager fm, ArrayList<String> arr, int index) {
        // A dialog still added under TAG is left as it is; otherwise one registered under TAG is
        // reused and gets fresh arguments before it is shown.
        PictureDialog dialog = (PictureDialog) fm.findFragmentByTag(TAG);
        if (dialog != null && dialog.isAdded()) {
            return;
        }
        if (dialog == null) {
            dialog = new PictureDialog();
        }
        Bundle args = new Bundle(2);
        args.putStringArrayList(ARG_PICTURE_URLS, arr);
        args.putInt(ARG_PICTURE_INDEX, index);
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    private final class PictureAdapter extends BaseRecyclerPagerAdapter<String> {

        public PictureAdapter(String[] strings) {
            super(strings);
        }

        @Override
        public View createPage(ViewGroup container, View view, int position) {
            // view is either a page recycled from the adapter's bin or null. Only newly created
            // image views get the dismiss listener, and recycled ones keep the one they already
            // have.
            ImageView imageView = (ImageView) view;
            if (imageView == null) {
                imageView = new MyImageView(container.getContext());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            // getItem returns null for a position past the end, and that null is passed to
            // ImageUtils.load unchanged.
            String url = getItem(position);
            ImageUtils.load(imageView.getContext(), imageView, url);
            return imageView;
        }
    }
}
