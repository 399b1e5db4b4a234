/*
 * Drives the account screens end to end under Robolectric: registering, logging in and out,
 * resetting a password with an SMS code, binding an e-mail, and the messages shown for bad input.
 * A screen started for a result is opened by hand from the captured intent, and its result is fed
 * back with receiveResult, because nothing launches it on its own. sendCode reads the code the
 * backend issued from SERVER.captcha. The helpers open, click, type, waitFor, toast and login, and
 * SERVER itself, come from JobHost.
 */
package com.tw.almenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AccountApi;
import com.tw.almenex.comm.RequestQueueUtil;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.ui.*;
import com.tw.beldelix.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;


public class AccountTest extends JobHost {

    @Test
    public void aNewPhoneBecomesAnAccountThatCanLogIn() {
        // Login is opened first so that its shadow records the register screen it starts for a
        // result.
        Activity login = open(LoginActivity.class, new Intent());
        click(login, R.id.option_view);
        IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        Activity register = open(RegisterActivity.class, toRegister.intent);
        // a number of a newer range (19x) is taken like any other
        type(register, R.id.phone_edit_text, "19900010001");
        sendCode(register, "19900010001");
        type(register, R.id.password_text, "abc123");
        click(register, R.id.submit_button);
        // Registration finishes only after the backend replies, so the test waits for the screen
        // to close.
        waitFor(register::isFinishing);
        assertEquals("恭喜您注册成功", toast());
        // Passing the register screen's result back to login is what fills the phone and password
        // fields checked next.
        shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("19900010001", text(login, R.id.phone_text));
        assertEquals("abc123", text(login, R.id.password_text));
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        // A successful login stores the account in MBApplication, which is where this check reads
        // it.
        assertEquals("19900010001", MBApplication.getAccountVO().getAccount());
    }

    @Test
    public void logInThenLogOutFromSettings() {
        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.phone_text, "13800000002");
        type(login, R.id.password_text, "123456");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals(101, shadowOf(login).getResultCode());
        assertEquals("13800000002", MBApplication.getAccountVO().getAccount());
        Activity settings = open(SettingsActivity.class, new Intent());
        click(settings, R.id.login_out_btn);
        assertNull(MBApplication.getAccountVO());
        assertEquals("", Utils.load(settings, "passWord"));
        assertEquals(View.GONE, settings.findViewById(R.id.login_out_btn).getVisibility());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordResetThroughTheSmsCode() {
        // register leaves the account with password 123456, which the final logins below test
        // against.
        register("13900010002");
        Activity login = open(LoginActivity.class, new Intent());
        click(login, R.id.forget_password_view);
        Activity validate = next(login);
        type(validate, R.id.phone_edit_text, "13900010002");
        sendCode(validate, "13900010002");
        click(validate, R.id.next_btn);
        IntentForResult toForget = shadowOf(validate).getNextStartedActivityForResult();
        Activity forget = open(ForgetPasswordActivity.class, toForget.intent);
        type(forget, R.id.password_text, "654321");
        type(forget, R.id.confirm_password_text, "654321");
        click(forget, R.id.submit_button);
        waitFor(forget::isFinishing);
        assertEquals("密码重置成功!", toast());
        // Feeding the reset screen's result to validate closes validate as well, so the whole
        // reset chain ends.
        shadowOf(validate).receiveResult(toForget.intent, shadowOf(forget).getResultCode(), null);
        assertTrue(validate.isFinishing());
        // Here login yields null for the old password and an account for the new one.
        assertNull(login("13900010002", "123456"));
        assertEquals("13900010002", login("13900010002", "654321").getAccount());
        // the same screens from security settings: a changed password closes it with 202, log in again
        Activity security = open(SecuritySettingActivity.class, new Intent());
        click(security, R.id.change_password_layout);
        IntentForResult toChange = shadowOf(security).getNextStartedActivityForResult();
        // A bare 101 with no data is enough for the security screen to finish with 202.
        shadowOf(security).receiveResult(toChange.intent, 101, null);
        assertEquals(202, shadowOf(security).getResultCode());
    }

    @Test
    public void aBoundEmailShowsAgainAfterANewLogin() {
        register("13900010003");
        // Setting the account directly skips the login screen.
        MBApplication.setAccountVO(login("13900010003", "123456"));
        Activity security = open(SecuritySettingActivity.class, new Intent());
        click(security, R.id.bind_email_layout);
        IntentForResult toBind = shadowOf(security).getNextStartedActivityForResult();
        Activity bind = open(BindingEmailActivity.class, toBind.intent);
        type(bind, R.id.email_text, "li.ming@example.com");
        sendCode(bind, "li.ming@example.com");
        click(bind, R.id.submit_button);
        waitFor(bind::isFinishing);
        assertEquals("邮箱绑定成功!", toast());
        shadowOf(security).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("li.ming@example.com", text(security, R.id.email_view));
        // Logging in again fetches the account afresh, so the e-mail shown on the newly opened
        // screen must come from the backend's record.
        MBApplication.setAccountVO(login("13900010003", "123456"));
        assertEquals("li.ming@example.com", text(open(SecuritySettingActivity.class, new Intent()), R.id.email_view));
    }

