/*
 * Stand-in for the enclave's native library, libenclave_wrapper_jni, which cannot be had. It holds
 * only the natives that the app calls: system start and status, the wrapper (init, registration,
 * server calls), sign-in, account information, action logs, the distribution loader and the web
 * client. Everything goes over plain HTTP/1.0 to the addresses of the config that the app hands to
 * init (only http:// ones are reached): server calls and sign-in to CSX_NG_SERVER_URL, where the
 * code of the sign-in page is exchanged at "token" for the token that later calls carry; action
 * logs are queued and posted as one JSON array to "actionlogs" while upload is enabled; objects of
 * the distribution loader come from DISTRIBUTION_URL and are kept in DISTRIBUTION_CACHE_DIR; the
 * web client sends each request to its end before returning. Account information is the device
 * serial made here and the ngid that the token came with.
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define PKG(name) Java_com_draratro_csx_enclave_##name

/* Result codes that the SDK's ErrorCode table knows. */
#define RC_OK 0
#define RC_CAL_INVALID_PARAM 0x0C010105
#define RC_CAL_STATE_ERROR 0x0C010107
#define RC_NOT_AUTHENTICATED 0x0C01010A
#define RC_NETWORK_ERROR 0x0C01010B
#define RC_CANCEL 0x0C010201
#define RC_PATH_NOT_FOUND 0x0C020106
#define RC_UNKNOWN_CLIENT_ERROR 0x0C020107
#define RC_INTERNAL_SERVER_ERROR 0x0C020108

/* EnclaveStatus values */
#define STATUS_UNINITIALIZED 0
#define STATUS_INITIALIZED 2

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int system_status = STATUS_UNINITIALIZED;
static int wrapper_init = 0;
static char server_url[1024];
static char distribution_url[1024];
static char cache_dir[1024];
static char serial[32];
static char access_token[128];
static char ngid[128];
static int upload_enabled = 0;
static char *log_queue = NULL; /* logs joined by commas */
static size_t log_queue_len = 0;

/* ---- small helpers ---- */

/* Copies the string value of "key" in the JSON text into out, which stays as it was when the key
 * is missing; the text is as org.json writes it. */
static void json_string(const char *json, const char *key, char *out, size_t size) {
    char pattern[128];
    snprintf(pattern, sizeof pattern, "\"%s\":\"", key);
    const char *p = json ? strstr(json, pattern) : NULL;
    size_t n = 0;
    if (!p) {
        return;
    }
    for (p += strlen(pattern); *p && *p != '"' && n + 1 < size; p++) {
        if (*p == '\\' && p[1]) {
            p++;
        }
        out[n++] = *p;
    }
    out[n] = 0;
}

