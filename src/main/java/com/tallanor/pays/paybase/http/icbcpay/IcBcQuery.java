/*
 * Holds a parsed query reply as plain data: an outer object with the reply body and its sign
 * string, plus a nested class with one String field per reply key. There is no logic. Every getter
 * returns its field as stored and every setter stores its argument unchanged, null included, so
 * all checking falls to callers.
 */
package com.tallanor.pays.paybase.http.icbcpay;

public class IcBcQuery {

    /**
     * Field names keep the reply's snake_case key spelling, so a mapper that binds by field name
     * fills them directly; renaming a field would leave it null after such parsing.
     */
    private ResponseBizContentBean response_biz_content;
    /**
     * Stored as text only; nothing in this class checks it against response_biz_content.
     */
    private String sign;

    public ResponseBizContentBean getResponse_biz_content() {
        return response_biz_content;
    }

    public void setResponse_biz_content(ResponseBizContentBean response_biz_content) {
        this.response_biz_content = response_biz_content;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Static nested, so it can be created without an enclosing IcBcQuery instance, which
     * reflective mappers need.
     */
    public static class ResponseBizContentBean {

        /**
         * Identifiers are kept as strings, so leading zeros and long digit runs survive exactly as
         * sent.
         */
        private String out_trade_no;
        private String return_msg;
        /**
         * Every amount field, including the discount, coupon and point amounts, is a String. A
         * missing key leaves null, and nothing here parses or validates the text.
         */
        private String total_amt;
        private String trx_ser_no;
        private String cust_id;
        private String card_no;
        private String order_id;
        private String payment_amt;
        private String coupon_amt;
        /**
         * Nothing in this class interprets return_code or return_msg; callers decide which codes
         * mean success.
         */
        private String return_code;
        private String total_disc_amt;
        private String bank_disc_amt;
        private String msg_id;
        private String mer_disc_amt;
        private String bank_type;
        private String pay_time;
        private String ecoupon_amt;
        private String buyer_logon_id;
        private String point_amt;
        /**
         * pay_status stays raw text; this class does not map it onto OrderInfo's payStatus.
         */
        private String pay_status;
        private String attach;
        private String sub_open_id;
        private String tp_order_id;
        private String bank_name;
        private String channel;
        private String tp_cust_id;


        /**
         * Accessor order does not follow field order; each pair only reads or writes its own
         * field.
         */
        public String getEcoupon_amt() {
            return ecoupon_amt;
        }

        public void setEcoupon_amt(String ecoupon_amt) {
            this.ecoupon_amt = ecoupon_amt;
        }

        public String getTp_cust_id() {
            return tp_cust_id;
        }

        public void setTp_cust_id(String tp_cust_id) {
            this.tp_cust_id = tp_cust_id;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getReturn_msg() {
            return return_msg;
        }

        public void setReturn_msg(String return_msg) {
            this.return_msg = return_msg;
        }

        public String getTotal_amt() {
            return total_amt;
        }

        public void setTotal_amt(String total_amt) {
            this.total_amt = total_amt;
        }

        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getBank_disc_amt() {
            return bank_disc_amt;
        }

        public void setBank_disc_amt(String bank_disc_amt) {
            this.bank_disc_amt = bank_disc_amt;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getTrx_ser_no() {
            return trx_ser_no;
        }

        public void setTrx_ser_no(String trx_ser_no) {
            this.trx_ser_no = trx_ser_no;
        }

        public String getMer_disc_amt() {
            return mer_disc_amt;
        }

        public void setMer_disc_amt(String mer_disc_amt) {
            this.mer_disc_amt = mer_disc_amt;
        }

        public String getAttach() {
            return attach;
        }

        public void setAttach(String attach) {
            this.attach = attach;
        }

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public String getPoint_amt() {
            return point_amt;
        }

        public void setPoint_amt(String point_amt) {
            this.point_amt = point_amt;
        }

        public String getBank_type() {
            return bank_type;
        }

        public void setBank_type(String bank_type) {
            this.bank_type = bank_type;
        }

        public String getTotal_disc_amt() {
            return total_disc_amt;
        }

        public void setTotal_disc_amt(String total_disc_amt) {
            this.total_disc_amt = total_disc_amt;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getCoupon_amt() {
            return coupon_amt;
        }

        public void setCoupon_amt(String coupon_amt) {
            this.coupon_amt = coupon_amt;
        }

        public String getSub_open_id() {
            return sub_open_id;
        }

        public void setSub_open_id(String sub_open_id) {
            this.sub_open_id = sub_open_id;
        }

        public String getTp_order_id() {
            return tp_order_id;
        }

        public void setTp_order_id(String tp_order_id) {
            this.tp_order_id = tp_order_id;
        }

        public String getBuyer_logon_id() {
            return buyer_logon_id;
        }

        public void setBuyer_logon_id(String buyer_logon_id) {
            this.buyer_logon_id = buyer_logon_id;
        }

        public String getPayment_amt() {
            return payment_amt;
        }

        public void setPayment_amt(String payment_amt) {
            this.payment_amt = payment_amt;
        }

        /**
         * Returns the code exactly as stored, which is null when the reply carried no return_code.
         */
        public String getReturn_code() {
            return return_code;
        }

        public void setReturn_code(String return_code) {
            this.return_code = return_code;
        }

        public String getCust_id() {
            return cust_id;
        }

        public void setCust_id(String cust_id) {
            this.cust_id = cust_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        /**
         * No method here derives one field from another, so setting order_id leaves out_trade_no
         * and tp_order_id unchanged.
         */
        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
    }
}