    @Test
    public void mistakesGetTheirMessageAndGoNoFurther() {
        Activity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.phone_edit_text, "13800000001");
        // One request is expected: the phone check goes to the backend, which refuses a number
        // that is already registered.
        mistake(register, R.id.identifying_code_view, "该手机号已注册！", 1);
        type(register, R.id.phone_edit_text, "13900010004");
        type(register, R.id.password_text, "123456");
        // No request is expected: with no code typed, the screen refuses before calling the
        // backend.
        mistake(register, R.id.submit_button, "请输入验证码!", 0);

        Activity validate = open(ValidateActivity.class, new Intent());
        type(validate, R.id.phone_edit_text, "13900010005");
        mistake(validate, R.id.identifying_code_view, "该手机号未注册！", 1);

        register("13900010006");
        Activity forget = open(ForgetPasswordActivity.class, new Intent().putExtra("phone", "13900010006"));
        type(forget, R.id.password_text, "654321");
        type(forget, R.id.confirm_password_text, "654320");
        // Mismatched passwords are caught on the screen, with no request.
        mistake(forget, R.id.submit_button, "两次密码输入不一致!", 0);

        Activity login = open(LoginActivity.class, new Intent());
        mistake(login, R.id.login_btn, "请输入手机号码!", 0);
        type(login, R.id.phone_text, "13900010006");
        mistake(login, R.id.login_btn, "请输入登录密码!", 0);
        type(login, R.id.password_text, "654321");
        // 13900010006 was registered with 123456, so 654321 is wrong. The refusal costs one
        // request and leaves no account and no saved password behind.
        mistake(login, R.id.login_btn, "您的帐号或密码不正确!", 1);
        assertNull(MBApplication.getAccountVO());
        assertEquals("", Utils.load(login, "passWord"));
    }

    @Test
    public void theCodeStaysWithTheBackendWhichRefusesAWrongOne() {
        // the reply to a code request carries no code: only the SMS does
        assertNull(AccountTest.<DataMode<String>>reply(r -> new AccountApi().captcha("13900010007", r)).getData());
        Activity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.phone_edit_text, "13900010007");
        sendCode(register, "13900010007");
        // A leading 0 turns the sent code into a wrong one, so the refusal comes from the
        // backend's check, which costs one request.
        type(register, R.id.identifying_code_text, "0" + SERVER.captcha("13900010007"));
        type(register, R.id.password_text, "123456");
        mistake(register, R.id.submit_button, "验证码输入错误!", 1);
        // The refused registration created no account.
        assertNull(login("13900010007", "123456"));

        register("13900010008");
        Activity validate = open(ValidateActivity.class, new Intent());
        type(validate, R.id.phone_edit_text, "13900010008");
        sendCode(validate, "13900010008");
        type(validate, R.id.identifying_code_text, "0" + SERVER.captcha("13900010008"));
        click(validate, R.id.next_btn);
        Activity forget = open(ForgetPasswordActivity.class, shadowOf(validate).getNextStartedActivityForResult().intent);
        type(forget, R.id.password_text, "654321");
        type(forget, R.id.confirm_password_text, "654321");
        mistake(forget, R.id.submit_button, "密码重置失败，请检查验证码!", 1);
        // After offline(), the same submit ends in the network error message instead of the
        // backend's reply, and one request is still counted.
        offline();
        mistake(forget, R.id.submit_button, forget.getString(R.string.net_work_error), 1);
        RequestQueueUtil.stop();
        // Neither failed reset changed the password.
        assertNull(login("13900010008", "654321"));

        MBApplication.setAccountVO(login("13900010008", "123456"));
        Activity bind = open(BindingEmailActivity.class, new Intent());
        type(bind, R.id.email_text, "wang.fang@example.com");
        sendCode(bind, "wang.fang@example.com");
        type(bind, R.id.identifying_code_text, "0" + SERVER.captcha("wang.fang@example.com"));
        mistake(bind, R.id.submit_button, "验证码输入错误!", 1);
        // A refused binding leaves the account's e-mail empty.
        assertEquals("", login("13900010008", "123456").getUserInfo().getEmail());
    }

    /** Clicks, waits for the message, checks how many requests went out and that the screen stays. */
    private static void mistake(Activity screen, int button, String message, int requests) {
        // Resetting first means an old toast with the same text cannot satisfy the wait below.
        ShadowToast.reset();
        // For example, with one expected request and a reading of 20 here, the check below expects
        // 22.
        int before = RequestQueueUtil.getRequestQueue().getSequenceNumber();
        click(screen, button);
        waitFor(() -> message.equals(toast()));
        // each look at the sequence number takes one too
        assertEquals(before + requests + 1, RequestQueueUtil.getRequestQueue().getSequenceNumber());
        assertFalse(screen.isFinishing());
    }

    /** Asks for a code and types what the SMS (or e-mail) brought: the code the backend sent to that address. */
    private static void sendCode(Activity screen, String to) {
        click(screen, R.id.identifying_code_view);
        // Waits for the confirmation toast, so the code has been issued before SERVER.captcha is
        // asked for it.
        waitFor(() -> "验证码发送成功请查收".equals(toast()));
        type(screen, R.id.identifying_code_text, SERVER.captcha(to));
    }

    /**
     * Creates an account with password 123456 through the register screen, including the SMS code
     * step, and waits for that screen to close.
     */
    private static void register(String phone) {
        Activity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.phone_edit_text, phone);
        sendCode(register, phone);
        type(register, R.id.password_text, "123456");
        click(register, R.id.submit_button);
        waitFor(register::isFinishing);
    }

    /**
     * The id must name a TextView, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
