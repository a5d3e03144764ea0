/*
 * Fills the personal information form from a JSON response. After the status dispatch,
 * applyPersonalInfo parses the first result part with Jackson into a map, copies its fields into a
 * PersonalIdentity and a ConnectionInfo, and passes both to PersonalInfoFragment if it is the
 * fragment in the home frame. A parse failure or a missing certificateSeries leads to
 * handleFailure instead, before the form is touched.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorredex.shahrbank.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.bank.result.EncryptedResultHandler;
import app.net.ErrorCallback;
import app.profile.ConnectionInfo;
import app.profile.PersonalIdentity;
import app.sejam.personalinfo.PersonalInfoFragment;
import app.util.JalaliDate;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PersonalInfoResultHandler extends EncryptedResultHandler {
    public PersonalInfoResultHandler(Context context, String responseData, ErrorCallback errorReporter) {
        super(context, responseData, errorReporter);
        switch (status) {
            case "1": applyPersonalInfo(); break;
            case "0": handleFailure(); break;
        }
    }

    public void applyPersonalInfo() {
        PersonalIdentity personInfo = new PersonalIdentity();
        Map<String, Object> dto = null;
        ObjectMapper objectMapper = new ObjectMapper();
        // Malformed JSON makes readValue throw IOException; it is only printed, leaving dto null
        // so the check below routes to handleFailure.
        try {
            dto = objectMapper.readValue(resultParts[0], Map.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dto == null) {
            handleFailure();
            return;
        }
        // stringValue turns a missing key into "", so equalsIgnoreCase never sees null; "male" in
        // any case maps to "2", "female" to "1", and anything else, including empty, to null.
        String gender = stringValue(dto, "gender");
        if (gender.equalsIgnoreCase("MALE")) {
            personInfo.setGender("2");
        } else if (gender.equalsIgnoreCase("FEMALE")) {
            personInfo.setGender("1");
        } else {
            personInfo.setGender(null);
        }

        personInfo.setShNumber(stringValue(dto, "ssn"));
        // Without certificateSeries the split below has nothing to work on, so the response counts
        // as failed and the form is not filled.
        if (dto.get("certificateSeries") == null) {
            handleFailure();
            return;
        }
        String certificateSeries = dto.get("certificateSeries").toString();
        // The series is expected as two parts around a "/": for "A/12", "A" goes to setSeriShChar
        // and "12" to setSeriSh.
        personInfo.setSeriShChar(certificateSeries.split("/")[0]);
        personInfo.setSeriSh(certificateSeries.split("/")[1]);
        personInfo.setSerial(stringValue(dto, "certificateSerial"));
        personInfo.setPlaceOfIssue("");
        personInfo.setPlaceOfBirth(stringValue(dto, "birthLocation"));
        personInfo.setFatherName(stringValue(dto, "fatherName"));
        personInfo.setFirstName(stringValue(dto, "firstName"));
        personInfo.setLastName(stringValue(dto, "lastName"));
        personInfo.setNationalCode(stringValue(dto, "code"));

        // birth date, converted to the Jalali calendar when it can be parsed
        personInfo.setBirthDate(stringValue(dto, "birthDate"));
        // The raw birthDate set above stays in place whenever any step in this block throws.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("fa"));
        try {
            // Only the first ten characters are parsed, so "1990-03-21T00:00:00" becomes
            // "1990-03-21"; a missing birthDate or a shorter string throws here and is caught
            // below.
            Date date = dateFormat.parse(dto.get("birthDate").toString().substring(0, 10));
            Calendar cal = Calendar.getInstance();

            if (date != null) {
                cal.setTime(date);
                JalaliDate jalaliDate = new JalaliDate();
                // Calendar months start at zero, hence the + 1 before conversion.
                jalaliDate.fromGregorian(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                // Parts are joined with "/" without zero padding, so year 1369, month 1, day 1
                // gives "1369/1/1".
                personInfo.setBirthDate(String.valueOf(jalaliDate.getYear()) + "/" + String.valueOf(jalaliDate.getMonth()) + "/" + String.valueOf(jalaliDate.getDay()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConnectionInfo connectionInfo = new ConnectionInfo();
        // Jackson maps a JSON array of objects to a List of LinkedHashMap, which is what this
        // unchecked cast relies on.
        List<LinkedHashMap<String, String>> addresses = (List<LinkedHashMap<String, String>>) dto.get("addresses");
        // Only the first address is examined, because the loop always breaks. An empty list leaves
        // both the postal code and the email unset, as does a missing list.
        if (addresses != null)
        for (LinkedHashMap<String, String> address : addresses) {
            String addressType = address.get("addressType");
            // The postal code is taken only from a HOME address, but the email on the next line
            // comes from the first address whatever its type.
            if (addressType != null && addressType.equals("HOME"))
                connectionInfo.setPostalCode(address.get("postalCode"));
            connectionInfo.setEmail(address.get("email"));
            break;
        }

        FragmentManager m = ((AppCompatActivity) context).getSupportFragmentManager();
        Fragment fragment = m.findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof PersonalInfoFragment) {
            PersonalInfoFragment personalInfoFragment = (PersonalInfoFragment) fragment;
            personalInfoFragment.fillForm(personInfo, connectionInfo);
        }
    }

    /**
     * Returns the value's toString, or "" when the key is absent or maps to null.
     */
    private static String stringValue(Map<String, Object> dto, String key) {
        Object value = dto.get(key);
        return value != null ? value.toString() : "";
    }

    @Override
    public void handleFailure() {
        reportFailure();
    }
}
