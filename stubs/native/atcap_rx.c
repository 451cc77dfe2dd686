/*
 * Stand-in for the trainer link library atcap_rx (AtcapRx's natives). It is not the device's
 * library: it frames the AtcapRx command, result and event objects for the RFCOMM link in a plain
 * format of its own, which the trainer stand-in (stubs/java/standin/trainer) speaks too.
 *
 * Frame: a 4-byte big-endian body length, then the body: one kind byte ('C' command to the
 * device, 'R' command result, 'E' event), the 4-byte code, the class's simple name (2-byte length
 * and UTF-8, empty for no object), then each public field as name (2-byte length and UTF-8), a
 * type byte and the value: 'I' int, 'J' long, 'F' float, 'Z' boolean, 'S' string (2-byte length,
 * 0xFFFF for null), 'B' byte[] and 'A' int[] (4-byte count, -1 for null). Numbers are big-endian.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <stdio.h>

#define CLASS_PREFIX "jp/co/draratro/smarttrainer/platform/athlete/AtcapRx$"

typedef struct {
    unsigned char *data;
    size_t len;
    size_t cap;
} buffer_t;

typedef struct {
    buffer_t in;
} instance_t;

static void put(buffer_t *b, const void *p, size_t n) {
    if (b->len + n > b->cap) {
        b->cap = (b->len + n) * 2 + 64;
        b->data = realloc(b->data, b->cap);
    }
    memcpy(b->data + b->len, p, n);
    b->len += n;
}

static void put_u16(buffer_t *b, unsigned v) {
    unsigned char c[2] = { (unsigned char) (v >> 8), (unsigned char) v };
    put(b, c, 2);
}

static void put_u32(buffer_t *b, uint32_t v) {
    unsigned char c[4] = { (unsigned char) (v >> 24), (unsigned char) (v >> 16), (unsigned char) (v >> 8), (unsigned char) v };
    put(b, c, 4);
}

static void put_str(buffer_t *b, JNIEnv *env, jstring s) {
    if (s == NULL) {
        put_u16(b, 0xFFFF);
        return;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    size_t n = strlen(c);
    put_u16(b, (unsigned) n);
    put(b, c, n);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static uint32_t get_u32(const unsigned char *p) {
    return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

static jstring call_string(JNIEnv *env, jobject obj, const char *cls, const char *name) {
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = (*env)->GetMethodID(env, c, name, "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, obj, m);
}

/* Writes every public field of the object, found through java.lang.Class.getFields(). */
static void put_object(buffer_t *b, JNIEnv *env, jobject obj) {
    if (obj == NULL) {
        put_u16(b, 0);
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, obj);
    put_str(b, env, call_string(env, cls, "java/lang/Class", "getSimpleName"));
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID getFields = (*env)->GetMethodID(env, classClass, "getFields", "()[Ljava/lang/reflect/Field;");
    jclass fieldClass = (*env)->FindClass(env, "java/lang/reflect/Field");
    jmethodID getType = (*env)->GetMethodID(env, fieldClass, "getType", "()Ljava/lang/Class;");
    jobjectArray fields = (jobjectArray) (*env)->CallObjectMethod(env, cls, getFields);
    jsize count = (*env)->GetArrayLength(env, fields);
    for (jsize i = 0; i < count; i++) {
        jobject field = (*env)->GetObjectArrayElement(env, fields, i);
        jstring jname = call_string(env, field, "java/lang/reflect/Field", "getName");
        jstring jtype = call_string(env, (*env)->CallObjectMethod(env, field, getType), "java/lang/Class", "getName");
        const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
        const char *type = (*env)->GetStringUTFChars(env, jtype, NULL);
        char tag = 0;
        const char *sig = NULL;
        if (strcmp(type, "int") == 0) { tag = 'I'; sig = "I"; }
        else if (strcmp(type, "long") == 0) { tag = 'J'; sig = "J"; }
        else if (strcmp(type, "float") == 0) { tag = 'F'; sig = "F"; }
        else if (strcmp(type, "boolean") == 0) { tag = 'Z'; sig = "Z"; }
        else if (strcmp(type, "java.lang.String") == 0) { tag = 'S'; sig = "Ljava/lang/String;"; }
        else if (strcmp(type, "[B") == 0) { tag = 'B'; sig = "[B"; }
        else if (strcmp(type, "[I") == 0) { tag = 'A'; sig = "[I"; }
        if (tag != 0) {
            jfieldID id = (*env)->GetFieldID(env, cls, name, sig);
            size_t n = strlen(name);
            put_u16(b, (unsigned) n);
            put(b, name, n);
            put(b, &tag, 1);
            if (tag == 'I') {
                put_u32(b, (uint32_t) (*env)->GetIntField(env, obj, id));
            } else if (tag == 'J') {
                jlong v = (*env)->GetLongField(env, obj, id);
                put_u32(b, (uint32_t) ((uint64_t) v >> 32));
                put_u32(b, (uint32_t) v);
            } else if (tag == 'F') {
                jfloat f = (*env)->GetFloatField(env, obj, id);
                uint32_t bits;
                memcpy(&bits, &f, 4);
                put_u32(b, bits);
            } else if (tag == 'Z') {
                unsigned char z = (*env)->GetBooleanField(env, obj, id) ? 1 : 0;
                put(b, &z, 1);
            } else if (tag == 'S') {
                put_str(b, env, (jstring) (*env)->GetObjectField(env, obj, id));
            } else if (tag == 'B') {
                jbyteArray a = (jbyteArray) (*env)->GetObjectField(env, obj, id);
                if (a == NULL) {
                    put_u32(b, 0xFFFFFFFFu);
                } else {
                    jsize len = (*env)->GetArrayLength(env, a);
                    put_u32(b, (uint32_t) len);
                    jbyte *p = (*env)->GetByteArrayElements(env, a, NULL);
                    put(b, p, (size_t) len);
                    (*env)->ReleaseByteArrayElements(env, a, p, JNI_ABORT);
                }
            } else {
                jintArray a = (jintArray) (*env)->GetObjectField(env, obj, id);
                if (a == NULL) {
                    put_u32(b, 0xFFFFFFFFu);
                } else {
                    jsize len = (*env)->GetArrayLength(env, a);
                    put_u32(b, (uint32_t) len);
                    jint *p = (*env)->GetIntArrayElements(env, a, NULL);
                    for (jsize k = 0; k < len; k++) {
                        put_u32(b, (uint32_t) p[k]);
                    }
                    (*env)->ReleaseIntArrayElements(env, a, p, JNI_ABORT);
                }
            }
        }
        (*env)->ReleaseStringUTFChars(env, jname, name);
        (*env)->ReleaseStringUTFChars(env, jtype, type);
    }
}

