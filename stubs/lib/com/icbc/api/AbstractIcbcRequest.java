// Stand-in for the ICBC open-platform SDK (com.icbc.api), which no registry serves. Written from the
// callers in src/main/java (paybase ICBC QR and ZgPay); only the members they call.
package com.icbc.api;

/** A gateway request: where it goes, what it carries and which reply class it parses into. */
public abstract class AbstractIcbcRequest<T extends IcbcResponse> {
    private String serviceUrl;
    private BizContent bizContent;

    public abstract Class<T> getResponseClass();

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public BizContent getBizContent() {
        return bizContent;
    }

    public void setBizContent(BizContent bizContent) {
        this.bizContent = bizContent;
    }
}
