/*
 * Edits a user's profile. loadUserInfo fetches the record for userId and, when the server reports
 * checkResult, fills the bindable nickname, sex, birthday, birthplace, address and head image.
 * Picker actions ask the LoginView to show a dialog, and each selection handler stores the value
 * and dismisses that dialog. submitUserInfo validates the fields and sends them as multipart text
 * parts plus the image in avatarData, while uploadAvatar sends only an image and onAvatarUploaded
 * records the returned head image. The loading flag is shared by all three requests, and
 * errorMessage carries validation errors and server replies alike.
 */
package com.nc.user.ui.login.viewmodel;

import android.content.Context;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import app.api.ApiClient;
import com.nc.user.BR;
import com.common.BaseBeanObserver;
import com.common.utils.TimeUtils2;
import com.core.bean.CheckUserInfo;
import com.core.bean.UpdateLoadImgBean;
import com.core.bean.UpdateUserInfo;
import com.nc.user.bindingadapter.ViewCallback;
import com.nc.user.ui.login.LoginView;
import com.nc.user.ui.login.validator.PasswordValidator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoEditViewModel extends BaseUserInfoViewModel {

    /**
     * Pattern of dates picked in the birthday dialog; formatDate produces it and parseBirthday
     * passes it as the first format.
     */
    static final String DISPLAY_FORMAT = "yyyy年MM月dd日 HH时";
    /**
     * The other pattern handed to TimeUtils2.convert.
     */
    static final String API_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Passed to PasswordValidator.validateUserInfo.
     */
    public final Context context;
    /**
     * Key sent with the load, update and upload requests.
     */
    protected String userId;
    public String nickname;
    /**
     * Defaults to male until loaded or picked; sent as "0" when true and "1" when false.
     */
    public boolean male = true;
    /**
     * Holds the result of parseBirthday, not the raw picked text.
     */
    public String birthday;
    public String birthPlace;
    public String address;
    /**
     * Bitmap that submitUserInfo encodes and sends; set only after an upload succeeds.
     */
    public final ObservableField<Bitmap> avatarData = new ObservableField<>();
    public String headImage;
    public Bitmap avatar;
    public final ObservableBoolean loading = new ObservableBoolean();
    /**
     * Non-null after the first load subscribes, which turns later loadUserInfo calls into no-ops
     * until onCleared resets it.
     */
    public Disposable loadDisposable;
    public final ObservableField<String> errorMessage = new ObservableField<>();
    /**
     * Holds whichever of the submit and upload requests subscribed last.
     */
    public Disposable updateDisposable;
    /**
     * Raw loaded record; null until a load succeeds.
     */
    private CheckUserInfo.Data.UserInfo userInfo;
    LoginView view;

    public void setView(LoginView view) {
        this.view = view;
    }

    public UserInfoEditViewModel(Context context, String userId) {
        this.userId = userId;
        this.context = context;
    }

    /**
     * Null or empty input yields "" without calling convert; otherwise convert gets API_FORMAT
     * first and DISPLAY_FORMAT second, the reverse of parseBirthday.
     */
    protected static String formatBirthday(String birthday) {
        return TextUtils.isEmpty(birthday) ? "" : TimeUtils2.convert(API_FORMAT, DISPLAY_FORMAT, birthday);
    }

    public void setMale(boolean male) {
        this.male = male;
        notifyPropertyChanged(BR.male);
    }

    /**
     * Callbacks arrive on the main thread, so the setters below notify bindings directly.
     */
    public void loadUserInfo(Bundle savedInstanceState) {
        if (loadDisposable == null) {
            ApiClient.getInstance().checkUserInfo(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseBeanObserver<CheckUserInfo>() {
                              @Override
                              public void onSuccess(CheckUserInfo value) {
                                  super.onSuccess(value);
                                  // Stored before the checkResult test, so the record is kept even
                                  // when the fields are not filled and onAvatarUploaded can still
                                  // update it.
                                  UserInfoEditViewModel.this.userInfo = value.data.userInfo;
                                  if (value.data.checkResult) {
                                      setNickname(userInfo.nickName);
                                      setMale(userInfo.isMale());
                                      setBirthday(userInfo.birthday);
                                      setBirthPlace(userInfo.birthPlace);
                                      setAddress(userInfo.address);
                                      setHeadImage(userInfo.headImage);
                                  }
                              }

                              @Override
                              public void onSubscribe(Disposable d) {
                                  loadDisposable = d;
                                  loading.set(true);
                              }

                              @Override
                              public void onFinish() {
                                  super.onFinish();
                                  loading.set(false);
                              }
                          }
                    );
        }

    }

    @Bindable
    public String getBirthday() {
        return birthday;
    }

    @Bindable
    public String getBirthPlace() {
        return birthPlace;
    }

    @Bindable
    public String getHeadImage() {
        return headImage;
    }

    @Bindable
    public String getNickname() {
        return nickname;
    }

    @Bindable
    public String getAddress() {
        return address;
    }

    @Bindable
    public boolean isMale() {
        return male;
    }

    public void next() {
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onNext();  //回调当前页面对象的方法
        }
    }

    public void onSelectSex() {
        if (view != null) {
            view.showSexDialog();
        }
    }

    public void onSelectBirthday() {
        if (view != null) {
            view.showBirthdayDialog();
        }
    }

    public void onSelectAddress() {
        if (view != null) {
            view.showResidenceDialog();
        }
    }

    /**
     * Wraps a string as a text/plain part for the multipart update.
     */
    private static RequestBody buildTextBody(String content) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), content);
        return body;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
        notifyPropertyChanged(BR.birthPlace);
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
        notifyPropertyChanged(BR.headImage);
    }

    public void showError(String message) {
        errorMessage.set(message);
        // Forced notification so the same message shown twice still reaches the view.
        errorMessage.notifyChange();
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        notifyPropertyChanged(BR.nickname);
    }

    public void setAddress(String address) {
        this.address = address;
        notifyPropertyChanged(BR.address);
    }

    public void onSelectPlace() {
        if (view != null) {
            view.showBirthplaceDialog();
        }
    }

    /**
     * Builds a new formatter on each call with DISPLAY_FORMAT and the default locale; setBirthday
     * then passes the text through parseBirthday.
     */
    private static String formatDate(Date date) {
        return new SimpleDateFormat(DISPLAY_FORMAT).format(date);
    }

    public static String parseBirthday(String birthday) {
        return TextUtils.isEmpty(birthday) ? "" : TimeUtils2.convert(DISPLAY_FORMAT, API_FORMAT, birthday);
    }

    public void setBirthday(String birthday) {
        // Both loadUserInfo and onBirthdaySelected come through here, so the stored value is the
        // converted form.
        this.birthday = parseBirthday(birthday);
        notifyPropertyChanged(BR.birthday);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onAddressSelected(String alternative) {
        setAddress(alternative);
        if (view != null) {
            view.dismissResidenceDialog();
        }
    }

    /**
     * Validation runs on the birthday converted back by formatBirthday, and that value is what
     * gets sent. A failing check shows its message and sends nothing.
     */
    public void submitUserInfo() {
        String brithday = formatBirthday(birthday);
        String message = PasswordValidator.validateUserInfo(nickname, brithday, birthPlace, address, context);
        if (message != null) {
            showError(message);
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap bitmap = avatarData.get();
        // With no avatar the stream stays empty and the file part goes out with zero bytes; if
        // JPEG compression at quality 100 fails, the method returns with nothing sent or shown.
        if (bitmap != null && !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
            return;
        }
        byte[] array = bos.toByteArray();
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "image.jpg", RequestBody.create(MediaType.parse("image/jpg"), array));
        ApiClient.getInstance().updateUserInfo(userId,
                buildTextBody(nickname),
                buildTextBody(male ? "0" : "1"),
                buildTextBody(brithday),
                buildTextBody(birthPlace),
                buildTextBody(address),
                body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<UpdateUserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loading.set(true);
                        updateDisposable = d;
                    }

                    @Override
                    public void onNext(UpdateUserInfo baseBean) {
                        super.onNext(baseBean);
                    }

                    @Override
                    public void onFailure(UpdateUserInfo baseBean) {
                        super.onFailure(baseBean);
                        showError(baseBean.message);
                    }

                    @Override
                    public void onSuccess(UpdateUserInfo baseBean) {
                        // The callback receives the fields first, then the fixed success text is
                        // written to errorMessage.
                        onUserInfoUpdated(baseBean);
                        showError("修改成功");
                    }

                    @Override
                    public void onFinish() {
                        loading.set(false);
                    }
                });
    }

    public void onMaleChanged(boolean male) {
        setMale(male);
        if (view != null) {
            view.dismissSexDialog();
        }
    }

    @Override
    protected void onCleared() {
        // Dispose on an already disposed handle has no effect, so no isDisposed check is needed.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (updateDisposable != null) {
            updateDisposable.dispose();
            updateDisposable = null;
        }
        super.onCleared();
        // From here on, every view call in the picker and selection handlers is skipped.
        view = null;
    }

    /**
     * The date is rendered with DISPLAY_FORMAT and then converted by setBirthday, the same path
     * the loaded birthday takes.
     */
    public void onBirthdaySelected(Date dateSelected) {
        setBirthday(formatDate(dateSelected));
        if (view != null) {
            view.dismissBirthdayDialog();
        }
    }

    public void onBirthPlaceSelected(String s) {
        setBirthPlace(s);
        if (view != null) {
            view.dismissBirthplaceDialog();
        }
    }

    /**
     * A null bitmap uploads an empty image part, as in submitUserInfo; a failed compression
     * returns before any request.
     */
    public void uploadAvatar(final Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (bitmap != null && !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
            return;
        }
        byte[] array = bos.toByteArray();
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "image.jpg", RequestBody.create(MediaType.parse("image/jpg"), array));
        Observable<UpdateLoadImgBean> observable = ApiClient.getInstance().uploadUserImage(userId, body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<UpdateLoadImgBean>() {
                    @Override
                    public void onSuccess(UpdateLoadImgBean baseBean) {
                        // The bitmap passed in is kept, so the screen can show it without decoding
                        // anything from the reply.
                        onAvatarUploaded(bitmap, baseBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        loading.set(true);
                        updateDisposable = d;
                    }

                    @Override
                    public void onNext(UpdateLoadImgBean baseBean) {
                        super.onNext(baseBean);
                        // The server message is shown for both outcomes, after the base observer
                        // has handled the bean.
                        showError(baseBean.message);
                    }

                    @Override
                    public void onFinish() {
                        loading.set(false);
                    }
                });
    }

    public void onAvatarSelected(Bitmap bitmap) {
        uploadAvatar(bitmap);
    }

    @Override
    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    /**
     * baseBean.data becomes the new head image value in both the bound field and userInfo. When
     * userInfo is not loaded yet, only the bound field is updated.
     */
    private void onAvatarUploaded(final Bitmap bitmap, final UpdateLoadImgBean baseBean) {
        if (baseBean != null) {
            setHeadImage(baseBean.data);
            if (userInfo != null) {
                userInfo.headImage = baseBean.data;
            }
            // Storing the bitmap in avatarData makes the next submitUserInfo send this image as
            // its file part.
            avatarData.set(bitmap);
            UserInfoEditViewModel.this.avatar = bitmap;
            ViewCallback callback = this.callback;
            if (callback != null) {
                // userInfo can still be null here if no load has succeeded.
                callback.onUserInfoLoaded(bitmap, userInfo);
            }
        }
    }

    protected void onUserInfoUpdated(final UpdateUserInfo updateUserInfo) {
        ViewCallback callback = this.callback;
        if (callback != null) {
            // Passes birthday in its stored parseBirthday form, not the formatBirthday value that
            // was sent.
            callback.onUserInfoSaved(nickname, male ? 0 : 1, birthday, birthPlace, address, updateUserInfo);
        }
    }
}