/* Builds the object a received body names and fills its fields. Returns NULL for no object. */
static jobject read_object(JNIEnv *env, const unsigned char *p, const unsigned char *end) {
    unsigned n = ((unsigned) p[0] << 8) | p[1];
    p += 2;
    if (n == 0) {
        return NULL;
    }
    char cname[256];
    snprintf(cname, sizeof cname, "%s%.*s", CLASS_PREFIX, (int) n, (const char *) p);
    p += n;
    jclass cls = (*env)->FindClass(env, cname);
    if (cls == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jobject obj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    while (p + 3 <= end) {
        char name[128];
        unsigned ln = ((unsigned) p[0] << 8) | p[1];
        p += 2;
        snprintf(name, sizeof name, "%.*s", (int) ln, (const char *) p);
        p += ln;
        char tag = (char) *p++;
        const char *sig = tag == 'I' ? "I" : tag == 'J' ? "J" : tag == 'F' ? "F" : tag == 'Z' ? "Z"
                : tag == 'S' ? "Ljava/lang/String;" : tag == 'B' ? "[B" : "[I";
        jfieldID id = (*env)->GetFieldID(env, cls, name, sig);
        if (id == NULL) {
            (*env)->ExceptionClear(env);
        }
        if (tag == 'I') {
            if (id) (*env)->SetIntField(env, obj, id, (jint) get_u32(p));
            p += 4;
        } else if (tag == 'J') {
            if (id) (*env)->SetLongField(env, obj, id, (jlong) (((uint64_t) get_u32(p) << 32) | get_u32(p + 4)));
            p += 8;
        } else if (tag == 'F') {
            uint32_t bits = get_u32(p);
            jfloat f;
            memcpy(&f, &bits, 4);
            if (id) (*env)->SetFloatField(env, obj, id, f);
            p += 4;
        } else if (tag == 'Z') {
            if (id) (*env)->SetBooleanField(env, obj, id, *p ? JNI_TRUE : JNI_FALSE);
            p += 1;
        } else if (tag == 'S') {
            unsigned ls = ((unsigned) p[0] << 8) | p[1];
            p += 2;
            if (ls != 0xFFFF) {
                char *s = malloc(ls + 1);
                memcpy(s, p, ls);
                s[ls] = 0;
                if (id) (*env)->SetObjectField(env, obj, id, (*env)->NewStringUTF(env, s));
                free(s);
                p += ls;
            }
        } else {
            uint32_t len = get_u32(p);
            p += 4;
            if (len != 0xFFFFFFFFu) {
                if (tag == 'B') {
                    jbyteArray a = (*env)->NewByteArray(env, (jsize) len);
                    (*env)->SetByteArrayRegion(env, a, 0, (jsize) len, (const jbyte *) p);
                    if (id) (*env)->SetObjectField(env, obj, id, a);
                    p += len;
                } else {
                    jintArray a = (*env)->NewIntArray(env, (jsize) len);
                    for (uint32_t k = 0; k < len; k++, p += 4) {
                        jint v = (jint) get_u32(p);
                        (*env)->SetIntArrayRegion(env, a, (jsize) k, 1, &v);
                    }
                    if (id) (*env)->SetObjectField(env, obj, id, a);
                }
            }
        }
    }
    return obj;
}

JNIEXPORT jlong JNICALL Java_jp_co_draratro_smarttrainer_platform_athlete_AtcapRx_createInstance(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(instance_t));
}

