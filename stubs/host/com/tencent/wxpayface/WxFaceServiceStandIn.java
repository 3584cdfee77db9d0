/*
 * Stand-in for the WeChat face service app (package com.tencent.wxpayface, bound through the action
 * com.tencent.faceservice): the camera and face service that the WeChat face SDK talks to. It is not
 * rebuilt: it answers the SDK's binder calls with the keys that the app reads, and "sees" the face of
 * the user that a run or test names (none: no face is recognised), and may ask for the last four
 * digits of the user's phone. Each call is recorded.
 * Under Robolectric it is found by queryIntentServices and bound through
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
 */
package com.tencent.wxpayface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxFaceServiceStandIn {

    public static final ComponentName SERVICE =
            new ComponentName("com.tencent.wxpayface", "com.tencent.wxpayface.FaceService");

    private final List<String> calls = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String userId;
    private volatile String outUserId;
    private volatile String faceToken;
    private volatile String phone;

    private final IWxPayFaceAIDL.Stub service = new IWxPayFaceAIDL.Stub() {
        @Override
        public void initWxpayface(IWxPayFaceCallbackAIDL cb) throws RemoteException {
            record("initWxpayface");
            cb.response(answer(true, "init ok"));
        }

        @Override
        public void getWxpayfaceRawdata(IWxPayFaceCallbackAIDL cb) throws RemoteException {
            record("getWxpayfaceRawdata");
            Map map = answer(true, "ok");
            map.put("rawdata", token());
            cb.response(map);
        }

        @Override
        public void dispatchBindApi(String apiName, Map info, IWxPayFaceCallbackAIDL cb) throws RemoteException {
            record(apiName);
            if (cb != null) {
                cb.response(dispatch(apiName, info == null ? new HashMap() : info));
            }
        }

        @Override
        public void releaseWxpayface() {
            record("releaseWxpayface");
        }
    };

    /** Makes the service resolvable for com.tencent.faceservice and lets a bind reach it. */
    public WxFaceServiceStandIn bindUnder(Application app) {
        IntentFilter filter = new IntentFilter("com.tencent.faceservice");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(SERVICE);
        shadowOf(app.getPackageManager()).addIntentFilterForService(SERVICE, filter);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.tencent.faceservice").setComponent(SERVICE), SERVICE, service);
        return this;
    }

    /** The face in front of the camera: a WeChat user id and the merchant's user id; null for none. */
    public void showFace(String userId, String outUserId) {
        this.userId = userId;
        this.outUserId = outUserId;
    }

    /** Asks the user to confirm the face with these last four phone digits; null for no check. */
    public void requirePhone(String lastFour) {
        this.phone = lastFour;
    }

    /** The face pay credential last given out, or null. */
    public String faceToken() {
        return faceToken;
    }

    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    private synchronized void record(String call) {
        calls.add(call);
    }

    private Map dispatch(String apiName, Map info) {
        switch (apiName) {
            case "preloadSdkEnv":
            case "manualUpdateFaceDatas":
                return TextUtils.isEmpty((CharSequence) info.get("authinfo"))
                        ? answer(false, "authinfo missing") : answer(true, "ok");
            case "setCameraPreview":
                return info.get("callback_surface") == null ? answer(false, "no surface") : answer(true, "ok");
            case "startFaceVerify": {
                if (userId == null) {
                    return answer(false, "no face recognised");
                }
                Map map = answer(true, "ok");
                JsonArray list = new JsonArray();
                list.add(user());
                map.put("user_info_list", list.toString());
                map.put("need_ext_verify", phone != null);
                map.put("face_verify_id", token());
                return map;
            }
            case "finishFaceVerify": {
                if (userId == null) {
                    return answer(false, "no face recognised");
                }
                if (phone != null && !phone.equals(info.get("user_phone"))) {
                    return answer(false, "phone does not match");
                }
                Map map = answer(true, "ok");
                map.put("user_info", user().toString());
                return map;
            }
            case "getFacePayCredential": {
                if (userId == null || !userId.equals(info.get("user_id"))) {
                    return answer(false, "user not verified");
                }
                Map map = answer(true, "ok");
                faceToken = token();
                map.put("face_token", faceToken);
                map.put("face_verify_id", token());
                return map;
            }
            case "reportMCHAction":
            case "stopFaceVerify":
            case "stopCamera":
            case "removeCameaPreview":
            case "setProxy":
                return answer(true, "ok");
            default:
                return answer(false, "unknown api " + apiName);
        }
    }

    private JsonObject user() {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("out_user_id", outUserId);
        return user;
    }

    private Map answer(boolean ok, String msg) {
        Map map = new HashMap();
        map.put("return_code", ok ? "SUCCESS" : "FAIL");
        map.put("return_msg", msg);
        return map;
    }

    private String token() {
        return Long.toHexString(random.nextLong());
    }
}
