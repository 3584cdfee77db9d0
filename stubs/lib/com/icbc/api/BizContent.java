// Stand-in for the ICBC open-platform SDK (com.icbc.api), which no registry serves. Written from the
// callers in src/main/java (paybase ICBC QR and ZgPay); only the members they call.
package com.icbc.api;

/** Marker of a request's business content; it travels as the biz_content form field. */
public interface BizContent {
}
