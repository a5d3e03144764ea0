/*
 * Packages a registration record for the SEJAM_PAYMENT command. The constructor keeps a JSON
 * round-trip copy of the record, and parameters() rewrites that copy's Jalali birth date, and its
 * identity document serial date when it holds a "/", into Gregorian timestamp strings. It then
 * serializes the copy to JSON and maps Persian digits to ASCII. The JSON becomes the last of nine
 * parameters that SejamRequest joins with tildes.
 */
package j.c.a.p.sejam;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.bank.request.CommandCode;
import app.profile.PersonalIdentity;
import app.profile.RegistrationRequest;
import app.util.JalaliDate;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PaymentRequest extends SejamRequest {
    public String userName;
    public String password;
    public String terminalId;
    public String channelId;
    public RegistrationRequest sejamPayload;
    public ObjectMapper objectMapper;

    public PaymentRequest(String userName, RegistrationRequest sendBackPayload) {
        this.userName = userName;
        this.password = "";
        this.terminalId = "";
        this.channelId = "";
        this.objectMapper = new ObjectMapper();

        // Because of the copy, the date rewrites in parameters() change this object and not the
        // caller's; if the round trip throws, the original reference is kept and those rewrites
        // reach the caller's record.
        try {
            this.sejamPayload = copyThroughJson(sendBackPayload);
        } catch (Exception e) {
            this.sejamPayload = sendBackPayload;
        }
    }

    public final RegistrationRequest copyThroughJson(RegistrationRequest obj) throws IOException {
        String json = objectMapper.writeValueAsString(obj);
        return objectMapper.readValue(json, RegistrationRequest.class);
    }

    @Override
    public CommandCode requestType() {
        return CommandCode.SEJAM_PAYMENT;
    }

    @Override
    public Object[] parameters() {
        ObjectMapper mapper = new ObjectMapper();
        String payloadInfo = null;
        // Both date steps share one try, so a malformed birth date also skips the serial date and
        // leaves both unchanged. On a second call the birth date no longer contains "/", parsing
        // throws, and the earlier converted value stays.
        try {
            String iso = formatBirthDate(sejamPayload.getPersonalIdentity());
            sejamPayload.getPersonalIdentity().setBirthDate(iso);

            String rawSerialChar = sejamPayload.getIdentityDocument().getSeriShChar();
            // Only values containing "/" are treated as Jalali dates. The result is stored with
            // setSeriShChar.
            if (rawSerialChar != null && !rawSerialChar.isEmpty() && rawSerialChar.contains("/")) {
                String isoSerialDate = formatEmDateIso(rawSerialChar);
                sejamPayload.getIdentityDocument().setSeriShChar(isoSerialDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            payloadInfo = mapper.writeValueAsString(sejamPayload);

            // Applied to the whole JSON text, so digits in every field become ASCII; if
            // serialization throws, payloadInfo stays null.
            payloadInfo = toLatinDigits(payloadInfo);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // The receiver reads by position: user name, password, channel id, terminal id, two false
        // flags, two empty strings, then the JSON; the empty strings give adjacent tildes in the
        // body.
        return new Object[]{userName, password, channelId, terminalId, false, false, "", "", payloadInfo};
    }

    public final String toLatinDigits(String digits) {
        return digits.replace("۰", "0")
                .replace("۱", "1")
                .replace("۲", "2")
                .replace("۳", "3")
                .replace("۴", "4")
                .replace("۵", "5")
                .replace("۶", "6")
                .replace("۷", "7")
                .replace("۸", "8")
                .replace("۹", "9");
    }

    /**
     * Carries the current time of day, because parseDateToCalendar only sets year, month and day;
     * unlike formatBirthDate it ends with a literal Z.
     */
    public final String formatEmDateIso(String serialChar) {
        Calendar dateTime = parseDateToCalendar(serialChar);
        SimpleDateFormat outFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Locale("en"));
        return outFormatter.format(dateTime.getTime());
    }

    public final String formatBirthDate(PersonalIdentity identity) {
        Calendar dateTime = parseDateToCalendar(identity.getBirthDate());
        SimpleDateFormat outFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", new Locale("en"));
        return outFormatter.format(dateTime.getTime());
    }

    /**
     * Expects year/month/day: "1370/5/12" gives 1370, 5 and 12 for JalaliDate. Fewer than three
     * parts or a non-number throws. The month is lowered by one for Calendar's zero-based months.
     */
    public final Calendar parseDateToCalendar(String date) {
        JalaliDate jalaliDate = new JalaliDate();
        String[] parts = date.split("/");
        jalaliDate.fromJalali(Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]));

        Calendar calendar = Calendar.getInstance();
        calendar.set(jalaliDate.getYear(),
                jalaliDate.getMonth() - 1,
                jalaliDate.getDay());

        return calendar;
    }


}
