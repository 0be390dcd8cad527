/*
 * Shows one pairing result. newInstance packs the result into an argument bundle, and
 * onViewCreated binds the views, reads the result back and fills them. When no result is present,
 * only a placeholder title is shown.
 */
package com.nc.homesecondary.ui.zodiacpair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.BaseFragment;
import com.common.app.UserInfoRegister;
import com.core.bean.ZodiacPairResultBean;
import com.nc.homesecondary.R;

public class ZodiacPairResultFragment extends BaseFragment {

    private static final String ARGS_ZODIAC_PAIR_RESULT = "args_zodiac_pair_result";
    private ImageView manImage;
    private ImageView womanImage;
    private TextView titleText;
    private TextView resultText;

    /**
     * Returns only the argument bundle, not a fragment. The activity passes it to
     * FragmentUtils.replaceFragment together with this class, and onViewCreated reads it back
     * under the same key.
     */
    public static Bundle newInstance(ZodiacPairResultBean.DataBean zodiacPairResult) {
        Bundle args = new Bundle(1);
        args.putParcelable(ARGS_ZODIAC_PAIR_RESULT, zodiacPairResult);
        return args;
    }

    private void bindResult(ZodiacPairResultBean.DataBean result) {
        // With no result, only the title changes to a placeholder; both images and the result text
        // keep what the layout gives them.
        if (result == null) {
            titleText.setText("—— vs ——");
        } else {
            // Avatar resources are looked up in UserInfoRegister.ZODIAC_AVATARS by the same sign
            // names that the title shows.
            int manIconRes = UserInfoRegister.ZODIAC_AVATARS.get(result.boyzodiac);
            int womanIconRes = UserInfoRegister.ZODIAC_AVATARS.get(result.girlzodiac);
            manImage.setImageResource(manIconRes);
            womanImage.setImageResource(womanIconRes);
            String title = "男" + result.boyzodiac +
                    " vs " +
                    "女" + result.girlzodiac;
            titleText.setText(title);
            resultText.setText(result.content);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_zodiac_pair_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // bindViews must run first, since bindResult writes into the view fields that it sets.
        final Bundle args = getArguments();
        bindResult((ZodiacPairResultBean.DataBean) args.getParcelable(ARGS_ZODIAC_PAIR_RESULT));
    }

    private void bindViews(View view) {
        manImage = (ImageView) view.findViewById(R.id.img_zodiac_pair_man);
        womanImage = (ImageView) view.findViewById(R.id.img_zodiac_pair_woman);
        titleText = (TextView) view.findViewById(R.id.zodiac_pair_result_title);
        resultText = (TextView) view.findViewById(R.id.zodiac_pair_result);
    }
}
