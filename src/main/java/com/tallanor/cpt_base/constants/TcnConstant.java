package com.tallanor.cpt_base.constants;

/**
 * The choices stored as TcnShareUseData's YS server pay type and base pay type. Callers compare
 * the stored text with an entry (equals), so each entry is distinct; entry 0 of each is the
 * default and means "not used".
 */
public interface TcnConstant {
    /**
     * Which codes the YS server shows. [1] requests WeChat (50), [2] Alipay (52), [3] UnionPay
     * (53), [4] Alipay and UnionPay (52 and 53). Listed, in order, in the settings screen's dialog.
     */
    public static final String[] YS_SERVER_PAY_TYPE = {"None", "WeChat", "Alipay", "UnionPay", "Alipay+UnionPay"};

    /**
     * The custom pay (pay type 1000) that PayControl builds for each entry. [14] has no backend.
     */
    public static final String[] BASE_PAY_TYPE = {
            "None",                 // 0
            "YouYaPoints",          // 1  YsPayYouYaJiFen, points pay
            "YaSai",                // 2  YaSaiPay
            "KaLianCard",           // 3  YsKaLianCard
            "XinKaiPuCard",         // 4  YsXinKaiPuCard
            "XinZhongXinCard",      // 5  XinZhongXinCard
            "XinZhXinZhiPanCard",   // 6  XinZhXinZhiPanCard
            "VMPay",                // 7  VMPay
            "HuangShiChanTouCard",  // 8  HuangShiChanTouCard
            "JiaXiangXiongWCard",   // 9  JiaXiangXiongWCard
            "XiDuCard",             // 10 XiDuCard
            "KeShiCard",            // 11 YsKeShiCard
            "YouYuanShangMaoFace",  // 12 YouYuanShangMaoFace
            "XinzxSkj130",          // 13 XinzxSkj130
            "Reserved14",           // 14
            "QinYangCard",          // 15 QinYangCard
            "ShunBoFaceCard",       // 16 ShunBoFaceCard
            "DianKeYuanCard",       // 17 DianKeYuanCard
            "CJXinZhXinZhiCard",    // 18 CJXinZhXinZhiCard
            "LGHCard",              // 19 LGHCardPay
            "HHCard"                // 20 HHCardPay
    };
}
