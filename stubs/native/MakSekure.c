/*
 * Stand-in for the native library MakSekure, which hides the ad server's address.
 * KetchAdsService() returns the base URL of the ad-server stand-in (stubs/java/adserver) from the
 * system property "maksekure.ads.url", else the environment variable MAKSEKURE_ADS_URL, else "".
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_photo_maker_frames_animalprint_MitUtils_LoadMakSekure_KetchAdsService(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring url = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
                                                           (*env)->NewStringUTF(env, "maksekure.ads.url"));
    if (url != NULL) {
        return url;
    }
    const char *fromEnv = getenv("MAKSEKURE_ADS_URL");
    return (*env)->NewStringUTF(env, fromEnv != NULL ? fromEnv : "");
}
