/*
 * Replacement for the AEStepCounter pedometer library: counts steps from the acceleration samples,
 * gives their tempo, and turns steps into distance and speed with a stride per activity (walking
 * and running) that GPS speed calibrates. Only the natives that AEStepCounter calls are here.
 *
 * A step is a rise of the smoothed acceleration magnitude more than STEP_RISE above its slow
 * average, at least MIN_STEP_MS after the last one. The tempo is steps a minute over the last
 * intervals; a tempo of RUN_TEMPO or more counts as running. While GPS reports a speed with a good
 * accuracy, each (tempo, speed) pair is learnt for the current activity, and the stride becomes
 * the learnt speed over the learnt step rate.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define STEP_RISE 1.2f
#define MIN_STEP_MS 250
#define STILL_MS 2000
#define RUN_TEMPO 140.0f
#define INTERVALS 8
#define LEARNT 32
#define GOOD_ACCURACY 30.0f
#define BACKUP_MARKER 0xaaaaaaaaL
#define STUDY_CLASS "jp/co/draratro/smarttrainer/platform/stepcounterlib/AEStepStudyData"

enum { STILL = 0, WALK = 2, RUN = 3 };

typedef struct {
    float presetStride;      /* metres */
    float tempo[LEARNT];     /* steps a minute */
    float velo[LEARNT];      /* metres a second */
    int count;
} study_t;

static study_t study[4];
static float average, smooth;
static int armed;
static long long lastStep;
static long long lastSample;
static float intervals[INTERVALS];
static int intervalCount;
static long long stepTotal;
static double distance;

static void clear_session(void) {
    average = smooth = 9.81f;
    armed = 1;
    lastStep = lastSample = 0;
    intervalCount = 0;
    stepTotal = 0;
    distance = 0;
}

static float tempo(void) {
    if (intervalCount == 0 || lastSample - lastStep > STILL_MS) {
        return 0;
    }
    int n = intervalCount < INTERVALS ? intervalCount : INTERVALS;
    float sum = 0;
    for (int i = 0; i < n; i++) {
        sum += intervals[i];
    }
    return 60000.0f * n / sum;
}

static int activity(void) {
    float t = tempo();
    return t <= 0 ? STILL : t >= RUN_TEMPO ? RUN : WALK;
}

/* The stride of an activity in metres: learnt from GPS once there is a pair, else the preset. */
static float stride(int type) {
    study_t *s = &study[type == RUN ? RUN : WALK];
    float tempoSum = 0, veloSum = 0;
    for (int i = 0; i < s->count && i < LEARNT; i++) {
        tempoSum += s->tempo[i] / 60.0f;
        veloSum += s->velo[i];
    }
    if (tempoSum > 0) {
        return veloSum / tempoSum;
    }
    return s->presetStride > 0 ? s->presetStride : (type == RUN ? 1.0f : 0.7f);
}

#define FN(name) Java_jp_co_draratro_smarttrainer_platform_stepcounterlib_AEStepCounter_##name

JNIEXPORT void JNICALL FN(initializeJni)(JNIEnv *env, jclass cls) {
    memset(study, 0, sizeof study);
    clear_session();
}

JNIEXPORT void JNICALL FN(finalizeJni)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL FN(clearDistanceJni)(JNIEnv *env, jclass cls) {
    distance = 0;
}

JNIEXPORT void JNICALL FN(clearStepCountTotalJni)(JNIEnv *env, jclass cls) {
    stepTotal = 0;
}

JNIEXPORT void JNICALL FN(updateAccJni)(JNIEnv *env, jclass cls, jlong time, jfloat x, jfloat y, jfloat z) {
    float m = sqrtf(x * x + y * y + z * z);
    smooth += 0.3f * (m - smooth);
    average += 0.02f * (m - average);
    lastSample = time;
    float rise = smooth - average;
    if (armed && rise > STEP_RISE && time - lastStep >= MIN_STEP_MS) {
        if (lastStep > 0 && time - lastStep <= STILL_MS) {
            intervals[intervalCount % INTERVALS] = (float) (time - lastStep);
            intervalCount++;
        }
        lastStep = time;
        armed = 0;
        stepTotal++;
        distance += stride(activity());
    } else if (rise < STEP_RISE / 2) {
        armed = 1;
    }
}

JNIEXPORT void JNICALL FN(updateGpsJni)(JNIEnv *env, jclass cls, jlong time, jdouble latitude, jdouble longitude,
        jfloat velocity, jfloat accuracy, jfloat fixAccuracy) {
    int type = activity();
    float t = tempo();
    if (type != STILL && velocity > 0.5f && accuracy > 0 && accuracy <= GOOD_ACCURACY) {
        study_t *s = &study[type];
        s->tempo[s->count % LEARNT] = t;
        s->velo[s->count % LEARNT] = velocity;
        s->count++;
    }
}

JNIEXPORT jlong JNICALL FN(getStepCountTotalJni)(JNIEnv *env, jclass cls) {
    return stepTotal;
}

JNIEXPORT jfloat JNICALL FN(getDistanceJni)(JNIEnv *env, jclass cls) {
    return (jfloat) distance;
}

