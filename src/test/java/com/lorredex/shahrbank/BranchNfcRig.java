/*
 * Static helpers the branch map, NFC and barcode tests share. They reach the login or home screen
 * for a fixed customer, save a card in the app's SecurePreferences, set the device's location, and
 * read or drive the dialog on screen. The dialog helpers always act on
 * ShadowDialog.getLatestDialog, so they must be called right after the step that shows the dialog.
 * startedService drains the application's started-service queue, so a second call sees only the
 * starts made after the first.
 */
package com.lorredex.shahrbank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.banking.ui.SecurePreferences;
import app.ui.alert.MessageDialog;

import host.StandIn;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.bank.BankServer;

/** Shared steps of the branch, NFC and scanner tests: a registered device, a logged-in customer, the device's sensors. */
final class BranchNfcRig {

    /**
     * The mobile number every registration here uses; registered passes it together with a
     * national code.
     */
    static final String MOBILE = "09120000001";

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private BranchNfcRig() {
    }

    /** Customer One's device after registration and activation: the login screen. */
    static LoginActivity registered(BankServer bank) {
        return StandIn.registered(bank, MOBILE, "0012345679");
    }

    /** Customer One logged in: the home screen. */
    static HomeActivity loggedIn(BankServer bank) {
        // Goes through registered first, so each call registers the device again on the given bank
        // before logging in.
        return StandIn.logIn(registered(bank), "customer1", "Placeholder1!");
    }

    /** A card the customer saved under "my cards" (card management, a job of its own), where the app reads it now. */
    static void ownCard(Context context, String number) {
        SecurePreferences prefs = new SecurePreferences(context);
        // When a user is logged in, the keys are prefixed with the stored NationalCode; otherwise
        // the prefix is empty. The lists are thus written under the keys that match the app's
        // current login state.
        String prefix = prefs.getBoolean("isUserLogin") ? prefs.getEncryptedString("NationalCode") : "";
        // The three lists run in parallel: index 0 of each holds the card number, the name and the
        // entity MyCard for the one saved card.
        prefs.putEncryptedStringList(prefix + "AccountNoList", new ArrayList<>(List.of(number)));
        prefs.putEncryptedStringList(prefix + "AccountNameList", new ArrayList<>(List.of("Customer Oneunca")));
        prefs.putEncryptedStringList(prefix + "AccountEntityList", new ArrayList<>(List.of("MyCard")));
    }

    /** The device's location: the GPS provider on, with this fix as its last. */
    static void locate(Context context, double latitude, double longitude) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        // Only GPS is switched on and given the fix; the network provider is left as it is.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        shadowOf(manager).simulateLocation(fix);
    }

    /** The text of the app's message dialog on screen. */
    static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a MessageDialog that is showing. Its contentText field
        // holds the message.
        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
        return ((MessageDialog) dialog).contentText.getText().toString();
    }

    /** Picks the item with this text in the list dialog on screen, as a finger would. */
    static void pick(String item) {
        // The latest dialog must be an AlertDialog that is showing and has a list. Rows are
        // matched by their toString text, and the first exact match is tapped.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.widget.ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(item)) {
                StandIn.tapRow(list, i);
                // Idling and settling after the tap let the next dialog or screen appear before
                // the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                StandIn.settle();
                return;
            }
        }
        // If no row has exactly this text, the test fails with the missing item in the message.
        throw new AssertionError("no " + item + " in the dialog");
    }

    /** The last start of this service by the app. */
    static Intent startedService(Context context, Class<?> service) {
        // Every started service is taken off the queue. The last start whose component names this
        // class is kept, so earlier starts of it are passed over.
        Intent found = null;
        for (Intent started; (started = shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(service.getName())) {
                found = started;
            }
        }
        assertTrue("no start of " + service.getSimpleName(), found != null);
        return found;
    }

    /** The first view of this class under the root, depth first. */
    static <T extends View> T first(View root, Class<T> type) {
        // Checks the root before its children, so with nested matches the outermost one wins.
        // Returns null when no view matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Finds the view by id in the activity and types into it through StandIn.type.
     */
    static void type(Activity activity, int id, String text) {
        StandIn.type(activity.findViewById(id), text);
    }
}
