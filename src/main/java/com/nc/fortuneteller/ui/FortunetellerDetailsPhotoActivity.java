/*
 * Shows a two-column grid of a master's case photos; tapping one opens a full-screen picture
 * dialog. start() puts the photo list and a start index into the Intent. onCreate reads the list
 * back for the toolbar title and, on first creation only, hands both to
 * FortunetellerDetailsPhotoFragment as arguments.
 */
package com.nc.fortuneteller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.common.utils.FragmentUtils;
import com.core.bean.MasterDetailsImageBean;
import com.nc.fortuneteller.R;

import java.util.ArrayList;

/**
 * 大师详情相册
 *
 */
public class FortunetellerDetailsPhotoActivity extends AppCompatActivity {
    /**
     * Intent extra key for the tapped photo's index.
     */
    private static final String extraPhotoCurrent = "extra_fortuneteller_details_photo_curr";
    /**
     * Intent extra key for the parcelable photo list.
     */
    private static final String extraPhotoList = "extra_fortuneteller_details_photo";

    /**
     * The list is sent as parcelable extras, so the activity gets its own unpacked copy rather
     * than the fragment's list.
     */
    public static void start(Fragment fragment, int currentIndex, ArrayList<MasterDetailsImageBean.DataBean.ListBean> photoList) {
        Intent intent = new Intent(fragment.getContext(), FortunetellerDetailsPhotoActivity.class);
        intent.putExtra(extraPhotoCurrent, currentIndex);
        intent.putParcelableArrayListExtra(extraPhotoList, photoList);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortuneteller_details_photo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);

        Intent intent = getIntent();
        ArrayList<MasterDetailsImageBean.DataBean.ListBean> photos = intent.getParcelableArrayListExtra(extraPhotoList);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title carries the photo count, e.g. 12 photos give "案例相册(12)".
            getSupportActionBar().setTitle("案例相册(" + photos.size() + ")");
        }

        // After recreation the fragment manager restores the fragment with its arguments, so
        // adding it again here would stack a second copy.
        if (savedInstanceState == null) {
            FragmentUtils.add(getSupportFragmentManager(), FortunetellerDetailsPhotoFragment.class,
                    R.id.container, false, null,
                    FortunetellerDetailsPhotoFragment.newArguments(
                            intent.getIntExtra(extraPhotoCurrent, -1), photos));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back key, returning to the calling screen.
        onBackPressed();
        return true;
    }

}
