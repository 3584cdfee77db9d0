/*
 * Mirrors the JSON reply to the QR-generation request so that Gson can fill it. RequestUtil reads
 * the code through ResponseMessage, ResponseBody, any, generateCodeQRRS and codeQR, and the trade
 * number from ResponseHeader.MessageID. A plain Gson instance matches JSON keys to field names
 * exactly, so the capitalised and lowercase field names must stay as written. Keys missing from
 * the reply leave their fields null.
 */
package com.tallanor.pays.qrpay.nequi.response;

public class GetQrCodeBean {

    /**
     * Root of the reply; null when the JSON has no "ResponseMessage" key, which makes
     * RequestUtil's chain throw.
     */
    private ResponseMessageBean ResponseMessage;

    public ResponseMessageBean getResponseMessage() {
        return ResponseMessage;
    }

    public void setResponseMessage(ResponseMessageBean ResponseMessage) {
        this.ResponseMessage = ResponseMessage;
    }

    /**
     * Nested static class, so Gson can create it without an enclosing instance.
     */
    public static class ResponseMessageBean {

        /**
         * Header and body are filled independently; one can be present while the other is null.
         */
        private ResponseHeaderBean ResponseHeader;
        private ResponseBodyBean ResponseBody;

        public ResponseHeaderBean getResponseHeader() {
            return ResponseHeader;
        }

        public void setResponseHeader(ResponseHeaderBean ResponseHeader) {
            this.ResponseHeader = ResponseHeader;
        }

        public ResponseBodyBean getResponseBody() {
            return ResponseBody;
        }

        public void setResponseBody(ResponseBodyBean ResponseBody) {
            this.ResponseBody = ResponseBody;
        }

        /**
         * Envelope data about the reply rather than its payload.
         */
        public static class ResponseHeaderBean {

            private String Channel;
            private String ResponseDate;
            /**
             * Status object holding a code and a description, both kept as text.
             */
            private StatusBean Status;
            /**
             * RequestUtil uses this id as the trade number of the generated code.
             */
            private String MessageID;
            private String ClientID;
            private DestinationBean Destination;

            public String getChannel() {
                return Channel;
            }

            public void setChannel(String Channel) {
                this.Channel = Channel;
            }

            public String getResponseDate() {
                return ResponseDate;
            }

            public void setResponseDate(String ResponseDate) {
                this.ResponseDate = ResponseDate;
            }

            public StatusBean getStatus() {
                return Status;
            }

            public void setStatus(StatusBean Status) {
                this.Status = Status;
            }

            public String getMessageID() {
                return MessageID;
            }

            public void setMessageID(String MessageID) {
                this.MessageID = MessageID;
            }

            public String getClientID() {
                return ClientID;
            }

            public void setClientID(String ClientID) {
                this.ClientID = ClientID;
            }

            public DestinationBean getDestination() {
                return Destination;
            }

            public void setDestination(DestinationBean Destination) {
                this.Destination = Destination;
            }

            /**
             * Both values stay strings, so a numeric status code is compared as text.
             */
            public static class StatusBean {

                private String StatusCode;
                private String StatusDesc;

                public String getStatusCode() {
                    return StatusCode;
                }

                public void setStatusCode(String StatusCode) {
                    this.StatusCode = StatusCode;
                }

                public String getStatusDesc() {
                    return StatusDesc;
                }

                public void setStatusDesc(String StatusDesc) {
                    this.StatusDesc = StatusDesc;
                }
            }

            /**
             * Four strings from the header's "Destination" object.
             */
            public static class DestinationBean {

                private String ServiceName;
                private String ServiceRegion;
                private String ServiceOperation;
                private String ServiceVersion;

                public String getServiceName() {
                    return ServiceName;
                }

                public void setServiceName(String ServiceName) {
                    this.ServiceName = ServiceName;
                }

                public String getServiceRegion() {
                    return ServiceRegion;
                }

                public void setServiceRegion(String ServiceRegion) {
                    this.ServiceRegion = ServiceRegion;
                }

                public String getServiceOperation() {
                    return ServiceOperation;
                }

                public void setServiceOperation(String ServiceOperation) {
                    this.ServiceOperation = ServiceOperation;
                }

                public String getServiceVersion() {
                    return ServiceVersion;
                }

                public void setServiceVersion(String ServiceVersion) {
                    this.ServiceVersion = ServiceVersion;
                }
            }
        }

        /**
         * Holds the payload under the lowercase key "any".
         */
        public static class ResponseBodyBean {

            /**
             * Lowercase to match the JSON key; renaming it leaves the field null after parsing.
             */
            private AnyBean any;

            public AnyBean getAny() {
                return any;
            }

            public void setAny(AnyBean any) {
                this.any = any;
            }

            public static class AnyBean {

                /**
                 * Lowercase like its JSON key; null when the reply carries no generated code.
                 */
                private GenerateCodeQRRSBean generateCodeQRRS;

                public GenerateCodeQRRSBean getGenerateCodeQRRS() {
                    return generateCodeQRRS;
                }

                public void setGenerateCodeQRRS(GenerateCodeQRRSBean generateCodeQRRS) {
                    this.generateCodeQRRS = generateCodeQRRS;
                }

                public static class GenerateCodeQRRSBean {

                    /**
                     * The code text that RequestUtil prefixes and posts and also uses as the
                     * polling and refund key.
                     */
                    private String codeQR;

                    public String getCodeQR() {
                        return codeQR;
                    }

                    public void setCodeQR(String codeQR) {
                        this.codeQR = codeQR;
                    }
                }
            }
        }
    }
}
