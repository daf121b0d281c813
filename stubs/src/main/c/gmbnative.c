/*
 * Stand-in for the native library gmbnative that valviza.jni.os.NativeToolkit loads.
 *
 * The licence authorizer part always refuses: no feature is ever granted (checkVersion answers
 * 3190, "feature not available"), and nothing (key, setting, environment) changes that.
 * The rest does the real work: the process environment, executable checks, the desktop's
 * associated application, and the working directory.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

extern char **environ;

#define FEATURE_NOT_AVAILABLE 3190

/* the feature last asked for, which the refusal names */
static char feature[256] = "";

JNIEXPORT jint JNICALL Java_valviza_jni_os_NativeToolkit_checkVersion(JNIEnv *env, jclass cls, jstring version)
{
    const char *name = (*env)->GetStringUTFChars(env, version, NULL);
    snprintf(feature, sizeof feature, "%s", name);
    (*env)->ReleaseStringUTFChars(env, version, name);
    return FEATURE_NOT_AVAILABLE;
}

JNIEXPORT jboolean JNICALL Java_valviza_jni_os_NativeToolkit_setStringValue(JNIEnv *env, jclass cls, jstring value)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_valviza_jni_os_NativeToolkit_clearStatus(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_valviza_jni_os_NativeToolkit_getMessage(JNIEnv *env, jclass cls)
{
    char message[512];
    snprintf(message, sizeof message,
             "No licence is available for '%s': this installation grants no licensed features.", feature);
    return (*env)->NewStringUTF(env, message);
}

JNIEXPORT jstring JNICALL Java_valviza_jni_os_NativeToolkit_getEnv(JNIEnv *env, jclass cls, jstring name)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    const char *v = getenv(n);
    (*env)->ReleaseStringUTFChars(env, name, n);
    return v == NULL ? NULL : (*env)->NewStringUTF(env, v);
}

JNIEXPORT jobject JNICALL Java_valviza_jni_os_NativeToolkit_getEnvironment(JNIEnv *env, jclass cls)
{
    jclass propsClass = (*env)->FindClass(env, "java/util/Properties");
    jmethodID ctor = (*env)->GetMethodID(env, propsClass, "<init>", "()V");
    jmethodID set = (*env)->GetMethodID(env, propsClass, "setProperty",
                                        "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/Object;");
    jobject props = (*env)->NewObject(env, propsClass, ctor);
    for (char **e = environ; *e != NULL; e++) {
        const char *eq = strchr(*e, '=');
        if (eq == NULL) {
            continue;
        }
        size_t len = (size_t)(eq - *e);
        char *key = malloc(len + 1);
        memcpy(key, *e, len);
        key[len] = '\0';
        jstring k = (*env)->NewStringUTF(env, key);
        jstring v = (*env)->NewStringUTF(env, eq + 1);
        (*env)->CallObjectMethod(env, props, set, k, v);
        (*env)->DeleteLocalRef(env, k);
        (*env)->DeleteLocalRef(env, v);
        free(key);
    }
    return props;
}

static char *file_path(JNIEnv *env, jobject file)
{
    jclass fileClass = (*env)->GetObjectClass(env, file);
    jmethodID getPath = (*env)->GetMethodID(env, fileClass, "getAbsolutePath", "()Ljava/lang/String;");
    jstring path = (jstring)(*env)->CallObjectMethod(env, file, getPath);
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    char *copy = strdup(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return copy;
}

static int shell_quote_ok(const char *s)
{
    return strchr(s, '\'') == NULL;
}

/* The desktop's handler for the file's MIME type (xdg-mime), or NULL where there is none. */
JNIEXPORT jstring JNICALL Java_valviza_jni_os_NativeToolkit_getAssociatedApplication(JNIEnv *env, jclass cls, jobject file)
{
    char *path = file_path(env, file);
    jstring result = NULL;
    if (shell_quote_ok(path)) {
        char cmd[4096 + 128];
        snprintf(cmd, sizeof cmd,
                 "xdg-mime query default \"$(xdg-mime query filetype '%s' 2>/dev/null)\" 2>/dev/null", path);
        FILE *p = popen(cmd, "r");
        if (p != NULL) {
            char line[1024];
            if (fgets(line, sizeof line, p) != NULL) {
                line[strcspn(line, "\r\n")] = '\0';
                if (line[0] != '\0') {
                    result = (*env)->NewStringUTF(env, line);
                }
            }
            pclose(p);
        }
    }
    free(path);
    return result;
}

JNIEXPORT jboolean JNICALL Java_valviza_jni_os_NativeToolkit_isExecutable(JNIEnv *env, jclass cls, jobject file)
{
    char *path = file_path(env, file);
    int ok = access(path, X_OK) == 0;
    free(path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_valviza_jni_os_NativeToolkit_getcwd(JNIEnv *env, jclass cls)
{
    char buf[4096];
    return getcwd(buf, sizeof buf) == NULL ? NULL : (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jboolean JNICALL Java_valviza_jni_os_NativeToolkit_chdir(JNIEnv *env, jclass cls, jstring dir)
{
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    int ok = chdir(d) == 0;
    (*env)->ReleaseStringUTFChars(env, dir, d);
    return ok ? JNI_TRUE : JNI_FALSE;
}
