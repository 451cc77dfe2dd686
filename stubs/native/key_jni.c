/*
 * Stand-in for the native library key_jni behind platform.securitylib.SecureUtil.
 * HMAC is HMAC-SHA256 of text under key into a 32-byte target; Encrypt and Decrypt are AES in
 * CFB-128 mode (16, 24 or 32-byte key, 16-byte IV), so the output is as long as the input.
 * Init, which unhides the app's own key, is a plain stand-in: it leaves the buffer as given.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* ---- SHA-256 (FIPS 180-4) ---- */

static const uint32_t K256[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

typedef struct {
    uint32_t h[8];
    uint8_t block[64];
    size_t used;
    uint64_t total;
} sha256_ctx;

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_compress(sha256_ctx *c, const uint8_t *p)
{
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    int i;
    for (i = 0; i < 16; i++)
        w[i] = (uint32_t)p[4 * i] << 24 | (uint32_t)p[4 * i + 1] << 16 | (uint32_t)p[4 * i + 2] << 8 | p[4 * i + 3];
    for (i = 16; i < 64; i++)
        w[i] = (ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10)) + w[i - 7]
             + (ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3)) + w[i - 16];
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3];
    e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (i = 0; i < 64; i++) {
        t1 = h + (ROR(e, 6) ^ ROR(e, 11) ^ ROR(e, 25)) + ((e & f) ^ (~e & g)) + K256[i] + w[i];
        t2 = (ROR(a, 2) ^ ROR(a, 13) ^ ROR(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1; d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
    c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256_init(sha256_ctx *c)
{
    static const uint32_t h0[8] = {
        0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19
    };
    memcpy(c->h, h0, sizeof h0);
    c->used = 0;
    c->total = 0;
}

static void sha256_update(sha256_ctx *c, const uint8_t *p, size_t n)
{
    c->total += n;
    while (n > 0) {
        size_t take = 64 - c->used < n ? 64 - c->used : n;
        memcpy(c->block + c->used, p, take);
        c->used += take; p += take; n -= take;
        if (c->used == 64) {
            sha256_compress(c, c->block);
            c->used = 0;
        }
    }
}

static void sha256_final(sha256_ctx *c, uint8_t out[32])
{
    uint64_t bits = c->total * 8;
    uint8_t pad = 0x80, zero = 0, len[8];
    int i;
    sha256_update(c, &pad, 1);
    while (c->used != 56)
        sha256_update(c, &zero, 1);
    for (i = 0; i < 8; i++)
        len[i] = (uint8_t)(bits >> (56 - 8 * i));
    sha256_update(c, len, 8);
    for (i = 0; i < 32; i++)
        out[i] = (uint8_t)(c->h[i / 4] >> (24 - 8 * (i % 4)));
}

/* HMAC-SHA256 (RFC 2104). */
static void hmac_sha256(const uint8_t *key, size_t keylen, const uint8_t *text, size_t n, uint8_t out[32])
{
    uint8_t k[64], pad[64], inner[32];
    sha256_ctx c;
    int i;
    memset(k, 0, sizeof k);
    if (keylen > 64) {
        sha256_init(&c); sha256_update(&c, key, keylen); sha256_final(&c, k);
    } else if (keylen > 0) {
        memcpy(k, key, keylen);
    }
    for (i = 0; i < 64; i++) pad[i] = k[i] ^ 0x36;
    sha256_init(&c); sha256_update(&c, pad, 64); sha256_update(&c, text, n); sha256_final(&c, inner);
    for (i = 0; i < 64; i++) pad[i] = k[i] ^ 0x5c;
    sha256_init(&c); sha256_update(&c, pad, 64); sha256_update(&c, inner, 32); sha256_final(&c, out);
}

/* ---- AES forward cipher (FIPS 197) ---- */

static uint8_t sbox[256];

static uint8_t xtime(uint8_t x)
{
    return (uint8_t)((x << 1) ^ ((x & 0x80) ? 0x1b : 0));
}

static uint8_t gmul(uint8_t a, uint8_t b)
{
    uint8_t r = 0;
    while (b) {
        if (b & 1) r ^= a;
        a = xtime(a);
        b >>= 1;
    }
    return r;
}

/* The S-box: the multiplicative inverse in GF(2^8) followed by the affine map. */
static void make_sbox(void)
{
    int i, j;
    if (sbox[0] == 0x63)
        return;
    for (i = 0; i < 256; i++) {
        uint8_t inv = 0, s, x;
        for (j = 1; j < 256 && i; j++)
            if (gmul((uint8_t)i, (uint8_t)j) == 1) { inv = (uint8_t)j; break; }
        s = x = inv;
        for (j = 0; j < 4; j++) {
            x = (uint8_t)((x << 1) | (x >> 7));
            s ^= x;
        }
        sbox[i] = s ^ 0x63;
    }
}

typedef struct {
    int rounds;
    uint8_t rk[240];
} aes_key;

static int aes_setkey(aes_key *k, const uint8_t *key, int len)
{
    int nk = len / 4, total, i;
    uint8_t rcon = 1, t[4], tmp;
    if (len != 16 && len != 24 && len != 32)
        return -1;
    make_sbox();
    k->rounds = nk + 6;
    total = 4 * (k->rounds + 1);
    memcpy(k->rk, key, len);
    for (i = nk; i < total; i++) {
        memcpy(t, k->rk + 4 * (i - 1), 4);
        if (i % nk == 0) {
            tmp = t[0]; t[0] = t[1]; t[1] = t[2]; t[2] = t[3]; t[3] = tmp;
            t[0] = sbox[t[0]] ^ rcon; t[1] = sbox[t[1]]; t[2] = sbox[t[2]]; t[3] = sbox[t[3]];
            rcon = xtime(rcon);
        } else if (nk > 6 && i % nk == 4) {
            t[0] = sbox[t[0]]; t[1] = sbox[t[1]]; t[2] = sbox[t[2]]; t[3] = sbox[t[3]];
        }
        k->rk[4 * i] = k->rk[4 * (i - nk)] ^ t[0];
        k->rk[4 * i + 1] = k->rk[4 * (i - nk) + 1] ^ t[1];
        k->rk[4 * i + 2] = k->rk[4 * (i - nk) + 2] ^ t[2];
        k->rk[4 * i + 3] = k->rk[4 * (i - nk) + 3] ^ t[3];
    }
    return 0;
}

static void aes_encrypt_block(const aes_key *k, const uint8_t in[16], uint8_t out[16])
{
    uint8_t s[16], t[16];
    int r, i, c;
    for (i = 0; i < 16; i++) s[i] = in[i] ^ k->rk[i];
    for (r = 1; r <= k->rounds; r++) {
        /* SubBytes and ShiftRows: byte (row, column) comes from column + row. */
        for (c = 0; c < 4; c++)
            for (i = 0; i < 4; i++)
                t[4 * c + i] = sbox[s[4 * ((c + i) % 4) + i]];
        if (r != k->rounds) {
            for (c = 0; c < 4; c++) {
                uint8_t *col = t + 4 * c, a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3];
                uint8_t all = a0 ^ a1 ^ a2 ^ a3;
                col[0] ^= all ^ xtime(a0 ^ a1);
                col[1] ^= all ^ xtime(a1 ^ a2);
                col[2] ^= all ^ xtime(a2 ^ a3);
                col[3] ^= all ^ xtime(a3 ^ a0);
            }
        }
        for (i = 0; i < 16; i++) s[i] = t[i] ^ k->rk[16 * r + i];
    }
    memcpy(out, s, 16);
}

/* CFB-128: each keystream block is the cipher of the previous ciphertext block (the IV first). */
static int aes_cfb(JNIEnv *env, jbyteArray text, jbyteArray key, jbyteArray iv, jbyteArray out, int decrypt)
{
    aes_key k;
    uint8_t reg[16], ks[16];
    jsize n, klen, i;
    jbyte *in, *kb, *ivb, *ob;
    int rc;
    if (text == NULL || key == NULL || iv == NULL || out == NULL)
        return -1;
    n = (*env)->GetArrayLength(env, text);
    klen = (*env)->GetArrayLength(env, key);
    if ((*env)->GetArrayLength(env, iv) < 16 || (*env)->GetArrayLength(env, out) < n)
        return -1;
    kb = (*env)->GetByteArrayElements(env, key, NULL);
    rc = aes_setkey(&k, (const uint8_t *)kb, klen);
    (*env)->ReleaseByteArrayElements(env, key, kb, JNI_ABORT);
    if (rc != 0)
        return -1;
    ivb = (*env)->GetByteArrayElements(env, iv, NULL);
    memcpy(reg, ivb, 16);
    (*env)->ReleaseByteArrayElements(env, iv, ivb, JNI_ABORT);
    in = (*env)->GetByteArrayElements(env, text, NULL);
    ob = (*env)->GetByteArrayElements(env, out, NULL);
    for (i = 0; i < n; i++) {
        uint8_t c;
        if (i % 16 == 0)
            aes_encrypt_block(&k, reg, ks);
        c = (uint8_t)in[i] ^ ks[i % 16];
        /* The register is fed with the ciphertext byte: the output when encrypting, the input
         * when decrypting. */
        reg[i % 16] = decrypt ? (uint8_t)in[i] : c;
        ob[i] = (jbyte)c;
    }
    (*env)->ReleaseByteArrayElements(env, text, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, ob, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_draratro_smarttrainer_platform_securitylib_SecureUtil_HMAC(
        JNIEnv *env, jclass cls, jbyteArray text, jbyteArray key, jbyteArray target)
{
    uint8_t mac[32];
    jbyte *t, *k;
    jsize n, klen;
    (void)cls;
    if (text == NULL || key == NULL || target == NULL || (*env)->GetArrayLength(env, target) < 32)
        return -1;
    n = (*env)->GetArrayLength(env, text);
    klen = (*env)->GetArrayLength(env, key);
    t = (*env)->GetByteArrayElements(env, text, NULL);
    k = (*env)->GetByteArrayElements(env, key, NULL);
    hmac_sha256((const uint8_t *)k, (size_t)klen, (const uint8_t *)t, (size_t)n, mac);
    (*env)->ReleaseByteArrayElements(env, text, t, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    (*env)->SetByteArrayRegion(env, target, 0, 32, (const jbyte *)mac);
    return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_draratro_smarttrainer_platform_securitylib_SecureUtil_Init(
        JNIEnv *env, jclass cls, jintArray offsets, jbyteArray combined)
{
    (void)env; (void)cls; (void)offsets; (void)combined;
    return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_draratro_smarttrainer_platform_securitylib_SecureUtil_Encrypt(
        JNIEnv *env, jclass cls, jbyteArray text, jbyteArray key, jbyteArray iv, jbyteArray out)
{
    (void)cls;
    return aes_cfb(env, text, key, iv, out, 0);
}

JNIEXPORT jint JNICALL Java_jp_co_draratro_smarttrainer_platform_securitylib_SecureUtil_Decrypt(
        JNIEnv *env, jclass cls, jbyteArray text, jbyteArray key, jbyteArray iv, jbyteArray out)
{
    (void)cls;
    return aes_cfb(env, text, key, iv, out, 1);
}
