package com.alipay.iot.service;

import android.util.Base64;

import com.alipay.iot.sdk.coll.Pair;
import com.alipay.iot.service.proto.IoTContentIPC;
import com.alipay.iot.service.proto.IoTContentMeta;
import com.alipay.iot.service.proto.PaymentSign;
import com.alipay.iot.service.proto.RegisterApp;
import com.alipay.iot.service.proto.SoundPb;
import com.alipay.iot.service.proto.UnregisterApp;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the IoT service app (package com.alipay.iot.service) and the device side of its
 * native client library: the stand-in library libIoTSdkClientJni (stubs/host/jni) hands every
 * native call of the SDK to the static methods here. It answers each IPC request with the message
 * that the caller parses: a payment signature computed from the request with a key of the device
 * (from the ISV id and serial that the SDK was set up with), app registrations, sound banks with
 * their events, creations and materials of the content part. Before the SDK was set up it gives no
 * answer, as a client without a connection. Reports, trade data and inspection results are kept in
 * records(), in the order they came.
 */
public final class IoTServiceStandIn {
    public static final int SIGN_BAD_CODE = 1;
    public static final int UNREGISTER_UNKNOWN_APP = 1;

    private static String rootPath;
    private static byte[] deviceKey;
    private static boolean inspecting;
    private static final Map<String, String> apps = new LinkedHashMap<>();
    private static final Map<String, Map<String, Integer>> soundBanks = new HashMap<>();
    private static final Map<String, Integer> fetchPolls = new HashMap<>();
    private static final Map<String, IoTContentMeta.CreationProto> creations = new HashMap<>();
    private static final Map<Long, String> materials = new HashMap<>();
    private static final List<String> records = new ArrayList<>();
    private static long nextReqId = 1;

    private IoTServiceStandIn() {
    }

    /** Forgets the set-up, apps, banks, content and records. */
    public static synchronized void reset() {
        rootPath = null;
        deviceKey = null;
        inspecting = false;
        apps.clear();
        soundBanks.clear();
        fetchPolls.clear();
        creations.clear();
        materials.clear();
        records.clear();
    }

    /** A sound bank that the service can fetch: event ids with the number of parameters each takes. */
    public static synchronized void addSoundBank(String appId, String bankName, Map<String, Integer> events) {
        soundBanks.put(appId + "/" + bankName, new LinkedHashMap<>(events));
    }

    /** A creation that the service shows at a display event, and the files of materials. */
    public static synchronized void addCreation(String event, IoTContentMeta.CreationProto creation) {
        creations.put(event, creation);
    }

    public static synchronized void addMaterial(long id, String localPath) {
        materials.put(id, localPath);
    }

    public static synchronized Map<String, String> registeredApps() {
        return new LinkedHashMap<>(apps);
    }

    public static synchronized List<String> records() {
        return new ArrayList<>(records);
    }

