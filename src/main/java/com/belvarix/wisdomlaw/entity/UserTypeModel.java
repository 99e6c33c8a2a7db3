package com.belvarix.wisdomlaw.entity;

/**
 * 用户类型: the types a user can choose, each with its name and whether it is enabled ("0" not).
 */
public class UserTypeModel {

    public static class DataBean {

        public static class ListBean {
            private String name;
            private String enable;

            public String getName() {
                return name;
            }

            public String getEnable() {
                return enable;
            }
        }
    }
}
