// Stand-in for the ICBC open-platform SDK (com.icbc.api), which no registry serves. Written from the
// callers in src/main/java (paybase ICBC QR and ZgPay); only the members they call.
package com.icbc.api;

import com.icbc.api.internal.util.fastjson.annotation.JSONField;

/** Base of every reply: the gateway's return code and message, read from response_biz_content. */
public class IcbcResponse {
    @JSONField(name = "return_code")
    private int returnCode = -1;
    @JSONField(name = "return_msg")
    private String returnMsg;
    @JSONField(name = "msg_id")
    private String msgId;

    public boolean isSuccess() {
        return returnCode == 0;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
