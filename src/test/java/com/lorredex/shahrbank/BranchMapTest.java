/*
 * Exercises the branch list, the branch map and booking a branch visit. Before login these are
 * reached from the login screen's branch services, after login from the home tiles. Maps are
 * opened through the permission flow: the app requests location permissions, the test grants what
 * was asked, calls onRequestPermissionsResult by hand and then takes the started MapsActivity with
 * StandIn.next. Each map test passes MapsActivity the map of a MapStandIn through onMapReady, and
 * reads markers, camera moves and marker taps back from it. Dialogs are read with
 * ShadowDialog.getLatestDialog, so each step looks at the dialog shown last.
 */
package com.lorredex.shahrbank;

import static com.lorredex.shahrbank.BranchNfcRig.locate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.bank.BankServer;
import standin.maps.MapStandIn;

/** The branch map (MapsActivity) against the bank stand-in, with the map engine stand-in in place of Play services. */
@RunWith(RobolectricTestRunner.class)
public class BranchMapTest {

    /**
     * Set in startBank and stopped in stopBank around every test, so each test starts from the
     * bank's own data.
     */
    private BankServer bank;

    @Before
    public void startBank() throws Exception {
        bank = StandIn.start();
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    /** Before login, the branch services list every branch; a search narrows the list and a row opens its details. */
    @Test
    public void branchListWithSearchAndDetail() {
        // branchServices ends on the branch services screen. Tile 1 then opens the branch list in
        // a second BeforeLoginActivity.
        BeforeLoginActivity services = branchServices();
        tile(services, 1);
        BeforeLoginActivity list = StandIn.next(services, BeforeLoginActivity.class);
        ListView rows = list.findViewById(R.id.listViewBranches);
        // All four branches of the bank's data are listed before any search.
        assertEquals(4, rows.getAdapter().getCount());

        // Typing filters the adapter down to the one branch whose entry matches North.
        StandIn.type(list.findViewById(R.id.editText_branch_search), "North");
        assertEquals(1, rows.getAdapter().getCount());
        // Tapping the only row left opens its details, and idling lets that screen attach before
        // its fields are read.
        StandIn.tapRow(rows, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Placeholder Avenue 2, Shemiran", text(list, R.id.textView_branch_detail_address));
        assertEquals("02100000201", text(list, R.id.textView_branch_detail_tel));
    }

    /** Before login, "nearest branch" asks for location, then the map shows the branches nearest to the device; one is booked. */
    @Test
    public void nearestBranchesFromTheDevicesLocationAndBookingBeforeLogin() throws Exception {
        BeforeLoginActivity services = branchServices();
        // The fix is set before the tile is tapped, so the app finds a last known location when it
        // looks for the nearest branches.
        locate(services, 35.69, 51.40);
        tile(services, 0);
        // Whatever permissions the tile asked for are granted. The callback then goes to the
        // fragment in the frame with two granted results, one for each permission expected in the
        // request.
        String[] asked = shadowOf(services).getLastRequestedPermission().requestedPermissions;
        shadowOf(services.getApplication()).grantPermissions(asked);
        services.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_before_login_frame)
                .onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        StandIn.settle();
        MapsActivity maps = StandIn.next(services, MapsActivity.class);
        MapStandIn map = new MapStandIn();
        // The test calls onMapReady itself with the MapStandIn's map. The markers and camera moves
        // asserted below are read back from that MapStandIn.
        maps.onMapReady(map.map);

        // Only three of the four branches get markers, in this order.
        assertEquals(List.of("Central Branch", "Bazaar Branch", "North Branch"), titles(map));
        // The camera's last move is newLatLngBounds, and its bounds must hold every marker and
        // also the device position 35.69, 51.40.
        assertEquals("newLatLngBounds", map.lastMove().kind);
        LatLngBounds framed = (LatLngBounds) map.lastMove().args[0];
        for (Marker marker : map.markers) {
            assertTrue(framed.contains(marker.getPosition()));
        }
        assertTrue(framed.contains(new LatLng(35.69, 51.40)));

        // Tapping a marker opens its detail dialog. Its positive button leads to the service list,
        // then to a list of times, and the first time is booked.
        map.tap("Central Branch");
        StandIn.settle();
        StandIn.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        BranchNfcRig.pick("Account opening");
        BranchNfcRig.pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(0).toString());
        // The part after the branch name varies, so the pattern takes it with .* and accepts any
        // digits as the tracking code.
        assertTrue(BranchNfcRig.shownMessage().matches("Booked: Account opening, Central Branch, .*\\. Tracking code \\d+"));
    }

