/*
 * Base class for handlers whose successful replies are encrypted. After the parent constructor
 * sets status, a status of "1" decrypts the body with the stored TempKey and splits it on "~".
 * Subclass constructors call super first, so these fields are filled before they dispatch.
 */
package app.bank.result;

import android.content.Context;

import app.net.ErrorCallback;
import app.bank.request.CryptoUtil;

import org.bouncycastle.util.encoders.Hex;

public abstract class EncryptedResultHandler extends ServerErrorHandler {

    public EncryptedResultHandler(final Context context, final String jsonToProcess)
    {
        this(context, jsonToProcess, null);
    }

    public EncryptedResultHandler(final Context context, final String jsonToProcess, final ErrorCallback errorCallback)
    {
        super(context,jsonToProcess, errorCallback);

        final String tempKey = preferenceStore.getEncryptedString("TempKey");

        switch (status)
        {
            case "1":
                // Decrypt everything after the six-character header with the temporary key
                final String decodedMessage = new String(CryptoUtil.decryptSymmetric(jsonToProcess.substring(6).getBytes(), Hex.decode(tempKey)));
                // The chained assignment makes all four inherited arrays refer to the same split
                // array.
                errorParts = parts = resultParts = shebaParts = decodedMessage.split("~");
                break;

        }
    }
}