static void read_config(const char *json) {
    pthread_mutex_lock(&lock);
    json_string(json, "CSX_NG_SERVER_URL", server_url, sizeof server_url);
    json_string(json, "DISTRIBUTION_URL", distribution_url, sizeof distribution_url);
    json_string(json, "DISTRIBUTION_CACHE_DIR", cache_dir, sizeof cache_dir);
    if (!serial[0]) {
        snprintf(serial, sizeof serial, "%08lx%04x", (unsigned long) time(NULL), (unsigned) getpid() & 0xffff);
    }
    pthread_mutex_unlock(&lock);
}

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (!s) {
        return NULL;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static void set_slot(JNIEnv *env, jobjectArray array, const char *text) {
    if (array && (*env)->GetArrayLength(env, array) > 0) {
        (*env)->SetObjectArrayElement(env, array, 0, text ? (*env)->NewStringUTF(env, text) : NULL);
    }
}

/* Joins base and path with exactly one slash between them. */
static void join_url(char *out, size_t size, const char *base, const char *path) {
    size_t b = strlen(base);
    while (*path == '/') {
        path++;
    }
    snprintf(out, size, "%s%s%s", base, (b && base[b - 1] == '/') ? "" : "/", path);
}

/* ---- HTTP/1.0 ---- */

typedef struct {
    int status;
    char *data;   /* whole response */
    size_t size;
    char *body;   /* inside data */
    size_t body_size;
} response_t;

/* Sends one request; returns 0 when a response came back, RC_NETWORK_ERROR otherwise. */
static int http(const char *method, const char *url, const char *headers, const char *body, size_t body_size, response_t *r) {
    memset(r, 0, sizeof *r);
    if (strncmp(url, "http://", 7) != 0) {
        return RC_NETWORK_ERROR;
    }
    char host[256], port[8] = "80";
    const char *h = url + 7, *path = strchr(h, '/');
    size_t hl = path ? (size_t) (path - h) : strlen(h);
    if (!path) {
        path = "/";
    }
    if (hl >= sizeof host) {
        return RC_NETWORK_ERROR;
    }
    memcpy(host, h, hl);
    host[hl] = 0;
    char *colon = strchr(host, ':');
    if (colon) {
        *colon = 0;
        snprintf(port, sizeof port, "%s", colon + 1);
    }
    struct addrinfo hints = {0}, *ai;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &ai) != 0) {
        return RC_NETWORK_ERROR;
    }
    int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
    struct timeval tv = {60, 0};
    if (fd >= 0) {
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    }
    if (fd < 0 || connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
        freeaddrinfo(ai);
        if (fd >= 0) {
            close(fd);
        }
        return RC_NETWORK_ERROR;
    }
    freeaddrinfo(ai);
    size_t head_size = strlen(method) + strlen(path) + strlen(host) + strlen(headers) + 128;
    char *head = malloc(head_size);
    int n = snprintf(head, head_size, "%s %s HTTP/1.0\r\nHost: %s\r\nConnection: close\r\n%sContent-Length: %zu\r\n\r\n", method, path, host, headers, body_size);
    int ok = send(fd, head, n, MSG_NOSIGNAL) == n && (body_size == 0 || send(fd, body, body_size, MSG_NOSIGNAL) == (ssize_t) body_size);
    free(head);
    size_t cap = 8192;
    r->data = malloc(cap + 1);
    ssize_t got = 0;
    while (ok && (got = recv(fd, r->data + r->size, cap - r->size, 0)) > 0) {
        r->size += got;
        if (r->size == cap) {
            cap *= 2;
            r->data = realloc(r->data, cap + 1);
        }
    }
    close(fd);
    r->data[r->size] = 0;
    char *end = strstr(r->data, "\r\n\r\n");
    if (!ok || got < 0 || !end || sscanf(r->data, "HTTP/%*s %d", &r->status) != 1) {
        free(r->data);
        memset(r, 0, sizeof *r);
        return RC_NETWORK_ERROR;
    }
    r->body = end + 4;
    r->body_size = r->size - (r->body - r->data);
    return RC_OK;
}

/* Maps an HTTP status to a result code of the SDK. */
static int status_code(int status) {
    if (status >= 200 && status < 300) {
        return RC_OK;
    }
    if (status == 401 || status == 403) {
        return RC_NOT_AUTHENTICATED;
    }
    if (status == 404) {
        return RC_PATH_NOT_FOUND;
    }
    return status >= 500 ? RC_INTERNAL_SERVER_ERROR : RC_UNKNOWN_CLIENT_ERROR;
}

/* ---- EnclaveSystem ---- */

JNIEXPORT jint JNICALL PKG(EnclaveSystemModuleJNI_EnclaveSystem_1initialize)(JNIEnv *env, jclass c, jobject config, jobject context) {
    if (!config) {
        return RC_CAL_INVALID_PARAM;
    }
    jmethodID toString = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, config), "toString", "()Ljava/lang/String;");
    char *json = dup_jstring(env, (*env)->CallObjectMethod(env, config, toString));
    read_config(json);
    free(json);
    pthread_mutex_lock(&lock);
    system_status = STATUS_INITIALIZED;
    pthread_mutex_unlock(&lock);
    return RC_OK;
}

JNIEXPORT jint JNICALL PKG(EnclaveSystemModuleJNI_EnclaveSystem_1getStatus)(JNIEnv *env, jclass c) {
    return system_status;
}

/* ---- the wrapper; every native handle is a constant, since all state lives here ---- */

JNIEXPORT jlong JNICALL PKG(client_EnclaveClientLibraryNgModuleJNI_EnclaveClientLibraryNg_1createWrapper)(JNIEnv *env, jclass c, jstring applicationId) {
    return 1;
}

