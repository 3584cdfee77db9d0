/*
 * Maps a payment response code to the Chinese message that UnionFaceControll places in the errMsg
 * field of its handler messages.
 */
package com.tallanor.pays.face.uni.utils;

public class UtilsErrorCodeToMessage {

    /**
     * Picks the text with one String switch where each case assigns and breaks, so exactly one
     * message is chosen; for example "51" returns the insufficient-balance text and "00" the
     * success text, which the refund listener also sends for a 00 answer.
     */
    public static String erCodeToMsg(String erCode){
        String message = "校验错，请重新签到";
        // A null code throws NullPointerException here, since a switch on a String calls hashCode
        // on it; matching is exact and case-sensitive, so "a0" or " 00" go to default.
        switch (erCode) {
            // Two-digit numeric codes run from here up to 99 in ascending order, but not every
            // number has a case: 08, 10, 11, 24 and 76, among others, go to default.
            case "00":
                message = "交易成功";
                break;
            case "01":
                message = "查发卡方";
                break;
            case "02":
                message = "查发卡方的特殊条件";
                break;
            case "03":
                message = "无效商户";
                break;
            case "04":
                message = "没收卡";
                break;
            case "05":
                message = "不予承兑";
                break;
            case "06":
                message = "出错";
                break;
            case "07":
                message = "特殊条件下没收卡";
                break;
            case "09":
                message = "请求正在处理中";
                break;
            case "12":
                message = "无效交易";
                break;
            case "13":
                message = "无效金额";
                break;
            case "14":
                message = "无效卡号";
                break;
            case "15":
                message = "无此发卡方";
                break;
            case "19":
                message = "请重做交易";
                break;
            case "20":
                message = "无效应答";
                break;
            case "21":
                message = "不作任何处理";
                break;
            case "22":
                message = "怀疑操作有误";
                break;
            case "23":
                message = "不可接受的交易费";
                break;
            case "25":
                message = "查不到原交易记录";
                break;
            case "30":
                message = "格式错误";
                break;
            case "31":
                message = "交换中心不支持的银行";
                break;
            case "33":
                message = "过期的卡（没收卡）";
                break;
            case "34":
                message = "有作弊嫌疑（没收卡）";
                break;
            case "35":
                message = "与安全保密部门联系（没收卡）";
                break;
            case "36":
                message = "受限制的卡（没收卡）";
                break;
            case "37":
                message = "呼受理方安全保密部门（没收卡）";
                break;
            case "38":
                message = "超过允许的密码次数";
                break;
            case "39":
                message = "无此信用卡帐户";
                break;
            case "40":
                message = "请求的功能尚不支持";
                break;
            case "41":
                message = "挂失卡（没收卡）";
                break;
            case "42":
                message = "无此帐户";
                break;
            case "43":
                message = "被窃卡（没收卡）";
                break;
            case "44":
                message = "无此投资帐户";
                break;
            // Twelve codes, 45 to 50 and 69 to 74, fall through to one shared reserved-use text;
            // case order does not matter in a String switch, so 51 to 68 still match their own
            // cases below.
            case "45":
            case "46":
            case "47":
            case "48":
            case "49":
            case "50":
            case "69":
            case "70":
            case "71":
            case "72":
            case "73":
            case "74":
                message = "ISO保留使用";
                break;
            case "51":
                message = "卡内余额不足";
                break;
            case "52":
                message = "无此支票帐户";
                break;
            case "53":
                message = "无此储蓄卡帐户";
                break;
            case "54":
                message = "过期的卡";
                break;
            case "55":
                message = "密码错误";
                break;
            case "56":
                message = "无此卡记录";
                break;
            case "57":
                message = "不允许持卡人进行的交易";
                break;
            case "58":
                message = "不支持的交易,请先签到";
                break;
            case "59":
                message = "有作弊嫌疑";
                break;
            case "60":
                message = "受卡方与安全保密部门联系";
                break;
            case "61":
                message = "超出取款金额限制";
                break;
            case "62":
                message = "受限制的卡";
                break;
            case "63":
                message = "违反安全保密规定";
                break;
            case "64":
                message = "原始金额不正确";
                break;
            case "65":
                message = "超出取款次数限制";
                break;
            case "66":
                message = "受卡方呼受理方安全保密部门";
                break;
            case "67":
                message = "捕捉（没收卡）";
                break;
            case "68":
                message = "收到的回答太迟";
                break;
            case "75":
                message = "密码输入次数超限";
                break;
            case "77":
                message = "POS批次与网络中心不一致";
                break;
            case "78":
                message = "网络中心需要向POS终端下载数据";
                break;
            case "79":
                message = "POS终端上传的脱机数据对帐不平";
                break;
            // 89 is the only code from 80 to 89 with a case; 80 to 88 return the empty string.
            case "89":
                message = "私有保留使用";
                break;
            case "90":
                message = "日期切换正在处理";
                break;
            case "91":
                message = "发卡方系统故障";
                break;
            case "92":
                // The text for 92 ends with a trailing space, which reaches errMsg as it is.
                message = "金融机构无法达到 ";
                break;
            case "93":
                message = "交易违法、不能完成";
                break;
            case "94":
                message = "重复交易";
                break;
            case "95":
                message = "调节控制错";
                break;
            case "96":
                message = "系统故障请重试";
                break;
            case "97":
                message = "无此终端";
                break;
            case "98":
                message = "交换中心收不到发卡方应答";
                break;
            case "99":
                message = "PIN格式错请重新签到";
                break;
            // Codes starting with a letter follow, grouped by A, X, Y and Z; ZA shares the
            // check-error text with A0 here instead of sitting among the Z codes.
            case "A0":
            case "ZA":
                message = "校验错，请重新签到";
                break;
            case "A1":
                message = "二磁道长度不符合";
                break;
            case "A2":
                message = "三磁道长度不符合";
                break;
            case "A3":
                message = "校验密钥错";
                break;
            case "A4":
                message = "未签到，请重新签到";
                break;
            case "A5":
                message = "脱机交易失败";
                break;
            case "A6":
                message = "卡片拒绝";
                break;
            // X codes cover interface-file and original-trade problems, such as a trade that is
            // already settled or already cancelled.
            case "X1":
                message = "交易类型错误";
                break;
            case "X2":
                message = "接口文件格式错";
                break;
            case "X3":
                message = "初始化输出接口文件错";
                break;
            case "X4":
                message = "已结算";
                break;
            case "X5":
                message = "该交易已经撤消";
                break;
            case "X6":
                message = "原交易不是消费交易";
                break;
            // Y codes cover terminal-side faults, for example Y4 when the original trade is not
            // found and Y8 for a broken communication link.
            case "Y1":
                message = "二磁道信息错误";
                break;
            case "Y2":
                message = "冲正或接口转换交易类型错";
                break;
            case "Y3":
                message = "init配置文件失败";
                break;
            case "Y4":
                message = "未找到原交易";
                break;
            case "Y5":
                message = "与密码键盘通讯失败";
                break;
            case "Y6":
                message = "报文错误";
                break;
            case "Y7":
                message = "冲正文件错误，操作系统异常";
                break;
            case "Y8":
                message = "通讯链路异常，请检查连接";
                break;
            case "Y9":
                message = "结算文件生成错误";
                break;
            // Z0 to Z5 cover a missing answer, a timeout and reversals caused by bad packets, a
            // wrong trade type, a mismatched original or a failed receipt.
            case "Z0":
                message = "未收到应答";
                break;
            case "Z1":
                message = "交易超时，请重试";
                break;
            case "Z2":
                message = "因数据包错误引发冲正";
                break;
            case "Z3":
                message = "因交易类型错误引发冲正";
                break;
            case "Z4":
                message = "因原交易不匹配引发冲正";
                break;
            case "Z5":
                message = "因签购单生成失败冲正,请重试";
                break;
            case "ZB":
                message = "系统库错误";
                break;
            // Any code without a case, such as 08 or "B1", yields the empty string.
            default:
                message = "";
                break;
        }
        // Never null: every path through the switch assigns a string literal before reaching this
        // line.
        return  message;
    }
}
