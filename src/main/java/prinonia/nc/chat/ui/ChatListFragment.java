/*
 * Two-tab chat screen. Once the view exists, a ViewPager is filled by a
 * CommonDelayFragmentPagerAdapter that builds ChatListChildFragment pages from parallel key and
 * title arrays. A custom TabLayout with its own indicator drawable is then linked to that pager.
 */
package prinonia.nc.chat.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.BaseFragment;

import prinonia.nc.chat.R;

import tzy.base.CommonDelayFragmentPagerAdapter;
import tzy.tablayout.TabLayout;

public class ChatListFragment extends BaseFragment {
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * The keys are the strings "0" and "1", with two entries to match the two titles below; the
     * two arrays are passed to the pager adapter together.
     */
    private static final String tabKeys[] = new String[]{String.valueOf(0), String.valueOf(1)};
    private static final String tabTitles[] = new String[]{"进行中", "已完成"};

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering for an options menu is what makes the framework call onCreateOptionsMenu on
        // this fragment.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        viewPager = (ViewPager) view.findViewById(R.id.test_viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        tabLayout.setSelectedIndicatorDrawable(ContextCompat.getDrawable(getContext(), R.drawable.chat_indicator));
        // The child fragment manager keeps the page fragments nested inside this fragment rather
        // than in the activity.
        CommonDelayFragmentPagerAdapter adapter = new CommonDelayFragmentPagerAdapter(getChildFragmentManager(), tabKeys, tabTitles, ChatListChildFragment.class);
        viewPager.setAdapter(adapter);
        // The tab layout is linked only after the pager has its adapter, so both steps must keep
        // this order when the view is rebuilt.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }
}
