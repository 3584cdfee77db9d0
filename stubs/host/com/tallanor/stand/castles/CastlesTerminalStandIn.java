// Stand-in for the Castles card terminal that CastlesControl (628) drives over TCP, for tests
// only; listens on a loopback port, which a run gives CastlesControl through the TcnPay_Castles
// setting (ServerIP, Port).
package com.tallanor.stand.castles;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One-line JSON messages each way. "logon" is approved. A "sale" waits for a card; a card that a
 * test lays on the terminal (presentCard) pays it when it holds txnAmt, and the terminal answers
 * {"txnType":"sale","txnReturnCode":"00000000",...}; too little money answers another code.
 * "cancel" drops a waiting sale. "refund" gives txnAmt back to the card of the last sale.
 */
public class CastlesTerminalStandIn {
    public static final String APPROVED = "00000000";
    private final ServerSocket server;
    private volatile OutputStream out;
    /** Every txnType received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private BigDecimal pendingSale;
    private BigDecimal card;

    public CastlesTerminalStandIn() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    out = s.getOutputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        received(JsonParser.parseString(line).getAsJsonObject());
                    }
                } catch (Exception ignored) {
                }
            }
        }, "CastlesTerminal");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws Exception {
        server.close();
    }

    /** Test only: a card holding this amount is laid on the terminal. */
    public synchronized void presentCard(String amount) throws Exception {
        card = new BigDecimal(amount);
        trySale();
    }

    public synchronized String balance() {
        return card == null ? null : card.toPlainString();
    }

    private synchronized void received(JsonObject msg) throws Exception {
        String type = msg.get("txnType").getAsString();
        received.add(type);
        if ("sale".equals(type)) {
            pendingSale = new BigDecimal(msg.get("txnAmt").getAsString());
            trySale();
        } else if ("cancel".equals(type)) {
            pendingSale = null;
            reply("cancel", APPROVED, null);
        } else if ("refund".equals(type)) {
            card = card.add(new BigDecimal(msg.get("txnAmt").getAsString()));
            reply("refund", APPROVED, msg.get("txnAmt").getAsString());
        } else {
            reply(type, APPROVED, null);
        }
    }

    private void trySale() throws Exception {
        if (pendingSale == null || card == null) {
            return;
        }
        BigDecimal amount = pendingSale;
        pendingSale = null;
        if (card.compareTo(amount) < 0) {
            reply("sale", "00000051", amount.toPlainString());
            return;
        }
        card = card.subtract(amount);
        reply("sale", APPROVED, amount.toPlainString());
    }

    private void reply(String type, String code, String amount) throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("txnType", type);
        r.addProperty("txnReturnCode", code);
        if (amount != null) r.addProperty("txnAmt", amount);
        out.write((r + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
