/*
 * Reads branch data from JSON for a Google Map screen. Construction immediately runs populateMap,
 * which turns each entry of the "body" array into a MapBranch, places a tagged marker for it and
 * moves the camera to fit all markers plus a given center point. The other methods each take one
 * branch JSON object and return a BranchGroup with title and description text for its equipment,
 * services or working schedule, or decode its first picture into a Bitmap. JSON errors are printed
 * and swallowed, so callers get whatever was filled in before the failing key.
 */
package app.banking.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Toast;

import app.util.DateHelper;

import com.lorredex.shahrbank.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class takes a JSON formatted string and parses it. Designed for use with a Google Map, a
 * center lat/long for BOUNDS being the center of the map and plots of the data on the Google Map
 */

public class BranchDataParser {
    /**
     * Holds the last bitmap decoded by parseImage, which is also what parseImage returns when the
     * picture array is missing, so a value from an earlier call can come back.
     */
    public Bitmap branchImage;
    /**
     * Recreated on each populateMap call, and afterwards holds that call's branch points and map
     * center.
     */
    public LatLngBounds.Builder boundsBuilder;

    /**
     * The BranchDataParser constructor takes the whole JSON string as input and the GoogleMap and
     * plots the branches on the map.
     *
     * @param map        - variable to hold the google map data
     * @param json       - JSON String, must not be null
     * @param context    - the application context
     * @param mapCenterX - lat for the center of google map
     * @param mapCenterY - long for the map center
     */

    public BranchDataParser(String json, GoogleMap map, Context context, double mapCenterX, double mapCenterY) {
        populateMap(json, map, context, mapCenterX, mapCenterY);
    }

