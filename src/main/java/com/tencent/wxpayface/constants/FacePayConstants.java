/*
 * Defines the string keys and fixed values used to build face-pay request parameters and read
 * result fields. They are grouped as common return fields, callback image size, request
 * parameters, merchant action values and result parameters. The class holds only public static
 * final strings and no methods, so it is used purely for these names.
 */
package com.tencent.wxpayface.constants;

public class FacePayConstants {

	// 通用
    public static final String KEY_RET_PARAMS_CODE = "return_code";
    public static final String KEY_RET_PARAMS_MSG = "return_msg";
	public static final String KEY_RET_CODE_MSG = "code_msg";					// 错误描述

	public static final String KEY_RET_COMMON_ERROR_CODE = "err_code";			// 异常时的错误码
	public static final String VAL_RST_PARAMS_SUCCESS = "SUCCESS";					// 成功时的 return_code 值
    public static final String VAL_RET_PARAMS_ERROR = "ERROR";						// 异常时的 return_code 值
	
	// callback图像的宽度和高度
	public static final String KEY_CALLBACK_SURFACE_WIDTH = "callback_surface_width";
	/**
	 * Read together with the width key above; the pair gives the size of the callback image.
	 */
	public static final String KEY_CALLBACK_SURFACE_HEIGHT = "callback_surface_height";

	// 通用请求参数
	public static final String KEY_REQ_PARAMS_OUT_TRADE_NO = "out_trade_no";
	public static final String KEY_REQ_PARAMS_APPID = "appid";
	public static final String KEY_REQ_PARAMS_SUBAPPID = "sub_appid";
	public static final String KEY_REQ_PARAMS_MCHID = "mch_id";
	public static final String KEY_REQ_PARAMS_SUB_MCH_ID = "sub_mch_id";
	public static final String KEY_REQ_PARAMS_OUT_USER_ID = "out_user_id";
	public static final String KEY_REQ_PARAMS_REC_MODE = "recog_mode";
	/**
	 * Same string "user_id" as KEY_RET_VERIFY_USERID, so in one map a request user id and a
	 * returned verified user id share a single entry.
	 */
	public static final String KEY_REQ_PARAMS_USER_ID = "user_id";
	public static final String KEY_REQ_PARAMS_USER_NAME = "user_name";
	public static final String KEY_REQ_PARAMS_BANK_MCHCODE = "bank_mch_code";
	public static final String KEY_REQ_PARAMS_CHANNALID = "channel_id";
	public static final String KEY_REQ_PARAMS_TOTAL_FEE = "total_fee";
	public static final String KEY_REQ_PARAMS_AAR_VERSION = "aar_version";
	public static final String KEY_REQ_PARAMS_AUTHINFO = "authinfo";
	public static final String KEY_REQ_PARAMS_FACE_AUTHTYPE = "face_authtype";
	public static final String KEY_REQ_PARAMS_MCH_ACTION = "mch_action";
	public static final String KEY_REQ_PARAMS_MCH_REPORT_TIME_MILLIS = "mch_report_time_millis";
	public static final String KEY_REQ_PARAMS_MCH_NAME = "mch_name";
	public static final String KEY_REQ_PARAMS_ORGANIZATIONID = "organization_id";
	/**
	 * Values for the mch_action key above; each names one step of a face-pay flow.
	 */
	public static final String MCH_ACTION_CLICK_FACE_SCAN 				= "click_face_scan";			// 点击人脸扫码
	public static final String MCH_ACTION_RECONGIZE_SUCCESS 			= "recognize_success";			// 识别成功
	public static final String MCH_ACTION_GET_PAY_CRED_SUCCESS 			= "get_pay_cred_success";		// 获取支付凭证成功
	public static final String MCH_ACTION_FACEPAY_SUCCESS 				= "facepay_success";			// 刷脸支付成功


	// 返回结果参数
	public static final String KEY_RET_PARAMS_SDK_VERSION = "sdk_version";
	/**
	 * Three user-info counts are returned: one for memory, one for the database and a total.
	 */
	public static final String KEY_RET_PARAMS_USERINFO_MEMCOUNT = "user_info_memcount";
	public static final String KEY_RET_PARAMS_USERINFO_DBCOUNT = "user_info_dbcount";
	public static final String KEY_RET_PARAMS_USERINFO_TOTALCOUNT = "user_info_total_count";
	public static final String KEY_RET_PARAMS_OFFLINEPAY_INFO_DBCOUNT = "offline_pay_info_dbcount";
	public static final String KEY_RET_PARAMS_FACE_FEATURE_VERSION = "face_feature_version";
	public static final String KEY_RET_PARAMS_FACE_TOKEN = "face_token";
	public static final String KEY_RET_PARAMS_FACE_VERIFY_ID = "face_verify_id";
	public static final String KEY_RET_PARAMS_NEED_EXT_VERIFY = "need_ext_verify";

    public static final String KEY_RET_VERIFY_USERINFO = "user_info";
    /**
     * Holds "user_id", the same string as KEY_REQ_PARAMS_USER_ID.
     */
    public static final String KEY_RET_VERIFY_USERID = "user_id";
    public static final String KEY_RET_VERIFY_USERINFO_COUNT = "user_info_count";           // 用户人脸数量
	public static final String KEY_RET_VERIFY_USERINFO_LIST = "user_info_list";

	/**
	 * These keys describe the best face found: its image, a distance value, and a rectangle given
	 * by four edges. Its width is right minus left, so left 40 and right 140 give 100.
	 */
	public static final String KEY_RET_VERIFY_BEST_FACE_IMG = "best_face_img";
    public static final String KEY_RET_VERIFY_BEST_FACE_DISTANCE = "best_face_distance";
    public static final String KEY_RET_VERIFY_BEST_FACE_RECT_LEFT = "best_face_rect_left";
    public static final String KEY_RET_VERIFY_BEST_FACE_RECT_TOP = "best_face_rect_top";
    public static final String KEY_RET_VERIFY_BEST_FACE_RECT_RIGHT = "best_face_rect_right";
    public static final String KEY_RET_VERIFY_BEST_FACE_RECT_BOTTOM = "best_face_rect_bottom";

	public static final String KEY_RET_VERIFY_PHONE = "user_phone";
	public static final String KEY_RET_USER_UPDATETIME = "update_time";
	public static final String KEY_RET_USER_SYNCTIME = "sync_time";
	/**
	 * Plain "status" is a generic key, so it can clash with any other field of that name in the
	 * same map.
	 */
	public static final String KEY_RET_FACE_FEATURE_STATUS = "status";

	/**
	 * The only camelCase value in this class, unlike the snake_case keys above; any match must use
	 * this exact spelling.
	 */
	public static final String GET_WXPAYFACE_RAWDATA = "getWxpayfaceRawdata";						// 获取刷脸付原始数据

}
