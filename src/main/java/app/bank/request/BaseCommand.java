/*
 * Turns a subclass's command into the request string sent to the bank. Subclasses fill payload in
 * buildBody and set commandCode in buildRequestParts; buildRequest calls them in that order and
 * then wraps the body. The frame is version digits, a decrementing counter, an optional code and
 * "~", then the body. Depending on encryptionMode, the frame is sent as plain bytes, padded and
 * public-key encrypted as Base64, or padded and encrypted with a stored symmetric key. A per-user
 * history of tracking ids, command names, JSON snapshots and dates is written to SecurePreferences
 * as four parallel lists.
 */
package app.bank.request;

import android.content.Context;

import app.banking.ui.SecurePreferences;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public abstract class BaseCommand {
	/**
	 * Subclasses assign this inside buildRequestParts, and buildRequest reads it only after that
	 * call.
	 */
	public CommandCode commandCode;
	public StringBuffer payload;
	/**
	 * CG is not matched by the RG, SP or KG tests, so by default the symmetric-key branch is used.
	 */
	public RequestGroup encryptionMode = RequestGroup.CG;

	public abstract ArrayList<String> buildRequestParts();

	public abstract void buildBody();

	/**
	 * buildBody must run before payload is read, and buildRequestParts before CommandCode.getCode,
	 * because each one sets the state the next step uses. Element 0 of the parts is the JSON
	 * snapshot kept in history; element 1 is the command name.
	 */
	public String buildRequest(Context context_) {
		buildBody();
		ArrayList<String> object = buildRequestParts();
		SecurePreferences tinyDB = new SecurePreferences(context_);

		final String jsonObject_string = object.get(0);
		final String command_code = object.get(1);

		String oldPayload = payload.toString();
		payload = new StringBuffer();

		// Frame order: version digits, then the 4-wide counter, then the code and "~" when getCode
		// returns non-null, then the original body.
		payload.append(getVersionDigits());

		payload.append(nextCounterPrefix(context_));

		String code = CommandCode.getCode(commandCode);
		if (code != null){
			payload.append(code);
			payload.append("~");
		}

		payload.append(oldPayload);

		final String commandLine = command_code + " " + payload.toString();

		byte[] encrypted;
		// KG pads to at least 40 characters before public-key encryption and Base64 encoding. The
		// default pads to 100 and uses the stored key. RG and SP send the frame unpadded and
		// unencrypted.
		if (RequestGroup.RG.equals(encryptionMode) || RequestGroup.SP.equals(encryptionMode)){
			encrypted = payload.toString().getBytes();
		}else if (RequestGroup.KG.equals(encryptionMode)) {
			encrypted = Base64.encode(encryptWithPublicKey(padCommand(payload.toString(), 40)
					.getBytes()));
		}else{
			encrypted = encryptWithKey(padCommand(payload.toString(), 100), context_);
		}

		// History keys get the stored national code as a prefix when a user is logged in, so each
		// user has separate lists.
		ArrayList<String> tracking_id_list = new ArrayList<>();
		if (tinyDB.getBoolean("isUserLogin")) {
			tracking_id_list = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode") + "TrackingIdList");
			tracking_id_list = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode") + "TrackingIdList");
		} else {
			tracking_id_list = tinyDB.getStringList("TrackingIdList");
			tracking_id_list = tinyDB.getStringList("TrackingIdList");
		}
		ArrayList<String> command_code_list = new ArrayList<>();
		if (tinyDB.getBoolean("isUserLogin")) {
			command_code_list = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode") + "CommandCodeList");
			command_code_list = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode") + "CommandCodeList");
		} else {
			command_code_list = tinyDB.getStringList("CommandCodeList");
			command_code_list = tinyDB.getStringList("CommandCodeList");
		}
		ArrayList<String> json_object_list = new ArrayList<>();
		if (tinyDB.getBoolean("isUserLogin")) {
			json_object_list = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode") + "JsonObjectList");
			json_object_list = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode") + "JsonObjectList");
		} else {
			json_object_list = tinyDB.getStringList("JsonObjectList");
			json_object_list = tinyDB.getStringList("JsonObjectList");
		}
		ArrayList<String> date_list = new ArrayList<>();
		if (tinyDB.getBoolean("isUserLogin")) {
			date_list = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode") + "DateList");
			date_list = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode") + "DateList");
		} else {
			date_list = tinyDB.getStringList("DateList");
			date_list = tinyDB.getStringList("DateList");
		}

		// Finds the oldest entry for this command name and counts how many entries it has. At 20
		// or more, the oldest entry is removed from all four lists at the same index, which keeps
		// the lists aligned. For example, 20 stored entries become 19 and then 20 again after the
		// append, so each command keeps at most 20 entries when starting from 20 or fewer.
		int first_index = -1;
		int equal_number = 0;
		for (int i = 0; i < command_code_list.size(); i++) {
			if (command_code_list.get(i).equals(command_code)) {
				equal_number++;
				if (first_index == -1)
					first_index = i;
			}
		}
		if (equal_number >= 20 && first_index != -1) {
			tracking_id_list.remove(first_index);
			command_code_list.remove(first_index);
			json_object_list.remove(first_index);
			date_list.remove(first_index);
		}

		// Draws again until the 4-character id is not already stored, so ids in the list stay
		// unique.
		String trackingId = StringUtil.random(4);
		while (tracking_id_list.contains(trackingId))
			trackingId = StringUtil.random(4);
		tracking_id_list.add(trackingId);
		if (tinyDB.getBoolean("isUserLogin"))
			tinyDB.putEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "TrackingIdList", tracking_id_list);
		else
			tinyDB.putEncryptedStringList("TrackingIdList", tracking_id_list);

		command_code_list.add(command_code);
		if (tinyDB.getBoolean("isUserLogin"))
			tinyDB.putEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "CommandCodeList",command_code_list);
		else
			tinyDB.putEncryptedStringList("CommandCodeList",command_code_list);

		json_object_list.add(jsonObject_string);
		if (tinyDB.getBoolean("isUserLogin"))
			tinyDB.putEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "JsonObjectList",json_object_list);
		else
			tinyDB.putEncryptedStringList("JsonObjectList",json_object_list);

		// Locale.US keeps the stored date digits in ASCII whatever the device locale is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		String date = sdf.format(new Date());
		date_list.add(date);
		if (tinyDB.getBoolean("isUserLogin"))
			tinyDB.putEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "DateList",date_list);
		else
			tinyDB.putEncryptedStringList("DateList",date_list);

		// The result is the mode name, the tracking id and the encrypted text, joined with no
		// separators.
		payload.delete(0, payload.length());
		payload = payload.append(encryptionMode.name());
		payload.append(trackingId);
		payload.append(new String(encrypted));

		return payload.toString();
	}

	/**
	 * Reads the hex key stored under "Key" and encrypts with CryptoUtil.encryptSymmetric. Any
	 * exception is printed and the method returns null.
	 */
	public final byte[] encryptWithKey(String message, Context context_) {
		byte[] encrypted = null;
		try {
			SecurePreferences tinyDB = new SecurePreferences(context_);
			String key = tinyDB.getEncryptedString("Key");
			encrypted = CryptoUtil.encryptSymmetric(message.getBytes(), Hex.decode(key.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}

	/**
	 * Removes the dots from the version string, so "5.0.3" becomes "503"; "100" is the fallback if
	 * the replacement throws.
	 */
	public final String getVersionDigits() {
		String versionDigits = "100";
		try {
			versionDigits = "5.0.3".replace(".", "");
		} catch (Exception e) {
			versionDigits = "100";
		}
		return versionDigits;
	}

	/**
	 * Returns the current stored counter and stores that value minus one, so consecutive requests
	 * count down. For example, a stored 9 produces StringUtil.padNumber(9, 4) and leaves 8.
	 * parseInt throws if the stored value is not a decimal integer.
	 */
	public final String nextCounterPrefix(Context context_) {
		SecurePreferences tinyDB = new SecurePreferences(context_);
		String counterString = tinyDB.getEncryptedString("Counter");
		int counter = Integer.parseInt(counterString);
		tinyDB.putEncryptedString("Counter", String.valueOf(counter - 1));
		return StringUtil.padNumber(counter, 4);
	}

	/**
	 * pads a command to a minimum of passed length
	 */
	public final String padCommand(String normalCommand, int minimumLength) {
		// If the text is shorter than the minimum, appends "$" and then random digits 0 to 9 until
		// the length is reached. For example, "AB" with minimum 5 becomes "AB$" plus two digits. A
		// 39-character text with minimum 40 gets only "$".
		if (normalCommand.length() >= minimumLength) {
			return normalCommand;
		}
		SecureRandom random = new SecureRandom();
		normalCommand += "$";
		while (normalCommand.length() < minimumLength) {
			normalCommand += Math.abs(random.nextInt() % 10);
		}
		return normalCommand;
	}

	/**
	 * The system property "bank.server.public.key", if set, replaces the default hex key. The hex
	 * is decoded to an EC public key, which CryptoUtil.encrypt then uses.
	 */
	public final byte[] encryptWithPublicKey(byte[] message) {
		String pubKey = System.getProperty("bank.server.public.key", "04168fb94166cfc4ba96014b041ae9d2ea13a4bb4da29a603c92c7ede1cce1f6dcca187ccdf79249271ddbc98891ca12dfdbb9791611c9497bdde288fe630dd074");

		ECPublicKeyParameters pubK = CryptoUtil.decodePublicKey(Hex.decode(pubKey));
		byte[] ret = CryptoUtil.encrypt(message, pubK, true);
		return ret;
	}
}
