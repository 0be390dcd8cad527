/*
 * Robolectric tests of the profile pages that LoginActivity hosts: the single-form editor opened
 * with openLoginType2, and the step wizard opened with openLoginWithToken. Each saves to the local
 * server and finishes with an UpdateInfoResult. dialog() waits for a picker dialog tagged with its
 * class name in a fragment's child manager. pickDate and pickPlace set that dialog's wheels,
 * confirm, and wait for it to be removed before the next step. editProfile runs the editor's steps
 * on an intent the caller supplies and returns the result. The store keeps 女 as "1", and keeps
 * birthdays in a different format from the one the screen shows.
 */
package com.nc.user.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.common.AppRouter;
import com.common.data.UpdateInfoResult;
import com.nc.user.R;
import com.photo.TakePhotoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

import localserver.LocalServer;
import localserver.Store;

import static com.nc.user.ui.login.LoginActivityTest.current;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.views;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Assigned in setUp so both tests can read the stored users afterwards.
     */
    LocalServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void editsTheProfileWithItsPickersAndAvatarAndReturnsIt() {
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 2 with user id 10001 opens the editor on InformationFragment.
        AppRouter.openLoginType2(starter, 2, "10001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(starter).getNextStartedActivityForResult().intent).setup().get();
        InformationFragment info = (InformationFragment) current(login);
        // Waiting for the seeded nickname means the profile has loaded before any field is edited.
        waitUntil("the loaded profile", () -> "小明".equals(info.binding.nicknameInput.getText().toString()));

        info.binding.nicknameInput.setText("明明");
        info.binding.sexView.performClick();
        // The sex dialog sits in the fragment's child manager under its class name, and its female
        // option sets the field to 女.
        InformationSexDialog sex = (InformationSexDialog) dialog(info, InformationSexDialog.class);
        sex.binding.femaleOption.performClick();
        waitUntil("the sex", () -> "女".equals(info.binding.sexView.getText().toString()));

        info.binding.birthdayView.performClick();
        pickDate(dialog(info, InformationBirthdayDialog2.class), 1990, 5, 3, 8);
        // 1990, 5, 3 and 8 are shown as "1990-05-03 08:00:00", while the store receives
        // "1990年05月03日 08时".
        waitUntil("the birthday", () -> "1990-05-03 08:00:00".equals(info.binding.birthdayView.getText().toString()));
        info.binding.birthplaceView.performClick();
        pickPlace(dialog(info, InformationBirthplaceDialog2.class));
        info.binding.addressView.performClick();
        pickPlace(dialog(info, InformationResidenceDialog.class));
        // Both pickers take their first province and city, so birthplace and residence end up with
        // the same text.
        waitUntil("the places", () -> "北京市北京市".equals(info.binding.addressView.getText().toString()));

        // a photo from the device's gallery becomes the head image
        Store.User user = server.store().userById("10001");
        // The seeded head image is recorded so that a change after the upload can be detected.
        String seedHead = user.headImage;
        info.binding.avatarView.performClick();
        DialogFragment photo = dialog(info, TakePhotoDialog.class);
        // The photo dialog's second TextView starts the gallery pick, as the ACTION_PICK check
        // confirms.
        views(photo.getView(), TextView.class).get(1).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A three-byte stream is registered for the URI, so reading the picked image content
        // succeeds in Robolectric.
        shadowOf(login.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(login).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Done when the server's head image differs from the seeded one and the view model has
        // stopped loading.
        waitUntil("the uploaded head image", () -> !seedHead.equals(user.headImage) && !info.getViewModel().loading.get());

        // A click on birthplaceRow saves the profile and finishes the screen.
        info.binding.birthplaceRow.performClick();
        waitUntil("the saved profile", login::isFinishing);
        assertEquals("明明", user.nickName);
        // 女 is stored on the server as "1".
        assertEquals("1", user.sex);
        assertEquals("1990年05月03日 08时", user.birthday);
        assertEquals("北京市北京市", user.birthPlace);
        assertEquals("北京市北京市", user.address);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UpdateInfoResult result = shadowOf(login).getResultIntent().getParcelableExtra("extra_result_login_information_data");
        assertEquals("明明", result.nickname);
        assertEquals("女", result.gender);
        // The result carries the same head image the server stored after the upload.
        assertEquals(user.headImage, result.updateUserInfo.data.headImage);
    }

    @Test
    public void walksTheWizardAndSavesTheProfile() {
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        // openLoginWithToken with type 2 and user 10002 starts the step wizard instead of the
        // single form.
        AppRouter.openLoginWithToken(starter, 2, "10002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(starter).getNextStartedActivityForResult().intent).setup().get();

        StepFirstFragment first = (StepFirstFragment) current(login);
        first.binding.editText.setText("小红");
        first.binding.nextButton.performClick();
        waitUntil("the sex step", () -> current(login) instanceof StepSecondFragment);
        // Choosing the second RadioButton moves on to the birthday step without a next button; the
        // confirm page later shows it as 女.
        views(current(login).getView(), RadioButton.class).get(1).performClick();
        waitUntil("the birthday step", () -> current(login) instanceof StepThirdFragment);
        StepThirdFragment third = (StepThirdFragment) current(login);
        third.binding.editText.performClick();
        // Confirming the date moves on to the birthplace step, and each later picker likewise
        // moves the wizard on.
        pickDate(dialog(third, InformationBirthdayDialog2.class), 1995, 10, 20, 14);
        waitUntil("the birthplace step", () -> current(login) instanceof StepFourthFragment);
        StepFourthFragment fourth = (StepFourthFragment) current(login);
        fourth.binding.editText.performClick();
        pickPlace(dialog(fourth, InformationBirthplaceDialog2.class));
        waitUntil("the residence step", () -> current(login) instanceof StepFifthFragment);
        StepFifthFragment fifth = (StepFifthFragment) current(login);
        fifth.binding.editText.performClick();
        pickPlace(dialog(fifth, InformationResidenceDialog.class));
        waitUntil("the confirm step", () -> current(login) instanceof StepConfirmFragment);

        StepConfirmFragment confirm = (StepConfirmFragment) current(login);
        // The confirm page shows the nickname and the chosen sex before saving.
        assertEquals("小红", confirm.binding.sixthLabel.getText().toString());
        assertEquals("女", confirm.binding.seventhLabel.getText().toString());
        confirm.binding.confirmButton.performClick();
        waitUntil("the saved profile", login::isFinishing);
        Store.User user = server.store().userById("10002");
        assertEquals("小红", user.nickName);
        assertEquals("1", user.sex);
        assertEquals("1995年10月20日 14时", user.birthday);
        assertEquals("北京市北京市", user.birthPlace);
        assertEquals("北京市北京市", user.address);
        UpdateInfoResult result = shadowOf(login).getResultIntent().getParcelableExtra("extra_result_login_information_data");
        assertEquals("小红", result.updateUserInfo.data.nickName);
        // Saving also starts the home with key_home_type_freeze 3.
        assertEquals(3, shadowOf(login).getNextStartedActivity().getIntExtra("key_home_type_freeze", 0));
    }

    /** The profile editor the home opened: a new nickname, birthday and places, saved; returns its result. */
    public static Intent editProfile(Intent request, String nickname, int year, int month, int day, int hour) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        InformationFragment info = (InformationFragment) current(login);
        // The test waits for loading to end, not for a known nickname, since the caller's user is
        // not fixed.
        waitUntil("the loaded profile", () -> !info.getViewModel().loading.get());
        info.binding.nicknameInput.setText(nickname);
        info.binding.birthdayView.performClick();
        pickDate(dialog(info, InformationBirthdayDialog2.class), year, month, day, hour);
        info.binding.birthplaceView.performClick();
        pickPlace(dialog(info, InformationBirthplaceDialog2.class));
        info.binding.addressView.performClick();
        pickPlace(dialog(info, InformationResidenceDialog.class));
        info.binding.birthplaceRow.performClick();
        waitUntil("the saved profile", login::isFinishing);
        return shadowOf(login).getResultIntent();
    }

    static DialogFragment dialog(Fragment host, Class<? extends DialogFragment> type) {
        // Requires the exact class and a created view, so a subclass, or a dialog that is not yet
        // shown or already gone, does not count.
        waitUntil(type.getSimpleName(), () -> {
            Fragment f = host.getChildFragmentManager().findFragmentByTag(type.getName());
            return f != null && f.getClass() == type && f.getView() != null;
        });
        return (DialogFragment) host.getChildFragmentManager().findFragmentByTag(type.getName());
    }

    /** Turns the date wheels (from 1900) and confirms. */
    static void pickDate(DialogFragment dialog, int year, int month, int day, int hour) {
        ((NumberPicker) dialog.getView().findViewById(R.id.year)).setValue(year - 1900);
        ((NumberPicker) dialog.getView().findViewById(R.id.month)).setValue(month - 1);
        ((NumberPicker) dialog.getView().findViewById(R.id.day)).setValue(day - 1);
        ((NumberPicker) dialog.getView().findViewById(R.id.hour)).setValue(hour);
        // The wheels are set as offsets, so 1990, 5, 3 and 8 give 90, 4, 2 and 8. Select then
        // confirms them.
        dialog.getView().findViewById(R.id.select).performClick();
        // Waiting for removal ensures the next dialog or wizard step is the one found next.
        waitUntil("the date picker closed", () -> !dialog.isAdded());
    }

    /** Confirms the first province and city. */
    static void pickPlace(DialogFragment dialog) {
        // Confirming without turning any wheel takes the first province and city, which the tests
        // expect as 北京市北京市.
        dialog.getView().findViewById(R.id.select).performClick();
        waitUntil("the place picker closed", () -> !dialog.isAdded());
    }
}
