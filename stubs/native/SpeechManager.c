/*
 * Replacement for the native speech manager (libSpeechManager), which cannot be had here.
 * NativeSpeechElementManager asks it for the clips that say a distance, a time, a pace, a speed,
 * a calorie count or a step count in Korean (engine 101) or Chinese (engine 102), in the order
 * they are spoken. Clip names follow the app's own: gd_msg_*, gd_unit_*, and gd_num_NNNNN for a
 * digit in its place (gd_num_02000_kr says "two thousand"), with the language code at the end.
 * The lengths are estimates, the clips themselves not being here.
 */
#include <jni.h>
#include <stdio.h>
#include <pthread.h>
#include <stdlib.h>

#define MSG_MS 1200
#define PER_MS 800
#define NUM_MS 450
#define UNIT_MS 500

typedef struct {
    JNIEnv *env;
    jobject array;
    jmethodID add;
    const char *lang;
} list_t;

/* The language of each live manager, found by its Java object. */
typedef struct {
    jweak ref;
    const char *lang;
} engine_t;

static engine_t *engines;
static int engine_count;
static pthread_mutex_t engines_lock = PTHREAD_MUTEX_INITIALIZER;

static const char *lang_of(JNIEnv *env, jobject self) {
    const char *lang = NULL;
    pthread_mutex_lock(&engines_lock);
    for (int i = 0; i < engine_count && lang == NULL; i++) {
        if ((*env)->IsSameObject(env, engines[i].ref, self)) lang = engines[i].lang;
    }
    pthread_mutex_unlock(&engines_lock);
    return lang;
}

static void add_file(list_t *l, const char *file, int ms) {
    jstring s = (*l->env)->NewStringUTF(l->env, file);
    (*l->env)->CallVoidMethod(l->env, l->array, l->add, s, ms);
    (*l->env)->DeleteLocalRef(l->env, s);
}

/* Adds the clip of this name in the list's language, with an optional variant after it. */
static void add_variant(list_t *l, const char *name, const char *variant, int ms) {
    char file[64];
    snprintf(file, sizeof file, "%s_%s%s", name, l->lang, variant);
    add_file(l, file, ms);
}

static void add(list_t *l, const char *name, int ms) {
    add_variant(l, name, "", ms);
}

static void add_number(list_t *l, int value, const char *variant) {
    char name[16];
    snprintf(name, sizeof name, "gd_num_%05d", value);
    add_variant(l, name, variant, NUM_MS);
}

/* Says 0 to 2147483647: ten thousands (man / wan) first, then each non-zero digit with its
 * place. Korean says "man" alone for 10000 and no digit before 10, 100 and 1000 (the clips
 * hold that); Chinese says "ling" once for the zeros between two spoken digits. */
static void say_integer(list_t *l, int value) {
    const int chinese = l->lang[0] == 'c';
    int pending_zero = 0, started = 0;
    if (value >= 10000) {
        if (value / 10000 > 1 || chinese) say_integer(l, value / 10000);
        add_number(l, 10000, "");
        value %= 10000;
        started = 1;
    } else if (value == 0) {
        add_number(l, 0, "");
        return;
    }
    for (int place = 1000; place >= 1; place /= 10) {
        int digit = value / place % 10;
        if (digit == 0) {
            pending_zero |= started;
            continue;
        }
        if (pending_zero && chinese) add_number(l, 0, "");
        pending_zero = 0;
        add_number(l, digit * place, "");
        started = 1;
    }
}

/* Says the value with one decimal, truncated: 12.37 is "twelve point three". A hair is added
 * first, since a float just under a tenth (1.9999999 for 2) is meant as that tenth. */
static void say_decimal(list_t *l, float value) {
    if (value < 0) value = 0;
    long tenths = (long)(value * 10.0 + 1e-3);
    say_integer(l, (int)(tenths / 10));
    add(l, "gd_num_point", NUM_MS);
    add_number(l, (int)(tenths % 10), "");
}

/* Says hours, minutes and seconds, leaving out the parts that are zero; zero is "0 seconds".
 * Korean counts hours with native numbers, Chinese says two hours with "liang". */
static void say_duration(list_t *l, int seconds) {
    if (seconds < 0) seconds = 0;
    int hours = seconds / 3600, minutes = seconds % 3600 / 60, secs = seconds % 60;
    if (hours > 0) {
        if (l->lang[0] == 'k' && hours < 10) add_number(l, hours, "_native");
        else if (l->lang[0] == 'c' && hours == 2) add_number(l, 2, "_liang");
        else say_integer(l, hours);
        add(l, "gd_unit_hour", UNIT_MS);
    }
    if (minutes > 0) {
        say_integer(l, minutes);
        add(l, "gd_unit_minute", UNIT_MS);
    }
    if (secs > 0 || seconds == 0) {
        say_integer(l, secs);
        add(l, "gd_unit_second", UNIT_MS);
    }
}

static int open_list(JNIEnv *env, jobject self, list_t *l) {
    l->lang = lang_of(env, self);
    if (l->lang == NULL) return 0;
    jclass cls = (*env)->FindClass(env, "jp/co/draratro/smarttrainer/platform/music/speech/SpeechElementArray");
    l->env = env;
    l->add = (*env)->GetMethodID(env, cls, "addElement", "(Ljava/lang/String;I)V");
    l->array = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    return 1;
}

