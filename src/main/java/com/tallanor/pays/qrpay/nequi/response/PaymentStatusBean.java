/*
 * Mirrors a JSON reply to a payment-status query so that Gson can fill it from matching keys. The
 * header part has the same shape as GetQrCodeBean's but is declared here as separate nested
 * classes, so objects of the two types cannot be swapped. The body carries one status record under
 * any.getStatusPaymentRS, plus a list of money origins. Gson binds to field names, so the mixed
 * capitalisation must match the JSON keys exactly.
 */
package com.tallanor.pays.qrpay.nequi.response;

import java.util.List;

public class PaymentStatusBean {
    /**
     * Root of the reply; left null when the JSON lacks a "ResponseMessage" key.
     */
    private ResponseMessageBean ResponseMessage;

    public ResponseMessageBean getResponseMessage() {
        return ResponseMessage;
    }

    public void setResponseMessage(ResponseMessageBean ResponseMessage) {
        this.ResponseMessage = ResponseMessage;
    }

    /**
     * Static nested classes let Gson build each level without an outer instance.
     */
    public static class ResponseMessageBean {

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
         * Same fields as the header in GetQrCodeBean, but a distinct type.
         */
        public static class ResponseHeaderBean {

            private String Channel;
            private String ResponseDate;
            private StatusBean Status;
            /**
             * Message id of this status reply; the same header field that RequestUtil reads as a
             * trade number on a QR reply.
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
             * Code and description both stay strings, so any numeric code is compared as text.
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
             * Four strings describing the header's "Destination" object; none are converted.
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
         * The payload sits under the lowercase JSON key "any", so the field name must stay
         * lowercase.
         */
        public static class ResponseBodyBean {

            private AnyBean any;

            public AnyBean getAny() {
                return any;
            }

            public void setAny(AnyBean any) {
                this.any = any;
            }

            public static class AnyBean {

                /**
                 * Gson fills this from the "getStatusPaymentRS" key; the doubled "getGet" in the
                 * getter name does not affect parsing, because Gson binds fields, not getters.
                 */
                private GetStatusPaymentRSBean getStatusPaymentRS;

                public GetStatusPaymentRSBean getGetStatusPaymentRS() {
                    return getStatusPaymentRS;
                }

                public void setGetStatusPaymentRS(GetStatusPaymentRSBean getStatusPaymentRS) {
                    this.getStatusPaymentRS = getStatusPaymentRS;
                }

                /**
                 * Every scalar here is a string, including value and date, so amounts and times
                 * reach callers as unparsed text and any number format must be handled by whoever
                 * reads them.
                 */
                public static class GetStatusPaymentRSBean {

                    private String date;
                    private String trnId;
                    private String phoneNumber;
                    private String name;
                    private String ipAddress;
                    /**
                     * Amount as text; a numeric reading such as "1500" is left to the caller.
                     */
                    private String value;
                    /**
                     * Status kept as the raw string from the reply; nothing here maps it to fixed
                     * values.
                     */
                    private String status;
                    /**
                     * One entry per money origin; null, not an empty list, when the key is absent.
                     */
                    private List<OriginMoneyBean> originMoney;

                    public String getDate() {
                        return date;
                    }

                    public void setDate(String date) {
                        this.date = date;
                    }

                    public String getTrnId() {
                        return trnId;
                    }

                    public void setTrnId(String trnId) {
                        this.trnId = trnId;
                    }

                    public String getPhoneNumber() {
                        return phoneNumber;
                    }

                    public void setPhoneNumber(String phoneNumber) {
                        this.phoneNumber = phoneNumber;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getIpAddress() {
                        return ipAddress;
                    }

                    public void setIpAddress(String ipAddress) {
                        this.ipAddress = ipAddress;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public String getStatus() {
                        return status;
                    }

                    public void setStatus(String status) {
                        this.status = status;
                    }

                    public List<OriginMoneyBean> getOriginMoney() {
                        return originMoney;
                    }

                    public void setOriginMoney(List<OriginMoneyBean> originMoney) {
                        this.originMoney = originMoney;
                    }

                    /**
                     * Each origin entry has a pocket type, a name and a value, all kept as
                     * strings.
                     */
                    public static class OriginMoneyBean {

                        private String pocketType;
                        private String name;
                        /**
                         * Amount for this origin as text; the entries are not summed or checked
                         * against value above.
                         */
                        private String value;

                        public String getPocketType() {
                            return pocketType;
                        }

                        public void setPocketType(String pocketType) {
                            this.pocketType = pocketType;
                        }

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public String getValue() {
                            return value;
                        }

                        public void setValue(String value) {
                            this.value = value;
                        }
                    }
                }
            }
        }
    }
}
