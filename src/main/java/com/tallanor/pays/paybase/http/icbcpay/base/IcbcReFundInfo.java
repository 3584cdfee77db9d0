package com.tallanor.pays.paybase.http.icbcpay.base;

/**
 * Reply of the refund (return) call. Field names match the reply's JSON keys (read with Gson).
 */
public class IcbcReFundInfo {

    private ResponseBizContentBean response_biz_content;
    private String sign;

    public ResponseBizContentBean getResponse_biz_content() {
        return response_biz_content;
    }

    public String getSign() {
        return sign;
    }

    public static class ResponseBizContentBean {
        private String return_code;
        private String return_msg;
        private String msg_id;

        public String getReturn_code() {
            return return_code;
        }

        public String getReturn_msg() {
            return return_msg;
        }
    }
}
