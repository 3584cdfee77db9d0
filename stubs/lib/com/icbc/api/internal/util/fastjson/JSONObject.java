// Stand-in for the ICBC open-platform SDK (com.icbc.api), which no registry serves. Written from the
// callers in src/main/java (paybase ICBC QR and ZgPay); only the members they call.
package com.icbc.api.internal.util.fastjson;

/** Callers use its inherited static toJSONString. */
public class JSONObject extends JSON {
}
