/*
 * Stand-in for the walkman native media player (libwmmediaplayer), which cannot be had here.
 * It renders no audio: it keeps the player's state, its data source and its position, which
 * advances with time while playing at the set speed, and answers with the walkman status codes.
 * Only the natives of WmOneTrackPlayerProxy that the app calls are here.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <time.h>
#include <unistd.h>

enum { WM_SUCCESS = 0, WM_E_INVAL = 1, WM_E_INVALSTATE = 2, WM_E_OPEN_TRACK = 5 };
enum { IDLE, INITIALIZED, PREPARED, STARTED, PAUSED, STOPPED };

typedef struct {
    int state;
    int64_t position;   /* ms, up to since */
    int64_t since;      /* ms on the monotonic clock when STARTED began counting */
    int speed_num;
    int speed_den;
} player_t;

static int64_t now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (int64_t)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static player_t *peer(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID id = (*env)->GetFieldID(env, cls, "mPeer", "J");
    return (player_t *)(intptr_t)(*env)->GetLongField(env, self, id);
}

/* Folds the time played so far into position. */
static int64_t position(player_t *p) {
    if (p->state == STARTED) {
        int64_t now = now_ms();
        p->position += (now - p->since) * p->speed_num / p->speed_den;
        p->since = now;
    }
    return p->position;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_draratro_walkman_media_player_WmOneTrackPlayerProxy_##name

FN(void, nInitialize)(JNIEnv *env, jclass cls) {
}

FN(jlong, nNew)(JNIEnv *env, jobject self) {
    player_t *p = calloc(1, sizeof(player_t));
    p->speed_num = p->speed_den = 1;
    return (jlong)(intptr_t)p;
}

FN(void, nDispose)(JNIEnv *env, jobject self) {
    free(peer(env, self));
}

FN(jint, nSetListener)(JNIEnv *env, jobject self, jobject listener) {
    return WM_SUCCESS;
}

/* No PCM output is rendered, so there is no audio input handle. */
FN(jlong, nGetAudioInput)(JNIEnv *env, jobject self) {
    return 0;
}

FN(jint, nSetDataSourceWithMime)(JNIEnv *env, jobject self, jstring path, jstring mime) {
    player_t *p = peer(env, self);
    if (p->state != IDLE) return WM_E_INVALSTATE;
    if (path == NULL) return WM_E_INVAL;
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    int readable = access(file, R_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (!readable) return WM_E_OPEN_TRACK;
    p->state = INITIALIZED;
    p->position = 0;
    return WM_SUCCESS;
}

FN(jint, nPrepare)(JNIEnv *env, jobject self) {
    player_t *p = peer(env, self);
    if (p->state != INITIALIZED && p->state != STOPPED) return WM_E_INVALSTATE;
    p->state = PREPARED;
    p->position = 0;
    return WM_SUCCESS;
}

FN(jint, nStart)(JNIEnv *env, jobject self) {
    player_t *p = peer(env, self);
    if (p->state != PREPARED && p->state != PAUSED && p->state != STARTED) return WM_E_INVALSTATE;
    if (p->state != STARTED) {
        p->state = STARTED;
        p->since = now_ms();
    }
    return WM_SUCCESS;
}

FN(jint, nPause)(JNIEnv *env, jobject self) {
    player_t *p = peer(env, self);
    if (p->state != STARTED && p->state != PAUSED) return WM_E_INVALSTATE;
    position(p);
    p->state = PAUSED;
    return WM_SUCCESS;
}

FN(jint, nStop)(JNIEnv *env, jobject self) {
    player_t *p = peer(env, self);
    if (p->state == IDLE || p->state == INITIALIZED) return WM_E_INVALSTATE;
    p->state = STOPPED;
    p->position = 0;
    return WM_SUCCESS;
}

FN(jint, nReset)(JNIEnv *env, jobject self) {
    player_t *p = peer(env, self);
    p->state = IDLE;
    p->position = 0;
    return WM_SUCCESS;
}

FN(jint, nSeekTo)(JNIEnv *env, jobject self, jint msec) {
    player_t *p = peer(env, self);
    if (p->state != PREPARED && p->state != STARTED && p->state != PAUSED) return WM_E_INVALSTATE;
    if (msec < 0) return WM_E_INVAL;
    p->position = msec;
    p->since = now_ms();
    return WM_SUCCESS;
}

/* The speed is the first argument over the second, e.g. 3 and 2 for one and a half times. */
FN(jint, nSetSpeed)(JNIEnv *env, jobject self, jint num, jint den) {
    player_t *p = peer(env, self);
    if (num <= 0 || den <= 0) return WM_E_INVAL;
    position(p);
    p->speed_num = num;
    p->speed_den = den;
    return WM_SUCCESS;
}

FN(jint, nGetCurrentPosition)(JNIEnv *env, jobject self) {
    return (jint)position(peer(env, self));
}

FN(jboolean, nIsPlaying)(JNIEnv *env, jobject self) {
    return peer(env, self)->state == STARTED;
}

/* A local file can always be sought and paused. */
FN(jboolean, nIsSeekable)(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}

FN(jboolean, nIsPausable)(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}
