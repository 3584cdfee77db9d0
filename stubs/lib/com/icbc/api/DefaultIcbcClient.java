// Stand-in for the ICBC open-platform SDK (com.icbc.api), which no registry serves. Written from the
// callers in src/main/java (paybase ICBC QR and ZgPay); only the members they call.
package com.icbc.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icbc.api.internal.util.StringUtils;
import com.icbc.api.internal.util.fastjson.JSON;
import com.icbc.api.utils.IcbcSignature;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Sends a request as a signed form POST to its service URL and parses the reply.
 * <p>
 * Form fields: app_id, msg_id, format, charset, sign_type, timestamp (GMT+8), biz_content (the
 * request's BizContent as JSON) and sign = sign_type over "&lt;url path&gt;?k=v&amp;..." of the
 * other fields sorted by key, with the app private key. The reply is
 * {"response_biz_content":{...},"sign":"..."}; when a gateway public key is set, the sign
 * ("RSA", over the text of response_biz_content) must verify, and response_biz_content is parsed
 * into the request's response class.
 */
public class DefaultIcbcClient {
    private final String appId;
    private final String signType;
    private final String privateKey;
    private final String charset;
    private final String format;
    private final String apigwPublicKey;

    /**
     * Only appId, signType, privateKey, charset, format and apigwPublicKey are kept. encryptType,
     * encryptKey, ca, password, emSignIp, emSignPort and emProductSN are accepted and ignored, so
     * this stub never encrypts biz_content and never signs with a certificate, both of which the
     * SDK's client does when those arguments are set.
     */
    public DefaultIcbcClient(String appId, String signType, String privateKey, String charset, String format,
                             String apigwPublicKey, String encryptType, String encryptKey, String ca, String password,
                             String emSignIp, String emSignPort, String emProductSN) {
        this.appId = appId;
        this.signType = signType;
        this.privateKey = privateKey;
        this.charset = charset;
        this.format = format;
        this.apigwPublicKey = apigwPublicKey;
    }

    public <T extends IcbcResponse> T execute(AbstractIcbcRequest<T> request, String msgId) throws IcbcApiException {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Map<String, String> params = new TreeMap<>();
            params.put("app_id", appId);
            params.put("msg_id", msgId);
            params.put("format", format);
            params.put("charset", charset);
            params.put("sign_type", signType);
            params.put("timestamp", f.format(new Date()));
            params.put("biz_content", JSON.toJSONString(request.getBizContent()));
            URL url = new URL(request.getServiceUrl());
            StringBuilder content = new StringBuilder(url.getPath()).append('?');
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!StringUtils.areNotEmpty(e.getKey(), e.getValue())) {
                    continue;
                }
                if (form.length() > 0) {
                    content.append('&');
                    form.append('&');
                }
                content.append(e.getKey()).append('=').append(e.getValue());
                form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), charset));
            }
            String sign = IcbcSignature.sign(content.toString(), signType, privateKey, charset);
            form.append("&sign=").append(URLEncoder.encode(sign, charset));

            String reply = post(url, form.toString());
            JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
            if (!json.has("response_biz_content")) {
                throw new IcbcApiException("no response_biz_content: " + reply);
            }
            String biz = json.get("response_biz_content").toString();
            if (StringUtils.areNotEmpty(apigwPublicKey)) {
                int begin = reply.indexOf("response_biz_content") + "response_biz_content".length() + 2;
                int end = reply.lastIndexOf(",\"sign\":\"");
                if (end < begin || !json.has("sign")) {
                    throw new IcbcApiException("reply not signed");
                }
                biz = reply.substring(begin, end);
                if (!IcbcSignature.verify(biz, "RSA", apigwPublicKey, charset, json.get("sign").getAsString())) {
                    throw new IcbcApiException("reply sign does not verify");
                }
            }
            return JSON.parseObject(biz, request.getResponseClass());
        } catch (IcbcApiException e) {
            throw e;
        } catch (Exception e) {
            throw new IcbcApiException(e.toString(), e);
        }
    }

    private String post(URL url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(charset));
            }
            if (c.getResponseCode() / 100 != 2) {
                throw new IcbcApiException("HTTP " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    b.write(buf, 0, n);
                }
                return new String(b.toByteArray(), charset);
            }
        } finally {
            c.disconnect();
        }
    }
}
