/* Stand-in for the game's native engine library (libgame.so, the C++ engine behind the Java layer).
 * The real engine is not rebuilt here. Each JNI native the Java side declares (all but AudioClient's,
 * which live in dymediasdk) prints one line "engine: name(arguments)" through Java's System.out;
 * natives returning a value compute it from their input. No AMR codec is served: PCM is stored as is
 * and played back as a WAV (RIFF header + that PCM). */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define RATE 8000 /* AudioRecorder's sample rate: 16-bit mono PCM */

static void put(JNIEnv *e, FILE *f, jobject s) /* a String's text, or "null" */
{
	if (!s) { fputs("null", f); return; }
	const char *c = (*e)->GetStringUTFChars(e, s, NULL);
	fputs(c, f);
	(*e)->ReleaseStringUTFChars(e, s, c);
}

/* types: s String, o object (toString), a String[], y byte[], z boolean, i int, f float, j long */
static void say(JNIEnv *e, const char *name, const char *types, ...)
{
	char *buf = NULL; size_t len = 0;
	FILE *f = open_memstream(&buf, &len);
	va_list ap;
	va_start(ap, types);
	fprintf(f, "engine: %s(", name);
	for (const char *t = types; *t; t++) {
		if (t != types) fputs(", ", f);
		if (*t == 'i') fprintf(f, "%d", va_arg(ap, int));
		else if (*t == 'z') fputs(va_arg(ap, int) ? "true" : "false", f);
		else if (*t == 'f') fprintf(f, "%g", va_arg(ap, double));
		else if (*t == 'j') fprintf(f, "%lld", (long long)va_arg(ap, jlong));
		else {
			jobject o = va_arg(ap, jobject);
			if (!o) fputs("null", f);
			else if (*t == 's') put(e, f, o);
			else if (*t == 'y') fprintf(f, "byte[%d]", (int)(*e)->GetArrayLength(e, o));
			else if (*t == 'o') {
				jclass c = (*e)->FindClass(e, "java/lang/Object");
				put(e, f, (*e)->CallObjectMethod(e, o, (*e)->GetMethodID(e, c, "toString", "()Ljava/lang/String;")));
			} else { /* 'a' */
				fputc('[', f);
				for (jsize i = 0, n = (*e)->GetArrayLength(e, o); i < n; i++) {
					jobject s = (*e)->GetObjectArrayElement(e, o, i);
					if (i) fputs(", ", f);
					put(e, f, s);
					(*e)->DeleteLocalRef(e, s);
				}
				fputc(']', f);
			}
		}
	}
	va_end(ap);
	fputc(')', f);
	fclose(f);
	jclass sys = (*e)->FindClass(e, "java/lang/System");
	jobject out = (*e)->GetStaticObjectField(e, sys, (*e)->GetStaticFieldID(e, sys, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, out), "println", "(Ljava/lang/String;)V");
	(*e)->CallVoidMethod(e, out, println, (*e)->NewStringUTF(e, buf));
	free(buf);
}

