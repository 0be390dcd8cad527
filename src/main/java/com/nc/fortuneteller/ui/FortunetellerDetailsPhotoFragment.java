/*
 * Lays out the photo list from its arguments in a two-column RecyclerView grid. When a cell is
 * tapped, it opens PictureDialog with every photo's image string and the tapped position, so the
 * dialog can page through all photos. The list comes only from the Bundle built by newArguments,
 * which the hosting activity fills from its Intent.
 */
package com.nc.fortuneteller.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.BaseFragment;
import com.core.bean.MasterDetailsImageBean;
import com.nc.fortuneteller.R;
import com.nc.fortuneteller.adapter.FortunetellerImageAdapter;

import prinonia.nc.chat.ui.PictureDialog;

import java.util.ArrayList;
import java.util.List;

import tzy.base.BaseRecyclerAdapter;

public class FortunetellerDetailsPhotoFragment extends BaseFragment {
    /**
     * Argument key for the start index.
     */
    private static final String argsPhotoCurrent = "args_fortuneteller_details_photo_curr";
    /**
     * Argument key for the photo list; onViewCreated reads it back.
     */
    private static final String argsPhotoList = "args_fortuneteller_details_photo";
    RecyclerView recyclerView;

    /**
     * Packs the index and list into a fragment-arguments Bundle; the keys are private, so callers
     * must use this method.
     */
    public static Bundle newArguments(int currentIndex, ArrayList<MasterDetailsImageBean.DataBean.ListBean> photos) {
        Bundle args = new Bundle();
        args.putInt(argsPhotoCurrent, currentIndex);
        args.putParcelableArrayList(argsPhotoList, photos);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_fortuneteller_details_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // Read with a generic get and cast, so the value must be the list stored under
        // argsPhotoList by newArguments.
        final List<MasterDetailsImageBean.DataBean.ListBean> photos =
                (List<MasterDetailsImageBean.DataBean.ListBean>)getArguments().get(argsPhotoList);
        FortunetellerImageAdapter adapter = new FortunetellerImageAdapter(photos);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View convertView, BaseRecyclerAdapter adapter, int adapterPosition) {
                // The image list is rebuilt on every tap from the current photos in adapter order,
                // so adapterPosition indexes the same photo, e.g. tapping the third cell opens the
                // dialog at images.get(2).
                int length = photos.size();
                ArrayList<String> images = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    images.add(photos.get(i).image);
                }
                // The child fragment manager ties the dialog to this fragment's lifecycle.
                PictureDialog.show(getChildFragmentManager(), images, adapterPosition);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
