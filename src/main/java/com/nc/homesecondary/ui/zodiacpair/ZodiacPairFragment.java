/*
 * Lets the user pick a man's and a woman's zodiac sign through ZodiacPairDialog, asks ApiClient
 * for the pairing result, and hands that result to the host ZodiacPairActivity. Tapping either
 * sign view opens the dialog, which reports the choice back through onZodiacChanged. Tapping the
 * start button checks both signs and starts one request at a time. The disposable field is the
 * shared guard: it is set when the request subscribes, cleared in onFinish and disposed in
 * onDestroy.
 */
package com.nc.homesecondary.ui.zodiacpair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.BaseBeanObserver;
import com.common.BaseFragment;
import com.common.utils.ToastUtils;
import com.core.bean.ZodiacPairResultBean;
import com.nc.homesecondary.R;
import com.zennovio.ZodiacPairDialog;

import app.api.ApiClient;
import app.share.ShareEvents;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ZodiacPairFragment extends BaseFragment implements ZodiacPairDialog.OnZodiacChangedListener {

    private TextView manView;
    private TextView womanView;
    private Button startButton;
    private Disposable disposable;

    private void showZodiacDialog() {
        // The dialog is looked up by its class-name tag, so repeated taps while it is showing do
        // not stack a second dialog. Both views switch to the up background only when a new dialog
        // is actually shown.
        ZodiacPairDialog dialog = (ZodiacPairDialog) getChildFragmentManager().findFragmentByTag(ZodiacPairDialog.class.getName());
        if (dialog == null) {
            new ZodiacPairDialog().show(getChildFragmentManager(), ZodiacPairDialog.class.getName());
            manView.setBackgroundResource(R.drawable.bg_zodiac_pair_select_btn_up);
            womanView.setBackgroundResource(R.drawable.bg_zodiac_pair_select_btn_up);
        }
    }

    private void startPair() {
        final String man = manView.getText().toString();
        final String woman = womanView.getText().toString();

        // Both texts must be exactly one character long. An empty view or a longer text shows the
        // toast and sends nothing.
        if (TextUtils.isEmpty(man) || TextUtils.isEmpty(woman) || man.length() != 1 || woman.length() != 1) {
            ToastUtils.show("请选择生肖");
            return;
        }
        // A non-null disposable means a request is still running, so further taps are ignored
        // until onFinish clears it.
        if (disposable != null) {
            return;
        }

        // Passing true disables the start button and both sign views, because setInputsEnabled
        // inverts its argument; onFinish passes false to turn them back on.
        setInputsEnabled(true);

        ApiClient.getInstance()
                .calculateZodiacPair(man, woman)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<ZodiacPairResultBean>() {
                    @Override
                    public void onSuccess(ZodiacPairResultBean bean) {
                        super.onSuccess(bean);
                        // A response whose data is null opens no result and leaves the screen as
                        // it is.
                        if (bean.data != null) {
                            openResult(bean.data);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the guard in startPair and the cleanup in onDestroy can both
                        // see the running request.
                        disposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        setInputsEnabled(false);
                        disposable = null;
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_zodiac_pair, container, false);
    }

    @Override
    public void onDestroy() {
        // Disposing the pending request stops its callbacks from reaching views of a destroyed
        // fragment.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public boolean onZodiacChanged(String man, String woman) {
        manView.setBackgroundResource(R.drawable.bg_zodiac_pair_select_btn_down);
        womanView.setBackgroundResource(R.drawable.bg_zodiac_pair_select_btn_down);
        manView.setText(man);
        womanView.setText(woman);
        return true;
    }

    /**
     * The argument is inverted: true disables the three views and false enables them.
     */
    private void setInputsEnabled(boolean enabled) {
        startButton.setEnabled(!enabled);
        manView.setEnabled(!enabled);
        womanView.setEnabled(!enabled);
    }

    private void bindViews(View view) {
        manView = (TextView) view.findViewById(R.id.edit_zodiac_man);
        womanView = (TextView) view.findViewById(R.id.edit_zodiac_woman);
        startButton = (Button) view.findViewById(R.id.start_pair);

        manView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZodiacDialog();
            }
        });
        womanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZodiacDialog();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is recorded on every tap, before startPair checks the selection.
                ShareEvents.recordEvent(getContext(), "zodiac_pair_start");
                startPair();
            }
        });
    }

    /**
     * Casts the host activity, so this fragment works only inside ZodiacPairActivity; any other
     * host throws ClassCastException.
     */
    private void openResult(ZodiacPairResultBean.DataBean dataBean) {
        ((ZodiacPairActivity) getActivity()).showResult(dataBean);
    }
}
