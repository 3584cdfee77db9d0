/*
 * Declares the gateway's four POST operations as an annotated interface whose implementation the
 * API Gateway mobile connector builds. Each call goes to RequestUtil.NEQUI_API_URL joined with its
 * path. Each method takes the JSON body and the full Authorization header value, such as the "type
 * token" string from NequiAuthV2.getToken(), and returns the reply as a JsonObject.
 */
package com.tallanor.pays.qrpay.nequi;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.google.gson.JsonObject;

/**
 * The payments gateway's API client, built by ApiClientFactory. Every call posts a RequestMessage body
 * (see BodyUtils) with the OAuth token in the Authorization header and returns the ResponseMessage.
 */
@Service(endpoint = RequestUtil.NEQUI_API_URL)
public interface NequiPaymentsGatewayClient {

    /**
     * Path for creating a payment QR code.
     */
    @Operation(path = "/-services-paymentservice-generatecodeqr", method = "POST")
    JsonObject servicesPaymentserviceGeneratecodeqrPost(JsonObject body,
                                                        @Parameter(name = "Authorization", location = "header") String authorization);

    /**
     * Path for reading the status of a payment.
     */
    @Operation(path = "/-services-paymentservice-getstatuspayment", method = "POST")
    JsonObject servicesPaymentserviceGetstatuspaymentPost(JsonObject body,
                                                          @Parameter(name = "Authorization", location = "header") String authorization);

    /**
     * Path for cancelling a QR payment.
     */
    @Operation(path = "/-services-paymentservice-cancelqrpayment", method = "POST")
    JsonObject servicesPaymentserviceCancelqrpaymentPost(JsonObject body,
                                                         @Parameter(name = "Authorization", location = "header") String authorization);

    /**
     * Path for reversing a transaction; it takes the same body-and-header shape as the other
     * three.
     */
    @Operation(path = "/-services-reverseservices-reversetransaction", method = "POST")
    JsonObject servicesReverseservicesReversetransactionPost(JsonObject body,
                                                             @Parameter(name = "Authorization", location = "header") String authorization);
}
