/*
 * Stand-in for libcc-adapter, the JNI layer of the IM SDK (loaded last by IMApplication): the
 * natives of SdkManager, JniChatRoom and MessageModule. SDK state lives in the Java stand-in
 * com.calvovex.adapter.jnipack.CcSdk (stubs/java), which these hand on to.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SDK "com/calvovex/adapter/jnipack/CcSdk"

static jclass sdk(JNIEnv *env) {
    return (*env)->FindClass(env, SDK);
}

JNIEXPORT jlong JNICALL Java_com_calvovex_adapter_sdkmanager_SdkManager_JniInitCcSdk(JNIEnv *env, jclass cls) {
    jclass k = sdk(env);
    return k ? (*env)->CallStaticLongMethod(env, k, (*env)->GetStaticMethodID(env, k, "open", "()J")) : 0;
}

JNIEXPORT jboolean JNICALL Java_com_calvovex_adapter_sdkmanager_SdkManager_JniUnInitCcSdk(JNIEnv *env, jclass cls, jlong h) {
    jclass k = sdk(env);
    return k ? (*env)->CallStaticBooleanMethod(env, k, (*env)->GetStaticMethodID(env, k, "close", "(J)Z"), h) : JNI_FALSE;
}

/* A random (version 4) GUID, 8-4-4-4-12 hex digits. */
JNIEXPORT jstring JNICALL Java_com_calvovex_adapter_sdkmanager_SdkManager_JniNewGuid(JNIEnv *env, jclass cls, jlong h) {
    unsigned char b[16];
    char out[37];
    FILE *f = fopen("/dev/urandom", "rb");
    if (!f || fread(b, 1, sizeof b, f) != sizeof b) {
        srand((unsigned)time(NULL) ^ (unsigned)(size_t)&b);
        for (int i = 0; i < 16; i++) b[i] = (unsigned char)rand();
    }
    if (f) fclose(f);
    b[6] = (b[6] & 0x0f) | 0x40;
    b[8] = (b[8] & 0x3f) | 0x80;
    snprintf(out, sizeof out, "%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
             b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]);
    return (*env)->NewStringUTF(env, out);
}

/* Hands a chat-room call to CcSdk.chatRoom(handle, op, args). */
static jboolean room(JNIEnv *env, jlong h, const char *op, int n, jstring *args, jobjectArray more) {
    jclass k = sdk(env), str = (*env)->FindClass(env, "java/lang/String");
    jsize extra = more ? (*env)->GetArrayLength(env, more) : 0;
    jobjectArray a = (*env)->NewObjectArray(env, n + extra, str, NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, a, i, args[i]);
    for (jsize i = 0; i < extra; i++) (*env)->SetObjectArrayElement(env, a, n + i, (*env)->GetObjectArrayElement(env, more, i));
    return (*env)->CallStaticBooleanMethod(env, k,
        (*env)->GetStaticMethodID(env, k, "chatRoom", "(JLjava/lang/String;[Ljava/lang/String;)Z"), h, (*env)->NewStringUTF(env, op), a);
}

#define CR(name) JNICALL Java_com_calvovex_adapter_jnipack_JniChatRoom_##name

JNIEXPORT jboolean CR(JniJoin)(JNIEnv *env, jclass c, jlong h, jstring guid, jstring appid, jstring roomid, jstring msgid, jstring nick) {
    jstring a[] = {guid, appid, roomid, msgid, nick};
    return room(env, h, "join", 5, a, NULL);
}

JNIEXPORT jboolean CR(JniLeave)(JNIEnv *env, jclass c, jlong h, jstring guid, jstring appid, jstring roomid, jstring msgid) {
    jstring a[] = {guid, appid, roomid, msgid};
    return room(env, h, "leave", 4, a, NULL);
}

JNIEXPORT jboolean CR(JniSendPulicChatMsg)(JNIEnv *env, jclass c, jlong h, jstring guid, jstring msgid, jstring body, jstring appid, jstring roomid) {
    jstring a[] = {guid, msgid, body, appid, roomid};
    return room(env, h, "public", 5, a, NULL);
}

JNIEXPORT jboolean CR(JniBindAppId)(JNIEnv *env, jclass c, jlong h, jstring appid, jstring nick) {
    jstring a[] = {appid, nick};
    return room(env, h, "bind", 2, a, NULL);
}

JNIEXPORT jboolean CR(JniUnBindAppId)(JNIEnv *env, jclass c, jlong h, jstring appid, jstring nick) {
    jstring a[] = {appid, nick};
    return room(env, h, "unbind", 2, a, NULL);
}

/* prms holds key/value pairs after the type, id and body. */
JNIEXPORT jboolean CR(SendChatRoomMsg)(JNIEnv *env, jclass c, jlong h, jint type, jstring msgid, jstring body, jobjectArray prms, jint count) {
    char t[16];
    snprintf(t, sizeof t, "%d", (int)type);
    jstring a[] = {(*env)->NewStringUTF(env, t), msgid, body};
    return room(env, h, "msg", 3, a, prms);
}

JNIEXPORT jstring JNICALL Java_com_mobile_cc_database_MessageModule_queryMessage(JNIEnv *env, jclass c, jstring json, jint type, jlong msgid, jint limit) {
    jclass k = sdk(env);
    return (jstring)(*env)->CallStaticObjectMethod(env, k,
        (*env)->GetStaticMethodID(env, k, "queryMessage", "(Ljava/lang/String;IJI)Ljava/lang/String;"), json, type, msgid, limit);
}