static void le(FILE *f, unsigned v, int n) /* little-endian n-byte value */
{
	while (n--) { fputc(v & 255, f); v >>= 8; }
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *e;
	(void)reserved;
	if ((*vm)->GetEnv(vm, (void **)&e, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
	say(e, "library loaded", "");
	return JNI_VERSION_1_6;
}

#define H(ret, name) JNIEXPORT ret JNICALL Java_org_evtevel_lib_Cocos2dxHelper_##name
#define ARG JNIEnv *e, jclass c

/* org.evtevel.lib.Cocos2dxHelper */
H(void, nativeUnzipFinishCallback)(ARG, jboolean r, jstring p) { say(e, "nativeUnzipFinishCallback", "zs", r, p); }
H(void, nativeUnzipProgressCallback)(ARG, jfloat p) { say(e, "nativeUnzipProgressCallback", "f", p); }
H(void, nativeAlertViewOnClick)(ARG, jint i) { say(e, "nativeAlertViewOnClick", "i", i); }
H(void, nativeWebBrowserCloseClick)(ARG, jint i) { say(e, "nativeWebBrowserCloseClick", "i", i); }
H(jboolean, nativeAppOpenUrlBySourceApp)(ARG, jstring url, jstring src)
{ say(e, "nativeAppOpenUrlBySourceApp", "ss", url, src); return url != NULL; }
H(jboolean, nativeAppMemoryWarning)(ARG) { say(e, "nativeAppMemoryWarning", ""); return JNI_TRUE; }
H(jstring, nativeSetBatteryStatusAndLevel)(ARG, jint s, jfloat l)
{ say(e, "nativeSetBatteryStatusAndLevel", "if", s, l); return (*e)->NewStringUTF(e, ""); }
H(jstring, nativeExecuteBackgroundLoop)(ARG) { say(e, "nativeExecuteBackgroundLoop", ""); return (*e)->NewStringUTF(e, ""); }
H(jstring, nativePayResultGetInfo)(ARG, jstring reply, jstring key) /* new JSONObject(reply).optString(key) */
{
	say(e, "nativePayResultGetInfo", "ss", reply, key);
	jclass j = (*e)->FindClass(e, "org/json/JSONObject");
	jobject o = (*e)->NewObject(e, j, (*e)->GetMethodID(e, j, "<init>", "(Ljava/lang/String;)V"), reply);
	if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionClear(e); return (*e)->NewStringUTF(e, ""); }
	return (*e)->CallObjectMethod(e, o, (*e)->GetMethodID(e, j, "optString", "(Ljava/lang/String;)Ljava/lang/String;"), key);
}
H(jstring, nativeSZFPayResultGetInfo)(ARG, jstring m) { say(e, "nativeSZFPayResultGetInfo", "s", m); return m; }
H(void, nativeLogToEngine)(ARG, jstring m) { say(e, "nativeLogToEngine", "s", m); }
H(void, nativeGooglePlayQueryCallback)(ARG, jboolean r, jobjectArray id, jobjectArray pr, jobjectArray ti, jobjectArray de)
{ say(e, "nativeGooglePlayQueryCallback", "zaaaa", r, id, pr, ti, de); }
H(void, nativeGetUniqueIdCallback)(ARG, jboolean r, jstring id) { say(e, "nativeGetUniqueIdCallback", "zs", r, id); }
H(void, nativeGooglePlayConsumeCallback)(ARG, jboolean r, jstring id) { say(e, "nativeGooglePlayConsumeCallback", "zs", r, id); }
H(void, nativeGetFacebookAccountIdCallback)(ARG, jboolean r, jstring id, jstring t, jstring u)
{ say(e, "nativeGetFacebookAccountIdCallback", "zsss", r, id, t, u); }
H(jint, nativeGetUtf8StringLength)(ARG, jstring s) /* s.getBytes("UTF-8").length */
{
	say(e, "nativeGetUtf8StringLength", "s", s);
	if (!s) return 0;
	jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, s), "getBytes", "(Ljava/lang/String;)[B");
	return (*e)->GetArrayLength(e, (*e)->CallObjectMethod(e, s, m, (*e)->NewStringUTF(e, "UTF-8")));
}
H(void, nativeSetResourcePaths)(ARG, jstring p) { say(e, "nativeSetResourcePaths", "s", p); }
H(void, nativeCopyAssetsComplete)(ARG) { say(e, "nativeCopyAssetsComplete", ""); }
H(jstring, nativeStrDesEncrypt)(ARG, jstring d, jstring k) { say(e, "nativeStrDesEncrypt", "ss", d, k); return d; }
H(void, nativeGetAdvertisingIdCallback)(ARG, jboolean r, jstring id) { say(e, "nativeGetAdvertisingIdCallback", "zs", r, id); }
H(void, nativeDownloadOnProgress)(ARG, jfloat p) { say(e, "nativeDownloadOnProgress", "f", p); }
H(void, nativeDownloadSuccessOne)(ARG, jstring n) { say(e, "nativeDownloadSuccessOne", "s", n); }
H(void, nativeDownloadFailedOne)(ARG, jstring n) { say(e, "nativeDownloadFailedOne", "s", n); }
H(void, nativeAllDownloadQueueFinished)(ARG) { say(e, "nativeAllDownloadQueueFinished", ""); }
H(void, nativeGetImageCallback)(ARG, jstring p) { say(e, "nativeGetImageCallback", "s", p); }
H(void, nativeSetApkPath)(ARG, jstring p) { say(e, "nativeSetApkPath", "s", p); }
H(void, nativeSetEditTextDialogResult)(ARG, jbyteArray b) { say(e, "nativeSetEditTextDialogResult", "y", b); }
H(void, nativeSetContext)(ARG, jobject ctx, jobject am) { say(e, "nativeSetContext", "oo", ctx, am); }

