/*
 * Response bean whose data holds a session UUID and a captcha string.
 */
package com.core.bean;

public class TestCaptchaResultBean extends BaseBean {
    public DataBean data;

    public TestCaptchaResultBean() {
    }

    public static class DataBean {
        public String sessionUUID;
        public String captcha;

        public DataBean() {
        }
    }
}
