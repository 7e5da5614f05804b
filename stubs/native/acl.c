/*
 * Stand-in for libacl, the native network library of the IM SDK: the natives of the app's
 * SocketStream (com.calvovex.adapter.socket) on real TCP sockets, and Logger.aclLogOpen, which
 * switches on its error log (stderr).
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static int g_log;
#define LOG(...) do { if (g_log) { fprintf(stderr, "acl: " __VA_ARGS__); fputc('\n', stderr); } } while (0)

typedef struct {
    int fd, beg, end;
    char buf[8192];
} stream;

#define S(o) ((stream *)(intptr_t)(o))
#define FN(name) JNICALL Java_com_calvovex_adapter_socket_SocketStream_##name

JNIEXPORT void JNICALL Java_com_calvovex_adapter_base_Logger_aclLogOpen(JNIEnv *env, jclass cls) {
    g_log = 1;
}

JNIEXPORT jlong FN(JniSocketCreate)(JNIEnv *env, jobject self) {
    stream *s = calloc(1, sizeof *s);
    s->fd = -1;
    return (jlong)(intptr_t)s;
}

JNIEXPORT jlong FN(JniSocketCreate2)(JNIEnv *env, jobject self, jint sock) {
    stream *s = calloc(1, sizeof *s);
    s->fd = sock;
    return (jlong)(intptr_t)s;
}

JNIEXPORT jint FN(JniSocketHandle)(JNIEnv *env, jobject self, jlong o) {
    return S(o)->fd;
}

JNIEXPORT jstring FN(JniSocketPeerAddr)(JNIEnv *env, jobject self, jint sock) {
    struct sockaddr_storage a;
    socklen_t n = sizeof a;
    char host[NI_MAXHOST], port[NI_MAXSERV], out[NI_MAXHOST + NI_MAXSERV + 1];
    if (getpeername(sock, (struct sockaddr *)&a, &n) < 0
        || getnameinfo((struct sockaddr *)&a, n, host, sizeof host, port, sizeof port, NI_NUMERICHOST | NI_NUMERICSERV) != 0)
        return NULL;
    snprintf(out, sizeof out, "%s:%s", host, port);
    return (*env)->NewStringUTF(env, out);
}

/* addr is "host:port" */
JNIEXPORT jboolean FN(JniSocketConnect)(JNIEnv *env, jobject self, jlong o, jstring addr) {
    stream *s = S(o);
    const char *a = (*env)->GetStringUTFChars(env, addr, NULL);
    char host[256];
    const char *colon = strrchr(a, ':');
    struct addrinfo hints = {0}, *res = NULL, *ai;
    int fd = -1;
    if (colon && colon - a < (int)sizeof host) {
        memcpy(host, a, colon - a);
        host[colon - a] = 0;
        hints.ai_socktype = SOCK_STREAM;
        if (getaddrinfo(host, colon + 1, &hints, &res) == 0) {
            for (ai = res; ai && fd < 0; ai = ai->ai_next) {
                fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
                if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) < 0) {
                    close(fd);
                    fd = -1;
                }
            }
            freeaddrinfo(res);
        }
    }
    if (fd < 0) LOG("connect %s: %s", a, strerror(errno));
    (*env)->ReleaseStringUTFChars(env, addr, a);
    s->fd = fd;
    s->beg = s->end = 0;
    return fd >= 0;
}

JNIEXPORT void FN(JniSocketClose)(JNIEnv *env, jobject self, jlong o) {
    if (S(o)->fd >= 0) close(S(o)->fd);
    free(S(o));
}

/* Ends the connection but keeps the descriptor, so a read blocked in another thread returns. */
JNIEXPORT void FN(JniSocketCloseHandle)(JNIEnv *env, jobject self, jlong o) {
    if (S(o)->fd >= 0) shutdown(S(o)->fd, SHUT_RDWR);
}

static int fill(stream *s) {
    ssize_t n;
    if (s->beg < s->end) return 1;
    do n = recv(s->fd, s->buf, sizeof s->buf, 0); while (n < 0 && errno == EINTR);
    if (n < 0) LOG("read: %s", strerror(errno));
    if (n <= 0) return 0;
    s->beg = 0;
    s->end = (int)n;
    return 1;
}

static jstring utf8(JNIEnv *env, const char *p, int n) {
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, str, "<init>", "([BLjava/lang/String;)V");
    jbyteArray b = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, b, 0, n, (const jbyte *)p);
    return (jstring)(*env)->NewObject(env, str, init, b, (*env)->NewStringUTF(env, "UTF-8"));
}

/* Reads up to and including '\n' (or to the end of the stream); NULL when nothing came. */
JNIEXPORT jstring FN(JniSocketGetLine)(JNIEnv *env, jobject self, jlong o, jboolean nl) {
    stream *s = S(o);
    char *line = NULL, *p;
    size_t len = 0;
    jstring r = NULL;
    while (fill(s)) {
        char *from = s->buf + s->beg, *eol = memchr(from, '\n', s->end - s->beg);
        int n = eol ? (int)(eol - from) + 1 : s->end - s->beg;
        if (!(p = realloc(line, len + n + 1))) break;
        line = p;
        memcpy(line + len, from, n);
        len += n;
        s->beg += n;
        if (eol) break;
    }
    if (line) {
        while (!nl && len > 0 && (line[len - 1] == '\n' || line[len - 1] == '\r')) len--;
        r = utf8(env, line, (int)len);
        free(line);
    }
    return r;
}

/* full: exactly n bytes (NULL if the stream ends first); otherwise what one read gives. */
JNIEXPORT jstring FN(JniSocketRead)(JNIEnv *env, jobject self, jlong o, jint n, jboolean full) {
    stream *s = S(o);
    char *p = malloc(n);
    int len = 0;
    jstring r = NULL;
    while (p && len < n && fill(s)) {
        int k = s->end - s->beg < n - len ? s->end - s->beg : n - len;
        memcpy(p + len, s->buf + s->beg, k);
        s->beg += k;
        len += k;
        if (!full) break;
    }
    if (len > 0 && (!full || len == n)) r = utf8(env, p, len);
    free(p);
    return r;
}

/* Returns the bytes written, or -1; full keeps writing until all of data is out. */
JNIEXPORT jint FN(JniSocketWrite)(JNIEnv *env, jobject self, jlong o, jstring data, jboolean full) {
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, str, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray b = (jbyteArray)(*env)->CallObjectMethod(env, data, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jsize len = (*env)->GetArrayLength(env, b);
    jbyte *p = (*env)->GetByteArrayElements(env, b, NULL);
    jsize off = 0;
    while (off < len) {
        ssize_t k = send(S(o)->fd, p + off, len - off, MSG_NOSIGNAL);
        if (k < 0 && errno == EINTR) continue;
        if (k <= 0) {
            LOG("write: %s", strerror(errno));
            break;
        }
        off += (jsize)k;
        if (!full) break;
    }
    (*env)->ReleaseByteArrayElements(env, b, p, JNI_ABORT);
    return off > 0 ? off : -1;
}
