package app.banking.ui;

import android.content.Context;

/**
 * The app's shared screen helper: dialogs, pickers, validation and formatting used across the screens.
 */
public class DialogHelper {

    /** Base64 of the AES key that StringUtil.encrypt/decrypt use for values kept on the device. */
    public static String cipherKey = "eKUPpoFf/R65T7A07UTS7Q==";

    private final Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }
}
