/*
 * Lets the user withdraw an available balance to a bound bank card. When the view is created,
 * loadData fetches the withdrawable amount and the card details together. It stores them in
 * moneyData and bankData and renders them through refreshViews. commitWithdraw checks the typed
 * amount and the agreement checkbox, then sends one withdrawal request built from bankData and
 * hands off to the host's WithdrawNavigator on success. Both requests lock the controls through
 * setButtonsLocked while they run, and their Disposable handles are kept so onDestroy can cancel
 * them.
 */
package com.nc.homesecondary.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.BaseBeanObserver;
import com.common.BaseFragment;
import com.common.ToastErrorObserver;
import com.common.app.UserInfoRegister;
import com.common.utils.TextHighlighter;
import com.common.utils.ToastUtils;
import com.core.bean.BankInfo;
import com.core.bean.MoneyBean;
import com.core.bean.WithdrawResultBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.html.BankLogoLoader;
import com.nc.homesecondary.html.DecimalInputFilter;

import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

public class WithdrawDepositFragment extends BaseFragment {
    private TextView moneyHint;
    private TextView allMoneyView;
    private EditText moneyEdit;

    private ImageView cardIcon;
    private TextView cardName;
    private TextView cardTailNumber;
    private TextView cardMaster;

    private CheckBox protocolCheckBox;
    private TextView protocolView;

    private Button commitButton;

    /**
     * Handles of the running requests. withdrawDisposable also serves as an in-flight flag: it is
     * non-null from subscription until onFinish, so a second tap during a request sends nothing.
     */
    private Disposable loadDisposable;
    private Disposable withdrawDisposable;
    /**
     * Last loaded balance and card data. Both are null until loadData succeeds, and no withdrawal
     * is sent while either is null.
     */
    private MoneyBean.DataBean moneyData;
    private BankInfo.DataBean bankData;
    private UserInfoRegister userRegister;

    /**
     * Mirrors the checkbox. It is seeded from the stored preference in onViewCreated and written
     * back to it on each commit attempt.
     */
    private boolean protocolAgreed;