/* The message first, then the value: "total time 1 hour 5 minutes". */
static jobject duration_list(JNIEnv *env, jobject self, const char *msg, const char *per, int ms) {
    list_t l;
    if (!open_list(env, self, &l)) return NULL;
    add(&l, msg, MSG_MS);
    if (per != NULL) add(&l, per, PER_MS);
    say_duration(&l, ms / 1000);
    return l.array;
}

/* Speeds say "per hour" before the number, as in "current speed, per hour 12.5 kilometers". */
static jobject decimal_list(JNIEnv *env, jobject self, const char *msg, int per_hour, float value,
        const char *unit) {
    list_t l;
    if (!open_list(env, self, &l)) return NULL;
    add(&l, msg, MSG_MS);
    if (per_hour) add(&l, "gd_msg_per_hour", PER_MS);
    say_decimal(&l, value);
    add(&l, unit, UNIT_MS);
    return l.array;
}

static jobject count_list(JNIEnv *env, jobject self, const char *msg, int value) {
    list_t l;
    if (!open_list(env, self, &l)) return NULL;
    add(&l, msg, MSG_MS);
    say_integer(&l, value < 0 ? 0 : value);
    add_file(&l, "gd_silent", 350);
    return l.array;
}

#define FN(ret, name) JNIEXPORT ret JNICALL \
    Java_jp_co_draratro_smarttrainer_platform_music_speech_NativeSpeechElementManager_##name

/* 101 is Korean, 102 Chinese. */
FN(void, nInitialize)(JNIEnv *env, jobject self, jint version) {
    const char *lang = version == 101 ? "kr" : version == 102 ? "cn" : NULL;
    pthread_mutex_lock(&engines_lock);
    int i = 0;
    while (i < engine_count && !(*env)->IsSameObject(env, engines[i].ref, self)) i++;
    if (i == engine_count) {
        engines = realloc(engines, (engine_count + 1) * sizeof(engine_t));
        engines[engine_count++].ref = (*env)->NewWeakGlobalRef(env, self);
    }
    engines[i].lang = lang;
    pthread_mutex_unlock(&engines_lock);
}

/* Forgets this manager, and any whose object is gone. */
FN(void, nFinalize)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&engines_lock);
    for (int i = 0; i < engine_count; i++) {
        if ((*env)->IsSameObject(env, engines[i].ref, self)
                || (*env)->IsSameObject(env, engines[i].ref, NULL)) {
            (*env)->DeleteWeakGlobalRef(env, engines[i].ref);
            engines[i--] = engines[--engine_count];
        }
    }
    pthread_mutex_unlock(&engines_lock);
}

FN(jobject, nGetDistanceSpeechContentList__F)(JNIEnv *env, jobject self, jfloat km) {
    return decimal_list(env, self, "gd_msg_total_distance", 0, km, "gd_unit_kilometer");
}

FN(jobject, nGetDistanceMileSpeechContentList)(JNIEnv *env, jobject self, jfloat mile) {
    return decimal_list(env, self, "gd_msg_total_distance", 0, mile, "gd_unit_mile");
}

FN(jobject, nGetTimeSpeechContentList)(JNIEnv *env, jobject self, jint ms) {
    return duration_list(env, self, "gd_msg_total_time", NULL, ms);
}

FN(jobject, nGetCurrentSpeedSpeechContentList)(JNIEnv *env, jobject self, jfloat kmh) {
    return decimal_list(env, self, "gd_msg_current_speed", 1, kmh, "gd_unit_kilometer");
}

FN(jobject, nGetAvgSpeedSpeechContentList)(JNIEnv *env, jobject self, jfloat kmh) {
    return decimal_list(env, self, "gd_msg_average_speed", 1, kmh, "gd_unit_kilometer");
}

FN(jobject, nGetAvgSpeedMileSpeechContentList)(JNIEnv *env, jobject self, jfloat mph) {
    return decimal_list(env, self, "gd_msg_average_speed", 1, mph, "gd_unit_mile");
}

FN(jobject, nGetCurrentPaceSpeechContentList)(JNIEnv *env, jobject self, jint ms) {
    return duration_list(env, self, "gd_msg_current_pace", "gd_msg_per_km", ms);
}

FN(jobject, nGetAvgPaceSpeechContentList)(JNIEnv *env, jobject self, jint ms) {
    return duration_list(env, self, "gd_msg_average_pace", "gd_msg_per_km", ms);
}

FN(jobject, nGetCurrentPaceMileSpeechContentList)(JNIEnv *env, jobject self, jint ms) {
    return duration_list(env, self, "gd_msg_current_pace", "gd_msg_per_mile", ms);
}

FN(jobject, nGetAvgPaceMileSpeechContentList)(JNIEnv *env, jobject self, jint ms) {
    return duration_list(env, self, "gd_msg_average_pace", "gd_msg_per_mile", ms);
}

FN(jobject, nGetCalorieSpeechContentList)(JNIEnv *env, jobject self, jint calories) {
    return count_list(env, self, "gd_msg_current_calories", calories);
}

FN(jobject, nGetStepSpeechContentList)(JNIEnv *env, jobject self, jint steps) {
    return count_list(env, self, "gd_msg_total_steps", steps);
}
