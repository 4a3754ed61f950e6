/*
 * Stand-in for the native library PerformanceModel, which can't be had here. It is not the real
 * performance model: it gives plain size-based figures, so that QUARTSPerformanceModel runs.
 * Only the four functions that the Java calls are here (runtime is called by nothing).
 * All figures are computed in 64-bit integers and clamped to INT_MAX.
 */
#include <jni.h>
#include <limits.h>

static jint clamp(long long value)
{
	return value > INT_MAX ? INT_MAX : (jint) value;
}

static long long nodes(jint n)
{
	return n < 1 ? 1 : n;
}

/* MB a node: 64 bytes for each point, shared among the nodes */
JNIEXPORT jint JNICALL Java_at_ac_garlario_iss_apm_quarts_QUARTSPerformanceModel_maxmemory
	(JNIEnv *env, jobject self, jint px, jint py, jint pz, jint n)
{
	long long points = (long long) px * py * pz;
	return clamp(points * 64 / nodes(n) / (1 << 20));
}

/* MB: 4 bytes for each point and each image element */
JNIEXPORT jint JNICALL Java_at_ac_garlario_iss_apm_quarts_QUARTSPerformanceModel_maxdiskspace
	(JNIEnv *env, jobject self, jint px, jint py, jint pz, jint ix, jint iy, jint iz)
{
	long long points = (long long) px * py * pz;
	long long image = (long long) ix * iy * iz;
	return clamp((points + image) * 4 / (1 << 20));
}

/* seconds: the image, once for each plane in z, shared among the nodes */
JNIEXPORT jint JNICALL Java_at_ac_garlario_iss_apm_quarts_QUARTSPerformanceModel_getruntimepre
	(JNIEnv *env, jobject self, jint n, jint px, jint py, jint pz, jint ix, jint iy, jint iz)
{
	long long image = (long long) ix * iy * iz;
	return clamp(image * pz / nodes(n) / 1000000);
}

/* seconds: the points, once for each image plane in z, shared among the nodes */
JNIEXPORT jint JNICALL Java_at_ac_garlario_iss_apm_quarts_QUARTSPerformanceModel_getruntimepro
	(JNIEnv *env, jobject self, jint n, jint px, jint py, jint pz, jint ix, jint iy, jint iz)
{
	long long points = (long long) px * py * pz;
	return clamp(points * iz / nodes(n) / 1000000);
}
