/*
 * Builds and parses framed serial packets for a card reader payment device. Outgoing pay and
 * cancel requests are JSON text encoded in GB2312, which getCmdData wraps as 0xFE, a two-byte
 * length, a command byte, a sequence number, the payload, a one-byte sum checksum and CR LF.
 * Incoming data is read from the inherited mStringBuilder as hex text. OnAnalyseProtocolData cuts
 * out complete frames, isVaildCmd checks their framing and checksum, and onCommondAnalyse decodes
 * the JSON reply. A successful reply marks the matching order in paramsPay as paid; any other code
 * is reported as a text message. The counter m_iSN is shared by both request builders and advances
 * before each outgoing frame.
 */
package com.tallanor.pays.qrpay.custom.kalian;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.TcnLog;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.pays.qrpay.OrderInfoPay;
import com.tallanor.pays.qrpay.custom.YsPayCustomCardBase;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Random;

/**
 * 卡联的读卡器
 */
public class YsKaLianCard extends YsPayCustomCardBase {

    private static final String TAG                     = "YsKaLianCard";
    /**
     * Header and trailer are kept as hex text because they are matched against the hex string
     * buffer and not against raw bytes.
     */
    private static final String STX                     = "FE";
    private static final String END                     = "0D0A";

    /**
     * Starts at -1 so that the first frame sent carries sequence number 0.
     */
    private int m_iSN                                   = -1;

	@Override
	public void initPay(Handler handler, Context context, String id) {
		super.initPay(handler, context, id);
		
	}

    @Override
    protected String creatOrdetNo(String serviceNo, int bShort) {
        StringBuilder sb = new StringBuilder();
        sb.append(TcnUtility.getTime("yyyyMMddHHmmssSSS"));

        int len = serviceNo.length();
        // An empty service number, or one longer than four characters, is replaced by a random
        // value from 0 to 9999, so at most four digits are ever appended.
        if (len > 4 || len < 1) {
            serviceNo = String.valueOf(new Random().nextInt(10000));
            len = serviceNo.length();
        }

        // Pads shorter numbers with zeros so the suffix is always four characters.
        if (len == 1) {
            sb.append("000");
        } else if (len == 2) {
            sb.append("00");
        } else if (len == 3) {
            sb.append("0");
        }
        sb.append(serviceNo);
        return sb.toString();
    }

