/* Stand-in for the beacon maker's libDecrypt (not in the tree, cipher unknown): the JNI natives of
 * com.evvilor.decryption.DecryptProcess, leaving the data as it stands. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_evvilor_decryption_DecryptProcess_Init
  (JNIEnv *env, jclass cls, jbyteArray sourceUUID)
{
	(void) env; (void) cls; (void) sourceUUID;
}

/* Returns 0 with beaconUUID, beaconMajor and beaconMinor unchanged. */
JNIEXPORT jint JNICALL Java_com_evvilor_decryption_DecryptProcess_GetUuidMajorMinor
  (JNIEnv *env, jclass cls, jbyteArray beaconUUID, jbyteArray beaconMajor, jbyteArray beaconMinor)
{
	(void) env; (void) cls; (void) beaconUUID; (void) beaconMajor; (void) beaconMinor;
	return 0;
}

/* Returns the battery byte as it stands, unsigned. */
JNIEXPORT jint JNICALL Java_com_evvilor_decryption_DecryptProcess_Electricity
  (JNIEnv *env, jclass cls, jbyte beaconElectricity)
{
	(void) env; (void) cls;
	return beaconElectricity & 0xFF;
}
