/* Stand-in for libRuna, the native library of com.albetra.feimaor.util.FMUtil: Runa and Runa2 give the standard Base64 (no line breaks) of the data's bytes, UTF-8 for a String; getParam gives this machine's identity (0, 1), system (2) and processor (3) as text. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/utsname.h>

static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

JNIEXPORT jstring JNICALL Java_com_albetra_feimaor_util_FMUtil_Runa2(JNIEnv *env, jobject self, jbyteArray data)
{
	jsize len = (*env)->GetArrayLength(env, data);
	jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
	char *out = malloc(4 * ((len + 2) / 3) + 1);
	char *o = out;
	jsize i;
	for (i = 0; i < len; i += 3) {
		unsigned long group = (unsigned char) in[i] << 16;
		if (i + 1 < len) group |= (unsigned char) in[i + 1] << 8;
		if (i + 2 < len) group |= (unsigned char) in[i + 2];
		*o++ = ALPHABET[group >> 18 & 63];
		*o++ = ALPHABET[group >> 12 & 63];
		*o++ = i + 1 < len ? ALPHABET[group >> 6 & 63] : '=';
		*o++ = i + 2 < len ? ALPHABET[group & 63] : '=';
	}
	*o = '\0';
	(*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}

JNIEXPORT jstring JNICALL Java_com_albetra_feimaor_util_FMUtil_Runa(JNIEnv *env, jobject self, jstring data)
{
	jclass string = (*env)->GetObjectClass(env, data);
	jmethodID getBytes = (*env)->GetMethodID(env, string, "getBytes", "(Ljava/lang/String;)[B");
	jbyteArray bytes = (*env)->CallObjectMethod(env, data, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}
	return Java_com_albetra_feimaor_util_FMUtil_Runa2(env, self, bytes);
}

static void read_file(const char *path, char *buf, size_t size)
{
	FILE *f = fopen(path, "r");
	size_t n = f ? fread(buf, 1, size - 1, f) : 0;
	buf[n] = '\0';
	if (f) fclose(f);
}

JNIEXPORT jstring JNICALL Java_com_albetra_feimaor_util_FMUtil_getParam(JNIEnv *env, jobject self, jint id)
{
	char buf[2048] = "";
	struct utsname u;
	if (id == 0 || id == 1) {
		read_file("/etc/machine-id", buf, 17);
		buf[strcspn(buf, "\n")] = '\0';
	} else if (id == 2 && uname(&u) == 0) {
		snprintf(buf, sizeof buf, "%s %s %s %s", u.sysname, u.release, u.version, u.machine);
	} else if (id == 3) {
		read_file("/proc/cpuinfo", buf, sizeof buf);
	}
	return (*env)->NewStringUTF(env, buf);
}