/* org.evtevel.lib.Cocos2dxAccelerometer */
JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxAccelerometer_onSensorChanged(ARG, jfloat x, jfloat y, jfloat z, jlong t)
{ say(e, "onSensorChanged", "fffj", x, y, z, t); }

/* com.zallarix.plugin */
JNIEXPORT void JNICALL Java_com_zallarix_plugin_ShareWrapper_nativeOnShareResult(ARG, jstring n, jint r, jstring m)
{ say(e, "nativeOnShareResult", "sis", n, r, m); }
JNIEXPORT void JNICALL Java_com_zallarix_plugin_IAPWrapper_nativeOnPayResult(ARG, jstring n, jint r, jstring m)
{ say(e, "nativeOnPayResult", "sis", n, r, m); }
JNIEXPORT void JNICALL Java_com_zallarix_plugin_IAPWrapper_nativeOnGetOrderIdResult(ARG, jstring n, jboolean ok, jstring id)
{ say(e, "nativeOnGetOrderIdResult", "szs", n, ok, id); }

/* com.zallarix.speech (instance natives) */
#define SP(name) JNIEXPORT void JNICALL Java_com_zallarix_speech_SimpleSpeechEngineJava_##name
#define THIS JNIEnv *e, jobject self
SP(changePcmDataToEncAmrAndSave)(THIS, jbyteArray a, jint size, jstring dst) /* "AMR" = the PCM as is */
{
	say(e, "changePcmDataToEncAmrAndSave", "yis", a, size, dst);
	if (!a || !dst) return;
	jsize n = (*e)->GetArrayLength(e, a);
	if (size < n) n = size < 0 ? 0 : size;
	const char *p = (*e)->GetStringUTFChars(e, dst, NULL);
	FILE *f = fopen(p, "wb");
	(*e)->ReleaseStringUTFChars(e, dst, p);
	if (!f) return;
	jbyte *b = (*e)->GetByteArrayElements(e, a, NULL);
	fwrite(b, 1, n, f);
	(*e)->ReleaseByteArrayElements(e, a, b, JNI_ABORT);
	fclose(f);
}
SP(changeEncAmrToPcmAndSave)(THIS, jstring src, jstring dst) /* WAV: 44-byte header + the stored PCM */
{
	say(e, "changeEncAmrToPcmAndSave", "ss", src, dst);
	if (!src || !dst) return;
	const char *s = (*e)->GetStringUTFChars(e, src, NULL), *d = (*e)->GetStringUTFChars(e, dst, NULL);
	FILE *in = fopen(s, "rb"), *out = in ? fopen(d, "wb") : NULL;
	(*e)->ReleaseStringUTFChars(e, src, s);
	(*e)->ReleaseStringUTFChars(e, dst, d);
	if (!out) { if (in) fclose(in); return; }
	fseek(in, 0, SEEK_END);
	unsigned n = (unsigned)ftell(in);
	fseek(in, 0, SEEK_SET);
	fwrite("RIFF", 1, 4, out); le(out, 36 + n, 4); fwrite("WAVEfmt ", 1, 8, out);
	le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, RATE, 4); le(out, RATE * 2, 4); le(out, 2, 2); le(out, 16, 2);
	fwrite("data", 1, 4, out); le(out, n, 4);
	char buf[8192]; size_t k;
	while ((k = fread(buf, 1, sizeof buf, in)) > 0) fwrite(buf, 1, k, out);
	fclose(in);
	fclose(out);
}
SP(onPlayEnd)(THIS) { say(e, "onPlayEnd", ""); }
SP(onRecordData)(THIS, jbyteArray a, jint size, jbyteArray d) { say(e, "onRecordData", "yiy", a, size, d); }
SP(onRecordSave)(THIS, jstring f) { say(e, "onRecordSave", "s", f); }
JNIEXPORT void JNICALL Java_com_zallarix_speech_SimpleSpeechHttpEngineJava_onUpload(THIS, jstring f, jint err, jstring r)
{ say(e, "onUpload", "sis", f, err, r); }
JNIEXPORT void JNICALL Java_com_zallarix_speech_SimpleSpeechHttpEngineJava_onDownload(THIS, jstring f, jint err)
{ say(e, "onDownload", "si", f, err); }