JNIEXPORT jint JNICALL PKG(client_IEnclaveWrapperNgModuleJNI_EnclaveWrapperNg_1init)(JNIEnv *env, jclass c, jlong p, jobject self, jstring config, jobject param) {
    if (!config) {
        return RC_CAL_INVALID_PARAM;
    }
    char *json = dup_jstring(env, config);
    read_config(json);
    free(json);
    wrapper_init = 1;
    return RC_OK;
}

JNIEXPORT jboolean JNICALL PKG(client_IEnclaveWrapperNgModuleJNI_EnclaveWrapperNg_1isInit)(JNIEnv *env, jclass c, jlong p, jobject self) {
    return wrapper_init ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL PKG(client_IEnclaveWrapperNgModuleJNI_EnclaveWrapperNg_1registerApplication)(JNIEnv *env, jclass c, jlong p, jobject self) {
    return wrapper_init ? RC_OK : RC_CAL_STATE_ERROR;
}

JNIEXPORT jint JNICALL PKG(client_IEnclaveWrapperNgModuleJNI_EnclaveWrapperNg_1setApiKey)(JNIEnv *env, jclass c, jlong p, jobject self, jstring key) {
    return RC_OK;
}

JNIEXPORT jlong JNICALL PKG(client_IEnclaveWrapperNgModuleJNI_EnclaveWrapperNg_1getApi)(JNIEnv *env, jclass c, jlong p, jobject self, jint apiId) {
    return apiId;
}

JNIEXPORT jlong JNICALL PKG(client_IEnclaveWrapperNgModuleJNI_EnclaveWrapperNg_1getWebClient)(JNIEnv *env, jclass c, jlong p, jobject self) {
    return 1;
}

/* ---- sign-in: the code of the sign-in page is exchanged at "<CSX_NG_SERVER_URL>token" ---- */

#define AUTH(name) PKG(client_user_authentication_IUserAuthenticationNgModuleJNI_UserAuthenticationNg_1##name)

/* Writes the Authorization header of the signed-in user, or nothing. */
static void bearer(char *out, size_t size) {
    pthread_mutex_lock(&lock);
    snprintf(out, size, access_token[0] ? "Authorization: Bearer %s\r\n" : "", access_token);
    pthread_mutex_unlock(&lock);
}

/* Calls CSX_NG_SERVER_URL + path as the signed-in user. The answer's text goes to slot[0] when the
 * call fails, or always when every is set, and to answer when one is given. */
static int account_call(JNIEnv *env, const char *method, const char *path, const char *body, char *answer, size_t size, jobjectArray slot, int every) {
    char url[2048], head[256];
    join_url(url, sizeof url, server_url, path);
    bearer(head, sizeof head - 40);
    strcat(head, "Content-Type: application/json\r\n");
    response_t r;
    int rc = http(method, url, head, body, strlen(body), &r);
    if (rc == RC_OK) {
        rc = status_code(r.status);
        if ((every || rc != RC_OK) && r.body_size) {
            set_slot(env, slot, r.body);
        }
        if (answer) {
            snprintf(answer, size, "%s", r.body);
        }
        free(r.data);
    }
    return rc;
}

/* Calls the app's service at CSX_NG_SERVER_URL + url; the answer's text goes to res[0]. */
JNIEXPORT jint JNICALL PKG(client_IEnclaveWrapperNgModuleJNI_EnclaveWrapperNg_1execServerApi)(JNIEnv *env, jclass c, jlong p, jobject self, jstring url, jstring method, jstring body, jobjectArray res) {
    if (!wrapper_init) {
        return RC_CAL_STATE_ERROR;
    }
    char *path = dup_jstring(env, url), *m = dup_jstring(env, method), *b = dup_jstring(env, body);
    int rc = account_call(env, m ? m : "GET", path ? path : "", b ? b : "", NULL, 0, res, 1);
    free(path);
    free(m);
    free(b);
    return rc;
}

static void sign_out_here(void) {
    pthread_mutex_lock(&lock);
    access_token[0] = ngid[0] = 0;
    pthread_mutex_unlock(&lock);
}

/* The code is the "code" parameter of authenticationDatum (the address the sign-in page went to),
 * or the whole of it. */
JNIEXPORT jint JNICALL AUTH(signIn)(JNIEnv *env, jclass c, jlong p, jobject self, jint authenticator, jstring user, jstring auth, jobjectArray error) {
    if (!wrapper_init) {
        return RC_CAL_STATE_ERROR;
    }
    char *datum = dup_jstring(env, auth), code[512] = "", body[600], answer[1024] = "";
    if (!datum) {
        return RC_CAL_INVALID_PARAM;
    }
    char *at = strstr(datum, "code=");
    snprintf(code, sizeof code, "%s", at ? at + 5 : datum);
    code[strcspn(code, "&#\"")] = 0;
    free(datum);
    snprintf(body, sizeof body, "{\"code\":\"%s\"}", code);
    int rc = account_call(env, "POST", "token", body, answer, sizeof answer, error, 0);
    if (rc == RC_OK) {
        pthread_mutex_lock(&lock);
        json_string(answer, "access_token", access_token, sizeof access_token);
        json_string(answer, "ngid", ngid, sizeof ngid);
        pthread_mutex_unlock(&lock);
    }
    return rc;
}

JNIEXPORT jint JNICALL AUTH(createSignInUrl)(JNIEnv *env, jclass c, jlong p, jobject self, jstring clientId, jstring redirectUri, jobjectArray scopes, jobjectArray success) {
    if (!wrapper_init) {
        return RC_CAL_STATE_ERROR;
    }
    char *id = dup_jstring(env, clientId), *redirect = dup_jstring(env, redirectUri), path[512], url[2048], json[4096];
    char escaped[1536] = "";
    size_t n = 0;
    for (const char *s = redirect ? redirect : ""; *s && n + 4 < sizeof escaped; s++) {
        n += (strchr("-_.~", *s) || (*s >= '0' && *s <= '9') || ((*s | 32) >= 'a' && (*s | 32) <= 'z'))
            ? (size_t) snprintf(escaped + n, 2, "%c", *s) : (size_t) snprintf(escaped + n, 4, "%%%02X", (unsigned char) *s);
    }
    snprintf(path, sizeof path, "signin/%s", id ? id : "");
    join_url(url, sizeof url, server_url, path);
    snprintf(json, sizeof json, "{\"url\":\"%s?redirect_uri=%s\"}", url, escaped);
    set_slot(env, success, json);
    free(id);
    free(redirect);
    return RC_OK;
}

JNIEXPORT jint JNICALL AUTH(signOut)(JNIEnv *env, jclass c, jlong p, jobject self, jobjectArray error) {
    if (access_token[0]) {
        account_call(env, "POST", "logout", "", NULL, 0, error, 0);
    }
    sign_out_here();
    return RC_OK;
}

JNIEXPORT jint JNICALL AUTH(isSignedIn)(JNIEnv *env, jclass c, jlong p, jobject self, jbooleanArray out, jobjectArray error) {
    jboolean value = access_token[0] ? JNI_TRUE : JNI_FALSE;
    (*env)->SetBooleanArrayRegion(env, out, 0, 1, &value);
    return RC_OK;
}

JNIEXPORT jint JNICALL AUTH(deleteUser)(JNIEnv *env, jclass c, jlong p, jobject self, jobjectArray error) {
    if (!access_token[0]) {
        set_slot(env, error, "{\"error_code\":\"0x0021\"}");
        return RC_NOT_AUTHENTICATED;
    }
    int rc = account_call(env, "DELETE", "user", "", NULL, 0, error, 0);
    if (rc == RC_OK) {
        sign_out_here();
    }
    return rc;
}

/* ---- account information ---- */

JNIEXPORT jint JNICALL PKG(client_account_information_IAccountInformationNgModuleJNI_AccountInformationNg_1fetchAccountInfo)(JNIEnv *env, jclass c, jlong p, jobject self, jobjectArray info, jobjectArray extra) {
    if (!wrapper_init) {
        return RC_CAL_STATE_ERROR;
    }
    char json[200];
    pthread_mutex_lock(&lock);
    if (ngid[0]) {
        snprintf(json, sizeof json, "{\"serial\":\"%s\",\"ngid\":\"%s\"}", serial, ngid);
    } else {
        snprintf(json, sizeof json, "{\"serial\":\"%s\"}", serial);
    }
    pthread_mutex_unlock(&lock);
    set_slot(env, info, json);
    return RC_OK;
}

/* ---- action logs ---- */

/* Posts the queued logs; they are dropped from the queue once the service has them. */
static int upload_logs(void) {
    pthread_mutex_lock(&lock);
    if (!log_queue_len) {
        pthread_mutex_unlock(&lock);
        return RC_OK;
    }
    size_t sent = log_queue_len;
    char *body = malloc(sent + 3), url[2048];
    sprintf(body, "[%s]", log_queue);
    join_url(url, sizeof url, server_url, "actionlogs");
    pthread_mutex_unlock(&lock);
    response_t r;
    int rc = http("POST", url, "Content-Type: application/json\r\n", body, sent + 2, &r);
    free(body);
    if (rc == RC_OK) {
        rc = status_code(r.status);
        free(r.data);
    }
    if (rc == RC_OK) {
        pthread_mutex_lock(&lock);
        size_t rest = log_queue_len - sent;
        if (rest) {
            rest--; /* the comma after the sent part */
        }
        memmove(log_queue, log_queue + log_queue_len - rest, rest + 1);
        log_queue_len = rest;
        pthread_mutex_unlock(&lock);
    }
    return rc;
}

#define ACTIONLOG(name) PKG(client_actionlog_IActionLogNgModuleJNI_ActionLogNg_1##name)

JNIEXPORT jint JNICALL ACTIONLOG(addActionLog)(JNIEnv *env, jclass c, jlong p, jobject self, jstring message) {
    if (!message) {
        return RC_CAL_INVALID_PARAM;
    }
    char *log = dup_jstring(env, message);
    size_t n = strlen(log);
    pthread_mutex_lock(&lock);
    log_queue = realloc(log_queue, log_queue_len + n + 2);
    log_queue_len += sprintf(log_queue + log_queue_len, "%s%s", log_queue_len ? "," : "", log);
    int enabled = upload_enabled;
    pthread_mutex_unlock(&lock);
    free(log);
    if (enabled) {
        upload_logs(); /* logs that fail to go stay queued for the next upload */
    }
    return RC_OK;
}

JNIEXPORT jint JNICALL ACTIONLOG(enableUpload)(JNIEnv *env, jclass c, jlong p, jobject self) {
    upload_enabled = 1;
    upload_logs();
    return RC_OK;
}

JNIEXPORT jint JNICALL ACTIONLOG(disableUpload)(JNIEnv *env, jclass c, jlong p, jobject self) {
    upload_enabled = 0;
    return RC_OK;
}

/* ---- distribution loader: objects under DISTRIBUTION_URL, files kept in DISTRIBUTION_CACHE_DIR ---- */

#define LOADER(name) PKG(client_distributionloader_IDistributionLoaderNgModuleJNI_DistributionLoaderNg_1##name)
#define LISTENER(name) PKG(client_distributionloader_ILoadProgressListenerNgModuleJNI_##name)

/* GETs DISTRIBUTION_URL + name; the body is written to file when one is given. */
static int fetch(const char *name, const char *file, long *size) {
    char url[2048];
    join_url(url, sizeof url, distribution_url, name);
    response_t r;
    int rc = http("GET", url, "", "", 0, &r);
    if (rc == RC_OK) {
        rc = status_code(r.status);
        *size = (long) r.body_size;
        if (rc == RC_OK && file) {
            char dir[2048];
            snprintf(dir, sizeof dir, "%s", file);
            for (char *s = dir + 1; *s; s++) {
                if (*s == '/') {
                    *s = 0;
                    mkdir(dir, 0700);
                    *s = '/';
                }
            }
            FILE *f = fopen(file, "wb");
            if (!f || fwrite(r.body, 1, r.body_size, f) != r.body_size) {
                rc = RC_CAL_STATE_ERROR;
            }
            if (f) {
                fclose(f);
            }
        }
        free(r.data);
    }
    return rc;
}

JNIEXPORT jint JNICALL LOADER(load)(JNIEnv *env, jclass c, jlong p, jobject self, jstring objectName, jstring ns) {
    char *name = dup_jstring(env, objectName);
    long size = 0;
    int rc = name ? fetch(name, NULL, &size) : RC_CAL_INVALID_PARAM;
    free(name);
    return rc;
}

/* Loads at once and reports progress and the end to the listener before returning. */
JNIEXPORT jint JNICALL LOADER(loadAsync)(JNIEnv *env, jclass c, jlong p, jobject self, jstring objectName, jstring ns, jlong lp, jobject listener) {
    char *name = dup_jstring(env, objectName);
    if (!name || !listener) {
        free(name);
        return RC_CAL_INVALID_PARAM;
    }
    long size = 0;
    int rc = fetch(name, NULL, &size);
    free(name);
    jclass cls = (*env)->GetObjectClass(env, listener);
    if (rc == RC_OK) {
        jmethodID progress = (*env)->GetMethodID(env, cls, "onProgress", "(Ljava/lang/String;Ljava/lang/String;JJ)V");
        (*env)->CallVoidMethod(env, listener, progress, objectName, ns, (jlong) size, (jlong) size);
    }
    jmethodID finished = (*env)->GetMethodID(env, cls, "onFinished", "(Ljava/lang/String;Ljava/lang/String;I)V");
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->CallVoidMethod(env, listener, finished, objectName, ns, rc);
    }
    return RC_OK;
}

