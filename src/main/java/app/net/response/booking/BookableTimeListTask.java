/*
 * Parses a JSON booking response held in the first entry of errorParts into BookableTime items and
 * sends them, with the response status, to the listener stored in MapsActivity's static
 * onGetBookableTimeListResult. Status "0" calls handleResponse instead. Any JSONException is
 * printed and ends the method without delivering anything.
 */
package app.net.response.booking;

import android.content.Context;

import com.lorredex.shahrbank.MapsActivity;

import app.banking.ui.BookableTime;
import app.banking.ui.BookableTimeHolder;
import app.bank.client.common.OnGetBookableTimeListResult;
import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookableTimeListTask extends EncryptedResultHandler {

    public BookableTimeListTask(Context context, String result) {
        super(context, result);
        switch (status) {
            case "1":
                parseBookableTimes();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void parseBookableTimes() {
        ArrayList<BookableTime> bookableTimeModelList = new ArrayList<>();
        BookableTimeHolder bookableTimeListModel = new BookableTimeHolder();
        try {
            // Requires errorParts[0] to be a JSON object with a "body" array and an integer
            // "status"; a missing key throws JSONException.
            JSONObject responseObject = new JSONObject(errorParts[0]);
            JSONArray bodyArray = responseObject.getJSONArray("body");
            for (int i = 0; i < bodyArray.length(); i++) {
                BookableTime bookableTimeModel = new BookableTime();
                // Each field is optional; the other three are also skipped when their JSON value
                // is null, which leaves that setter uncalled for the item.
                if (bodyArray.getJSONObject(i).has("JalaliReservationAvailableTurn")) {
                    bookableTimeModel.setJalaliAvailableTurn(bodyArray.getJSONObject(i).getString("JalaliReservationAvailableTurn"));
                }
                if (bodyArray.getJSONObject(i).has("ReservationCount") && !bodyArray.getJSONObject(i).isNull("ReservationCount")) {
                    // getInt accepts a number or a numeric string; anything else throws and aborts
                    // the whole list.
                    bookableTimeModel.setReservationCount(bodyArray.getJSONObject(i).getInt("ReservationCount"));
                }
                if (bodyArray.getJSONObject(i).has("ReservationAvailableTurn") && !bodyArray.getJSONObject(i).isNull("ReservationAvailableTurn")) {
                    bookableTimeModel.setReservationAvailableTurn(bodyArray.getJSONObject(i).getString("ReservationAvailableTurn"));
                }
                if (bodyArray.getJSONObject(i).has("ResultMessage") && !bodyArray.getJSONObject(i).isNull("ResultMessage")) {
                    bookableTimeModel.setResultMessage(bodyArray.getJSONObject(i).getString("ResultMessage"));
                }
                ((ArrayList) bookableTimeModelList).add(bookableTimeModel);
            }
            bookableTimeListModel.setBookableTimes((ArrayList) bookableTimeModelList);
            // Status is read after the list is built, so a missing status discards the parsed
            // items too.
            bookableTimeListModel.setStatus(responseObject.getInt("status"));
            // The context must be a MapsActivity for this cast, and the stored listener must also
            // be a MapsActivity for the call below.
            MapsActivity activity = (MapsActivity) context;
            if (activity != null && MapsActivity.onGetBookableTimeListResult != null) {
                // the result goes to the listener registered on MapsActivity, not to this context
                OnGetBookableTimeListResult onGetBookableTimeListResult = MapsActivity.onGetBookableTimeListResult;
                ((MapsActivity) onGetBookableTimeListResult).showBookableTimes(bookableTimeListModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onFailure() {
        handleResponse();
    }
}
