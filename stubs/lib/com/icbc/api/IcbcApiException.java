// Stand-in for the ICBC open-platform SDK (com.icbc.api), which no registry serves. Written from the
// callers in src/main/java (paybase ICBC QR and ZgPay); only the members they call.
package com.icbc.api;

/** Thrown when a gateway call fails: transport, signature or reply format. */
public class IcbcApiException extends Exception {

    public IcbcApiException(String message) {
        super(message);
    }

    public IcbcApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
