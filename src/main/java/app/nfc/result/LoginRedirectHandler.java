/*
 * Handles an encrypted server response for a request that should send the user back to the login
 * screen. On success it promotes the temporary key to the active key and marks the stored request
 * matching the response's tracking id as completed. It then starts LoginActivity and closes the
 * current activity stack. On failure it defers to the base handling.
 */
package app.nfc.result;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lorredex.shahrbank.LoginActivity;

import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRedirectHandler extends EncryptedResultHandler {

    public LoginRedirectHandler(Context context, String response){
        super(context,response);
        // Statuses other than "1" and "0" fall through with no action.
        switch (status){
            case "1":
                redirectToLogin();
                break;
            case "0":
                handleFailure();
                break;
        }
    }

    public void redirectToLogin(){
        // Copies the value stored under TempKey into Key, replacing the key used before.
        preferences.putEncryptedString("Key", preferences.getEncryptedString("TempKey"));

        if (preferences.getEncryptedString("MobileNo").startsWith("0")) {
            preferences.getEncryptedString("MobileNo").substring(1);
        } else
            preferences.getEncryptedString("MobileNo");

        // The tracking id is the four characters at positions 2 to 5 of the raw response; for
        // example, a response beginning "1x0042" yields "0042".
        String trackingID = response.substring(2 , 6);
        int index_trackingId;
        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (preferences.getBoolean("isUserLogin")) {
            preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferences.getEncryptedStringList("TrackingIdList");
        }
        // TrackingIdList and JsonObjectList are parallel, so the index found here picks the stored
        // request JSON whose status is set to "1" below.
        index_trackingId = tracking_id_list.indexOf(trackingID);
        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferences.getBoolean("isUserLogin")) {
                preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                preferences.getEncryptedStringList("JsonObjectList");
                json_object_list = preferences.getEncryptedStringList("JsonObjectList");
            }
            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));
            jsonObject.put("status" , "1");
            json_object_list.set(index_trackingId,String.valueOf(jsonObject));
            if (preferences.getBoolean("isUserLogin"))
                preferences.putEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            else
                preferences.putEncryptedStringList("JsonObjectList", json_object_list);
        } catch (JSONException jsonException){
            jsonException.printStackTrace();
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // The current activity's short class name has its dots stripped before comparison, so
        // ".LoginActivity" becomes "LoginActivity". The new-task flag is added only when that name
        // differs from the stored CurrentActivity.
        if (!((AppCompatActivity)context).getComponentName().getShortClassName().replaceAll("\\.","").equals(preferences.getEncryptedString("CurrentActivity"))) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // The context must be an AppCompatActivity. finishAffinity closes it and the activities
        // below it in the same task.
        ActivityCompat.finishAffinity((AppCompatActivity)context);
    }

    @Override
    public void handleFailure() {
        handleResponse();
    }
}