JNIEXPORT jfloat JNICALL FN(getStepTempoJni)(JNIEnv *env, jclass cls) {
    return tempo();
}

JNIEXPORT jint JNICALL FN(getActivityStatusJni)(JNIEnv *env, jclass cls) {
    return activity();
}

/* In centimetres, as the preset is given. */
JNIEXPORT jfloat JNICALL FN(getStrideJni)(JNIEnv *env, jclass cls) {
    return 100.0f * stride(activity());
}

/* Speed from the tempo and the preset stride. */
JNIEXPORT jfloat JNICALL FN(getVelocityJni)(JNIEnv *env, jclass cls) {
    int type = activity();
    float preset = study[type == RUN ? RUN : WALK].presetStride;
    return tempo() / 60.0f * (preset > 0 ? preset : stride(type));
}

/* Speed from the tempo and the GPS-calibrated stride. */
JNIEXPORT jfloat JNICALL FN(getCalibedVelocityJni)(JNIEnv *env, jclass cls) {
    return tempo() / 60.0f * stride(activity());
}

/* setting: stride in centimetres, a flag, the activity type. */
JNIEXPORT void JNICALL FN(setPedVeloSettingJni)(JNIEnv *env, jclass cls, jintArray setting) {
    jint v[3];
    (*env)->GetIntArrayRegion(env, setting, 0, 3, v);
    if (v[2] == WALK || v[2] == RUN) {
        study[v[2]].presetStride = v[0] / 100.0f;
    }
}

static jfloatArray floats(JNIEnv *env, const float *values, int n) {
    jfloatArray a = (*env)->NewFloatArray(env, n);
    (*env)->SetFloatArrayRegion(env, a, 0, n, values);
    return a;
}

static void set_field(JNIEnv *env, jobject obj, const char *name, const char *sig, jobject value) {
    jclass c = (*env)->GetObjectClass(env, obj);
    (*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, c, name, sig), value);
}

/* The learnt pairs of an activity, in AEStepStudyData's buffers, marked as backed up. */
JNIEXPORT jobject JNICALL FN(getStepStudyDataJni)(JNIEnv *env, jclass cls, jint type) {
    jclass c = (*env)->FindClass(env, STUDY_CLASS);
    jobject data = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    study_t *s = &study[type == RUN ? RUN : WALK];
    int n = s->count < LEARNT ? s->count : LEARNT;
    float sumTempo = 0, sumVelo = 0, table[1] = { stride(type) };
    for (int i = 0; i < n; i++) {
        sumTempo += s->tempo[i];
        sumVelo += s->velo[i];
    }
    (*env)->SetIntField(env, data, (*env)->GetFieldID(env, c, "activityType", "I"), type);
    (*env)->SetLongField(env, data, (*env)->GetFieldID(env, c, "backuped", "J"), BACKUP_MARKER);
    (*env)->SetIntField(env, data, (*env)->GetFieldID(env, c, "buffVeloTempoCnt", "I"), n);
    (*env)->SetFloatField(env, data, (*env)->GetFieldID(env, c, "sumTempo", "F"), sumTempo);
    (*env)->SetFloatField(env, data, (*env)->GetFieldID(env, c, "sumTick", "F"), (float) n);
    set_field(env, data, "buffTempo", "[F", floats(env, s->tempo, n));
    set_field(env, data, "buffVelo", "[F", floats(env, s->velo, n));
    set_field(env, data, "tableValueStride", "[F", floats(env, table, 1));
    set_field(env, data, "veloSum", "[F", floats(env, &sumVelo, 1));
    /* one velocity class, as veloSum: the count of the pairs learnt */
    jshort classCount[1] = { (jshort) n };
    jshortArray counts = (*env)->NewShortArray(env, 1);
    (*env)->SetShortArrayRegion(env, counts, 0, 1, classCount);
    set_field(env, data, "veloClassCount", "[S", counts);
    return data;
}

/* Restores the learnt pairs that getStepStudyDataJni gave. */
JNIEXPORT void JNICALL FN(setStepStudyDataJni)(JNIEnv *env, jclass cls, jobject data) {
    jclass c = (*env)->GetObjectClass(env, data);
    jint type = (*env)->GetIntField(env, data, (*env)->GetFieldID(env, c, "activityType", "I"));
    jfloatArray t = (jfloatArray) (*env)->GetObjectField(env, data, (*env)->GetFieldID(env, c, "buffTempo", "[F"));
    jfloatArray v = (jfloatArray) (*env)->GetObjectField(env, data, (*env)->GetFieldID(env, c, "buffVelo", "[F"));
    if ((type != WALK && type != RUN) || t == NULL || v == NULL) {
        return;
    }
    study_t *s = &study[type];
    jsize n = (*env)->GetArrayLength(env, t);
    if (n > LEARNT) {
        n = LEARNT;
    }
    (*env)->GetFloatArrayRegion(env, t, 0, n, s->tempo);
    (*env)->GetFloatArrayRegion(env, v, 0, n, s->velo);
    s->count = n;
}
