/*
 * Holds a user response as nested string-valued beans: the root carries code, msg and a DataBean,
 * and the DataBean carries a UserinfoBean for the profile, several URL strings, an ApplyinfoBean
 * and a list of ApplyrolelistBean. Every accessor only stores or returns a field, so nothing is
 * validated, converted or computed. Every field apart from is_customer_service is null until set.
 * Unlike ConfirmOrderInfoModel, none of these classes implements Serializable, so Java
 * serialization of any of them throws NotSerializableException.
 */
package com.belvarix.wisdomlaw.entity;

import java.util.List;

public class UserModel {

    /**
     * code and msg sit at the root, separate from DataBean.errorMsg; setting one never fills the
     * other.
     */
    private String code;
    private String msg;
    /**
     * data is null until setData is called, so callers must check getData() before reaching
     * userinfo or the URL fields.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * tradeopenurl and unit are declared both here and in UserinfoBean as unrelated fields, so a
     * caller reading one level does not see a value set only at the other.
     */
    public static class DataBean {

        /**
         * getUserinfo returns this object by reference, so edits made through it change this
         * DataBean's content.
         */
        private UserinfoBean userinfo;
        /**
         * The URL fields are plain strings; nothing checks that they are well-formed or non-empty
         * before a caller uses them.
         */
        private String contactusUrl;
        private String healthUrl;
        private String centerUrl;
        private String tipsUrl;
        private String tradeopenurl;
        private String unit;
        private String levelname;
        /**
         * platcoinid and levelname are stored as text, with no lookup or check.
         */
        private String platcoinid;
        /**
         * isexam is a string flag rather than a boolean, so callers compare its text and must
         * handle null.
         */
        private String isexam;
        /**
         * applyinfo is null until setApplyinfo is called; its status and reason are read from that
         * nested bean, not from DataBean.
         */
        private ApplyinfoBean applyinfo;
        /**
         * errorMsg belongs to the DataBean, not the root, so it can only be reached when getData()
         * is non-null.
         */
        private String errorMsg;
        /**
         * getApplyrolelist returns this list itself, so changes a caller makes to it are changes
         * to this bean; it is null until set.
         */
        private List<ApplyrolelistBean> applyrolelist;

        public String getContactusUrl() {
            return contactusUrl;
        }

        public void setContactusUrl(String contactusUrl) {
            this.contactusUrl = contactusUrl;
        }

        public String getHealthUrl() {
            return healthUrl;
        }

        public void setHealthUrl(String healthUrl) {
            this.healthUrl = healthUrl;
        }

        public String getCenterUrl() {
            return centerUrl;
        }

        public void setCenterUrl(String centerUrl) {
            this.centerUrl = centerUrl;
        }

        public String getTipsUrl() {
            return tipsUrl;
        }

        public void setTipsUrl(String tipsUrl) {
            this.tipsUrl = tipsUrl;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }


        public ApplyinfoBean getApplyinfo() {
            return applyinfo;
        }

        public void setApplyinfo(ApplyinfoBean applyinfo) {
            this.applyinfo = applyinfo;
        }

        public String getTradeopenurl() {
            return tradeopenurl;
        }