    /**
     * The host activity, cast in onAttach, so a host that does not implement WithdrawNavigator
     * makes attaching throw ClassCastException. It is null after onDetach.
     */
    WithdrawNavigator navigator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.navigator = (WithdrawNavigator) context;
        this.userRegister = new UserInfoRegister(context.getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_withdraw, container, false);
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests so their callbacks do not touch views or the navigator after
        // the fragment is gone.
        if (this.loadDisposable != null && !this.loadDisposable.isDisposed()) {
            this.loadDisposable.dispose();
            this.loadDisposable = null;
        }
        if (this.withdrawDisposable != null && !this.withdrawDisposable.isDisposed()) {
            this.withdrawDisposable.dispose();
            this.withdrawDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        this.navigator = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        this.initViews(view);
        // On the first creation both fields are null, so placeholders are shown. If the view is
        // rebuilt while the fragment instance survives, the previously loaded values show until
        // loadData refreshes them.
        this.refreshViews(this.moneyData, this.bankData);

        this.allMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the full withdrawable amount, or shows a toast when nothing
                // is loaded or the amount is empty.
                if (WithdrawDepositFragment.this.moneyData != null
                        && !TextUtils.isEmpty(WithdrawDepositFragment.this.moneyData.cancashMoney)) {
                    WithdrawDepositFragment.this.moneyEdit.setText(WithdrawDepositFragment.this.moneyData.cancashMoney);
                } else
                    ToastUtils.show("暂无可提现金额");
            }
        });

        this.protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WithdrawDepositFragment.this.protocolAgreed = isChecked;
            }
        });

        this.protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawDepositFragment.this.navigator.openProtocol();
            }
        });

        this.commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitWithdraw();
            }
        });

        // The listener is already set here, so setChecked also runs it; it writes the same value
        // into protocolAgreed.
        this.protocolAgreed = userRegister.isProtocolAgreed();
        this.protocolCheckBox.setChecked(this.protocolAgreed);

        // Reloads on every view creation, so coming back to this screen fetches fresh balance and
        // card data.
        this.loadData();
    }

    private void commitWithdraw() {
        // The checkbox state is saved before any check, so it persists even when the amount is
        // empty and no request is sent.
        userRegister.setProtocolAgreed(protocolAgreed);

        final String moneyString = this.moneyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(moneyString)) {
            ToastUtils.show("请输入提现金额");
            return;
        }
        if (!protocolAgreed) {
            ToastUtils.show("请先阅读并勾选共享经济合作伙伴协议");
            return;
        }
        try {
            // The parsed number is used only for validation; the trimmed string itself is what
            // gets sent. For example, "0" or "0.00" hits the first branch, and a string too large
            // for a double parses to Infinity, which exceeds Double.MAX_VALUE.
            double number = Double.parseDouble(moneyString);
            if (number <= 0) {
                ToastUtils.show("金额不能低于0元");
            } else if (number > Double.MAX_VALUE) {
                ToastUtils.show("金额过大");
            } else {
                // Does nothing, with no toast, when a withdrawal is already in flight or when
                // either loaded data set is missing, such as after a failed load.
                if (this.withdrawDisposable == null
                        && this.moneyData != null && this.bankData != null) {
                    setButtonsLocked(true);

                    ApiClient.getInstance().withdrawCash(
                            this.userRegister.getUserId(),
                            this.bankData.bankCard,
                            this.bankData.bankName,
                            moneyString,
                            this.bankData.bankCode,
                            "",
                            ""
                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseBeanObserver<WithdrawResultBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    WithdrawDepositFragment.this.withdrawDisposable = d;
                                }

                                @Override
                                public void onFailure(WithdrawResultBean bean) {
                                    super.onFailure(bean);
                                    // Only failure unlocks the controls; on success they stay
                                    // locked while the host switches to the result screen.
                                    WithdrawDepositFragment.this.setButtonsLocked(false);
                                }

                                @Override
                                public void onSuccess(WithdrawResultBean bean) {
                                    super.onSuccess(bean);

                                    // Copied to a local and null-checked because the fragment may
                                    // have been detached before the response arrived.
                                    WithdrawNavigator navigator = WithdrawDepositFragment.this.navigator;
                                    if (navigator != null)
                                        navigator.showResult();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // Clearing the handle lets a later tap submit again.
                                    WithdrawDepositFragment.this.withdrawDisposable = null;
                                }
                            });
                }
            }
        } catch (NumberFormatException e) {
            ToastUtils.show("金额格式错误");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        // Controls stay locked until onFinish, so the user cannot withdraw or fill in the full
        // amount before the data arrives.
        setButtonsLocked(true);
        // zip waits for both responses and emits them as one pair, so the views refresh once with
        // both. If either request fails, the combined stream fails and onNext is not called.
        Observable.zip(ApiClient.getInstance().getMasterIncome(this.userRegister.getUserId()),
                ApiClient.getInstance().getBankInfo(this.userRegister.getUserId()),
                new BiFunction<MoneyBean, BankInfo, Object[]>() {
                    @Override
                    public Object[] apply(MoneyBean moneyBean, BankInfo bankInfo) throws Exception {
                        return new Object[]{moneyBean, bankInfo};
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastErrorObserver<Object[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        WithdrawDepositFragment.this.loadDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        WithdrawDepositFragment.this.setButtonsLocked(false);
                    }

                    @Override
                    public void onNext(Object[] objects) {
                        // Indexes 0 and 1 follow the order in which apply packs the pair.
                        MoneyBean moneyBean = (MoneyBean) objects[0];
                        BankInfo bankInfo = (BankInfo) objects[1];
                        WithdrawDepositFragment.this.onDataLoaded(moneyBean, bankInfo);
                    }
                });
    }

    // Passing true disables the controls while a request is running.
    private void setButtonsLocked(boolean locked) {
        this.allMoneyView.setEnabled(!locked);
        this.commitButton.setEnabled(!locked);
        this.protocolCheckBox.setEnabled(!locked);
        this.protocolView.setEnabled(!locked);
    }

    private void initViews(View view) {
        this.moneyEdit = view.findViewById(R.id.money);

        this.moneyEdit.setFilters(new InputFilter[]{new DecimalInputFilter(DECIMAL_DIGITS)});
        TextHighlighter.setHint(moneyEdit, "请输入提现金额", 16);
        this.moneyEdit.clearFocus();
        this.moneyHint = view.findViewById(R.id.money_hint);
        this.allMoneyView = view.findViewById(R.id.all);

        this.cardIcon = view.findViewById(R.id.card_ic);

        this.cardName = view.findViewById(R.id.card_name);
        this.cardTailNumber = view.findViewById(R.id.card_tail_number);
        this.cardMaster = view.findViewById(R.id.card_master);

        this.protocolCheckBox = view.findViewById(R.id.label);
        this.protocolView = view.findViewById(R.id.protocol);

        this.commitButton = view.findViewById(R.id.commit);
    }

    private void onDataLoaded(MoneyBean moneyBean, BankInfo bankInfo) {
        // A null bean keeps the previous value, so a partial response does not blank data already
        // shown.
        if (moneyBean != null)
            this.moneyData = moneyBean.data;
        if (bankInfo != null)
            this.bankData = bankInfo.data;

        this.refreshViews(this.moneyData, this.bankData);
    }

    private void refreshViews(MoneyBean.DataBean moneyData, BankInfo.DataBean bankData) {
        // Each text falls back to a dash placeholder when its value is null or empty.
        if (moneyData == null || TextUtils.isEmpty(moneyData.cancashMoney))
            this.moneyHint.setText("可提现金额: ——");
        else
            this.moneyHint.setText("可提现金额: " + moneyData.cancashMoney);

        if (bankData == null) {
            this.cardName.setText("——");
            this.cardTailNumber.setText("(尾号****)");
            this.cardMaster.setText("——");
        } else {
            this.cardName.setText(TextUtils.isEmpty(bankData.bankName) ? "——" : bankData.bankName);
            this.cardTailNumber.setText(maskCardNumber(bankData.bankCard));
            this.cardMaster.setText(TextUtils.isEmpty(bankData.realName) ? "——" : bankData.realName);
            // The logo is set only when card data exists; with no data the icon keeps whatever it
            // showed before.
            BankLogoLoader.setBankLogo(this.cardIcon, bankData.bankCode);
        }
    }

    private String maskCardNumber(String bankCard) {
        // Shows only the last four characters. For example, a 16-digit card ending in 7890 becomes
        // the tail label with 7890. A card of four or fewer characters gets the masked
        // placeholder, so a whole short number is never shown.
        if (TextUtils.isEmpty(bankCard) || bankCard.length() < 5) {
            return "(尾号****)";
        } else {
            return String.format("(尾号%s)", bankCard.substring(bankCard.length() - 4));
        }
    }

    private static final int DECIMAL_DIGITS = 2;
}
