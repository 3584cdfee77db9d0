/*
 * Handles broadcasts that carry the vending action, where an integer command and a JSON text
 * message ride in the intent extras. When the command is the card-ID read, the card number is
 * pulled from the JSON and handed to GuiDongCardHttpPaySignControl to start a card payment over
 * HTTP.
 */
package com.tallanor.pays.paybase.card.guidong_card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.controller.TcnVendIF;

public class VendGuiDongBroadcast extends BroadcastReceiver {

    public static final String ACTION_VENDING_SEND = "com.ys.vending.send";
    public static final String ACTION_SERVICE_SEND = "com.ys.service.send";

    private static final String CMD_KEY = "CMD_KEY";
    private static final String MESSAGE_KEY = "MESSAGE_KEY";

    public static final int CMD_READ_CARD_ID = 9;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, including ACTION_SERVICE_SEND, is ignored.
        if (ACTION_VENDING_SEND.equals(intent.getAction())) {
            // A missing command extra gives 0, which matches no case and does nothing.
            int cmd = intent.getIntExtra(CMD_KEY, 0);
            String message = intent.getStringExtra(MESSAGE_KEY);
            JsonObject jsonObject = null;
            try {
                // If the text cannot be parsed, or it parses to something other than a JSON object
                // such as an array, an exception is thrown and the broadcast is dropped without
                // any log.
                jsonObject = JsonParser.parseString(message).getAsJsonObject();
            } catch (Exception e) {
                return;
            }

            switch (cmd) {
                case CMD_READ_CARD_ID:
                    TcnVendIF.getInstance().LoggerDebug("VendBroadcast", "Mqtt CMD_READ_CARD_ID jsonObject " + jsonObject);
                    // A message without "cardID" is logged but starts no payment.
                    if (!jsonObject.has("cardID")) {
                        break;
                    }
                    String cardId = jsonObject.get("cardID").getAsString();
                    GuiDongCardHttpPaySignControl.getInstall().payCardHttp(cardId);
                    break;
                default:
                    break;
            }
        }
    }
}