/* The file of one version of an object: fetched from "<objectName>/<version>" when not yet kept. */
JNIEXPORT jint JNICALL LOADER(getFilePath)(JNIEnv *env, jclass c, jlong p, jobject self, jstring objectName, jstring ns, jstring version, jobjectArray path) {
    char *name = dup_jstring(env, objectName), *v = dup_jstring(env, version), object[1024], file[2048];
    int rc = cache_dir[0] ? RC_CAL_INVALID_PARAM : RC_CAL_STATE_ERROR;
    if (name && v && cache_dir[0]) {
        struct stat st;
        long size = 0;
        snprintf(object, sizeof object, "%s/%s", name, v);
        snprintf(file, sizeof file, "%s/%s", cache_dir, object);
        rc = stat(file, &st) == 0 ? RC_OK : fetch(object, file, &size);
        if (rc == RC_OK) {
            set_slot(env, path, file);
        }
    }
    free(name);
    free(v);
    return rc;
}

JNIEXPORT jint JNICALL LOADER(cancelLoad)(JNIEnv *env, jclass c, jlong p, jobject self, jstring objectName, jstring ns) {
    return RC_OK;
}

JNIEXPORT jint JNICALL LOADER(releaseObject)(JNIEnv *env, jclass c, jlong p, jobject self, jstring objectName, jstring ns) {
    return RC_OK;
}