JNIEXPORT void JNICALL Java_jp_co_draratro_smarttrainer_platform_athlete_AtcapRx_destroyInstance(JNIEnv *env, jclass cls, jlong handle) {
    instance_t *in = (instance_t *) (intptr_t) handle;
    if (in != NULL) {
        free(in->in.data);
        free(in);
    }
}

JNIEXPORT jint JNICALL Java_jp_co_draratro_smarttrainer_platform_athlete_AtcapRx_initialize(JNIEnv *env, jclass cls, jlong handle) {
    return 0;
}

JNIEXPORT void JNICALL Java_jp_co_draratro_smarttrainer_platform_athlete_AtcapRx_finalize(JNIEnv *env, jclass cls, jlong handle) {
}

JNIEXPORT jint JNICALL Java_jp_co_draratro_smarttrainer_platform_athlete_AtcapRx_run(JNIEnv *env, jclass cls, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_draratro_smarttrainer_platform_athlete_AtcapRx_stop(JNIEnv *env, jclass cls, jlong handle) {
    return 0;
}

/* Frames the command and hands the bytes to AtcapRx.onSendData. */
JNIEXPORT jint JNICALL Java_jp_co_draratro_smarttrainer_platform_athlete_AtcapRx_setCommand(JNIEnv *env, jclass cls, jlong handle, jint command, jobject param) {
    buffer_t body = { 0 };
    char kind = 'C';
    put(&body, &kind, 1);
    put_u32(&body, (uint32_t) command);
    put_object(&body, env, param);
    buffer_t frame = { 0 };
    put_u32(&frame, (uint32_t) body.len);
    put(&frame, body.data, body.len);
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) frame.len);
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) frame.len, (const jbyte *) frame.data);
    free(body.data);
    free(frame.data);
    jmethodID send = (*env)->GetStaticMethodID(env, cls, "onSendData", "(J[B)V");
    (*env)->CallStaticVoidMethod(env, cls, send, handle, bytes);
    return 0;
}

/* Collects received bytes and reports each complete result or event frame. */
JNIEXPORT jint JNICALL Java_jp_co_draratro_smarttrainer_platform_athlete_AtcapRx_setRecvData(JNIEnv *env, jclass cls, jlong handle, jbyteArray data) {
    instance_t *in = (instance_t *) (intptr_t) handle;
    if (in == NULL || data == NULL) {
        return -1;
    }
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
    put(&in->in, p, (size_t) len);
    (*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
    while (in->in.len >= 4) {
        uint32_t n = get_u32(in->in.data);
        if (in->in.len < 4 + (size_t) n) {
            break;
        }
        const unsigned char *body = in->in.data + 4;
        char kind = (char) body[0];
        jint code = (jint) get_u32(body + 1);
        jobject obj = read_object(env, body + 5, body + n);
        if (kind == 'R') {
            jmethodID m = (*env)->GetStaticMethodID(env, cls, "onCommandResult", "(JIL" CLASS_PREFIX "CommandResult;)V");
            (*env)->CallStaticVoidMethod(env, cls, m, handle, code, obj);
        } else if (kind == 'E') {
            jmethodID m = (*env)->GetStaticMethodID(env, cls, "onEvent", "(JIL" CLASS_PREFIX "EventParam;)V");
            (*env)->CallStaticVoidMethod(env, cls, m, handle, code, obj);
        }
        memmove(in->in.data, in->in.data + 4 + n, in->in.len - 4 - n);
        in->in.len -= 4 + n;
    }
    return 0;
}
