/*
 * Stand-in for the vending platform's face server (http://www.vending-platform.example, setting
 * "FaceServerUrl"): a loopback HTTP server (okhttp3 mockwebserver) answering the calls of WeChat
 * offline face pay: getauthinfo, the student lookup, the balance and offline face payments, the
 * order lookup by out_trade_no and JRefund. Billing answers "unpaid" unless a test sets a Billing
 * that says otherwise. Every request is kept.
 */
package com.tallanor.pays.face;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class FaceServerStandIn {

    /** Decides whether the user's face payment of that order is paid. */
    public interface Billing {
        boolean isPaid(String outTradeNo, String outUserId, String totalAmount);
    }

    public static final Billing UNPAID = new Billing() {
        @Override
        public boolean isPaid(String outTradeNo, String outUserId, String totalAmount) {
            return false;
        }
    };

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String[]> students = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, String> paidOrders = new HashMap<>();
    private volatile Billing billing = UNPAID;
    private int orders = 0;

    public FaceServerStandIn() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                synchronized (FaceServerStandIn.this) {
                    requests.add(request.getRequestUrl().encodedPath() + " " + body);
                    return new MockResponse().setBody(answer(request, body));
                }
            }
        });
        server.start();
    }

    /** The base URL to put under the setting "FaceServerUrl". */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public synchronized void addStudent(String outUserId, String name, String className) {
        students.put(outUserId, new String[]{name, className});
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    protected String answer(RecordedRequest request, String body) {
        String path = request.getRequestUrl().encodedPath();
        JsonObject out = new JsonObject();
        switch (path) {
            case "/wxfacepay/getauthinfo": {
                JsonObject in = new JsonParser().parse(body).getAsJsonObject();
                if (!in.has("mid") || in.get("mid").getAsString().isEmpty()) {
                    out.addProperty("errcode", 1);
                    out.addProperty("errmsg", "mid missing");
                    break;
                }
                out.addProperty("errcode", 0);
                out.addProperty("errmsg", "ok");
                out.addProperty("appid", "wx-app");
                out.addProperty("mch_id", "mch-1");
                out.addProperty("store_id", "store-1");
                out.addProperty("sub_mch_id", "sub-1");
                out.addProperty("organization_id", "org-1");
                // One counter numbers both these "T" trade numbers and the "O" slot order ids, so
                // after T1 the first slot paid is O2.
                out.addProperty("out_trade_no", "T" + (++orders));
                out.addProperty("authinfo", "auth-" + in.get("rawdata").getAsString());
                break;
            }
            case "/FaceAppletsApi/GetStudentInfoByFSTUID": {
                String[] student = students.get(request.getRequestUrl().queryParameter("FSTUID"));
                out.addProperty("Code", student == null ? "404" : "200");
                if (student != null) {
                    JsonObject data = new JsonObject();
                    data.addProperty("Name", student[0]);
                    data.addProperty("Classs", student[1]);
                    out.add("Data", data);
                }
                break;
            }
            case "/wxfacepay/offlinefacetransactionsbalance":
            case "/wxfacepay/offlinefacetransactions":
                pay(new JsonParser().parse(body).getAsJsonObject(), out);
                break;
            case "/wxfacepay/OfflinefaceTransactionsOutTradeNo": {
                String order = paidOrders.get(formValue(body, "out_trade_no"));
                out.addProperty("errcode", order == null ? 1 : 0);
                out.addProperty("errmsg", order == null ? "no such order" : order);
                break;
            }
            // Accepts every refund without reading the body.
            case "/wxmall/JRefund":
                out.addProperty("errcode", 0);
                out.addProperty("errmsg", "refund accepted");
                break;
            default:
                out.addProperty("errcode", 404);
                out.addProperty("errmsg", "unknown path " + path);
        }
        return out.toString();
    }

    private static String formValue(String body, String key) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                try {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private void pay(JsonObject in, JsonObject out) {
        String outTradeNo = in.get("out_trade_no").getAsString();
        String total = in.get("total_amount").getAsString();
        if (!billing.isPaid(outTradeNo, in.get("out_user_id").getAsString(), total)) {
            // Here errcode is the string "1" or "0", while the other paths set it as a number.
            out.addProperty("errcode", "1");
            out.addProperty("errmsg", "unpaid");
            return;
        }
        JsonArray slots = new JsonArray();
        for (com.google.gson.JsonElement e : in.getAsJsonArray("slots")) {
            JsonObject slot = new JsonObject();
            String orderId = "O" + (++orders);
            slot.addProperty("slot", e.getAsJsonObject().get("slot").getAsInt());
            slot.addProperty("OrderId", orderId);
            slot.addProperty("price", e.getAsJsonObject().get("price").getAsString());
            slots.add(slot);
            // This is put once per slot under the same out_trade_no, so the order lookup answers
            // with the last slot's order id.
            paidOrders.put(outTradeNo, orderId);
        }
        out.addProperty("errcode", "0");
        out.addProperty("errmsg", "paid");
        out.add("slots", slots);
    }
}