JNIEXPORT jlong JNICALL LISTENER(new_1ILoadProgressNativeListenerNg)(JNIEnv *env, jclass c) {
    return 1;
}

JNIEXPORT void JNICALL LISTENER(delete_1ILoadProgressNativeListenerNg)(JNIEnv *env, jclass c, jlong p) {
}

JNIEXPORT void JNICALL LISTENER(ILoadProgressNativeListenerNg_1director_1connect)(JNIEnv *env, jclass c, jobject self, jlong p, jboolean own, jboolean weak) {
}

/* ---- web client: each send runs to its end before it returns ---- */

#define WEB(name) PKG(client_webclient_IWebClientModuleJNI_##name)

typedef struct request {
    jweak id;
    int cancelled;
    int finished;
    struct request *next;
} request_t;

static request_t *requests = NULL;

/* Finds the entry of a RequestId, adding it when asked; call with lock held. */
static request_t *find_request(JNIEnv *env, jobject id, int add) {
    for (request_t *r = requests; r; r = r->next) {
        if ((*env)->IsSameObject(env, r->id, id)) {
            return r;
        }
    }
    if (!add) {
        return NULL;
    }
    request_t *r = calloc(1, sizeof *r);
    r->id = (*env)->NewWeakGlobalRef(env, id);
    r->next = requests;
    requests = r;
    return r;
}

