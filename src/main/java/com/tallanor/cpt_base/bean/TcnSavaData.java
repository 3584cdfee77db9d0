package com.tallanor.cpt_base.bean;

/**
 * Settings of the pay providers, one group a provider: labels (…MSG/…Title, shown by the settings
 * screen), keys (…KEY/…Key, stored with TcnShareUseData.setOtherData) and defaults
 * (…VALUE/…Value, passed to getOtherData). The three arrays of a group are indexed together and
 * have the same length; the settings screen has ten rows, so a group has at most ten entries.
 * Keys are unique across all groups. The groups of GoPay, DANA and JYu are empty: no
 * provider in the tree reads a setting from them (only their on/off switches are used).
 */
public class TcnSavaData {

    /* BaLin (BenefitPay): the websocket URL, merchant id, app id and token. */
    public static final String[] BaLinPAYMSG = {"WebSocket URL", "Merchant ID", "App ID", "Authorization token"};
    public static final String[] BaLinPAYKEY = {"BaLinPayUrl", "BaLinPayMerchantId", "BaLinPayAppId", "BaLinPayToken"};
    public static final String[] BaLinPAYVALUE = {"wss://www.benefitpay.bh/benefit-webcheckout/ws/webcheckout", "", "", ""};

    /* LiLing (ZLG) card server. */
    public static final String[] LLQYCardPAYMSG = {"Server URL", "User name", "Password", "API number"};
    public static final String[] LLQYCardPAYKEY = {"LLQYCardUrl", "LLQYCardUserName", "LLQYCardPassword", "LLQYCardApiNo"};
    public static final String[] LLQYCardPAYVALUE = {"", "", "", ""};

    /* CCB smart pay. [5] is the working key the provider downloads: the text "null" means none yet. */
    public static final String[] CcbSmartPAYMSG = {"Server URL", "Merchant code", "Terminal ID", "POS ID", "Auth code", "Key", "GPS"};
    public static final String[] CcbSmartPAYKEY = {"CcbSmartUrl", "CcbSmartMerchantCode", "CcbSmartTerminalId", "CcbSmartPosId",
            "CcbSmartAuthCode", "CcbSmartKey", "CcbSmartGps"};
    public static final String[] CcbSmartPAYVALUE = {"", "", "", "", "", "null", ""};

    /* GuiDong card server. */
    public static final String[] GuiDongCardPAYMSG = {"Server URL", "Account", "School ID", "Secret key"};
    public static final String[] GuiDongCardPAYKEY = {"GuiDongCardUrl", "GuiDongCardAccount", "GuiDongCardSchoolId", "GuiDongCardSecretKey"};
    public static final String[] GuiDongCardPAYVALUE = {"", "", "", ""};

    /* HuangShi card server. */
    public static final String[] HuangShiCardPAYMSG = {"Server URL", "User name", "Password", "API number"};
    public static final String[] HuangShiCardPAYKEY = {"HuangShiCardUrl", "HuangShiCardUserName", "HuangShiCardPassword", "HuangShiCardApiNo"};
    public static final String[] HuangShiCardPAYVALUE = {"", "", "", ""};

    /* ShopeePay. The settings screen shows the keys as labels. */
    public static final String[] ShoppePAYKEY = {"ShopeeUrl", "ShopeeClientId", "ShopeeSecret", "ShopeeMerchantExtId",
            "ShopeeStoreExtId", "ShopeePaymentReferenceId", "ShopeeCurrency"};
    public static final String[] ShoppePAYVALUE = {"", "", "", "", "", "", ""};

    /* SKM: the URL QR requests are posted to. The settings screen shows the key as label. */
    public static final String[] SKMPAYKEY = {"SkmPayUrl"};
    public static final String[] SKMPAYVALUE = {""};

    /* Ottu. [8] and [9] are the create and query URLs. */
    public static final String[] UttoTitle = {"Currency code", "Gateway code", "Full name", "Customer email", "Customer phone",
            "Initiator", "Disclosure URL", "Redirect URL", "Create URL", "Query URL"};
    public static final String[] UttoKey = {"UttoCurrencyCode", "UttoGatewayCode", "UttoFullName", "UttoCustomerEmail",
            "UttoCustomerPhone", "UttoInitiator", "UttoDisclosureUrl", "UttoRedirectUrl", "UttoCreateUrl", "UttoQueryUrl"};
    public static final String[] UttoValue = {"", "", "", "", "", "", "", "", "", ""};

    /* Paytm (QR code request body). */
    public static final String[] PAYTMMSG = {"Machine ID", "Display name", "Item ID", "Order quantity"};
    public static final String[] PAYTMKey = {"PaytmMachineId", "PaytmDisplayName", "PaytmItemId", "PaytmOrderQuantity"};
    public static final String[] PAYTMValue = {"", "", "", ""};

    /* Offline Paytm (no settings screen rows). */
    public static final String[] OFFPAYTMKey = {"OffPaytmMid", "OffPaytmVersion", "OffPaytmClientId"};
    public static final String[] OFFPAYTMValue = {"", "", ""};

