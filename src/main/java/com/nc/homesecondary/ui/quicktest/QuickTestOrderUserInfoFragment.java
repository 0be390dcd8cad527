/*
 * Collects a quick-test order's name, gender, birthday, birth time, birthplace and lucky number,
 * and submits them together with the order id passed in the arguments. onViewCreated binds the
 * views, then onActivityCreated fills them from userInfoData, or hides the content and loads the
 * user's saved info by user id before filling and showing it. Tapping a picker field opens a child
 * dialog, which writes its choice back through the onDataChanged, onTimeChanged, onPlaceChanged or
 * onNumberChanged callbacks. Submitting checks every field, allows one request at a time and, on
 * success, tells the hosting activity through QuickTestOrderUserInfoListener.
 */
package com.nc.homesecondary.ui.quicktest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.BaseBeanObserver;
import com.common.BaseFragment;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.utils.TimeUtils2;
import com.common.utils.ToastUtils;
import com.core.bean.CheckUserInfo;
import com.core.bean.CommonCommitDataResultBean;
import com.nc.homesecondary.R;
import com.zennovio.InformationNumberDialog;
import com.zennovio.QuickTestBirthTimeDialog;
import com.zennovio.QuickTestBirthdayDialog;
import com.zennovio.QuickTestBirthplaceDialog;

