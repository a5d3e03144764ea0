/*
 * Runs a set of device and app checks once, in the constructor, and keeps one boolean per check so
 * that isSafe can require every one to pass. The checks cover root status through RootBeer, the
 * MD5 of the signing certificate, the CRC of classes.dex against a value decrypted from an asset,
 * and the debuggable flag. They also cover an attached debugger, running services, an external
 * command's output, installed packages and the call stack, with the strings to look for taken from
 * CipherClient. Each failing check writes its code into the static detectionResult.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.lorredex.shahrbank.security.CipherClient;
import com.scottyab.rootbeer.RootBeer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityChecker {


    public boolean notRooted;
    public boolean integrityValid;
    public boolean signatureValid;
    public boolean debuggable = false;
    public boolean debuggerAttached = false;
    public boolean suspiciousServices = false;
    public boolean suspiciousProcess = false;
    public boolean fridaDetected = false;
    public boolean hookingAppInstalled = false;
    public boolean xposedStackDetected = false;
    /**
     * Shared by all instances and overwritten by each construction: "-1" before any checker is
     * built, "0" after checkRoot, then replaced by each later failing check. For example, a bad
     * signature plus an attached debugger leave "2".
     */
    public static String detectionResult = "-1";

    /**
     * The order matters for detectionResult, because each later failure overwrites the code of an
     * earlier one.
     */
    public SecurityChecker(Context context) {
        checkRoot(context);
        checkSignature(context);
        checkIntegrity(context);
        checkDebuggable(context);
        checkDebugger();
        checkSuspiciousServices(context);
        checkSuspiciousProcess(context);
        checkFrida();
        checkHookingApps(context);
        checkStackTrace();
    }

    /**
     * True only when all ten flags show a passing result.
     */
    public boolean isSafe() {
        return integrityValid && signatureValid && notRooted && !debuggable && !debuggerAttached && !suspiciousServices && !suspiciousProcess && !fridaDetected && !hookingAppInstalled && !xposedStackDetected;
    }

    public final void checkRoot(Context context) {
        RootBeer rootBeer = new RootBeer(context);
        // The root result lives only in notRooted; detectionResult becomes "0" either way.
        notRooted = !rootBeer.isRooted();
        detectionResult = "0";
    }

    public boolean isNotRooted() {
        return notRooted;
    }


    public final void checkDebuggable(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            debuggable = true;
            detectionResult = "1";
        }
    }

    public final void checkDebugger() {
        if (android.os.Debug.isDebuggerConnected()) {
            debuggerAttached = true;
            detectionResult = "2";
        }
    }

    public final void checkSuspiciousServices(Context context) {
        boolean returnValue = false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            // Looks at up to 300 running services and compares each one's process name for exact
            // equality with nine strings.
            List<ActivityManager.RunningServiceInfo> services = mActivityManager.getRunningServices(300);
            if (services == null) {
                returnValue = false;
            } else {
                String[] servicesName = {CipherClient.runingProcess1(), CipherClient.runingProcess2(), CipherClient.runingProcess3(), CipherClient.runingProcess4(), CipherClient.runingProcess5(), CipherClient.runingProcess6(), CipherClient.runingProcess7(), CipherClient.runingProcess8(), CipherClient.runingProcess9()};

                for (int i = 0; i < services.size(); i++) {
                    String tempName = services.get(i).process;
                    if (Arrays.asList(servicesName).contains(tempName)) {
                        returnValue = true;
                        break;
                    }
                }
            }
        } else {
            // A missing ActivityManager throws instead of reporting a result.
            throw new AssertionError();
        }
        suspiciousServices = returnValue;
        if (suspiciousServices)
            detectionResult = "3";
    }

    public final void checkSuspiciousProcess(Context context) {
        boolean returnValue = false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningServiceInfo> services = mActivityManager.getRunningServices(300);
            if (services == null) {
                returnValue = false;
            } else {
                for (int i = 0; i < services.size(); i++) {
                    String tempName = services.get(i).process;
                    // Unlike checkSuspiciousServices, this is a substring match, so any process
                    // name that merely contains the CipherClient.runingProcess8() string counts.
                    if (tempName.contains(CipherClient.runingProcess8())) {
                        returnValue = true;
                        break;
                    }
                }
            }
        } else {
            throw new AssertionError();
        }
        suspiciousProcess = returnValue;
        if (suspiciousProcess)
            detectionResult = "4";

    }

    public final void checkFrida() {
        try {
            Process process = Runtime.getRuntime().exec(CipherClient.ps());

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int read;
            char[] buffer = new char[4096];
            StringBuffer output = new StringBuffer();
            // The whole output is read before waitFor, because a child process can block on a full
            // output pipe and never exit if nothing reads it.
            while ((read = reader.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }
            reader.close();
            process.waitFor();
            output.toString();
            if (output.toString().contains(CipherClient.fridaServer())) {
                fridaDetected = true;
                detectionResult = "5";
            }

        } catch (IOException | InterruptedException e) {
            fridaDetected = true;
            detectionResult = "5";
        }
    }

    public final void checkHookingApps(Context context) {
        boolean returnValue = false;
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        // Checks every installed package against the two strings without stopping early; the
        // result can only turn true.
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(CipherClient.xposedInstaller())) returnValue = true;
            if (packageInfo.packageName.equals(CipherClient.substrate())) returnValue = true;
        }
        hookingAppInstalled = returnValue;
        if (hookingAppInstalled)
            detectionResult = "6";
    }

    // Inspects the current call stack for frames injected by hooking frameworks.
    public final void checkStackTrace() {
        try {
            // Throwing and catching an exception captures the current thread's stack at this
            // point.
            throw new Exception("blah");
        } catch (Exception e) {
            int zygoteInitCallCount = 0;
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.getClassName().equals(CipherClient.zygote()))
                {
                    zygoteInitCallCount++;
                    // A class matching CipherClient.zygote() flags only on its second appearance;
                    // a single appearance does not.
                    if (zygoteInitCallCount == 2) {
                        xposedStackDetected = true;
                        detectionResult = "7.1";
                    }
                }

                // Later matches in the same walk overwrite the code, so the last matching frame
                // decides among "7.1" to "7.4".
                if (stackTraceElement.getClassName().equals(CipherClient.substratem2())
                        && stackTraceElement.getMethodName().equals(CipherClient.invoked())) {
                    xposedStackDetected = true;
                    detectionResult = "7.2";
                }

                if (stackTraceElement.getClassName().equals(CipherClient.xposedBridge())
                        && stackTraceElement.getMethodName().equals(CipherClient.mainMethod())) {
                    xposedStackDetected = true;
                    detectionResult = "7.3";
                }

                if (stackTraceElement.getClassName().equals(CipherClient.xposedBridge())
                        && stackTraceElement.getMethodName().equals(CipherClient.handleHookedMethod()))
                {
                    xposedStackDetected = true;
                    detectionResult = "7.4";
                }
            }
        }
    }

    public final void checkSignature(Context context) {
        String appSignature = CipherClient.appSign();
        try {
            // Only the first signer's digest is compared, as a colon-separated uppercase hex
            // string.
            String signature = getSignatureMd5s(context)[0];
            signatureValid = signature.equals(appSignature);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            signatureValid = false;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            signatureValid = false;
        }
        if (!signatureValid) {
            detectionResult = "8";
        }
    }

    /**
     * Returns one entry per signature of this package. A null signature leaves null at its index,
     * and no signatures give an empty array.
     */
    public final String[] getSignatureMd5s(Context context) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
            String[] signatureMd5s = new String[packageInfo.signatures.length];
            for (int i = 0; i < packageInfo.signatures.length; i++) {
                Signature signature = packageInfo.signatures[i];
                if (signature != null) {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    messageDigest.update(signature.toByteArray());
                    byte[] digest = messageDigest.digest();
                    char[] hexArray = "0123456789ABCDEF".toCharArray();
                    String md5 = "";
                    for (byte b : digest) {
                        int v = b & 0xFF;
                        // Each byte becomes two uppercase hex digits. b & 0xFF removes the sign, v
                        // >> 4 picks the high digit and v & 0x0F the low one, so 0xAB gives "AB:".
                        md5 += hexArray[v >> 4] + "" + hexArray[v & 0x0F] + ":";
                    }

                    // Drops the trailing colon: a 16-byte MD5 gives 16 pairs and 15 colons, 47
                    // characters in all.
                    if (md5.length() > 0) md5 = md5.substring(0, md5.length() - 1);

                    signatureMd5s[i] = md5;

                }
            }
            return signatureMd5s;
        }
        return new String[0];
    }

    // Compares the CRC of classes.dex with the encrypted value stored in the assets.
    public final void checkIntegrity(Context context) {
        try {
            // The asset's lines are joined with no separator, so a Base64 value split over several
            // lines still decodes as one.
            InputStream iS = context.getAssets().open("google.txt");
            BufferedReader in = null;
            in = new BufferedReader(new InputStreamReader(iS, "UTF-8"));
            StringBuilder str = new StringBuilder();
            String line = null;
            while ((line = in.readLine()) != null) {
                str.append(line);
            }
            // The key is built from the hex string CipherClient.appVersion(), and the decrypted
            // text must be a decimal number.
            long crc1 = Long.parseLong(decryptAes(str.toString(), hexToBytes(CipherClient.appVersion())));

            // Reads the CRC-32 recorded for classes.dex in the installed APK's zip directory.
            ZipFile zip = new ZipFile(context.getPackageCodePath());
            ZipEntry ze = zip.getEntry("classes.dex");
            long crc2 = ze.getCrc();
            // On a mismatch integrityValid keeps its default false, so only an exact match passes.
            if (crc2 == crc1) {
                integrityValid = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            integrityValid = false;
        }
        if (!integrityValid) {
            detectionResult = "9";
        }
    }

    /**
     * Each pair of hex digits, either case, makes one byte with the high digit first. "1aF0" gives
     * {0x1A, (byte) 0xF0}, half as many bytes as characters.
     */
    public final byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Decodes Base64 without line wrapping, decrypts with AES in CBC mode with PKCS5 padding, and
     * turns the plain bytes into a String. Any failure prints the error and returns null, for
     * example a key that is not 16, 24 or 32 bytes long, or bad padding.
     */
    public final String decryptAes(String strToDecrypt, byte[] key) {
        try {
            byte[] iv = new byte[16];
            for (int i = 0; i < iv.length; i++)
                iv[i] = (byte) 0;

            IvParameterSpec ivParams = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParams);
            return new String(cipher.doFinal(Base64.decode(strToDecrypt, Base64.NO_WRAP)));
        } catch (Exception e) {
            System.out.println("Error while decrypting: " + e.toString());
            return null;
        }
    }
}