    /* GrabPay. */
    public static final String[] GrabPayTitle = {"Server URL", "MID", "TID", "Version ID", "Key"};
    public static final String[] GrabPayKey = {"GrabPayUrl", "GrabPayMid", "GrabPayTid", "GrabPayVersionId", "GrabPayKey"};
    public static final String[] GrabPayValue = {"", "", "", "", ""};

    /* Touch 'n Go. */
    public static final String[] TNGPayTitle = {"Server URL", "MID", "TID", "Version ID", "Key"};
    public static final String[] TNGPayKey = {"TngPayUrl", "TngPayMid", "TngPayTid", "TngPayVersionId", "TngPayKey"};
    public static final String[] TNGPayValue = {"", "", "", "", ""};

    /* ZgPay (ICBC digital wallet). [4] chantype is a number. */
    public static final String[] ZhiGuiTitle = {"App ID", "Private key", "Gateway public key", "AES key", "Channel type",
            "Merchant ID", "Wallet ID", "Notify URL", "Business type", "Business code"};
    public static final String[] ZhiGuiKey = {"ZhiGuiAppId", "ZhiGuiPrivateKey", "ZhiGuiGatewayPublicKey", "ZhiGuiAesKey",
            "ZhiGuiChanType", "ZhiGuiMerchantId", "ZhiGuiWalletId", "ZhiGuiNotifyUrl", "ZhiGuiBussType", "ZhiGuiBussCode"};
    public static final String[] ZhiGuiValue = {"", "", "", "", "0", "", "", "", "", ""};

    /* JYu card. */
    public static final String[] JYuTitle = {};
    public static final String[] JYuKey = {};
    public static final String[] JYuValue = {};

    /* VMI. The URL must end with "/": paths are appended to it. */
    public static final String[] VMIAPAYMSG = {"Server URL", "Serial number", "Password"};
    public static final String[] VMIPAYKEY = {"VmiPayUrl", "VmiPaySerialNumber", "VmiPayPassword"};
    public static final String[] VMIPAYVALUE = {"", "", ""};

    /* Kaspi. */
    public static final String[] KaspiPAYMSG = {"Server URL", "UID"};
    public static final String[] KaspiPAYKEY = {"KaspiPayUrl", "KaspiPayUid"};
    public static final String[] KaspiPAYVALUE = {"", ""};

    /* SSP points pay. */
    public static final String[] SSPPAYMSG = {"Server URL", "Channel code", "API password", "Channel mall code",
            "Merchant store number", "Client IP"};
    public static final String[] SSPPAYKEY = {"SspPayUrl", "SspPayChannelCode", "SspPayApiPassword", "SspPayChannelMallCode",
            "SspPayMerStoreNo", "SspPayIp"};
    public static final String[] SSPPAYValue = {"https://testwx.jifenfu.net", "", "", "", "", ""};

    /* iPay88. */
    public static final String[] IPay88PAYMSG = {"Merchant key", "Merchant code"};
    public static final String[] IPay88PAYKEY = {"IPay88MerchantKey", "IPay88MerchantCode"};
    public static final String[] IPay88PAYValue = {"", ""};

    /* HuiOne. */
    public static final String[] HUIONEAPAYMSG = {"Server URL", "UID"};
    public static final String[] HUIONEPAYKEY = {"HuiOnePayUrl", "HuiOnePayUid"};
    public static final String[] HUIONEPAYVALUE = {"", ""};

    /* GoPay. */
    public static final String[] GOPAYMSG = {};
    public static final String[] GOPAYPAYKEY = {};
    public static final String[] GOPAYVALUE = {};

    /* DANA. */
    public static final String[] DANAPAYMSG = {};
    public static final String[] DANAPAYKEY = {};
    public static final String[] DANAPAYVALUE = {};

    /* ICBC QR pay. A URL that is not valid makes the provider use its own default server. */
    public static final String[] ICBCQRPAYMSG = {"Server URL", "App ID", "Merchant ID", "Store code"};
    public static final String[] ICBCQRPAYKEY = {"IcBcQrUrl", "IcBcQrAppId", "IcBcQrMerId", "IcBcQrStoreCode"};
    public static final String[] ICBCQRPAYVALUE = {"https://gw.open.icbc.com.cn", "", "", ""};

    /* GuiZhou ZhongHe QR pay. The tree reads only [3], the discount in percent (100 = full price);
     * all four go to the host when pay type 608 is on. */
    public static final String[] GZZhongHeiQRPAYMSG = {"Server URL", "Merchant ID", "Key", "Discount (%)"};
    public static final String[] GZZhongHeiQRPAYKEY = {"GzZhongHeUrl", "GzZhongHeMerchantId", "GzZhongHeKey", "GzZhongHeDiscount"};
    public static final String[] GZZhongHeiQRPAYVALUE = {"", "", "", "100"};

    /* Taiwan TwGeZiJi card: the fab number and the device name. */
    public static final String[] TwGeZiGuiQRPAYMSG = {"Fab number", "Device name"};
    public static final String[] TwGeZiGuiQRPAYKEY = {"TwGeZiJiFabNo", "TwGeZiJiDeviceName"};
    public static final String[] TwGeZiGuiQRPAYVALUE = {"FAB18", "FAB18-IVM-01"};
}