import app.api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QuickTestOrderUserInfoFragment extends BaseFragment implements QuickTestBirthplaceDialog.OnBirthplaceChangedListener, InformationNumberDialog.OnNumberChangedListener, QuickTestBirthdayDialog.OnBirthDataChangedListener, QuickTestBirthTimeDialog.OnBirthTimeChangedListener {

    /**
     * Key under which newArguments stores the order id and onViewCreated reads it back;
     * getArguments() must be non-null there or onViewCreated throws.
     */
    private static final String ORDER_ID_KEY = "arguments_order_id";

    String orderId;
    /**
     * Info from the last successful checkUserInfo call. It stays null until then, and fillUserInfo
     * returns false while it is null, which is what makes onActivityCreated start a request.
     */
    CheckUserInfo.Data userInfoData;
    /**
     * Non-null only while a submission is in flight: it is set in onSubscribe and cleared in
     * onFinish, so a second tap on the submit button returns false instead of sending a duplicate
     * request.
     */
    private Disposable submitDisposable;
    /**
     * Non-null while the user-info request runs; onActivityCreated checks it so that only one such
     * request is active, and onDestroy disposes it.
     */
    private Disposable userInfoDisposable;
    /**
     * Hosting activity, cast in onAttach and cleared in onDetach, so a submission that completes
     * after detach is null-checked before the listener is called.
     */
    QuickTestOrderUserInfoListener listener;
    private EditText nameView;
    UserInfo userInfoRegister;
    private TextView genderView;
    /**
     * maleView and femaleView are the two tap targets whose background marks the choice, while
     * genderView holds the text that is actually submitted.
     */
    TextView maleView;
    TextView femaleView;

    private TextView birthdayView;

    private TextView birthTimeView;

    private TextView addressView;

    private TextView luckyNumView;

    public QuickTestOrderUserInfoFragment() {
    }

    public static Bundle newArguments(String orderId) {
        Bundle arguments = new Bundle(1);
        arguments.putString(ORDER_ID_KEY, orderId);
        return arguments;
    }

    /**
     * DATE_FORMAT is the birthday form that the picker writes and that is submitted, for example
     * "1990-05-12"; DATE_TIME_FORMAT is the form of the stored birthday read from the server, for
     * example "1990-05-12 08:30:00".
     */
    static final String DATE_FORMAT = "yyyy-MM-dd";
    static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns true only when a request was started, and false when a field fails its check or a
     * submission is already running. Each empty field shows that view's own hint as the toast,
     * checked in form order, so only the first gap is reported.
     */
    private boolean submitUserInfo() {
        //昵称
        String nickName = nameView.getText().toString().trim();
        if (nickName.length() == 0) {
            ToastUtils.show(nameView.getHint());
            return false;
        }
        // Values are trimmed first, so " A " counts as 1 character and is rejected with the 2~10
        // character toast; this method enforces only the lower bound.
        if (nickName.length() < 2) {
            ToastUtils.show("请输入姓名限制2~10个字符");
            return false;
        }
        //性别
        String sex = genderView.getText().toString().trim();
        if (sex.length() == 0) {
            ToastUtils.show(genderView.getHint());
            return false;
        }
        //生日
        String birthday = birthdayView.getText().toString().trim();
        if (birthday.length() == 0) {
            ToastUtils.show(birthdayView.getHint());
            return false;
        }
        //出生时间
        String birthTime = birthTimeView.getText().toString().trim();
        if (birthTime.length() == 0) {
            ToastUtils.show(birthTimeView.getHint());
            return false;
        }
        //地址
        String address = addressView.getText().toString().trim();
        if (address.length() == 0) {
            ToastUtils.show(addressView.getHint());
            return false;
        }
        //幸运数字
        String luckyNumber = luckyNumView.getText().toString().trim();
        if (luckyNumber.length() == 0) {
            ToastUtils.show(luckyNumView.getHint());
            return false;
        }
        // This guard comes after validation, so a user who taps again while a request runs still
        // gets field hints but sends no second request.
        if (submitDisposable != null) {
            return false;
        }

        // The network call runs on the io scheduler and its result is delivered on the main
        // thread, so the observer callbacks can touch views and the listener directly.
        ApiClient.getInstance().completeQuicklyOrderInfo(orderId, nickName, sex, birthday, birthTime, address, luckyNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<CommonCommitDataResultBean>() {
                    @Override
                    public void onSuccess(CommonCommitDataResultBean entity) {
                        super.onSuccess(entity);
                        if (listener != null) {
                            listener.onUserInfoSubmitted(orderId);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        submitDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        submitDisposable = null;
                        super.onFinish();
                    }
                });

        return true;
    }

    /**
     * Writes userInfoData into the form and returns false only when there is nothing loaded yet. A
     * result whose checkResult is false clears every field and resets gender to male. Otherwise it
     * fills the name, birthday, birth time and place, and leaves the lucky number as it is.
     */
    private boolean fillUserInfo() {

        if (userInfoData == null) {
            return false;
        }

        CheckUserInfo.Data.UserInfo userInfo = userInfoData.checkResult ? userInfoData.userInfo : null;
        if (userInfo == null) {
            nameView.setText(null);
            setGender(true);
            birthdayView.setText(null);
            birthTimeView.setText(null);
            addressView.setText(null);
            luckyNumView.setText(null);
        } else {
            // The cursor position is clamped to the nickname max-length resource so that the
            // selection index stays within the field if the text was cut to that length; a
            // nickname of 14 characters with a max of 10 places the cursor at 10.
            final int maxLen = getResources().getInteger(R.integer.secondary_quick_test_complete_info_user_nickname_max_length);

            int length = TextUtils.isEmpty(userInfo.nickName) ? 0 : userInfo.nickName.length();
            nameView.setText(userInfo.nickName);
            if (length != 0) {
                nameView.setSelection(Math.min(maxLen, length));
            }

            // setGender below rewrites this text from isMale(), so the field ends up holding 男 or
            // 女 rather than the raw sex value.
            genderView.setText(userInfo.sex);

            birthdayView.setText(formatBirthday(userInfo.birthday));
            // Birth time is taken from the same stored birthday string, because that value carries
            // both date and time.
            birthTimeView.setText(formatBirthTime(userInfo.birthday));

            addressView.setText(userInfo.birthPlace);

            setGender(userInfo.isMale());
        }
        return true;

    }

    /**
     * Parses the stored value as DATE_TIME_FORMAT and hands its local hour and minute to
     * QuickTestBirthTimeDialog.getTimeInterval; "1990-05-12 08:30:00" gives getTimeInterval(8,
     * 30). It returns null for empty input or if parsing or formatting throws, which leaves the
     * field empty.
     */
    private String formatBirthTime(String birthTimeDate) {
        if (TextUtils.isEmpty(birthTimeDate)) {
            return null;
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA);
            Date date = simpleDateFormat.parse(birthTimeDate);
            return QuickTestBirthTimeDialog.getTimeInterval(date.getHours(), date.getMinutes());
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "" rather than null for empty input; otherwise it converts the string between
     * DATE_FORMAT and DATE_TIME_FORMAT through TimeUtils2.convert.
     */
    public static String formatBirthday(String birthdayDate) {
        return TextUtils.isEmpty(birthdayDate) ? "" : TimeUtils2.convert(DATE_FORMAT, DATE_TIME_FORMAT, birthdayDate);
    }

    private void bindLuckyNum(View rootView) {
        luckyNumView = rootView.findViewById(R.id.edit_lucky_num);
        luckyNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is looked up by its class-name tag first, so repeated taps do not
                // stack a second picker while one is already attached; the same pattern is used
                // for the other three pickers.
                InformationNumberDialog dialog = (InformationNumberDialog) getChildFragmentManager().findFragmentByTag(InformationNumberDialog.class.getName());
                if (dialog == null) {
                    dialog = new InformationNumberDialog();
                    dialog.show(getChildFragmentManager(), InformationNumberDialog.class.getName());
                }
            }
        });
    }

    /**
     * Keeps the text and the highlight in step: the chosen side gets the selected shape and the
     * other side loses its background.
     */
    private void setGender(boolean isMale) {
        if (isMale) {
            genderView.setText("男");
            femaleView.setBackground(null);
            maleView.setBackgroundResource(R.drawable.shape_secondary_quick_answer_userinfo_sex_selected);
        } else {
            genderView.setText("女");
            maleView.setBackground(null);
            femaleView.setBackgroundResource(R.drawable.shape_secondary_quick_answer_userinfo_sex_selected);
        }

    }

    private void bindGender(View rootView) {
        genderView = rootView.findViewById(R.id.edit_gender);
        View genderGroup = rootView.findViewById(R.id.group_sex);
        maleView = rootView.findViewById(R.id.sex_male);
        femaleView = rootView.findViewById(R.id.sex_female);

        genderGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = genderView.getText();
                // Tapping toggles the gender: an empty field or 女 becomes male, and anything else
                // becomes female.
                if (text.length() == 0 || text.equals("女")) {
                    setGender(true);
                } else {
                    setGender(false);
                }

            }
        });

        // An empty field at bind time is defaulted to male by simulating a tap. fillUserInfo can
        // overwrite this later in onActivityCreated.
        if (genderView.getText().length() == 0) {
            genderGroup.performClick();
        }

    }

    private void bindAddress(View rootView) {
        addressView = rootView.findViewById(R.id.edit_address);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickTestBirthplaceDialog dialog = (QuickTestBirthplaceDialog) getChildFragmentManager().findFragmentByTag(QuickTestBirthplaceDialog.class.getName());
                if (dialog == null) {
                    dialog = new QuickTestBirthplaceDialog();
                    dialog.show(getChildFragmentManager(), QuickTestBirthplaceDialog.class.getName());
                }
            }
        });

    }

    // true hides the content (while user info is loading), false shows it
    private void setContentVisible(boolean isVisible) {
        // getView() is null before onCreateView returns a view or after the view is torn down, so
        // late network callbacks skip the change instead of crashing.
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.content).setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isFill is captured as final so that onFinish can tell whether this call hid the content
        // and must show it again.
        final boolean isFill = fillUserInfo();
        if (!isFill) {
            setContentVisible(true);
        } else {
            return;
        }
        // checkUserInfo is sent only if no request of that kind is already running; on success the
        // returned data is stored and the form is filled from it.
        if (userInfoDisposable == null) {
            ApiClient.getInstance().checkUserInfo(userInfoRegister.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseBeanObserver<CheckUserInfo>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            userInfoDisposable = d;
                        }

                        @Override
                        public void onSuccess(CheckUserInfo userInfo) {
                            super.onSuccess(userInfo);
                            userInfoData = userInfo.data;
                            fillUserInfo();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            userInfoDisposable = null;
                            // Runs after success or failure alike, so the content becomes visible
                            // again even when loading fails and the form is then left as it was.
                            if (!isFill) {
                                setContentVisible(false);
                            }
                        }

                    });
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement QuickTestOrderUserInfoListener, otherwise this cast
        // throws ClassCastException when the fragment is attached.
        listener = (QuickTestOrderUserInfoListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Created here because onActivityCreated needs it for the user id, and onCreate always
        // runs before onActivityCreated.
        userInfoRegister = new UserInfoRegister(getContext());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The title is set on the activity's support action bar, which exists only if the host is
        // an AppCompatActivity that has one; otherwise the title is skipped.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("填写信息");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_secondary_quick_test_order_complete_info, container, false);
    }

    @Override
    public boolean onDataChanged(Date date) {
        // Called by the birthday picker with the chosen date, which is written in DATE_FORMAT, so
        // a date picked this way is submitted as "yyyy-MM-dd".
        birthdayView.setText(formatDate(date));
        return true;
    }

    /**
     * Both in-flight requests are disposed so that their callbacks do not run on this fragment
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (userInfoDisposable != null) {
            userInfoDisposable.dispose();
            userInfoDisposable = null;
        }
        if (submitDisposable != null) {
            submitDisposable.dispose();
            submitDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public boolean onNumberChanged(String number) {
        luckyNumView.setText(number);
        return true;
    }

    @Override
    public boolean onPlaceChanged(String address) {
        addressView.setText(address);
        return true;
    }

    @Override
    public boolean onTimeChanged(String time) {
        birthTimeView.setText(time);
        return true;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order id is read here before any view binding, so submitUserInfo always has it once
        // the form is shown.
        orderId = getArguments().getString(ORDER_ID_KEY);

        nameView = view.findViewById(R.id.edit_name);

        // These bind calls must run before onActivityCreated, because fillUserInfo and setGender
        // use the views they assign.
        bindGender(view);
        bindBirthday(view);
        bindBirthTime(view);
        bindAddress(view);
        bindLuckyNum(view);

        view.findViewById(R.id.ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUserInfo();
            }
        });
    }

    private void bindBirthday(View view) {

        birthdayView = view.findViewById(R.id.edit_birthday);
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickTestBirthdayDialog datePicker = (QuickTestBirthdayDialog) getChildFragmentManager().findFragmentByTag(QuickTestBirthdayDialog.class.getName());
                if (datePicker == null) {
                    datePicker = new QuickTestBirthdayDialog();
                    datePicker.show(getChildFragmentManager(), QuickTestBirthdayDialog.class.getName());
                }
            }
        });
    }

    private void bindBirthTime(View view) {
        birthTimeView = view.findViewById(R.id.edit_birth_time);
        birthTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickTestBirthTimeDialog dialog = (QuickTestBirthTimeDialog) getChildFragmentManager().findFragmentByTag(QuickTestBirthTimeDialog.class.getName());
                if (dialog == null) {
                    dialog = new QuickTestBirthTimeDialog();
                    dialog.show(getChildFragmentManager(), QuickTestBirthTimeDialog.class.getName());
                }
            }
        });
    }

    /**
     * Uses Locale.CHINA so the digits and separators stay fixed whatever the device locale is.
     */
    private String formatDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        return formatter.format(date);
    }

}