static int request_flag(JNIEnv *env, jobject id, int cancelled) {
    pthread_mutex_lock(&lock);
    request_t *r = find_request(env, id, 0);
    int value = r ? (cancelled ? r->cancelled : r->finished) : !cancelled;
    pthread_mutex_unlock(&lock);
    return value;
}

JNIEXPORT jboolean JNICALL WEB(initializeWebClientSystem)(JNIEnv *env, jclass c) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL WEB(sendIS)(JNIEnv *env, jclass c, jlong p, jstring method, jstring url, jobject headers, jobject body, jobject listener, jobject userData, jobject id) {
    pthread_mutex_lock(&lock);
    find_request(env, id, 1);
    pthread_mutex_unlock(&lock);

    /* request headers from the map */
    size_t hcap = 256, hlen = 0;
    char *head = calloc(1, hcap);
    if (headers) {
        jclass mapc = (*env)->FindClass(env, "java/util/Map"), entryc = (*env)->FindClass(env, "java/util/Map$Entry");
        jclass setc = (*env)->FindClass(env, "java/util/Set"), iterc = (*env)->FindClass(env, "java/util/Iterator");
        jobject set = (*env)->CallObjectMethod(env, headers, (*env)->GetMethodID(env, mapc, "entrySet", "()Ljava/util/Set;"));
        jobject it = (*env)->CallObjectMethod(env, set, (*env)->GetMethodID(env, setc, "iterator", "()Ljava/util/Iterator;"));
        jmethodID hasNext = (*env)->GetMethodID(env, iterc, "hasNext", "()Z"), next = (*env)->GetMethodID(env, iterc, "next", "()Ljava/lang/Object;");
        jmethodID getKey = (*env)->GetMethodID(env, entryc, "getKey", "()Ljava/lang/Object;"), getValue = (*env)->GetMethodID(env, entryc, "getValue", "()Ljava/lang/Object;");
        while ((*env)->CallBooleanMethod(env, it, hasNext)) {
            jobject e = (*env)->CallObjectMethod(env, it, next);
            char *k = dup_jstring(env, (*env)->CallObjectMethod(env, e, getKey));
            char *v = dup_jstring(env, (*env)->CallObjectMethod(env, e, getValue));
            size_t need = hlen + (k ? strlen(k) : 0) + (v ? strlen(v) : 0) + 5;
            if (need > hcap) {
                head = realloc(head, hcap = need * 2);
            }
            if (k && v && strcasecmp(k, "Content-Length") != 0) { /* sent from the body read below */
                hlen += sprintf(head + hlen, "%s: %s\r\n", k, v);
            }
            free(k);
            free(v);
            (*env)->DeleteLocalRef(env, e);
        }
    }

    char auth[200];
    bearer(auth, sizeof auth);
    if (!strstr(head, "Authorization:") && hlen + strlen(auth) < hcap) {
        hlen += sprintf(head + hlen, "%s", auth);
    }

    /* request body from the stream */
    size_t bcap = 8192, blen = 0;
    char *data = malloc(bcap);
    if (body) {
        jclass isc = (*env)->FindClass(env, "java/io/InputStream");
        jmethodID read = (*env)->GetMethodID(env, isc, "read", "([B)I");
        jbyteArray chunk = (*env)->NewByteArray(env, 8192);
        jint n;
        while ((n = (*env)->CallIntMethod(env, body, read, chunk)) > 0) {
            if (blen + n > bcap) {
                data = realloc(data, bcap = (blen + n) * 2);
            }
            (*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *) data + blen);
            blen += n;
        }
    }
    if ((*env)->ExceptionCheck(env)) {
        free(head);
        free(data);
        return RC_CAL_INVALID_PARAM;
    }

    char *m = dup_jstring(env, method), *u = dup_jstring(env, url);
    for (char *s = m; s && *s; s++) {
        if (*s >= 'a' && *s <= 'z') {
            *s -= 32;
        }
    }
    response_t r = {0};
    int rc = request_flag(env, id, 1) ? RC_CANCEL : http(m ? m : "GET", u ? u : "", head, data, blen, &r);
    free(head);
    free(data);
    free(m);
    free(u);
    if (rc == RC_OK && request_flag(env, id, 1)) {
        rc = RC_CANCEL;
    }

    jclass lc = (*env)->FindClass(env, "com/draratro/csx/enclave/client/webclient/IWebClientListener");
    if (rc == RC_OK) {
        jclass hmc = (*env)->FindClass(env, "java/util/HashMap");
        jobject map = (*env)->NewObject(env, hmc, (*env)->GetMethodID(env, hmc, "<init>", "()V"));
        jmethodID put = (*env)->GetMethodID(env, hmc, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
        char *line = strstr(r.data, "\r\n");
        while (line && line < r.body - 4) {
            line += 2;
            char *eol = strstr(line, "\r\n"), *sep = memchr(line, ':', eol - line);
            if (sep) {
                *sep = 0;
                *eol = 0;
                char *value = sep + 1;
                while (*value == ' ') {
                    value++;
                }
                jstring k = (*env)->NewStringUTF(env, line), v = (*env)->NewStringUTF(env, value);
                (*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, map, put, k, v));
                (*env)->DeleteLocalRef(env, k);
                (*env)->DeleteLocalRef(env, v);
                *eol = '\r';
            }
            line = eol;
        }
        (*env)->CallVoidMethod(env, listener, (*env)->GetMethodID(env, lc, "onHeaderReceived", "(Lcom/draratro/csx/enclave/client/webclient/RequestId;ILjava/util/Map;Ljava/lang/Object;)V"), id, r.status, map, userData);
        if (r.body_size && !(*env)->ExceptionCheck(env)) {
            jbyteArray bytes = (*env)->NewByteArray(env, r.body_size);
            (*env)->SetByteArrayRegion(env, bytes, 0, r.body_size, (jbyte *) r.body);
            (*env)->CallVoidMethod(env, listener, (*env)->GetMethodID(env, lc, "onDataReceived", "(Lcom/draratro/csx/enclave/client/webclient/RequestId;[BLjava/lang/Object;)V"), id, bytes, userData);
        }
        free(r.data);
    }
    pthread_mutex_lock(&lock);
    find_request(env, id, 1)->finished = 1;
    pthread_mutex_unlock(&lock);
    if (!(*env)->ExceptionCheck(env)) {
        jclass edc = (*env)->FindClass(env, "com/draratro/csx/enclave/client/webclient/ErrorDetail");
        jobject detail = (*env)->NewObject(env, edc, (*env)->GetMethodID(env, edc, "<init>", "()V"));
        jbooleanArray flags = (*env)->NewBooleanArray(env, 1);
        jboolean cancelled = rc == RC_CANCEL;
        (*env)->SetBooleanArrayRegion(env, flags, 0, 1, &cancelled);
        (*env)->CallVoidMethod(env, listener, (*env)->GetMethodID(env, lc, "onFinished", "(Lcom/draratro/csx/enclave/client/webclient/RequestId;ILcom/draratro/csx/enclave/client/webclient/ErrorDetail;Ljava/lang/Object;[Z)V"), id, rc, detail, userData, flags);
    }
    return RC_OK;
}

JNIEXPORT void JNICALL WEB(cancel)(JNIEnv *env, jclass c, jlong p, jobject id) {
    pthread_mutex_lock(&lock);
    request_t *r = find_request(env, id, 1);
    if (!r->finished) {
        r->cancelled = 1;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL WEB(isCancelled)(JNIEnv *env, jclass c, jlong p, jobject id) {
    return request_flag(env, id, 1) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL WEB(waitForFinished__JLcom_draratro_csx_enclave_client_webclient_RequestId_2I)(JNIEnv *env, jclass c, jlong p, jobject id, jint msec) {
    for (int waited = 0; !request_flag(env, id, 0); waited += 10) {
        if (waited >= msec) {
            return JNI_FALSE;
        }
        usleep(10000);
    }
    return JNI_TRUE;
}

JNIEXPORT void JNICALL WEB(release)(JNIEnv *env, jclass c, jlong p, jobject id) {
    pthread_mutex_lock(&lock);
    for (request_t **r = &requests; *r; r = &(*r)->next) {
        if ((*env)->IsSameObject(env, (*r)->id, id)) {
            request_t *gone = *r;
            *r = gone->next;
            (*env)->DeleteWeakGlobalRef(env, gone->id);
            free(gone);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}
