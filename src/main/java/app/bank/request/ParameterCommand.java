/*
 * Sends a request made from an ordered map of named parameters and a command code chosen by the
 * caller. The body lists the values in the map's insertion order, and the history snapshot is a
 * JSON object of the same pairs. The constructor keeps the code in commandCode2, which
 * buildRequestParts copies into commandCode.
 */
package app.bank.request;

import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parameter command
 */
public class ParameterCommand extends BaseCommand {
	public LinkedHashMap<String, String> parameters;
	public CommandCode commandCode2;

	public ParameterCommand(final CommandCode commandCode, final LinkedHashMap<String, String> parameters_) {
		this.commandCode2 = commandCode;
		this.parameters = parameters_;
	}

	@Override
	public void buildBody() {
		payload = new StringBuffer();

		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			final String key = entry.getKey();
			final String value = entry.getValue();
			if (parameters.size() > 1) {
				payload.append(value);
				payload.append("~");
			} else {
				payload.append(value);
			}
		}
	}

	@Override
	public ArrayList<String> buildRequestParts() {
		JSONObject object1 = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				// Below KitKat no pairs are added, so the snapshot is an empty JSON object.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					object1.put(entry.getKey(), entry.getValue());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Copied here because buildRequest reads commandCode only after calling this method.
		this.commandCode = this.commandCode2;
		ArrayList<String> object = new ArrayList<>();
		object.add(0, String.valueOf(object1));
		object.add(1, this.commandCode.name());
		return object;
	}
}
