/*
 * Picks the operation by plain text in the SOAP body, checking EntryPageFunctionality before
 * TxDetailsInquiryCardInfo, and answers any other body with 404. Fields are pulled by regex
 * whatever their namespace prefix, and a missing field reads as an empty string. An order is
 * registered through newOrder only after its signature passes, and the inquiry reports 1 only when
 * the merchant code also matches.
 */
package com.tallanor.pays.qrpay.ipay88;

/*
 * Stand-in for the iPay88 SOAP services that IPay88Control and IPayQueryStateThread call: the gateway's
 * EntryPageFunctionality (checks the SHA-256 signature merchantKey + merchantCode + RefNo + amount without the dot
 * + currency, then gives a QR for the RefNo) and the TxDetailsInquiryCardInfo inquiry (Status 1 once paid, 0 before).
 * Orders stay unpaid until a test sets them paid.
 */

import com.tallanor.pays.qrpay.PayServerStandIn;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class IPay88ServerStandIn extends PayServerStandIn {

    private final String merchantCode;
    private final String merchantKey;

    public IPay88ServerStandIn(String merchantCode, String merchantKey) {
        this.merchantCode = merchantCode;
        this.merchantKey = merchantKey;
    }

    private static String field(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static MockResponse soap(String operation, String fields) {
        return new MockResponse().setHeader("Content-Type", "text/xml").setBody(
                "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + operation + "Response xmlns=\"https://www.mobile88.com\">"
                        + "<" + operation + "Result xmlns:a=\"http://schemas.datacontract.org/2004/07/MHPHGatewayService.Model\">" + fields
                        + "</" + operation + "Result></" + operation + "Response></s:Body></s:Envelope>");
    }

    @Override
    protected MockResponse answer(RecordedRequest request, String body) throws Exception {
        if (body.contains("EntryPageFunctionality")) {
            String refNo = field(body, "RefNo");
            String amount = field(body, "Amount");
            String expected = sha256(merchantKey + merchantCode + refNo + amount.replace(".", "") + field(body, "Currency"));
            if (!merchantCode.equals(field(body, "MerchantCode")) || !expected.equals(field(body, "Signature"))) {
                return soap("EntryPageFunctionality", "<a:ErrDesc>Invalid signature</a:ErrDesc><a:Status>0</a:Status>");
            }
            newOrder(refNo);
            return soap("EntryPageFunctionality", "<a:Amount>" + amount + "</a:Amount><a:MerchantCode>" + merchantCode
                    + "</a:MerchantCode><a:QRCode>https://pay.ipay88.local/qr/" + refNo + "?amount=" + amount + "</a:QRCode><a:RefNo>"
                    + refNo + "</a:RefNo><a:Status>1</a:Status>");
        }
        if (body.contains("TxDetailsInquiryCardInfo")) {
            String refNo = field(body, "ReferenceNo");
            boolean paid = merchantCode.equals(field(body, "MerchantCode")) && state(refNo) == PAID;
            return soap("TxDetailsInquiryCardInfo", "<RefNo>" + refNo + "</RefNo><Status>" + (paid ? "1" : "0") + "</Status>");
        }
        return new MockResponse().setResponseCode(404);
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, digest));
    }
}
