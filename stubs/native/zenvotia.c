/*
 * Stand-in for libzenvotia, the native signing library that com.fendetor.sec.ApiSignUtils loads
 * (the real one is not in the tree). Each generateSignature joins its string arguments with '&'
 * and answers the MD5 hex of that text through ApiSignUtils.md5Encode. It decodes nothing and
 * holds no secret.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>

static jstring sign(JNIEnv *env, jclass cls, jstring *parts, int n) {
    size_t len = 1;
    const char *chars[5];
    for (int i = 0; i < n; i++) {
        chars[i] = parts[i] ? (*env)->GetStringUTFChars(env, parts[i], NULL) : "";
        len += strlen(chars[i]) + 1;
    }
    char *joined = calloc(len, 1);
    for (int i = 0; i < n; i++) {
        if (i) strcat(joined, "&");
        strcat(joined, chars[i]);
        if (parts[i]) (*env)->ReleaseStringUTFChars(env, parts[i], chars[i]);
    }
    jstring text = (*env)->NewStringUTF(env, joined);
    free(joined);
    jmethodID md5 = (*env)->GetStaticMethodID(env, cls, "md5Encode", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, md5, text);
}

JNIEXPORT jstring JNICALL
Java_com_fendetor_sec_ApiSignUtils_generateSignature__Landroid_content_Context_2Ljava_lang_String_2Ljava_lang_String_2(
        JNIEnv *env, jclass cls, jobject ctx, jstring normalized, jstring deviceId) {
    jstring parts[] = {normalized, deviceId};
    return sign(env, cls, parts, 2);
}

JNIEXPORT jstring JNICALL
Java_com_fendetor_sec_ApiSignUtils_generateSignature__Landroid_content_Context_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(
        JNIEnv *env, jclass cls, jobject ctx, jstring normalized, jstring deviceId, jstring channelId,
        jstring appTime) {
    jstring parts[] = {normalized, deviceId, channelId, appTime};
    return sign(env, cls, parts, 4);
}
