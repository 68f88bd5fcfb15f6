/*
 * Sends an invitation QR check to /company/auth_invitation with the company id, timestamp and sign
 * set through chainable setters. It describes the answer as AuthInvitationBean: ret, msg and the
 * company's id, name and mobile.
 */
package com.selrivex.passenger.http.api;

import com.ph.http.config.IRequestApi;

/**
 * 校验企业邀请二维码：服务端核对 id、时间戳和签名后返回企业信息
 */
public class AuthInvitationApi implements IRequestApi {
    private String company_id;
    private String timestamp;
    private String sign;

    /**
     * Each setter returns this, so a call reads new
     * AuthInvitationApi().setCompanyId(id).setTimestamp(t).setSign(s).
     */
    public AuthInvitationApi setCompanyId(String companyId) {
        this.company_id = companyId;
        return this;
    }

    public AuthInvitationApi setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public AuthInvitationApi setSign(String sign) {
        this.sign = sign;
        return this;
    }

    @Override
    public String getApi() {
        return "/company/auth_invitation";
    }

    /**
     * Old envelope: ret 0 is success.
     */
    public static class AuthInvitationBean {
        private int ret;
        private String msg;
        private DataBean data;

        public int getRet() {
            return ret;
        }

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        /**
         * Holds the company's id, name and mobile, and is null when the data key is absent.
         */
        public static class DataBean {
            private String id;
            private String name;
            private String mobile;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
