/* Stand-in for the AWS Mobile SDK API Gateway client (aws-android-sdk-apigateway-core). */
package com.amazonaws.mobileconnectors.apigateway;

/** A call that the API answered with an error status, or that could not be made. */
public class ApiClientException extends RuntimeException {
    private final int statusCode;

    public ApiClientException(String message, int statusCode, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
