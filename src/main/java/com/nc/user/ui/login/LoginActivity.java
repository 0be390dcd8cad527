/*
 * Hosts the login, registration, password-retrieval, profile-information and multi-step profile
 * screens in one container, swapping fragments in response to the ViewCallback events those
 * fragments raise. The intent extra "extra_login_type" picks the first screen in onCreate and
 * decides in finish which results go back to the caller. Login and profile data gathered along the
 * way are kept in loginResult and updateInfoResult, saved across recreation, and returned as
 * RESULT_OK extras. Back-stack entries are named TYPE_RETRIEVE, TYPE_REGISTER or STEP so a whole
 * flow can be popped at once, and several handlers do nothing once instance state is saved, since
 * commit and popBackStack throw after that point.
 */
package com.nc.user.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.AppRouter;
import com.common.BaseActivity;
import com.common.broadcast.BroadcastHelper;
import com.common.data.LoginResult;
import com.common.data.UpdateInfoResult;
import com.common.intent.IntentUtils;
import com.common.utils.statusbar.StatusBarUtils;
import com.core.bean.CheckUserInfo;
import com.core.bean.LoginResultBean;
import com.core.bean.PhoneExistBean;
import com.core.bean.RegisterResultBean;
import com.core.bean.ResetPasswordBean;
import com.core.bean.UpdateUserInfo;
import com.nc.user.R;
import com.nc.user.bindingadapter.ViewCallback;

@Route(path = "/user/aty/login")
public class LoginActivity extends BaseActivity implements ViewCallback {

    /**
     * Prefix for the saved-state keys below, making them unique to this class within the Bundle.
     */
    static final String CLASS_NAME = LoginActivity.class.getName();
    /**
     * Also used as back-stack entry names: TYPE_RETRIEVE marks the retrieve and reset screens,
     * TYPE_REGISTER the register and protocol screens, so popping by name removes a whole flow in
     * one call.
     */
    public static final String TYPE_LOGIN = "login", TYPE_RETRIEVE = "retrieve", TYPE_REGISTER = "register";
    /**
     * Back-stack name shared by every step fragment from StepSecondFragment on; onUpdateUserInfo
     * pops all of them together.
     */
    public static final String STEP = "step";

    private static final String LOGIN_INFO_KEY = CLASS_NAME + ".save_key_login_info";
    private static final String USER_INFO_KEY = CLASS_NAME + ".save_key_user_info";

    /**
     * Filled by storeLoginResult after login or registration and null until then; for login type 1
     * it supplies the auth token, and finish returns data only once it exists.
     */
    private LoginResult loginResult;
    /**
     * Profile fields collected by the information and step screens; finish returns this for each
     * of the login types 1, 2 and 3.
     */
    private UpdateInfoResult updateInfoResult;

    /**
     * Token handed in by the caller through "extra_information_token" for types 2 and 3; it is not
     * written to the saved state but read again from the intent in onCreate.
     */
    private String informationToken;

    /**
     * Creates the result lazily on first use and overwrites every field on each call, so the last
     * saved profile wins.
     */
    private void storeUpdateInfo(String nickname, String gender, String birthday, String province, String city, UpdateUserInfo updateUserInfo) {
        if (updateInfoResult == null) {
            updateInfoResult = new UpdateInfoResult();
        }
        updateInfoResult.nickname = nickname;
        updateInfoResult.gender = gender;
        updateInfoResult.birthday = birthday;
        updateInfoResult.province = province;
        updateInfoResult.city = city;
        updateInfoResult.updateUserInfo = updateUserInfo;
    }

    /**
     * Same lazy pattern as storeUpdateInfo; login and register responses both land in
     * registerInfo, which getAuthToken later reads the token from.
     */
    private void storeLoginResult(String userId, String nickname, RegisterResultBean registerInfo) {
        if (loginResult == null) {
            loginResult = new LoginResult();
        }
        loginResult.userId = userId;
        loginResult.nickname = nickname;
        loginResult.registerInfo = registerInfo;
    }

