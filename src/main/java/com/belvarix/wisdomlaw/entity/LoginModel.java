package com.belvarix.wisdomlaw.entity;

/**
 * Answer of user.login.login: data holds the session's mtoken.
 */
public class LoginModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mtoken;

        public String getMtoken() {
            return mtoken;
        }
    }
}
