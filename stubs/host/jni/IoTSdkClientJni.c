/*
 * Stand-in for the IoT SDK's native client library libIoTSdkClientJni (outside code, not in any
 * registry), written from the native methods that the SDK in the tree declares. Each call hands its
 * arguments, as they are, to the Java stand-in of the IoT service app,
 * com.alipay.iot.service.IoTServiceStandIn (stubs/host), and gives back what it answers. The other
 * way, the service's nativeInspect asks the SDK's InspectAPIImpl.callbackFromNative for a report.
 * Built by gcc from the Maven build (pom.xml, execution "jni-stand-in") into target/native.
 */
#include <jni.h>
#include <stdarg.h>

#define SERVICE "com/alipay/iot/service/IoTServiceStandIn"

/* Calls a static void method of the service; a Java exception stays pending for the caller. */
static void call_service_void(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass cls = (*env)->FindClass(env, SERVICE);
    if (cls == NULL) {
        return;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m != NULL) {
        va_list args;
        va_start(args, sig);
        (*env)->CallStaticVoidMethodV(env, cls, m, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT void JNICALL Java_com_alipay_iot_sdk_APIManager_nativeInitEnv(
        JNIEnv *env, jobject self, jstring rootPath, jstring configurePath) {
    call_service_void(env, "initEnv", "(Ljava/lang/String;Ljava/lang/String;)V", rootPath, configurePath);
}

JNIEXPORT void JNICALL Java_com_alipay_iot_sdk_APIManager_nativeInitSdk(
        JNIEnv *env, jobject self, jstring serialNum, jstring airNum) {
    call_service_void(env, "initSdk", "(Ljava/lang/String;Ljava/lang/String;)V", serialNum, airNum);
}

JNIEXPORT jbyteArray JNICALL Java_com_alipay_iot_sdk_ipc_IpcClientAPIImpl_nativeRpcCall(
        JNIEnv *env, jobject self, jstring serviceName, jbyteArray request) {
    jclass cls = (*env)->FindClass(env, SERVICE);
    if (cls == NULL) {
        return NULL;
    }
    jbyteArray out = NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "rpcCall", "(Ljava/lang/String;[B)[B");
    if (m != NULL) {
        out = (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, serviceName, request);
    }
    (*env)->DeleteLocalRef(env, cls);
    return out;
}

JNIEXPORT void JNICALL Java_com_alipay_iot_sdk_coll_Collection_nativeWriteData(
        JNIEnv *env, jclass self, jint type, jstring moduleName, jstring eventId, jstring data) {
    call_service_void(env, "writeData", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                      type, moduleName, eventId, data);
}

JNIEXPORT void JNICALL Java_com_alipay_iot_sdk_coll_Collection_nativeWritePairs(
        JNIEnv *env, jclass self, jint type, jstring moduleName, jstring eventId, jobjectArray pairs) {
    call_service_void(env, "writePairs", "(ILjava/lang/String;Ljava/lang/String;[Lcom/alipay/iot/sdk/coll/Pair;)V",
                      type, moduleName, eventId, pairs);
}

JNIEXPORT void JNICALL Java_com_alipay_iot_sdk_coll_Collection_nativeWriteTradeData(
        JNIEnv *env, jclass self, jboolean isFailed, jint failType, jstring failInfo, jint networkType,
        jint loadPerformanceData) {
    /* varargs promote jboolean to int, which the JVM reads back as a boolean */
    call_service_void(env, "writeTradeData", "(ZILjava/lang/String;II)V",
                      (int) isFailed, failType, failInfo, networkType, loadPerformanceData);
}

JNIEXPORT void JNICALL Java_com_alipay_iot_sdk_inspect_InspectAPIImpl_nativeInitInspect(
        JNIEnv *env, jclass self) {
    call_service_void(env, "initInspect", "()V");
}

JNIEXPORT void JNICALL Java_com_alipay_iot_sdk_inspect_InspectAPIImpl_nativeUninitInpsect(
        JNIEnv *env, jclass self) {
    call_service_void(env, "uninitInspect", "()V");
}

JNIEXPORT void JNICALL Java_com_alipay_iot_sdk_inspect_InspectAPIImpl_nativeReport(
        JNIEnv *env, jclass self, jstring businessName, jstring typeValue) {
    call_service_void(env, "report", "(Ljava/lang/String;Ljava/lang/String;)V", businessName, typeValue);
}

/* The service asks the SDK for an inspection report of one business ("" or "all": every one). */
JNIEXPORT void JNICALL Java_com_alipay_iot_service_IoTServiceStandIn_nativeInspect(
        JNIEnv *env, jclass self, jstring businessName) {
    jclass cls = (*env)->FindClass(env, "com/alipay/iot/sdk/inspect/InspectAPIImpl");
    if (cls == NULL) {
        return;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "callbackFromNative", "(Ljava/lang/String;)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m, businessName);
    }
    (*env)->DeleteLocalRef(env, cls);
}
