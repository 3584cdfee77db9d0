/*
 * Gson target for the QR create reply. Only body is mapped, so the reply's head is skipped on
 * parsing, and any field missing from the JSON stays null. Setters exist for just five fields
 * (body, resultInfo, qrData, resultStatus, resultMsg); qrCodeId, image and resultCode are filled
 * only by parsing.
 */
package com.tallanor.pays.qrpay.paytm;

/**
 * Reply of the QR create call: {head, body{resultInfo{resultStatus, resultCode, resultMsg}, qrCodeId, qrData, image}}.
 */
public class QRCodeBean {

    /**
     * Null when the reply has no body object, so callers must check it before
     * getBody().getResultInfo().
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        private ResultInfoBean resultInfo;
        private String qrCodeId;
        private String qrData;
        private String image;

        public ResultInfoBean getResultInfo() {
            return resultInfo;
        }

        public void setResultInfo(ResultInfoBean resultInfo) {
            this.resultInfo = resultInfo;
        }

        public String getQrCodeId() {
            return qrCodeId;
        }

        public String getQrData() {
            return qrData;
        }

        public void setQrData(String qrData) {
            this.qrData = qrData;
        }

        public String getImage() {
            return image;
        }

        /**
         * All three are strings, so a numeric value in the JSON is kept as its text.
         */
        public static class ResultInfoBean {
            private String resultStatus;
            private String resultCode;
            private String resultMsg;

            public String getResultStatus() {
                return resultStatus;
            }

            public void setResultStatus(String resultStatus) {
                this.resultStatus = resultStatus;
            }

            public String getResultCode() {
                return resultCode;
            }

            public String getResultMsg() {
                return resultMsg;
            }

            public void setResultMsg(String resultMsg) {
                this.resultMsg = resultMsg;
            }
        }
    }
}