    /** Searching by name, then choosing a province and a city, puts those branches on the map; its list button lists them all. */
    @Test
    public void mapSearchesByNameAndRegionAndListsBranches() {
        MapsActivity maps = openMap(BranchNfcRig.loggedIn(bank));
        MapStandIn map = new MapStandIn();
        maps.onMapReady(map.map);

        // The search dialog's text field is found by walking its decor view with first, since only
        // its type is known.
        StandIn.click(maps.findViewById(R.id.searchBranch));
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        // The lowercase bazaar still finds Bazaar Branch, so the name search must ignore case.
        StandIn.type(BranchNfcRig.first(search.getWindow().getDecorView(), EditText.class), "bazaar");
        StandIn.click(search.getButton(DialogInterface.BUTTON_POSITIVE));
        StandIn.settle();
        assertEquals(List.of("Bazaar Branch"), titles(map));

        // The region button offers a province list and then a city list. Choosing both narrows the
        // markers to that city's one branch.
        StandIn.click(maps.findViewById(R.id.imageView_activity_maps_region));
        StandIn.settle();
        BranchNfcRig.pick("Tehran");
        BranchNfcRig.pick("Shemiran");
        assertEquals(List.of("North Branch"), titles(map));

        // The list button shows all four branches, not only the ones the search and the region
        // left on the map.
        StandIn.click(maps.findViewById(R.id.branchList));
        StandIn.settle();
        ListView rows = maps.findViewById(R.id.listViewBranches);
        assertEquals(4, rows.getAdapter().getCount());
    }

    /** A branch's marker opens its details; one of its services is booked at a bookable time. */
    @Test
    public void bookingABranchVisit() throws Exception {
        HomeActivity home = BranchNfcRig.loggedIn(bank);
        // locate runs before the map opens, so the app has a device position when it places the
        // map.
        locate(home, 35.69, 51.40);
        MapsActivity maps = openMap(home);
        MapStandIn map = new MapStandIn();
        maps.onMapReady(map.map);
        StandIn.settle();

        map.tap("Central Branch");
        StandIn.settle();
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        // The detail dialog's message lists the branch's services, among them the one checked
        // here.
        assertTrue(((TextView) detail.findViewById(android.R.id.message)).getText().toString().contains("Cash deposit machine"));
        StandIn.click(detail.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        BranchNfcRig.pick("Account opening");
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        // Six bookable times are offered. The first is picked, and the message must repeat it
        // right after the service and branch.
        assertEquals(6, times.getListView().getCount());
        String turn = times.getListView().getItemAtPosition(0).toString();
        BranchNfcRig.pick(turn);
        assertTrue(BranchNfcRig.shownMessage().startsWith("Booked: Account opening, Central Branch, " + turn));
    }

    /** Location refused shows the permission error, location switched off offers its settings; no map opens. */
    @Test
    public void locationRefusedOrSwitchedOffOpensNoMap() {
        HomeActivity home = BranchNfcRig.loggedIn(bank);
        String[] asked = tapMapTile(home);
        // Both requested permissions are refused, so the app shows msg_permission_denied and no
        // map opens.
        home.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.msg_permission_denied), BranchNfcRig.shownMessage());

        // Permissions are granted now, but with both the GPS and network providers off the second
        // tap must show gps_not_enable instead.
        shadowOf(home.getApplication()).grantPermissions(asked);
        LocationManager location = home.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tapMapTile(home);
        assertEquals(home.getString(R.string.gps_not_enable), BranchNfcRig.shownMessage());
        // tapMapTile already dropped any start without a component, so this checks that no
        // explicit activity, such as MapsActivity, was started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The login screen's branch services (nearest branch, branch list) on a registered device. */
    private BeforeLoginActivity branchServices() {
        // registered() leaves the app on the login screen, and its branches button starts the
        // BeforeLoginActivity returned.
        LoginActivity login = BranchNfcRig.registered(bank);
        StandIn.click(login.findViewById(R.id.button_activity_login_branches));
        return StandIn.next(login, BeforeLoginActivity.class);
    }

    private static void tile(BeforeLoginActivity services, int position) {
        // Taps a tile of card_service_list by adapter position, then idles the main looper and
        // settles before the caller looks at the result.
        RecyclerView tiles = services.findViewById(R.id.card_service_list);
        StandIn.click(tiles.findViewHolderForAdapterPosition(position).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.settle();
    }

    /**
     * Reads a TextView's current text; the cast fails if the id names another kind of view.
     */
    private static String text(BeforeLoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the branches tile on home; gives the permissions the app asked for, if it asked. */
    private static String[] tapMapTile(HomeActivity home) {
        // Position 8 is scrolled to first because a RecyclerView only has view holders for
        // laid-out rows. Without the scroll, findViewHolderForAdapterPosition could return null.
        RecyclerView tiles = home.findViewById(R.id.homeList);
        tiles.scrollToPosition(8);
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.click(tiles.findViewHolderForAdapterPosition(8).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        // A pending start with no component is an implicit intent. It is taken off the queue so
        // that later checks of the next started activity see only explicit starts.
        if (shadowOf(home).peekNextStartedActivity() != null && shadowOf(home).peekNextStartedActivity().getComponent() == null) {
            shadowOf(home).getNextStartedActivity();
        }
        // Returns the app's last permission request. When this tap asked for nothing, that is
        // still an earlier request.
        return shadowOf(home).getLastRequestedPermission().requestedPermissions;
    }

    private static MapsActivity openMap(HomeActivity home) {
        // Grants what the map tile asked for and delivers two granted results by hand, then takes
        // the MapsActivity the app starts.
        String[] asked = tapMapTile(home);
        shadowOf(home.getApplication()).grantPermissions(asked);
        home.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return StandIn.next(home, MapsActivity.class);
    }

    private static List<String> titles(MapStandIn map) {
        // Marker titles in the order MapStandIn recorded the markers, because the tests compare
        // them as ordered lists.
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.markers) {
            titles.add(marker.getTitle());
        }
        return titles;
    }
}