    /**
     * The signature of a request: HMAC-SHA256 under the device key over "code|amount|mode", in
     * Base64; null before the SDK was set up.
     */
    public static synchronized String signature(String code, String amount, int mode) {
        if (deviceKey == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(deviceKey, "HmacSHA256"));
            byte[] sig = mac.doFinal((code + "|" + amount + "|" + mode).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The service asks for an inspection report of a business ("" or "all": of every one). */
    public static void askInspection(String businessName) {
        synchronized (IoTServiceStandIn.class) {
            if (!inspecting) {
                return;
            }
        }
        nativeInspect(businessName);
    }

    private static native void nativeInspect(String businessName);

    // ---- called by libIoTSdkClientJni ----

    static synchronized void initEnv(String root, String configurePath) {
        rootPath = root;
    }

    static synchronized void initSdk(String isvId, String serial) {
        if (rootPath == null) {
            return;
        }
        try {
            deviceKey = MessageDigest.getInstance("SHA-256")
                    .digest((isvId + "/" + serial).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized byte[] rpcCall(String serviceName, byte[] request) {
        if (deviceKey == null || serviceName == null) {
            return null;
        }
        byte[] in = request == null ? new byte[0] : request;
        try {
            MessageLite answer = answer(serviceName, in);
            return answer == null ? null : answer.toByteArray();
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    static synchronized void writeData(int type, String moduleName, String eventId, String data) {
        records.add("data " + type + " " + moduleName + " " + eventId + " " + data);
    }

    static synchronized void writePairs(int type, String moduleName, String eventId, Pair[] pairs) {
        StringBuilder sb = new StringBuilder("pairs " + type + " " + moduleName + " " + eventId);
        if (pairs != null) {
            for (Pair p : pairs) {
                sb.append(' ').append(p.key).append('=').append(p.value);
            }
        }
        records.add(sb.toString());
    }

    static synchronized void writeTradeData(boolean isFailed, int failType, String failInfo, int networkType,
                                            int loadPerformanceData) {
        records.add("trade " + isFailed + " " + failType + " " + failInfo + " " + networkType);
    }

    static synchronized void initInspect() {
        inspecting = true;
    }

    static synchronized void uninitInspect() {
        inspecting = false;
    }

    static synchronized void report(String businessName, String typeValue) {
        records.add("inspect " + businessName + " " + typeValue);
    }

    private static MessageLite answer(String serviceName, byte[] in) throws InvalidProtocolBufferException {
        switch (serviceName) {
            case "alipay_payment_sign_passive": {
                PaymentSign.PaymentSignPassiveReq req = PaymentSign.PaymentSignPassiveReq.parseFrom(in);
                if (req.getCode().isEmpty()) {
                    return PaymentSign.PaymentSignPassiveRsp.newBuilder().setRvCodeValue(SIGN_BAD_CODE).build();
                }
                String signed = "{\"terminalType\":\"IOT\",\"mode\":\"" + req.getMode() + "\",\"signature\":\""
                        + signature(req.getCode(), req.getAmount(), req.getMode()) + "\"}";
                return PaymentSign.PaymentSignPassiveRsp.newBuilder().setSignedValue(signed).build();
            }
            case "xdevice_manager_register_app": {
                RegisterApp.XDeviceManagerRegisterAppRep req = RegisterApp.XDeviceManagerRegisterAppRep.parseFrom(in);
                apps.put(req.getAppid(), req.getName() + " " + req.getVersion() + " " + req.getExtra());
                return RegisterApp.XDeviceManagerRegisterAppResp.newBuilder().setRv(0).build();
            }
            case "xdevice_manager_unregister_app": {
                UnregisterApp.XDeviceManagerUnRegisterAppRep req = UnregisterApp.XDeviceManagerUnRegisterAppRep.parseFrom(in);
                int rv = apps.remove(req.getAppid()) == null ? UNREGISTER_UNKNOWN_APP : 0;
                return UnregisterApp.XDeviceManagerUnRegisterAppResp.newBuilder().setRv(rv).build();
            }
            case "rpcFetchSoundBank": {
                SoundPb.FetchSoundBankReq req = SoundPb.FetchSoundBankReq.parseFrom(in);
                String key = req.getAppId() + "/" + req.getBankName();
                fetchPolls.put(key, 0);
                return SoundPb.FetchSoundBankRsp.newBuilder().setStartFetchOk(soundBanks.containsKey(key)).build();
            }
            case "rpcFetchSoundBankStatus": {
                // A known bank is busy at the first poll and done at the next; an unknown one fails.
                SoundPb.FetchSoundBankStatusReq req = SoundPb.FetchSoundBankStatusReq.parseFrom(in);
                String key = req.getAppId() + "/" + req.getBankName();
                Integer polls = fetchPolls.get(key);
                int status = !soundBanks.containsKey(key) || polls == null ? 1 : polls == 0 ? 2 : 0;
                if (polls != null) {
                    fetchPolls.put(key, polls + 1);
                }
                return SoundPb.FetchSoundBankStatusRsp.newBuilder().setStatus(status).build();
            }
            case "rpcGetEventList": {
                SoundPb.GetEventListReq req = SoundPb.GetEventListReq.parseFrom(in);
                Map<String, Integer> bank = fetched(req.getAppId(), req.getBankName());
                SoundPb.GetEventListRsp.Builder rsp = SoundPb.GetEventListRsp.newBuilder();
                if (bank != null) {
                    rsp.addAllEventList(bank.keySet());
                }
                return rsp.build();
            }
            case "rpcGetEventParamNumber": {
                SoundPb.GetEventParamNumberReq req = SoundPb.GetEventParamNumberReq.parseFrom(in);
                Map<String, Integer> bank = fetched(req.getAppId(), req.getBankName());
                Integer num = bank == null ? null : bank.get(req.getEventId());
                return SoundPb.GetEventParamNumberRsp.newBuilder().setNum(num == null ? 0 : num).build();
            }
            case "rpcPlay": {
                SoundPb.PlayReq req = SoundPb.PlayReq.parseFrom(in);
                return play(req.getAppId(), req.getBankName(), req.getEventId(), null);
            }
            case "rpcPlayWithParam": {
                SoundPb.PlayWithParamReq req = SoundPb.PlayWithParamReq.parseFrom(in);
                return play(req.getAppId(), req.getBankName(), req.getEventId(), req.getParam());
            }
            case "rpcStop": {
                SoundPb.StopReq req = SoundPb.StopReq.parseFrom(in);
                boolean ok = fetched(req.getAppId(), req.getBankName()) != null;
                if (ok) {
                    records.add("stop " + req.getAppId() + " " + req.getBankName());
                }
                return SoundPb.StopRsp.newBuilder().setStartStopOk(ok).build();
            }
            case "request_creation_by_event": {
                IoTContentIPC.ReqRequestCreation.parseFrom(in);
                return IoTContentIPC.RspRequestCreation.newBuilder().setReqId(nextReqId++).build();
            }
            case "get_creation_by_event":
            case "get_default_creation_by_event": {
                IoTContentIPC.ReqGetCreation req = IoTContentIPC.ReqGetCreation.parseFrom(in);
                IoTContentMeta.CreationProto creation = creations.get(req.getEvent());
                IoTContentIPC.RspGetCreation.Builder rsp = IoTContentIPC.RspGetCreation.newBuilder();
                if (creation != null) {
                    rsp.setCreation(creation);
                }
                return rsp.build();
            }
            case "get_material_by_id": {
                IoTContentIPC.ReqGetMaterial req = IoTContentIPC.ReqGetMaterial.parseFrom(in);
                IoTContentIPC.RspGetMaterial.Builder rsp = IoTContentIPC.RspGetMaterial.newBuilder();
                for (long id : req.getIdsList()) {
                    String path = materials.get(id);
                    if (path != null) {
                        rsp.addLocalMaterial(IoTContentIPC.LocalMaterialProto.newBuilder()
                                .setMeta(IoTContentMeta.MaterialProto.newBuilder().setId(id).build())
                                .setLocalPath(path).build());
                    }
                }
                return rsp.build();
            }
            case "write_content_log": {
                IoTContentIPC.ReqContentLog req = IoTContentIPC.ReqContentLog.parseFrom(in);
                records.add("content " + req.getEvent() + " " + req.getCreationIdList() + " "
                        + req.getMaterialIdList() + " " + req.getResultValue());
                return IoTContentIPC.RspContentLog.newBuilder().build();
            }
            default:
                return null;
        }
    }

    /** The bank, once its fetch is done. */
    private static Map<String, Integer> fetched(String appId, String bankName) {
        String key = appId + "/" + bankName;
        Integer polls = fetchPolls.get(key);
        return polls != null && polls > 0 ? soundBanks.get(key) : null;
    }

    /** Plays an event of a fetched bank when it is given as many parameters as it takes. */
    private static SoundPb.PlayRsp play(String appId, String bankName, String eventId, String param) {
        Map<String, Integer> bank = fetched(appId, bankName);
        Integer num = bank == null ? null : bank.get(eventId);
        boolean ok = num != null && (param == null ? num == 0 : num > 0 && param.split(",", -1).length == num);
        if (ok) {
            records.add("play " + appId + " " + bankName + " " + eventId + (param == null ? "" : " " + param));
        }
        return SoundPb.PlayRsp.newBuilder().setStartPlayOk(ok).build();
    }
}
