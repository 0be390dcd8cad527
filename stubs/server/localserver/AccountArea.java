// Part of the local replacement of the app's server (stubs/): the user account endpoints.
package localserver;

import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;

/**
 * Login, registration with image captcha and SMS code, password reset and change, the profile
 * (check, update, head image), image uploads and a master's receive-order setting
 * (inventory/user.md J1-J9, S1, S2).
 *
 * <p>The SMS is not sent anywhere: {@link Store#lastSms(String)} holds the code, and
 * /app/testSendCaptcha returns it in the reply as TestCaptchaResultBean expects.
 */
final class AccountArea extends Area {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    AccountArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.get("/app/login", this::login)
                .get("/user/phoneExist", this::phoneExist)
                .get("/app/getCaptcha", this::captchaImage)
                .post("/app/sendCaptcha", this::sendCaptcha)
                .get("/app/testSendCaptcha", this::testSendCaptcha)
                .post("/user/forgetPwdSendSms", this::forgetPasswordSms)
                .post("/app/register", this::register)
                .post("/user/resetPwd", this::resetPassword)
                .post("/user/updatePwd", this::updatePassword)
                .post("/master/serviceConf", this::serviceConf)
                .get("/user/checkUserInfo", this::checkUserInfo)
                .post("/user/updateUserInfo", this::updateUserInfo)
                .post("/user/uploadImg", this::uploadHeadImage)
                .post("/image/upload", this::uploadImage);
    }

    /** GET /app/login?phone&password&registrationId → LoginResultBean, data.auth_token = user id. */
    private MockResponse login(ApiRequest request) {
        String phone = request.query("phone");
        String password = request.query("password");
        if (empty(phone) || empty(password)) {
            return Reply.fail("请输入手机号和密码");
        }
        Store.User u = store.userByPhone(phone);
        if (u == null) {
            return Reply.fail("该手机号尚未注册");
        }
        if (!password.equals(u.password)) {
            return Reply.fail("手机号或密码错误");
        }
        String registrationId = request.query("registrationId");
        if (!empty(registrationId)) {
            u.registrationId = registrationId;
        }
        return Reply.ok("登录成功", Views.login(u));
    }

    /**
     * GET /user/phoneExist?phone → PhoneExistBean: success with data true when the phone is
     * registered, else success=false, code 404, data false.
     */
    private MockResponse phoneExist(ApiRequest request) {
        String phone = request.query("phone");
        if (empty(phone)) {
            return Reply.fail("请输入手机号");
        }
        if (store.userByPhone(phone) != null) {
            return Reply.ok("手机号已注册", new JsonPrimitive(true));
        }
        return Reply.envelope(false, Reply.CODE_NOT_FOUND, "该手机号尚未注册", new JsonPrimitive(false));
    }

    /** GET /app/getCaptcha?phone → a PNG of a new 4-digit code for that phone. */
    private MockResponse captchaImage(ApiRequest request) {
        String phone = request.query("phone");
        String code = store.newImageCaptcha(phone == null ? "" : phone);
        return Reply.bytes("image/png", Images.captcha(code)).setHeader("Cache-Control", "no-store");
    }

    /** Checks phone and image captcha; null when both are right, else the failure reply. */
    private MockResponse checkBeforeSms(String phone, String imgCaptcha) {
        if (empty(phone) || !PHONE.matcher(phone.trim()).matches()) {
            return Reply.fail("请输入正确的手机号");
        }
        if (empty(imgCaptcha)) {
            return Reply.fail("请输入图形验证码");
        }
        if (!store.checkImageCaptcha(phone, imgCaptcha)) {
            return Reply.fail("图形验证码错误");
        }
        return null;
    }

    /** POST /app/sendCaptcha (phone, imgCaptcha) → CaptchaResultBean, data = the session UUID. */
    private MockResponse sendCaptcha(ApiRequest request) {
        String phone = request.form("phone");
        MockResponse refused = checkBeforeSms(phone, request.form("imgCaptcha"));
        if (refused != null) {
            return refused;
        }
        Store.SmsSession s = store.sendSms(phone);
        return Reply.ok("验证码已发送", new JsonPrimitive(s.sessionUUID));
    }

    /** GET /app/testSendCaptcha?phone&imgCaptcha → TestCaptchaResultBean, data {sessionUUID, captcha}. */
    private MockResponse testSendCaptcha(ApiRequest request) {
        String phone = request.query("phone");
        MockResponse refused = checkBeforeSms(phone, request.query("imgCaptcha"));
        if (refused != null) {
            return refused;
        }
        Store.SmsSession s = store.sendSms(phone);
        JsonObject data = new JsonObject();
        data.addProperty("sessionUUID", s.sessionUUID);
        data.addProperty("captcha", s.code);
        return Reply.ok("验证码已发送（测试）", data);
    }

    /** POST /user/forgetPwdSendSms (phone, imgCaptcha) → SendSmsBean; only for registered phones. */
    private MockResponse forgetPasswordSms(ApiRequest request) {
        String phone = request.form("phone");
        if (!empty(phone) && store.userByPhone(phone) == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "该手机号尚未注册");
        }
        MockResponse refused = checkBeforeSms(phone, request.form("imgCaptcha"));
        if (refused != null) {
            return refused;
        }
        Store.SmsSession s = store.sendSms(phone);
        return Reply.ok("验证码已发送", new JsonPrimitive(s.sessionUUID));
    }

    /**
     * POST /app/register (phone, password, captcha = the SMS code, sessionUUID, agentId, referrer)
     * → RegisterResultBean; the new user can log in with that password at once.
     */
    private MockResponse register(ApiRequest request) {
        String phone = request.form("phone");
        String password = request.form("password");
        if (empty(phone) || !PHONE.matcher(phone.trim()).matches()) {
            return Reply.fail("请输入正确的手机号");
        }
        String badPassword = checkPassword(password);
        if (badPassword != null) {
            return Reply.fail(badPassword);
        }
        if (store.userByPhone(phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        String smsProblem = store.useSms(request.form("sessionUUID"), phone, request.form("captcha"));
        if (smsProblem != null) {
            return Reply.fail(smsProblem);
        }
        Store.User u = store.addUser(phone.trim(), password);
        return Reply.ok("注册成功", Views.login(u));
    }

    /** POST /user/resetPwd (phone, sessionUUID, captcha, password) → ResetPasswordBean. */
    private MockResponse resetPassword(ApiRequest request) {
        String phone = request.form("phone");
        Store.User u = store.userByPhone(phone);
        if (u == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "该手机号尚未注册");
        }
        String badPassword = checkPassword(request.form("password"));
        if (badPassword != null) {
            return Reply.fail(badPassword);
        }
        String smsProblem = store.useSms(request.form("sessionUUID"), phone, request.form("captcha"));
        if (smsProblem != null) {
            return Reply.fail(smsProblem);
        }
        u.password = request.form("password");
        return Reply.ok("密码重置成功", null);
    }

    /** POST /user/updatePwd (authToken; oldPwd, newPwd, confirmPwd) → UpdatePasswordBean. */
    private MockResponse updatePassword(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String oldPwd = request.form("oldPwd");
        String newPwd = request.form("newPwd");
        String confirmPwd = request.form("confirmPwd");
        if (oldPwd == null || !oldPwd.equals(u.password)) {
            return Reply.fail("原密码错误");
        }
        String badPassword = checkPassword(newPwd);
        if (badPassword != null) {
            return Reply.fail(badPassword);
        }
        if (confirmPwd != null && !confirmPwd.equals(newPwd)) {
            return Reply.fail("两次输入的密码不一致");
        }
        u.password = newPwd;
        return Reply.ok("密码修改成功", null);
    }

    /**
     * POST /master/serviceConf (authToken; reciveOrder "0" receiving orders, "1" not) →
     * ChangeReceiveOrderStatusBean; only a master has the setting.
     */
    private MockResponse serviceConf(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        if (!u.isMaster()) {
            return Reply.fail("仅命理师可以设置接单");
        }
        String receive = request.form("reciveOrder");
        if (!"0".equals(receive) && !"1".equals(receive)) {
            return Reply.fail("接单状态不正确");
        }
        u.master.addProperty("reciveOrder", receive);
        return Reply.ok("0".equals(receive) ? "已开启接单" : "已关闭接单", null);
    }

    /** GET /user/checkUserInfo (authToken) → CheckUserInfo, data {checkResult, userInfo}. */
    private MockResponse checkUserInfo(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject data = new JsonObject();
        data.addProperty("checkResult", Views.complete(u));
        data.add("userInfo", Views.userInfo(u));
        return Reply.ok("获取成功", data);
    }

    /**
     * POST /user/updateUserInfo, multipart (authToken as header or part; nickName, sex, birthday,
     * birthPlace, address; an optional image part) → UpdateUserInfo, data = the new userInfo.
     * Fields absent from the request stay as they were.
     */
    private MockResponse updateUserInfo(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String nickName = request.form("nickName");
        String sex = request.form("sex");
        String birthday = request.form("birthday");
        if (nickName != null && nickName.trim().isEmpty()) {
            return Reply.fail("昵称不能为空");
        }
        if (nickName != null && nickName.trim().length() > 20) {
            return Reply.fail("昵称不能超过20个字");
        }
        if (!empty(sex) && !sex.trim().equals("0") && !sex.trim().equals("1")) {
            return Reply.fail("性别不正确");
        }
        if (!empty(birthday) && Bazi.ofBirthday(birthday) == null) {
            return Reply.fail("出生日期格式不正确");
        }
        if (nickName != null) {
            u.nickName = nickName.trim();
        }
        if (!empty(sex)) {
            u.sex = sex.trim();
        }
        if (!empty(birthday)) {
            u.birthday = Views.normalizeBirthday(birthday.trim());
        }
        if (!empty(request.form("birthPlace"))) {
            u.birthPlace = request.form("birthPlace").trim();
        }
        if (!empty(request.form("address"))) {
            u.address = request.form("address").trim();
        }
        ApiRequest.Part file = request.filePart();
        if (file != null && file.body.length > 0) {
            u.headImage = store.putUpload(imageType(file), file.body, ".jpg");
        }
        return Reply.ok("修改成功", Views.userInfo(u));
    }

    /** POST /user/uploadImg (authToken; one image part) → UpdateLoadImgBean, data = the new head image URL. */
    private MockResponse uploadHeadImage(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        ApiRequest.Part file = request.filePart();
        if (file == null || file.body.length == 0) {
            return Reply.fail("请选择图片");
        }
        u.headImage = store.putUpload(imageType(file), file.body, ".jpg");
        return Reply.ok("头像上传成功", new JsonPrimitive(u.headImage));
    }

    /** POST /image/upload (authToken; one image part) → UpdateLoadImgBean, data = the image URL. */
    private MockResponse uploadImage(ApiRequest request) {
        if (user(request) == null) {
            return Reply.loginError();
        }
        ApiRequest.Part file = request.filePart();
        if (file == null || file.body.length == 0) {
            return Reply.fail("请选择图片");
        }
        return Reply.ok("上传成功", new JsonPrimitive(store.putUpload(imageType(file), file.body, ".jpg")));
    }

    private static String imageType(ApiRequest.Part part) {
        return part.contentType == null || part.contentType.isEmpty() ? "image/jpeg" : part.contentType;
    }

    /** Null when acceptable, else the reason. */
    private static String checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            return "密码长度应为6-20位";
        }
        if (password.contains(" ")) {
            return "密码不能包含空格";
        }
        return null;
    }
}
