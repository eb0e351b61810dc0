/*
 * libtj_server_endpoint: the native half of com.brivavik.webservice.RestClient.
 * getAPIRootFromJni returns the backend's root address. It is a setting: the Java system
 * property "tj.server.endpoint", else the environment variable TJ_SERVER_ENDPOINT, else the
 * stand-in server on this machine's loopback (see README).
 */
#include <jni.h>
#include <stdlib.h>

#define DEFAULT_ENDPOINT "http://127.0.0.1:8080/api/"

JNIEXPORT jstring JNICALL
Java_com_brivavik_webservice_RestClient_getAPIRootFromJni(JNIEnv *env, jclass cls, jint isRelease)
{
    (void) cls;
    (void) isRelease;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "tj.server.endpoint");
    jobject value = (*env)->CallStaticObjectMethod(env, system, getProperty, key);
    if (value != NULL) {
        return (jstring) value;
    }
    const char *fromEnv = getenv("TJ_SERVER_ENDPOINT");
    return (*env)->NewStringUTF(env, fromEnv != NULL && *fromEnv ? fromEnv : DEFAULT_ENDPOINT);
}
