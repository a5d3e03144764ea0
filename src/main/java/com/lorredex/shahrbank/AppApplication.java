/*
 * Starts the local database and the push client when the process starts, then serves as a static
 * hub. Screens reach the context, the encrypted preferences and one shared timer map through
 * static getters, and report the screen in front through setCurrentActivity. Incoming push
 * payloads go through handlePushData or handlePushBody into saveMessage, which writes an unread
 * inbox row and raises the badge counter. The static instance is set in onCreate, so every static
 * getter that uses it works only after the application has been created.
 */
package com.lorredex.shahrbank;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.push.AdpPushClient;
import com.lorredex.shahrbank.database.Badge;
import com.lorredex.shahrbank.database.PushMessageModel;
import com.lorredex.shahrbank.security.CipherClient;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import app.banking.ui.SecurePreferences;
import app.util.JalaliDate;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The application object: holds the activity in front, the push client, the Sejam registration
 * being filled in and the request timers shared by the transfer and OTP screens.
 */
public class AppApplication extends Application {

    /**
     * Assigned in onCreate; getContext and getPreferences dereference it, so calling them before
     * the application is created fails.
     */
    public static AppApplication instance;

    /** Written by BeforeLoginActivity from the date gate. */
    public static String exhibitionCode = "";

    /** The facility chosen in the facilities list; the facility report pages through it. */
    public static String facilityNumber = "";

    /**
     * A password needs a lower case letter, an upper case letter, a digit and a symbol, and at
     * least 8 characters. The three names are used by different screens.
     */
    public static String passwordPattern = "(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[-!%^&*()_+|=`{}\\[\\]:;<>?,.@#])[A-Za-z\\d[-!%^&*()_+|=`{}\\[\\]:;<>?,.@#]]{8,}";
    /**
     * Both aliases take the string held by passwordPattern at class load; reassigning any of the
     * three later does not change the others.
     */
    public static String passwordRegex = passwordPattern;
    public static String regexLetters = passwordPattern;

    /**
     * One map for every request timer: the OTP screens and the ticket screens read and write the
     * same start times, keyed by card or account number.
     */
    public static final HashMap<String, Long> requestTimes = new HashMap<>();

    public AppCompatActivity currentActivity;
    public AdpPushClient pushClient;
    public app.profile.RegistrationRequest registrationRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before SugarContext.init and startPushClient, because startPushClient reads
        // preferences through getPreferences, which uses this instance.
        instance = this;
        SugarContext.init(this);
        startPushClient();
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Context e() {
        return getContext();
    }

    /**
     * Builds a new SecurePreferences wrapper on every call rather than caching one.
     */
    public static SecurePreferences getPreferences() {
        return new SecurePreferences(instance);
    }

    public static SecurePreferences getTinyDB() {
        return getPreferences();
    }

    /**
     * Every timer getter here returns the same map object, so a key written through one is seen
     * through all of them; two screens that use the same card or account number share one start
     * time.
     */
    public static HashMap<String, Long> getOtpRequestTimes() {
        return requestTimes;
    }

    public static HashMap<String, Long> getTicketRequestTimes() {
        return requestTimes;
    }

    public static HashMap<String, Long> getTicketStartTimes() {
        return requestTimes;
    }

    public static HashMap<String, Long> getTicketTimes() {
        return requestTimes;
    }

    public static HashMap<String, Long> getTimers() {
        return requestTimes;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Also stores the activity's simple name under "CurrentActivity", so an SMS reply that arrives
     * while the app is closed can reopen the same screen.
     */
    public void setCurrentActivity(AppCompatActivity activity) {
        // Passing null clears the field but leaves the stored CurrentActivity name untouched, so
        // the last screen's name remains after it pauses.
        this.currentActivity = activity;
        if (activity != null) {
            getPreferences().putEncryptedString("CurrentActivity", activity.getClass().getSimpleName());
        }
    }

    public AdpPushClient getPushClient() {
        return pushClient;
    }

    /**
     * Creates the push client with the credentials kept in the native CipherClient; a tapped
     * notification opens the launcher. A registered user (stored MobileNo) is signed in to it.
     */
    public void startPushClient() {
        pushClient = AdpPushClient.init(this, RegisterActivity.class, CipherClient.appId(), CipherClient.apikey(),
                CipherClient.username(), CipherClient.password(), CipherClient.serverid());
        String mobileNo = getPreferences().getEncryptedString("MobileNo");
        // An empty MobileNo means no user has registered yet, so the client starts without signing
        // in.
        if (!mobileNo.isEmpty()) {
            pushClient.register(mobileNo);
        }
    }

    public String getClientId() {
        // Returns an empty string while the push client has not been created.
        return pushClient != null ? pushClient.getInstallationId() : "";
    }

    public app.profile.RegistrationRequest getRegistrationRequest() {
        return registrationRequest;
    }

    public void setRegistrationRequest(app.profile.RegistrationRequest registrationRequest) {
        this.registrationRequest = registrationRequest;
    }

    /** A push with data: its "message" (or the whole data when there is none) goes to the inbox. */
    public void handlePushData(JSONObject data) {
        // optString returns the message value as text; without that key, the whole object is
        // stored as its JSON string.
        saveMessage(data.has("message") ? data.optString("message") : data.toString());
    }

    public void handlePushBody(String body) {
        saveMessage(body);
    }

    /** Stores the message as unread with today's Persian date and adds one to the badge (row 1). */
    public void saveMessage(String message) {
        // A null body is dropped without touching the inbox or the badge.
        if (message == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        JalaliDate jalaliDate = new JalaliDate();
        // Calendar.MONTH counts from zero, so one is added before the Gregorian day is converted
        // to the Persian year, month and day.
        jalaliDate.fromGregorian(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        // Locale.US keeps ASCII digits in the stored text; the fields are padded to a four-digit
        // year and two digits elsewhere, so month 7, day 5 at 9:04 is written as /07/05 09:04
        // after the year.
        String date = String.format(Locale.US, "%04d/%02d/%02d %02d:%02d", jalaliDate.getYear(), jalaliDate.getMonth(),
                jalaliDate.getDay(), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        new PushMessageModel(message, date, false).save();

        // The badge count lives in the row with id 1; if that row is missing, one is made with
        // count 0 and that id, so the first message leaves the badge at 1.
        Badge badge = SugarRecord.findById(Badge.class, 1);
        if (badge == null) {
            badge = new Badge(0);
            badge.setId(1L);
        }
        badge.badge++;
        badge.save();
    }
}
