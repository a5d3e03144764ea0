package standin.bank;

// Stands in for the command server's reading of one command and the form of its replies
// ("SM"/"EM" + tracking id + body; SM bodies sealed with the session key except for RG/SP).

/** One command as the server reads it: who sent it, the opened text, and the reply forms. */
final class Request {

    /** RG (registration), SP (Shahkar check), KG (key exchange) or CG (every command under the session key). */
    final String mode;
    final String trackingId;
    /** From the URL (or the SMS sender): the client's mobile number without the leading 0, and national code. */
    final String mobile, nationalCode;
    final boolean viaFingerprint;

    /** The table key: the mode for RG/SP/KG, the 2-character command code for CG. */
    String key;
    /** The body after the version (3 digits), the counter (4 digits) and the code, split on "~". */
    String[] fields;
    /** The client's session; a KEY_EXCHANGE handler sets the new one before it replies. */
    Bank.Session session;

    Request(String mode, String trackingId, String mobile, String nationalCode, boolean viaFingerprint) {
        this.mode = mode;
        this.trackingId = trackingId;
        this.mobile = Bank.mobile(mobile);
        this.nationalCode = nationalCode;
        this.viaFingerprint = viaFingerprint;
    }

    /** Reads the opened text "503" + counter + [code "~"] + body, padding ("$" + digits to length) removed. */
    void read(String text, int paddedLength) {
        if (text.length() == paddedLength) {
            text = text.replaceFirst("\\$\\d*$", "");
        }
        String rest = text.length() > 7 ? text.substring(7) : "";
        if (mode.equals("CG")) {
            int tilde = rest.indexOf('~');
            key = tilde < 0 ? rest : rest.substring(0, tilde);
            rest = tilde < 0 ? "" : rest.substring(tilde + 1);
        } else {
            key = mode;
        }
        fields = rest.split("~", -1);
    }

    String field(int index) {
        return index < fields.length ? fields[index] : "";
    }

    /** Success; the body is sealed with the session key except in the plain RG/SP modes. */
    String ok(String body) {
        boolean plain = mode.equals("RG") || mode.equals("SP");
        return "SM" + trackingId + (plain ? body : Ciphers.seal(body, session.key));
    }

    /** Failure with one of the error codes the app's ServerErrorHandler knows; never sealed. */
    String error(String code, String message) {
        return "EM" + trackingId + code + "~" + message;
    }
}
