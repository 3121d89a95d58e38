/*
 * Stand-in for the voice SDK library libdymediasdk.so that AudioClient loads (the real-time voice
 * engine). It holds one JNI function per native of com.zallarix.mobile.audioclient.AudioClient; each
 * prints one line "dymediasdk: name(arguments)" through Java's System.out and does nothing else.
 * The SDK makes no callbacks (CallListener has no methods).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char buf[512];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jclass ps = (*env)->GetObjectClass(env, out);
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"),
		(*env)->NewStringUTF(env, buf));
}

/* A Java string as UTF-8 into buf ("null" for null). */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t n)
{
	if (s == NULL)
		return "null";
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, n, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return buf;
}

#define B(x) ((x) ? "true" : "false")
#define FN(name) JNICALL Java_com_zallarix_mobile_audioclient_AudioClient_##name

JNIEXPORT void FN(onInit)(JNIEnv *env, jobject self)
{
	say(env, "dymediasdk: onInit()");
}

JNIEXPORT void FN(onStartForGame)(JNIEnv *env, jobject self, jlong callId, jint hostIp, jint hostPort,
	jstring openId, jint gameServerId, jint channelServerId, jint channelId, jstring passcord, jint codecType)
{
	char o[256];
	say(env, "dymediasdk: onStartForGame(%lld, %d, %d, %s, %d, %d, %d, %s, %d)", (long long)callId,
		(int)hostIp, (int)hostPort, str(env, openId, o, sizeof o), (int)gameServerId,
		(int)channelServerId, (int)channelId, passcord == NULL ? "null" : "***", (int)codecType);
}

JNIEXPORT void FN(onSwitchMute)(JNIEnv *env, jobject self, jboolean mute)
{
	say(env, "dymediasdk: onSwitchMute(%s)", B(mute));
}

JNIEXPORT void FN(onStop)(JNIEnv *env, jobject self)
{
	say(env, "dymediasdk: onStop()");
}

JNIEXPORT void FN(SetAgcParam)(JNIEnv *env, jobject self, jint agcMode, jint compressionGain)
{
	say(env, "dymediasdk: SetAgcParam(%d, %d)", (int)agcMode, (int)compressionGain);
}

JNIEXPORT void FN(SetAecmParam)(JNIEnv *env, jobject self, jint routingMode, jboolean enableComfortNoise,
	jboolean useFixdelay, jint delay)
{
	say(env, "dymediasdk: SetAecmParam(%d, %s, %s, %d)", (int)routingMode, B(enableComfortNoise),
		B(useFixdelay), (int)delay);
}

JNIEXPORT void FN(setHighPassParam)(JNIEnv *env, jobject self, jboolean enable)
{
	say(env, "dymediasdk: setHighPassParam(%s)", B(enable));
}

JNIEXPORT void FN(setNsParam)(JNIEnv *env, jobject self, jint level)
{
	say(env, "dymediasdk: setNsParam(%d)", (int)level);
}

JNIEXPORT void FN(setVadParam)(JNIEnv *env, jobject self, jint likelihood)
{
	say(env, "dymediasdk: setVadParam(%d)", (int)likelihood);
}