    /**
     * 获取发送的支付指令
     *
     * @param type        支付类型
     * @param no          订单号
     * @param productId   商品编号
     * @param money       金额
     * @param productName 商品名称
     * @return 返回    指令
     */
    @Override
    protected byte[] getPayCmd(int type, String no, String productId, String money, String productName) {
        JsonObject jsonO = new JsonObject();

        jsonO.addProperty("code", 10000);
        jsonO.addProperty("msg", "请求支付");
        // The money string is sent exactly as the caller passed it, with no unit conversion here.
        jsonO.addProperty("money", money);
        jsonO.addProperty("orderNo", no);

        // The goods array always holds a single entry for the requested product, with a quantity
        // of 1.
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObjectMeal = new JsonObject();
        jsonObjectMeal.addProperty("Id", productId);
        jsonObjectMeal.addProperty("Num", 1);
        jsonArray.add(jsonObjectMeal);

        jsonO.add("goods", jsonArray);
        byte[] bData = null;
        try {
            bData = jsonO.toString().getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Increments and wraps the shared sequence number so it always fits in one byte: after 255
        // it reaches 256 and is reset to 0.
        m_iSN++;
        if (m_iSN > 0xFF) m_iSN = 0;
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getPayCmd", "jsonObject : " + jsonO);

        // Command byte 0x11 is the same value that onCommondAnalyse looks for as "11" when it
        // handles a payment reply.
        return getCmdData(m_iSN, (byte) 0x11, bData);
    }

    /**
     * 获取取消支付的指令
     *
     * @param oorderNo 要取消的订单号
     * @return 返回 取消的支付指令
     */
    @Override
    protected byte[] getCancelCmd(String oorderNo) {
        // A cancel frame can only be built for an order still held in paramsPay; for an unknown
        // order number, null is returned and the sequence number stays unchanged.
        OrderInfoPay orderInfo = paramsPay.get(oorderNo);
        if(orderInfo == null){
        	return null;
        }
        
        m_iSN++;
        if (m_iSN > 0xFF) m_iSN = 0;

        JsonObject jsonO = new JsonObject();
        jsonO.addProperty("Code", 10000);
        jsonO.addProperty("Message", "取消支付");
        // Divides the stored order amount by 100, so 250 is sent as "2.5". Dividing by 100 always
        // gives a terminating decimal, so the divide without a rounding mode cannot throw.
        BigDecimal bigDecimalOrderPrice = new BigDecimal(String.valueOf(orderInfo.getOrderAmount()));
        jsonO.addProperty("money", bigDecimalOrderPrice.divide(new BigDecimal(String.valueOf(100))).toString());
        jsonO.addProperty("orderNo", orderInfo.getOrderNo());
        byte[] bData = null;
        try {
            bData = jsonO.toString().getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "getCancelCmd", "jsonObject : " + jsonO);

        return getCmdData(m_iSN, (byte) 0x12, bData);
    }

    /**
     * 获取串口读取过来的数据包
     *
     * @param iBoard      主板编号
     * @param bResponData 获取的数据包
     */
    @Override
    protected void OnAnalyseProtocolData(final int iBoard, byte[] bResponData) {
        // The superclass call runs before the shared buffer is scanned, and the loop then treats
        // mStringBuilder as hex text with two characters per byte.
        super.OnAnalyseProtocolData(iBoard, bResponData);
        while (true) {
            // 16 hex characters equal 8 bytes, which is the size of a frame with an empty payload,
            // so any shorter buffer cannot yet hold a frame.
            if (mStringBuilder.length() < 16) return;

            int startIndex = mStringBuilder.indexOf(STX);
            // Drops any bytes before the first header so that the frame always starts at index 0.
            if (startIndex > 0) { mStringBuilder.delete(0, startIndex); startIndex = 0; }
            else if (startIndex < 0) {
                // With no header anywhere, the whole buffer is discarded; the next pass then
                // returns at the length check.
                mStringBuilder.setLength(0);
                continue;
            }
            int endIndex = mStringBuilder.indexOf(END);
            if (endIndex > 0) {
                if (endIndex > startIndex) {
                    // 头后两字节为数据长度
                    String lengData = mStringBuilder.substring(2, 6);
                    int iDataLen = Integer.parseInt(lengData, 16);
                    int len = mStringBuilder.length();
                    // If the frame is not fully buffered yet, parsing stops and waits for more
                    // data.
                    if (len >= ((iDataLen * 2) + 12)) {
                        String commond = mStringBuilder.substring(0, (iDataLen * 2) + 12);

                        // A valid frame is consumed and dispatched with board -1. A failed frame
                        // loses only its two-character header, so the next pass searches for a
                        // later 0xFE.
                        if (isVaildCmd(commond)) {
                            mStringBuilder.delete(0, commond.length());
                            onCommondAnalyse(-1, commond);
                        } else {
                            mStringBuilder.delete(0, 2);
                        }
                    } else {
                        return;
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * 解析数据包
     *
     * @param iBoard  主板编号
     * @param commond 管控指令
     */
    @Override
    protected void onCommondAnalyse(int iBoard, String commond) {
        super.onCommondAnalyse(iBoard, commond);

        // Characters 6 to 8 hold the command byte and 8 to 10 the sequence number. The payload
        // ends 6 characters before the end, leaving out the checksum and CR LF.
        String substring = commond.substring(6, 8);
        int sn = Integer.parseInt(commond.substring(8, 10), 16);
        String stringData = commond.substring(10, commond.length() - 6);

        if (substring.equals("11")) {
            String jsonData = null;
            try {
                byte[] dataBytes = TcnUtility.hexStringToBytes(stringData);
                jsonData = new String(dataBytes, "gb2312");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse", "消费扣款 sn= " + sn + " jsonData " + jsonData);

            // A payload that is empty or could not be decoded ends handling before the JSON parse.
            if (TextUtils.isEmpty(jsonData)) return;

            JsonObject jsonO = new JsonParser().parse(jsonData).getAsJsonObject();
            if (jsonO == null) return;

            String code = null;
            String message = null;
            String orderNO = null;

            if (jsonO.has("Code")) {
                code = jsonO.get("Code").getAsString();
            }
            if (jsonO.has("Message")) {
                message = jsonO.get("Message").getAsString();
            }
            if (jsonO.has("OrderNo")) {
                orderNO = jsonO.get("OrderNo").getAsString();
            }

            String price = null;
            String cardno = null;
            String name = null;

            // The three Data fields are passed to handQueryPaidSuccess as price, name and cardno,
            // in that order.
            if (jsonO.has("Data")) {
                JsonObject data = jsonO.get("Data").getAsJsonObject();
                if (data.has("balance")) {
                    price = data.get("balance").getAsString();
                }
                if (data.has("consumption_Mone")) {
                    cardno = data.get("consumption_Mone").getAsString();
                }
                if (data.has("full_name")) {
                    name = data.get("full_name").getAsString();
                }
            }

            // "10000" is the success code. A payment is recorded only when the reply carries an
            // order number, the consumption_Mone value is above zero, and the order is still in
            // paramsPay.
            if ("10000".equals(code)) {
                BigDecimal bigDecimalPrice = new BigDecimal(cardno);
                if (!TextUtils.isEmpty(orderNO) && bigDecimalPrice.compareTo(BigDecimal.ZERO) > 0) {
                    OrderInfoPay orderInfo = paramsPay.get(orderNO);
                    if (orderInfo == null) return;
                    orderInfo.setPaid(true);
                    handQueryPaidSuccess(orderInfo, price, name, cardno);
                }
            } else {
                // Every non-success code, including a missing one, is turned into text by
                // getErrMsg, and the same text is sent in both messages.
                String errMsg = getErrMsg(code);
                sendMessageData(20, -1, -1, errMsg);//支付失败
                sendMessageData(61, -1, -1, errMsg);
            }
        } else if (substring.equals("12")) {
            String jsonData = null;
            try {
                byte[] dataBytes = TcnUtility.hexStringToBytes(stringData);
                jsonData = new String(dataBytes, "gb2312");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cancel replies are logged with their sequence number and decoded payload.
            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "onCommondAnalyse", "取消支付指令 sn= " + sn + " jsonData " + jsonData);

            JsonObject jsonO = new JsonParser().parse(jsonData).getAsJsonObject();
            if (jsonO == null) return;

            String orderNO = null;
            if (jsonO.has("orderNo")) {
                orderNO = jsonO.get("orderNo").getAsString();
            }

        }
    }

    /**
     * 判断协议的有效性
     *
     * @param strData 协议数据
     * @return true   型号有效
     */
    @Override
    protected boolean isVaildCmd(String strData) {

        boolean bRet = false;
        do {
            // Frames must start with the hex header and end with CR LF before the checksum is
            // computed.
            if (!(strData.startsWith(STX) && strData.endsWith(END))) break;

            byte[] dataArry = TcnUtility.hexStringToBytes(strData);
            // The checksum covers every byte before the checksum byte, which sits third from the
            // end ahead of CR LF. This matches how getCmdData fills that slot.
            byte bRetData = getCheckSum(dataArry, (dataArry.length - 3));

            TcnLog.getInstance().LoggerInfo("TcnPay", TAG, "isVaildCmd", "bRetData : " + bRetData + " dataArry[dataArry.length - 3] " + dataArry[dataArry.length - 3]);
            if (!(bRetData == dataArry[dataArry.length - 3])) break;
            bRet = true;
        } while (false);


        return bRet;
    }

    /**
     * 生成数据的CMD
     *
     * @param sn      消息编号
     * @param cmd     指令
     * @param jsonBuf 数据
     * @return byte[]
     */
    private byte[] getCmdData(int sn, byte cmd, byte[] jsonBuf) {
        // Eight bytes of overhead are added around the payload: header, two length bytes, command,
        // sequence, checksum, CR and LF.
        int buflen = (jsonBuf.length + 8);
        byte[] pBuf = new byte[buflen];

        // The length field counts the payload plus the command and sequence bytes. For example, a
        // 300-byte payload gives 302, stored as bytes 1 and 46.
        int data_len = (jsonBuf.length + 2);
        pBuf[0] = (byte) 0xFE;
        pBuf[1] = (byte) (data_len / 256);
        pBuf[2] = (byte) (data_len % 256);
        pBuf[3] = cmd;
        pBuf[4] = (byte) sn;

        System.arraycopy(jsonBuf, 0, pBuf, 5, jsonBuf.length);

        // The checksum is computed after the payload is copied in, so it covers the header,
        // length, command, sequence and payload bytes.
        byte bcheckSum = getCheckSum(pBuf, (pBuf.length - 3));
        pBuf[pBuf.length - 3] = bcheckSum;
        pBuf[pBuf.length - 2] = (byte) 0x0D;
        pBuf[pBuf.length - 1] = (byte) 0x0A;

        return pBuf;
    }

    /**
     * 和校验
     *
     * @param btBuf 数据
     * @param len   参与校验的字节数
     * @return 校验和的低8位
     */
    private byte getCheckSum(byte[] btBuf, int len) {
        // Java bytes are signed, but only the low 8 bits are kept, so the result equals the
        // unsigned sum. For example, FE 00 03 gives -2+0+3 = 1, and 254+3 = 257 also has low byte
        // 0x01.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += btBuf[i];
        }
        return (byte) (sum & 0xFF);
    }

    /**
     * 取消订单对应的错误描述
     *
     * @param code 错误码
     * @return -返回 错误描述
     */
    private String getErrMsg(String code) {
        StringBuilder errMsg = new StringBuilder();
        // Codes not listed fall through to default and are returned as the code text itself.
        switch (code) {
            case "10002":
                errMsg.append("取消失败");
                break;
            case "10004":
                errMsg.append("充值繁忙，请重新操作!");
                break;
            case "10007":
                errMsg.append("卡号已过有效期，无法消费");
                break;
            case "10008":
                errMsg.append("无效卡号");
                break;
            case "10009":
                errMsg.append("人脸设备号,机号,请检查是否录入");
                break;
            case "10010":
                errMsg.append("卡状态,为非正常卡");
                break;
            case "10011":
                errMsg.append("消费失败");
                break;
            case "10013":
                errMsg.append("消费时段不在指定时间");
                break;
            case "10014":
                errMsg.append("退款失败");
                break;
            case "10015":
                errMsg.append("已退款");
                break;
            case "10016":
                errMsg.append("订单号重复");
                break;
            case "10017":
                errMsg.append("消费限次已达限次，不可消费");
                break;
            case "10019":
                errMsg.append("余额不足,无法消费");
                break;
            case "10024":
                errMsg.append("请求失败");
                break;
            case "10025":
                errMsg.append("消费已达到限额,无法消费");
                break;
            case "10026":
                errMsg.append("签名错误");
                break;
            case "10027":
                errMsg.append("查询参数NULL,请检查机号是否存在");
                break;
            case "10028":
                errMsg.append("请检查必填参数是否填入");
                break;
            case "10029":
                errMsg.append("消费失败,请检查人脸设备号,卡号是否存在");
                break;
            case "10030":
                errMsg.append("查询参数NULL,无消费或充值记录");
                break;
            case "10031":
                errMsg.append("查询取餐详细信息失败");
                break;
            case "10032":
                errMsg.append("查询商品分类信息NULL");
                break;
            case "10033":
                errMsg.append("查询商品列表信息NULL");
                break;
            case "10040":
                errMsg.append("订单号已取餐或不存在\t,取餐失败");
                break;
            case "10044":
                errMsg.append("微信订单号不存在");
                break;
            case "10045":
                errMsg.append("支付宝网络异常，请检查网络配置后，更换外部订单号重试");
                break;
            case "10046":
                errMsg.append("建行网络异常");
                break;
            case "10047":
                errMsg.append("其他异常情况支付失败");
                break;
            default:
                errMsg.append(code);
                break;
        }
        return errMsg.toString();
    }
}
