/*
 * Stand-in for the licence lock's native library (libAppCore), which can't be had here.
 * It answers for a lock server that always refuses: IsActive never returns an active, trial or
 * training code (1, 3, 7), and HaveFeature grants no feature.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_galrebex_pos_AppCore_IsActive(JNIEnv *env, jclass cls, jstring sim) {
    return 2; /* CHECK_ACV_RES_INACTIVE */
}

JNIEXPORT jbyte JNICALL Java_com_galrebex_pos_AppCore_HaveFeature(JNIEnv *env, jclass cls, jbyte code) {
    return 0;
}