    /**
     * This function is resposible for parsing a body array in the json string. It creates a marker
     * object for each of the locations in json.
     */
    public final void populateMap(String json, GoogleMap map, Context context, double mapCenterX, double mapCenterY) {
        // Only null is rejected here; an empty string reaches the JSONObject constructor, which
        // throws JSONException, caught below, leaving the map unchanged.
        if (json == null) {
            throw new NullPointerException("Your json is null or empty, make sure you pass the fill String of json!");
        }
        String s1 = "parseJson: " + json;
        try {

            JSONObject reader = new JSONObject(json);
            JSONArray bankBranches = reader.getJSONArray("body");
            boundsBuilder = new LatLngBounds.Builder();

            for (int i = 0; i < bankBranches.length(); i++) {
                JSONObject branches = bankBranches.getJSONObject(i);
                MapBranch branchDetails = new MapBranch();
                branchDetails.setName(branches.getString("Name"));
                // Only ReservationDaysInterval and ProvinceName may be JSON null, and they become
                // empty strings; every other key is required, and a missing one throws
                // JSONException that ends the loop with earlier markers already placed and no
                // camera move.
                branchDetails.setReservationDaysInterval(branches.isNull("ReservationDaysInterval") ? "" : branches.getString("ReservationDaysInterval"));
                branchDetails.setLongitude(branches.getDouble("Longitude"));
                branchDetails.setProvinceName(branches.isNull("ProvinceName") ? "" : branches.getString("ProvinceName"));
                branchDetails.setLatitude(branches.getDouble("Latitude"));
                branchDetails.setPhoneNumber(branches.getString("PhoneNumber"));
                branchDetails.setProvinceId(branches.getInt("ProvinceID"));
                branchDetails.setBranchCode(branches.getInt("BranchCode"));
                branchDetails.setCityId(branches.getInt("CityID"));
                branchDetails.setAddress(branches.getString("Address"));
                branchDetails.setActive(branches.getBoolean("IsActive"));
                branchDetails.setCityName(branches.getString("CityName"));
                branchDetails.setRecordId(branches.getInt("ID"));
                // The detail id is the entry's index in the body array, for example 0 for the
                // first branch, not the record's ID field.
                branchDetails.setBranchDetailsId(i);

                LatLng location = new LatLng(branchDetails.getLatitude(), branchDetails.getLongitude());
                MarkerOptions  markerArray = new MarkerOptions();
                markerArray.position(location);
                markerArray.title(branches.getString("Name"));

                markerArray.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shahr_bank_marker));

                Marker marker = map.addMarker(markerArray);
                // The MapBranch is attached as the marker's tag so the branch's data can be read
                // back from the marker with getTag.
                marker.setTag(branchDetails);
                boundsBuilder.include(new LatLng(branchDetails.getLatitude(), branchDetails.getLongitude()));

            }
            // Adding the center means the builder always has at least one point, so build does not
            // throw even when the body array is empty.
            boundsBuilder.include(new LatLng(mapCenterX, mapCenterY));
            LatLngBounds bounds = boundsBuilder.build();
            if (bankBranches.length() != 0) {
                // Fits all markers and the center with 100 pixels of padding on each side.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                map.animateCamera(cu);
            } else {
                // With no branches the camera stays where it is and a short toast is shown
                // instead.
                Toast.makeText(context, "نتیجه ای یافت نشد", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the equipments of a branch into the title and description and collects the branch
     * services.
     */
    public BranchGroup parseEquipment(JSONObject ob) {

        // A missing "equipments" key throws before anything is set, so the method returns a fresh
        // BranchGroup and the services below are never read.
        BranchGroup branchModel = new BranchGroup();
        try {
            JSONArray equipments = ob.getJSONArray("equipments");
            JSONObject jsonObjectEquipment ;
            StringBuilder sEquipment = new StringBuilder();
            // With two or more entries every Name gets a trailing newline, so names A and B give
            // "A\nB\n"; a single entry is used only if it has a Name and gets no newline; an empty
            // array leaves title and description not set.
            if (equipments.length() > 1) {
                for (int i = 0; i < equipments.length(); i++) {
                    jsonObjectEquipment = equipments.getJSONObject(i);
                    sEquipment.append(jsonObjectEquipment.getString("Name"));
                    sEquipment.append("\n");
                }
                branchModel.setTitle("تجهیزات");
                branchModel.setDescription(sEquipment.toString());
            } else if (!(equipments.length() == 0)) {
                if (equipments.getJSONObject(0).has("Name")) {
                    branchModel.setTitle("تجهیزات");
                    branchModel.setDescription(equipments.getJSONObject(0).getString("Name"));
                }
            }

            JSONArray jsonArrayBranchServices = ob.getJSONArray("services");
            BranchService oBranchService ;
            ArrayList<BranchService> arrBranchServices;
            // Two or more services fill the BranchGroup's service list, reading BranchServiceID as
            // a string; an empty array adds nothing; a single service with a Name sets only the
            // branch service id and no list.
            if (jsonArrayBranchServices.length() > 1) {
                arrBranchServices = new ArrayList();
                for (int i = 0; i < jsonArrayBranchServices.length(); i++) {
                    oBranchService = new BranchService();
                    JSONObject joBranchService = jsonArrayBranchServices.getJSONObject(i);
                    oBranchService.setName(joBranchService.getString("Name"));
                    oBranchService.setId(joBranchService.getString("BranchServiceID"));
                    ((ArrayList) arrBranchServices).add(oBranchService);
                }
                branchModel.setBranchServices((ArrayList) arrBranchServices);
            } else if(jsonArrayBranchServices.length() == 0){

            } else {
                if (jsonArrayBranchServices.getJSONObject(0).has("Name")) {
                    branchModel.setBranchServiceId(String.valueOf(jsonArrayBranchServices.getJSONObject(0).getInt("BranchServiceID")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return branchModel;
    }
    /**
     * Builds the services section from the branch's "services" array: a title, a description of
     * service names, and a BranchService list.
     */
    public BranchGroup parseServices(JSONObject ob) {

        BranchGroup branchModel = new BranchGroup();
        try {
            JSONArray jsonArrayBranchServices = ob.getJSONArray("services");
            BranchService oBranchService ;
            JSONObject jsonObjectService ;
            StringBuilder sBranchService = new StringBuilder();
            ArrayList<BranchService> arrBranchServices;
            // As in parseEquipment, two or more services give every name a trailing newline, for
            // example "A\nB\n", and each also becomes a BranchService.
            if (jsonArrayBranchServices.length() > 1) {
                arrBranchServices = new ArrayList();
                for (int i = 0; i < jsonArrayBranchServices.length(); i++) {
                    oBranchService = new BranchService();
                    jsonObjectService = jsonArrayBranchServices.getJSONObject(i);
                    sBranchService.append(jsonObjectService.getString("Name"));
                    sBranchService.append("\n");
                    oBranchService.setName(jsonObjectService.getString("Name"));
                    oBranchService.setId(jsonObjectService.getString("BranchServiceID"));
                    ((ArrayList) arrBranchServices).add(oBranchService);
                }
                branchModel.setTitle("خدمات");
                branchModel.setDescription(sBranchService.toString());
                branchModel.setBranchServices((ArrayList) arrBranchServices);
            } else if (!(jsonArrayBranchServices.length() == 0)) {
                // A single service is used only when it has a Name; it then sets the title, its
                // bare name as the description, its id and a one-item service list.
                if (jsonArrayBranchServices.getJSONObject(0).has("Name")) {
                    branchModel.setTitle("خدمات");
                    branchModel.setDescription(jsonArrayBranchServices.getJSONObject(0).getString("Name"));
                    // BranchServiceID is read as an int here, so a non-numeric id throws
                    // JSONException and leaves the title and description already set but no
                    // service list.
                    branchModel.setBranchServiceId(String.valueOf(jsonArrayBranchServices.getJSONObject(0).getInt("BranchServiceID")));
                    oBranchService = new BranchService();
                    oBranchService.setName(jsonArrayBranchServices.getJSONObject(0).getString("Name"));
                    oBranchService.setId(jsonArrayBranchServices.getJSONObject(0).getString("BranchServiceID"));
                    arrBranchServices = new ArrayList();
                    ((ArrayList) arrBranchServices).add(oBranchService);
                    branchModel.setBranchServices((ArrayList) arrBranchServices);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return branchModel;
    }

    /**
     * Joins the entries of the branch's schedules array into a description, one line per entry.
     */
    public BranchGroup parseSchedules(JSONObject ob) {

        BranchGroup branchModel = new BranchGroup();
        try {

            JSONArray schedules= ob.getJSONArray("schedules");
            StringBuilder mBuilder=new StringBuilder();

            // Each line is built from whichever keys are present, in this order: the formatted
            // DayDate cut to its first 10 characters, the DayOfWeekName followed by a fixed word,
            // the StartTime followed by another fixed word, then the EndTime.
            for(int i=0;i<schedules.length();i++){

                if (!(schedules.length() == 0)) {
                    if (schedules.getJSONObject(i).has("DayDate")) {
                        DateHelper.convertDate(schedules.getJSONObject(i).getString("DayDate"));
                        // DateFormatter.formatDate must return at least 10 characters, since a
                        // shorter result makes substring throw StringIndexOutOfBoundsException,
                        // which the JSONException handler does not catch.
                        mBuilder.append(DateFormatter.formatDate(schedules.getJSONObject(i).getString("DayDate")).substring(0, 10));
                        mBuilder.append(" ");
                    }
                }
                if (!(schedules.length() == 0)) {
                    if (schedules.getJSONObject(i).has("DayOfWeekName")) {

                        mBuilder.append(schedules.getJSONObject(i).getString("DayOfWeekName"));
                        mBuilder.append(" ");
                        mBuilder.append("از ");
                    }
                }
                if (!(schedules.length() == 0)) {
                    if (schedules.getJSONObject(i).has("StartTime")) {
                        mBuilder.append(schedules.getJSONObject(i).getString("StartTime"));
                        mBuilder.append(" ");
                        mBuilder.append("تا ");
                    }
                }
                if (!(schedules.length() == 0)) {
                    if (schedules.getJSONObject(i).has("EndTime")) {
                        mBuilder.append(schedules.getJSONObject(i).getString("EndTime"));
                        // A newline separates entries but none follows the last one, so two
                        // complete entries give exactly two lines.
                        if ((i + 1) != schedules.length()) {
                            mBuilder.append("\n");
                        }
                        // Title and description are set only by entries that have EndTime, and are
                        // rewritten each time with the text so far; text after the last entry with
                        // EndTime is dropped, and with none at all both stay not set.
                        branchModel.setTitle("ساعت کاری");
                        branchModel.setDescription(mBuilder.toString());


                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return branchModel;
    }


    /**
     * Decodes only the first picture in base64Pictures, and only when it has an Image key;
     * otherwise the result is null.
     */
    public Bitmap parseImage(JSONObject root){
        try {
            String base64 = null;
            JSONArray pictures = root.getJSONArray("base64Pictures");
            if (!(pictures.length() == 0)) {
                if (pictures.getJSONObject(0).has("Image")) {
                    base64 = pictures.getJSONObject(0).getString("Image");
                }
            }
            if (base64 != null) {
                // Base64.decode throws IllegalArgumentException on malformed input, which is not
                // caught here, and BitmapFactory returns null for bytes that are not a decodable
                // image.
                byte[] bb = Base64.decode(base64, Base64.DEFAULT);
                branchImage = BitmapFactory.decodeByteArray(bb, 0, bb.length);
            } else {
                branchImage = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return branchImage;
    }
}