    /**
     * Shows StepFirstFragment as the root content with no back-stack entry; an existing instance
     * found by tag is reused, and its arguments are refreshed with the current auth token on every
     * call.
     */
    @Override
    public void showLoading() {
        StepFirstFragment fragment = (StepFirstFragment) getSupportFragmentManager().findFragmentByTag(StepFirstFragment.class.getName());
        if (fragment == null) {
            fragment = new StepFirstFragment();
        }
        fragment.setArguments(StepFirstFragment.createArguments(getAuthToken()));
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    fragment, StepFirstFragment.class.getName())
                    .commit();
        }
    }

    /**
     * Finishes first, so the overridden finish sets the result, then opens home with NEW_TASK,
     * SINGLE_TOP and CLEAR_TOP, which brings an existing home instance to the top instead of
     * stacking a new one.
     */
    @Override
    public void hideLoading() {
        finish();
        AppRouter.openHomeMode3(this, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Pushes ResetFragment under TYPE_RETRIEVE with no arguments; onPhoneExist does the same but
     * passes the phone number.
     */
    public void showResetFragment() {
        ResetFragment fragment = (ResetFragment) getSupportFragmentManager().findFragmentByTag(ResetFragment.class.getName());
        if (fragment == null) {
            fragment = new ResetFragment();
        }
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, ResetFragment.class.getName())
                    .addToBackStack(TYPE_RETRIEVE)
                    .commit();
        }
    }

    /**
     * Attaches results just before closing; -1 is RESULT_OK. Here a missing "extra_login_type"
     * yields -1 rather than the 1 used elsewhere, so no result is set in that case. Type 1 returns
     * data only once loginResult exists, with updateInfoResult possibly null; types 2 and 3 return
     * only updateInfoResult.
     */
    @Override
    public void finish() {
        int type = getIntent().getIntExtra("extra_login_type", -1);
        if (type == 1) {
            if (loginResult != null) {
                Intent data = new Intent();
                data.putExtra("extra_result_login_login_data", loginResult);
                data.putExtra("extra_result_login_information_data", updateInfoResult);
                setResult(-1, data);
            }

        } else if (type == 2) { // InformationFragment
            if (updateInfoResult != null) {
                Intent data = new Intent();
                data.putExtra("extra_result_login_information_data", updateInfoResult);
                setResult(-1, data);
            }

        } else if (type == 3) { // StepFirstFragment
            if (updateInfoResult != null) {
                Intent data = new Intent();
                data.putExtra("extra_result_login_information_data", updateInfoResult);
                setResult(-1, data);
            }
        }
        super.finish();
    }

    /**
     * Pushes RegisterProtocolFragment under TYPE_REGISTER, so onSkip removes it together with the
     * registration form.
     */
    @Override
    public void onFinish() {
        RegisterProtocolFragment fragment = (RegisterProtocolFragment) getSupportFragmentManager().findFragmentByTag(RegisterProtocolFragment.class.getName());
        if (fragment == null) {
            fragment = new RegisterProtocolFragment();
        }
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, RegisterProtocolFragment.class.getName())
                    .addToBackStack(TYPE_REGISTER)
                    .commit();
        }
    }

    /**
     * Ends the activity through the overridden finish, which returns whatever results are stored
     * at that moment.
     */
    @Override
    public void onNext() {
        finish();
    }

    /**
     * A null name with INCLUSIVE clears the entire back stack, leaving only the root fragment;
     * skipped after state save because popping then throws.
     */
    @Override
    public void onBack() {
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The up arrow acts like back: it pops the top back-stack entry, or finishes when the stack is
     * empty.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Opens RetrieveFragment as the first TYPE_RETRIEVE entry; ResetFragment may later be pushed
     * under the same name.
     */
    @Override
    public void onRetry() {
        RetrieveFragment fragment = (RetrieveFragment) getSupportFragmentManager().findFragmentByTag(RetrieveFragment.class.getName());
        if (fragment == null) {
            fragment = new RetrieveFragment();
        }
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, RetrieveFragment.class.getName())
                    .addToBackStack(TYPE_RETRIEVE)
                    .commit();
        }
    }

    /**
     * Shows RegisterFragment under TYPE_REGISTER, the entry onSkip later pops.
     */
    @Override
    public void onReset() { // Registration
        RegisterFragment fragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag(RegisterFragment.class.getName());
        if (fragment == null) {
            fragment = new RegisterFragment();
        }
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, RegisterFragment.class.getName())
                    .addToBackStack(TYPE_REGISTER)
                    .commit();
        }
    }

    /**
     * Shows InformationFragment as root content after setInformationArgs hands it the token; for
     * login type 2 this is the first screen.
     */
    @Override
    public void onCancel2() {
        InformationFragment fragment = (InformationFragment) getSupportFragmentManager().findFragmentByTag(InformationFragment.class.getName());
        if (fragment == null) {
            fragment = new InformationFragment();
        }
        setInformationArgs(fragment);
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, InformationFragment.class.getName())
                    .commit();
        }
    }

    /**
     * Adds LoginFragment as root with commitNowAllowingStateLoss, so it is in place synchronously
     * before onCreate returns and never sits on the back stack.
     */
    @Override
    public void onComplete() {
        LoginFragment fragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName());
        if (fragment == null) {
            fragment = new LoginFragment();
        }
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, LoginFragment.class.getName())
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * Maps gender 0 to "男" and any other value to "女" before storing, then finishes with the
     * result; the whole call is dropped if state is already saved.
     */
    @Override
    public void onUserInfoSaved(String nickname, int gender, String birthday, String province, String city, UpdateUserInfo updateUserInfo) {
        if (!getSupportFragmentManager().isStateSaved()) {
            storeUpdateInfo(nickname, gender == 0 ? "男" : "女", birthday, province, city, updateUserInfo);
            onNext();
        }
    }

    /**
     * No state check here, unlike the neighbouring handlers: the result is stored and the activity
     * finishes at once.
     */
    @Override
    public void onLoginResult(String userId, String nickname, LoginResultBean response) {
        storeLoginResult(userId, nickname, response);
        onNext();
    }

    /**
     * Stores the registration result, then onSkip leaves the register flow for the success screen.
     */
    @Override
    public void onRegisterSuccess(String userId, String nickname, RegisterResultBean response) {
        if (!getSupportFragmentManager().isStateSaved()) {
            storeLoginResult(userId, nickname, response);
            onSkip();
        }
    }

    /**
     * A fresh Bundle replaces any earlier arguments, so a reused ResetFragment sees the latest
     * phone number.
     */
    @Override
    public void onPhoneExist(String phone, PhoneExistBean response) {
        ResetFragment fragment = (ResetFragment) getSupportFragmentManager().findFragmentByTag(ResetFragment.class.getName());
        if (fragment == null) {
            fragment = new ResetFragment();
        }
        Bundle bundle = new Bundle(1);
        bundle.putString(ResetFragment.PHONE_ARG, phone);
        fragment.setArguments(bundle);
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, ResetFragment.class.getName())
                    .addToBackStack(TYPE_RETRIEVE)
                    .commit();
        }
    }

    /**
     * Pops every retrieve entry at once: with RetrieveFragment and then ResetFragment pushed over
     * LoginFragment, LoginFragment becomes visible again.
     */
    @Override
    public void onResetPassword(String phone, ResetPasswordBean response) {
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStack(TYPE_RETRIEVE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The pop is queued before the replace, so the register entries go first and
     * RegisterSuccessFragment then replaces the screen the pop restored, without a back-stack
     * entry of its own; back from there cannot return into registration.
     */
    @Override
    public void onSkip() {
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStack(TYPE_REGISTER, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            RegisterSuccessFragment fragment = (RegisterSuccessFragment) getSupportFragmentManager().findFragmentByTag(RegisterSuccessFragment.class.getName());
            if (fragment == null) {
                fragment = new RegisterSuccessFragment();
            }
            if (!fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment, RegisterSuccessFragment.class.getName())
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Broadcasts ACTION_EDIT_PERSONAL_DATA with modify_type 1, carrying an UpdateInfoResult that
     * holds only updateUserInfo; nothing is stored in this activity, and a null userInfo sends
     * nothing.
     */
    @Override
    public void onUserInfoLoaded(Bitmap result, CheckUserInfo.Data.UserInfo userInfo) {
        if (userInfo != null) {
            UpdateInfoResult infoResult = new UpdateInfoResult();
            infoResult.updateUserInfo = new UpdateUserInfo(userInfo);

            Intent intent = new Intent(BroadcastHelper.ACTION_EDIT_PERSONAL_DATA);
            intent.putExtra("modify_type", 1);
            intent.putExtra("extra_result_login_information_data", infoResult);
            IntentUtils.sendIntent(getApplicationContext(), intent);
        }
    }

    /**
     * Ends the step flow: pops every STEP entry, stores the profile with the same gender mapping
     * as onUserInfoSaved, then hideLoading finishes with that result and opens home.
     */
    @Override
    public void onUpdateUserInfo(String nickname, int gender, String birthday, String province, String city, UpdateUserInfo updateUserInfo) {
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStack(STEP, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            storeUpdateInfo(nickname, gender == 0 ? "男" : "女", birthday, province, city, updateUserInfo);
            hideLoading();
        }
    }

    /**
     * Pushes StepSecondFragment as the first STEP entry, passing the token and the message string
     * as its arguments.
     */
    @Override
    public void onError(String errorMessage) {
        StepSecondFragment fragment = (StepSecondFragment) getSupportFragmentManager().findFragmentByTag(StepSecondFragment.class.getName());
        if (fragment == null) {
            fragment = new StepSecondFragment();
        }
        fragment.setArguments(StepSecondFragment.createArguments(getAuthToken(), errorMessage));
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, StepSecondFragment.class.getName())
                    .addToBackStack(STEP)
                    .commit();
        }
    }

    /**
     * Each later step receives the token plus everything the previous step was given, adding one
     * value: here phone and city, then onSmsResult adds city2, onVerifyResult city3 and
     * onRegisterResult city4.
     */
    @Override
    public void onCodeResult(String phone, int city) {
        StepThirdFragment fragment = (StepThirdFragment) getSupportFragmentManager().findFragmentByTag(StepThirdFragment.class.getName());
        if (fragment == null) {
            fragment = new StepThirdFragment();
        }
        fragment.setArguments(StepThirdFragment.createArguments(getAuthToken(), phone, city));
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, StepThirdFragment.class.getName())
                    .addToBackStack(STEP)
                    .commit();
        }
    }

    @Override
    public void onSmsResult(String phone, int city, String city2) {
        StepFourthFragment fragment = (StepFourthFragment) getSupportFragmentManager().findFragmentByTag(StepFourthFragment.class.getName());
        if (fragment == null) {
            fragment = new StepFourthFragment();
        }
        fragment.setArguments(StepFourthFragment.createArguments(getAuthToken(), phone, city, city2));
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, StepFourthFragment.class.getName())
                    .addToBackStack(STEP)
                    .commit();
        }
    }

    @Override
    public void onVerifyResult(String phone, int city, String city2, String city3) {
        StepFifthFragment fragment = (StepFifthFragment) getSupportFragmentManager().findFragmentByTag(StepFifthFragment.class.getName());
        if (fragment == null) {
            fragment = new StepFifthFragment();
        }
        fragment.setArguments(StepFifthFragment.createArguments(getAuthToken(), phone, city, city2, city3));
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, StepFifthFragment.class.getName())
                    .addToBackStack(STEP)
                    .commit();
        }
    }

    /**
     * Last step: StepConfirmFragment receives all five values, and onUpdateUserInfo later pops
     * this whole STEP chain.
     */
    @Override
    public void onRegisterResult(String phone, int city, String city2, String city3, String city4) {
        StepConfirmFragment fragment = (StepConfirmFragment) getSupportFragmentManager().findFragmentByTag(StepConfirmFragment.class.getName());
        if (fragment == null) {
            fragment = new StepConfirmFragment();
        }
        fragment.setArguments(StepConfirmFragment.createArguments(getAuthToken(), phone, city, city2, city3, city4));
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, StepConfirmFragment.class.getName())
                    .addToBackStack(STEP)
                    .commit();
        }
    }

    /**
     * A missing extra counts as type 1, which takes the token from loginResult; type 3 uses
     * informationToken and any other type leaves it null. A null link in
     * loginResult.registerInfo.data or an empty token raises a NullPointerException that is caught
     * and printed, so callers get null instead of an exception.
     */
    String getAuthToken() {
        int type = getIntent().getIntExtra("extra_login_type", 1);
        String authToken = null;
        try {
            if (type == 1) {
                authToken = loginResult.registerInfo.data.auth_token;
            } else if (type == 3) {
                authToken = informationToken;
            }
            if (TextUtils.isEmpty(authToken)) {
                throw new NullPointerException("Not logged in,login first");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return authToken;
    }

    /**
     * Same lookup as getAuthToken but for types 1 and 2; when no token is found setArguments is
     * never called and the fragment keeps whatever arguments it had.
     */
    void setInformationArgs(InformationFragment fragment) {
        int type = getIntent().getIntExtra("extra_login_type", 1);
        try {
            String authToken = null;
            if (type == 1) {
                authToken = loginResult.registerInfo.data.auth_token;
            } else if (type == 2) {
                authToken = informationToken;
            }

            if (TextUtils.isEmpty(authToken)) {
                throw new NullPointerException("Not logged in,login first");
            }

            Bundle bundle = new Bundle(1);
            bundle.putString(InformationFragment.tokenKey, authToken);
            fragment.setArguments(bundle);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the stored results come back from the Bundle and the token from the
        // intent; fragments are restored by the FragmentManager, so the empty-fragment check below
        // picks a start screen only on first creation.
        if (savedInstanceState != null) {
            loginResult = savedInstanceState.getParcelable(LOGIN_INFO_KEY);
            updateInfoResult = savedInstanceState.getParcelable(USER_INFO_KEY);
            informationToken = getIntent().getStringExtra("extra_information_token");
        }

        StatusBarUtils.init(this);
        // When StatusBarUtils reports mode 0, the status bar is tinted with colorPrimaryDark.
        if (StatusBarUtils.getMode(LoginActivity.this) == 0) {
            StatusBarUtils.setColor(this, R.color.colorPrimaryDark);
        }

        setContentView(R.layout.activity_login);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Removes the toolbar shadow on API 21 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The token is read before onCancel2 or showLoading because both look it up during the
        // call; type 1, also the default, shows login, type 2 the information screen and type 3
        // the first step.
        if (getSupportFragmentManager().getFragments().size() == 0) {
            int type = getIntent().getIntExtra("extra_login_type", 1);
            if (type == 1) {
                onComplete();
            } else if (type == 2) {
                informationToken = getIntent().getStringExtra("extra_information_token");
                onCancel2();

            } else if (type == 3) {
                informationToken = getIntent().getStringExtra("extra_information_token");
                showLoading();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the two results are saved; informationToken is re-read from the intent in onCreate
     * instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(LOGIN_INFO_KEY, loginResult);
        outState.putParcelable(USER_INFO_KEY, updateInfoResult);
    }

    @Override
    public void onSupportActionModeFinished(@NonNull ActionMode mode) {
        super.onSupportActionModeFinished(mode);
    }

}
