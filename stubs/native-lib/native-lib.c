/*
 * Stand-in for the app's native library "native-lib" (com.lorredex.shahrbank.security.CipherClient).
 * The real library holds the app's hidden values and is not part of these sources. This stand-in has
 * only the functions the Java code calls, and each returns a value of its own, not the real one:
 * a local preferences key, "ps" for the process list, and marker names that match nothing on a device.
 * The build compiles it with gcc into target/native (loaded through java.library.path).
 */
#include <jni.h>

#define STAND_IN(name, value) \
    JNIEXPORT jstring JNICALL Java_com_lorredex_shahrbank_security_CipherClient_##name(JNIEnv *env, jclass cls) { \
        return (*env)->NewStringUTF(env, value); \
    }

STAND_IN(KeyToHide, "stand-in-preferences-key")
STAND_IN(ps, "ps")
STAND_IN(runingProcess1, "stand-in-process-1")
STAND_IN(runingProcess2, "stand-in-process-2")
STAND_IN(runingProcess3, "stand-in-process-3")
STAND_IN(runingProcess4, "stand-in-process-4")
STAND_IN(runingProcess5, "stand-in-process-5")
STAND_IN(runingProcess6, "stand-in-process-6")
STAND_IN(runingProcess7, "stand-in-process-7")
STAND_IN(runingProcess8, "stand-in-process-8")
STAND_IN(runingProcess9, "stand-in-process-9")
STAND_IN(fridaServer, "stand-in-hook-server")
STAND_IN(xposedInstaller, "stand.in.hook.installer")
STAND_IN(xposedBridge, "stand.in.hook.bridge")
STAND_IN(substrate, "stand.in.hook.substrate")
STAND_IN(substratem2, "stand.in.hook.substrate2")
STAND_IN(zygote, "stand.in.hook.zygote")
STAND_IN(handleHookedMethod, "standInHandleHooked")
STAND_IN(mainMethod, "standInMain")
STAND_IN(invoked, "standInInvoked")
STAND_IN(appSign, "00000000000000000000000000000000")
STAND_IN(appVersion, "00000000000000000000000000000000")
STAND_IN(appId, "stand-in-app")
STAND_IN(apikey, "stand-in-api-key")
STAND_IN(username, "stand-in-push-user")
STAND_IN(password, "stand-in-push-password")
STAND_IN(serverid, "stand-in-server")
