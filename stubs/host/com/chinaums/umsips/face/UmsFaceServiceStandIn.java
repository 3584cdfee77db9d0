/*
 * Stand-in for the chinaums face service app (package com.chinaums.umsips.face, action
 * com.chinaums.umsips.face.action): the camera and face payment service that UnpayFce binds. It is
 * not rebuilt: it answers UMS_GetResponse with the result keys that the app reads. A payment
 * (transType "10") succeeds ("00", with a new trace number) only for the face that a run or test
 * shows; with no face it answers "ER". A reversal (transType "11") succeeds once for a trace number
 * that it paid. Each request is recorded. Under Robolectric it is bound through
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
 */
package com.chinaums.umsips.face;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UmsFaceServiceStandIn {

    public static final ComponentName SERVICE =
            new ComponentName("com.chinaums.umsips.face", "com.chinaums.umsips.face.FaceService");

    private final List<Bundle> requests = new ArrayList<>();
    private final Set<String> paid = new HashSet<>();
    private volatile String cardNo;
    private int trace = 0;

    private final UmsFaceAidlInterface.Stub service = new UmsFaceAidlInterface.Stub() {
        @Override
        public void UMS_GetResponse(Bundle request, GetFaceCodeListener listener) throws RemoteException {
            Bundle result = answer(request);
            listener.getFacecodeLisenter(result.getString("rspCode"), result);
        }
    };

    /** Lets UnpayFce's bind (package and action) reach this stand-in. */
    public UmsFaceServiceStandIn bindUnder(Application app) {
        Intent intent = new Intent();
        intent.setPackage("com.chinaums.umsips.face");
        intent.setAction("com.chinaums.umsips.face.action");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, SERVICE, service);
        return this;
    }

    /** The face in front of the camera, known by its bank card number; null for none. */
    public void showFace(String cardNo) {
        this.cardNo = cardNo;
    }

    public synchronized List<Bundle> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized Bundle answer(Bundle request) {
        requests.add(request);
        Bundle result = new Bundle();
        String type = request.getString("transType");
        if ("10".equals(type)) {
            if (cardNo == null) {
                return code(result, "ER", "no face recognised");
            }
            String traceNo = String.format("%06d", ++trace);
            paid.add(traceNo);
            result.putString("cardNO", cardNo);
            result.putString("amount", request.getString("amount"));
            result.putString("traceNO", traceNo);
            result.putString("transRefNo", traceNo);
            return code(result, "00", "paid");
        }
        if ("11".equals(type)) {
            if (!paid.remove(request.getString("transRefNo"))) {
                return code(result, "25", "original trade not found");
            }
            result.putString("amount", request.getString("amount"));
            result.putString("transRefNo", request.getString("transRefNo"));
            return code(result, "00", "reversed");
        }
        return code(result, "12", "invalid transaction");
    }

    private Bundle code(Bundle result, String rspCode, String rspChin) {
        result.putString("rspCode", rspCode);
        result.putString("rspChin", rspChin);
        return result;
    }
}
