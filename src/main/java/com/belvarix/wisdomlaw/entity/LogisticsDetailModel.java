package com.belvarix.wisdomlaw.entity;

import java.util.List;

/**
 * 物流详情: the state of the shipment and its tracking entries, newest first.
 */
public class LogisticsDetailModel {
    private String state;
    private List<Data> data;

    public String getState() {
        return state;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