        public void setTradeopenurl(String tradeopenurl) {
            this.tradeopenurl = tradeopenurl;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getLevelname() {
            return levelname;
        }

        public void setLevelname(String levelname) {
            this.levelname = levelname;
        }

        public String getPlatcoinid() {
            return platcoinid;
        }

        public void setPlatcoinid(String platcoinid) {
            this.platcoinid = platcoinid;
        }

        public String getIsexam() {
            return isexam;
        }

        public void setIsexam(String isexam) {
            this.isexam = isexam;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public List<ApplyrolelistBean> getApplyrolelist() {
            return applyrolelist;
        }

        public void setApplyrolelist(List<ApplyrolelistBean> applyrolelist) {
            this.applyrolelist = applyrolelist;
        }

        /**
         * One entry of applyrolelist: typeid and name label it, and enable is text rather than a
         * boolean, so callers decide how to read it.
         */
        public static class ApplyrolelistBean {
            private String typeid;
            private String name;
            private String enable;

            public String getTypeid() {
                return typeid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getEnable() {
                return enable;
            }

            public void setEnable(String enable) {
                this.enable = enable;
            }
        }
        /**
         * Holds applyid, status, reason and type as given; status and type are strings, so no set
         * of allowed values is enforced here.
         */
        public static class ApplyinfoBean {

            private String applyid;
            private String status;
            private String reason;
            private String type;

            public String getApplyid() {
                return applyid;
            }

            public void setApplyid(String applyid) {
                this.applyid = applyid;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }



        /**
         * The profile bean mixes identity, contact, account-figure and URL strings; fields are
         * declared in several places between the accessors, which has no effect on behaviour.
         */
        public static class UserinfoBean {

            /**
             * nickname, realname and username are three separate strings; none falls back to
             * another when null.
             */
            private String nickname;
            private String realname;
            private String username;
            private String sex;
            private String headerpic;
            /**
             * idnumber, borndate and banknumber are stored as given, with no format check or
             * masking in this class.
             */
            private String idnumber;
            private String borndate;
            private String area;
            /**
             * area and area_code are independent fields; setting area does not update area_code,
             * and the reverse also holds.
             */
            private String area_code;
            private String banknumber;
            /**
             * mobile and completemobile are separate fields with no link between them; setting one
             * leaves the other unchanged.
             */
            private String mobile;
            private String completemobile;
            private String isloginpwd;
            private String logisticsDec;
            private String mtoken;
            /**
             * role holds one string while rolename below holds a list; the class keeps no relation
             * between them, so they can disagree.
             */
            private String role;

            private String tradeopenurl;
            private String unit;

            /**
             * Returns the stored list, not a copy, and null before setRolename is called.
             */
            public List<String> getRolename() {
                return rolename;
            }

            public void setRolename(List<String> rolename) {
                this.rolename = rolename;
            }

            private List<String> rolename;

            /**
             * stockamount, marketvalueamount and cashamount are strings, so any arithmetic on them
             * needs parsing by the caller, with null handled first.
             */
            private String stockamount;
            private String marketvalueamount;
            private String cashamount;

            private String customer_code;
            /**
             * is_enter, is_server, isnameauth and isloginpwd are string flags; none has a default,
             * so each reads null until set.
             */
            private String is_enter;

            public String getIs_server() {
                return is_server;
            }

            public void setIs_server(String is_server) {
                this.is_server = is_server;
            }

            private String is_server;

            public String getIs_enter() {
                return is_enter;
            }

            public void setIs_enter(String is_enter) {
                this.is_enter = is_enter;
            }

            /**
             * payDec and logisticsDec are plain strings with a getter and setter only; no
             * formatting is applied.
             */
            private String payDec;

            public String getIs_customer_service() {
                return is_customer_service;
            }

            public void setIs_customer_service(String is_customer_service) {
                this.is_customer_service = is_customer_service;
            }

            /**
             * This is the only field here with an initial value: a UserinfoBean that is created
             * and never given this field returns "-1" from getIs_customer_service rather than
             * null.
             */
            private String is_customer_service="-1";

            public String getStockamount() {
                return stockamount;
            }

            public void setStockamount(String stockamount) {
                this.stockamount = stockamount;
            }

            public String getMarketvalueamount() {
                return marketvalueamount;
            }

            public void setMarketvalueamount(String marketvalueamount) {
                this.marketvalueamount = marketvalueamount;
            }

            public String getCashamount() {
                return cashamount;
            }

            public void setCashamount(String cashamount) {
                this.cashamount = cashamount;
            }


            public String getCustomer_code() {
                return customer_code;
            }

            public void setCustomer_code(String customer_code) {
                this.customer_code = customer_code;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getHeaderpic() {
                return headerpic;
            }

            public void setHeaderpic(String headerpic) {
                this.headerpic = headerpic;
            }

            public String getIsnameauth() {
                return isnameauth;
            }

            public void setIsnameauth(String isnameauth) {
                this.isnameauth = isnameauth;
            }


            private String isnameauth;

            public String getIdnumber() {
                return idnumber;
            }

            public void setIdnumber(String idnumber) {
                this.idnumber = idnumber;
            }

            public String getBorndate() {
                return borndate;
            }

            public void setBorndate(String borndate) {
                this.borndate = borndate;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getArea_code() {
                return area_code;
            }

            public void setArea_code(String area_code) {
                this.area_code = area_code;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }


            public String getLogisticsDec() {
                return logisticsDec;
            }

            public void setLogisticsDec(String logisticsDec) {
                this.logisticsDec = logisticsDec;
            }

            public String getBanknumber() {
                return banknumber;
            }

            public void setBanknumber(String banknumber) {
                this.banknumber = banknumber;
            }

            public String getMtoken() {
                return mtoken;
            }

            public void setMtoken(String mtoken) {
                this.mtoken = mtoken;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getCompletemobile() {
                return completemobile;
            }

            public void setCompletemobile(String completemobile) {
                this.completemobile = completemobile;
            }

            public String getIsloginpwd() {
                return isloginpwd;
            }

            public void setIsloginpwd(String isloginpwd) {
                this.isloginpwd = isloginpwd;
            }



            public String getPayDec() {
                return payDec;
            }

            public void setPayDec(String payDec) {
                this.payDec = payDec;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }

            /**
             * getExchangeurl appears before the exchangeurl field it reads, which Java allows
             * because fields are visible across the whole class.
             */
            public String getExchangeurl() {
                return exchangeurl;
            }
            /**
             * customer_service and customer_service_userid are independent strings; neither is
             * derived from or checked against is_customer_service.
             */
            private String customer_service;

            public String getCustomer_service_userid() {
                return customer_service_userid;
            }

            public void setCustomer_service_userid(String customer_service_userid) {
                this.customer_service_userid = customer_service_userid;
            }

            private String customer_service_userid;

            public String getCustomer_service() {
                return customer_service;
            }

            public void setCustomer_service(String customer_service) {
                this.customer_service = customer_service;
            }

            public void setExchangeurl(String exchangeurl) {
                this.exchangeurl = exchangeurl;
            }
            private String exchangeurl;


            /**
             * mallurl, like exchangeurl and tradeopenurl, is stored without any check on its
             * format.
             */
            private String mallurl;

            public String getMallurl() {
                return mallurl;
            }

            public void setMallurl(String mallurl) {
                this.mallurl = mallurl;
            }

            /**
             * This tradeopenurl is UserinfoBean's own copy; DataBean.getTradeopenurl reads a
             * different field.
             */
            public String getTradeopenurl() {
                return tradeopenurl;
            }

            public void setTradeopenurl(String tradeopenurl) {
                this.tradeopenurl = tradeopenurl;
            }

            /**
             * Likewise, this unit is independent of DataBean.unit.
             */
            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

        }
    }
}
