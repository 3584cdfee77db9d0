/*
 * Hands a swiped card ID from a card-reader broadcast to one of two card payment controllers. Each
 * intent carries an integer command and JSON message text. Only command 0x09 with a non-null
 * cardID is acted on, and the enabled card mode picks the LLQY controller or the NanShaChaoYang
 * one.
 */
package com.tallanor.pays.paybase.card.zlgCard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.card.zlgCard.nanShaChaoYang.ZLG_NanShaChaoYang_CardHttpPaySignControl;

public class VendBroadcast extends BroadcastReceiver {
    private final static String TAG = "VendBroadcast";
    public final static String ACTION_VENDING_SEND = "com.ys.vending.send";
    public final static String ACTION_SERVICE_SEND = "com.ys.service.send";

    private static final String CMD_KEY = "CMD_KEY";
    private static final String MESSAGE_KEY = "MESSAGE_KEY";

    public static final int CMD_READ_CARD_ID = 0x09;  //卡信息返回

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ACTION_VENDING_SEND is handled; ACTION_SERVICE_SEND is registered in the same
        // filter by init but gets no action here.
        if (ACTION_VENDING_SEND.equals(intent.getAction())) {
            //该方式为 service接口和普通接口
            int cmd = intent.getIntExtra(CMD_KEY, 0x00);
            String data = intent.getStringExtra(MESSAGE_KEY);
            JsonObject jsonObject;
            // Message text that doesn't parse to a JSON object ends handling with nothing logged,
            // so no payment request is made.
            try {
                JsonElement parse = JsonParser.parseString(data);
                jsonObject = parse.getAsJsonObject();
            } catch (Exception e) {

                return;
            }
            switch (cmd) {

                case CMD_READ_CARD_ID:
                    JsonElement cardID = jsonObject.get("cardID");
                    if (cardID == null || cardID.isJsonNull()) {
                        break;
                    }
                    // When neither card mode is enabled the card ID is ignored; if both flags are
                    // set, the LLQY check wins.
                    if (TcnShareUseData.getInstance().isLLQYCard()) {
                        TcnVendIF.getInstance().LoggerDebug(TAG, "LLQY Mqtt CMD_READ_CARD_ID jsonObject " + jsonObject);
                        String tradeNumber = jsonObject.get("cardID").getAsString();
                        ZLGLLQYCardHttpPaySignControl.getInstall().requestPayCard(tradeNumber);
                    } else if (TcnShareUseData.getInstance().isZLG_NSCY_Card()) {
                        TcnVendIF.getInstance().LoggerDebug(TAG, "NSCY Mqtt CMD_READ_CARD_ID jsonObject " + jsonObject);
                        String tradeNumber = jsonObject.get("cardID").getAsString();
                        ZLG_NanShaChaoYang_CardHttpPaySignControl.getInstall().requestPayCard(tradeNumber);
                    }
                    break;
            }
        }
    }

}
