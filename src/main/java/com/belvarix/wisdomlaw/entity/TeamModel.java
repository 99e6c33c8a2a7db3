/*
 * Wraps the team response in a data object. It holds the direct and indirect totals as text and a
 * list of invited users, each with a customer id, user name and add time.
 */
package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 我的团队: the direct and indirect totals and one page of invited users.
 */
public class TeamModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String total_direct_number;
        private String total_indirect_number;
        /**
         * Only one page of users is held and nothing here records which page it is, so a caller
         * that pages through results must append the lists itself. The list is null when absent.
         */
        private List<ListBean> list;

        public String getTotal_direct_number() {
            return total_direct_number;
        }

        public String getTotal_indirect_number() {
            return total_indirect_number;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String customerid;
            private String username;
            private String addtime;

            public String getCustomerid() {
                return customerid;
            }

            public String getUsername() {
                return username;
            }

            public String getAddtime() {
                return addtime;
            }
        }
    }
}
