/*
 * Shows bank branches on a Google map and drives the branch requests. Toolbar taps, marker taps
 * and dialog choices each build a request and pass it to send, and the replies come back through
 * the static listener fields, which point at this instance from onCreate until onDestroy. Branches
 * are plotted by a BranchDataParser that showMapForJson recreates for each reply; branch details
 * depend on that parser, so they show only after some branches have been plotted. Booking is a
 * chain: chooseService stores selectedServiceId and asks for today's free times, then
 * showBookableTimes sends the reservation for the chosen time with that id.
 */
package com.lorredex.shahrbank;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import app.bank.client.common.OnGetBookableTimeListResult;
import app.bank.client.common.OnReservationSuccess;
import app.bank.request.BaseCommand;
import app.bank.request.BranchDetailRequest;
import app.bank.request.CityBranchRequest;
import app.bank.request.CityListRequest;
import app.bank.request.FetchBranchesRequest;
import app.bank.request.NearestBranchRequest;
import app.bank.request.ProvinceListRequest;
import app.bank.request.SearchBranchRequest;
import app.bank.ui.OnGetBranchDetailListener;
import app.bank.ui.OnRegionListListener;
import app.banking.ui.BookableTime;
import app.banking.ui.BookableTimeHolder;
import app.banking.ui.BranchDataParser;
import app.banking.ui.BranchGroup;
import app.banking.ui.MapBranch;
import app.banking.ui.BranchService;
import app.banking.ui.IdNamePair;
import app.banking.ui.ProvinceItem;
import app.banking.ui.SecurePreferences;
import app.banking.ui.TransactionMarker;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;
import app.ui.fragments.BranchListFragment;

import j.c.a.p.booking.BookableTimesRequest;
import j.c.a.p.booking.ReservationRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Branches on a Google map. The toolbar opens the branch list, a search by name and a choice by
 * province and city; the user's location asks for the nearest branches once. Tapping a branch
 * shows its details, and a service of the branch can be booked. Replies reach this screen
 * through the static listeners below.
 */
public class MapsActivity extends BaseActivity implements OnMapReadyCallback, OnRegionListListener,
        OnGetBranchDetailListener, TransactionMarker, OnGetBookableTimeListResult, OnReservationSuccess {

    /**
     * These are static so that reply handlers outside this activity can reach the live screen;
     * onCreate points them all here, and onDestroy resets each one only if it still points here.
     */
    public static OnRegionListListener regionListListener;
    public static OnGetBranchDetailListener branchDetailListener;
    public static TransactionMarker searchBranchListener;
    public static OnGetBookableTimeListResult onGetBookableTimeListResult;
    public static OnReservationSuccess onReservationSuccess;
    /**
     * Three more references to the same instance, under the names other handlers use.
     */
    public static MapsActivity onFetchBranchList, onGetBranchOnMap, onSearchBranch;

    /** Set once the nearest-branch request has gone out, so a location update does not repeat it. */
    public static boolean locationCommandSent;

    public GoogleMap googleMap;
    public BranchDataParser branchDataParser;
    public SecurePreferences preferences;
    /** The service being booked, between the bookable-times request and the reservation. */
    public String selectedServiceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        preferences = new SecurePreferences(this);
        // Reset on every create so each new map screen may send one nearest-branch request;
        // because the flag is static, it would otherwise stay true from an earlier screen.
        locationCommandSent = false;

        regionListListener = this;
        branchDetailListener = this;
        searchBranchListener = this;
        onGetBookableTimeListResult = this;
        onReservationSuccess = this;
        onFetchBranchList = this;
        onGetBranchOnMap = this;
        onSearchBranch = this;

        ((TextView) findViewById(R.id.title)).setText(R.string.branch_list);
        findViewById(R.id.imageView_activity_maps_back).setOnClickListener(v -> onBackPressed());
        // The branch list, search and province choice only send requests; their results arrive
        // later through the listeners.
        findViewById(R.id.branchList).setOnClickListener(v -> send(new FetchBranchesRequest()));
        findViewById(R.id.searchBranch).setOnClickListener(v -> showSearchDialog());
        // The province request carries the stored mobile number; the city and branch requests that
        // follow carry ids taken from the previous reply.
        findViewById(R.id.imageView_activity_maps_region).setOnClickListener(
                v -> send(new ProvinceListRequest(preferences.getEncryptedString("MobileNo"))));

        // The map fragment is created in code and placed in the map container; onMapReady runs
        // once the map is available, so googleMap is null until then.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppApplication) getApplicationContext()).setCurrentActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppApplication app = (AppApplication) getApplicationContext();
        if (this.equals(app.getCurrentActivity())) {
            app.setCurrentActivity(null);
        }
    }

    @Override
    public void onDestroy() {
        // Each static is cleared only while it still refers to this instance, so a newer
        // MapsActivity that has already registered keeps its listeners.
        if (regionListListener == this) {
            regionListListener = null;
        }
        if (branchDetailListener == this) {
            branchDetailListener = null;
        }
        if (searchBranchListener == this) {
            searchBranchListener = null;
        }
        if (onGetBookableTimeListResult == this) {
            onGetBookableTimeListResult = null;
        }
        if (onReservationSuccess == this) {
            onReservationSuccess = null;
        }
        if (onFetchBranchList == this) {
            onFetchBranchList = null;
        }
        if (onGetBranchOnMap == this) {
            onGetBranchOnMap = null;
        }
        if (onSearchBranch == this) {
            onSearchBranch = null;
        }
        super.onDestroy();
    }

    /** Back leaves a list or detail screen first; the map itself closes the activity. */
    @Override
    public void onBackPressed() {
        // Popping the list pushed by startFetchBranchesLogin returns to the map, so the map title
        // is restored and the list and search buttons are shown and made clickable again.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            ((TextView) findViewById(R.id.title)).setText(R.string.branch_list);
            findViewById(R.id.branchList).setVisibility(View.VISIBLE);
            findViewById(R.id.branchList).setClickable(true);
            findViewById(R.id.searchBranch).setVisibility(View.VISIBLE);
            findViewById(R.id.searchBranch).setClickable(true);
        } else {
            finish();
        }
    }

    public final void send(BaseCommand command) {
        new RequestSender(this).sendCommand(command.buildRequest(this), null);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Marker taps go to onMarkerClick, which requests details for branch markers.
        googleMap.setOnMarkerClickListener(this::onMarkerClick);
        // When the branches extra is present, the longitude and latitude extras must also be
        // numeric strings, since parseDouble throws on null or malformed text.
        if (getIntent().hasExtra("branches")) {
            // Opened by the branch services with the nearest branches already found.
            onLocationReceived(getIntent().getStringExtra("branches"), Double.parseDouble(getIntent().getStringExtra("longitude")),
                    Double.parseDouble(getIntent().getStringExtra("latitude")));
        } else {
            requestNearestBranches();
        }
    }

    /** With location permission and a known last position, asks once for the nearest branches. */
    public final void requestNearestBranches() {
        // Returns early only when neither fine nor coarse location is granted, since either one is
        // enough to continue; no permission is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Of the enabled providers' last fixes, keeps the one with the smallest accuracy radius:
        // fixes of 50 m and 12 m leave the 12 m one. No new fix is requested, so with no cached
        // fix nothing is sent.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getAccuracy() < location.getAccuracy())) {
                location = last;
            }
        }
        // The static flag makes this a one-time request per screen even if the method runs again;
        // the coordinates are sent longitude first, as text.
        if (location != null && !locationCommandSent) {
            locationCommandSent = true;
            send(new NearestBranchRequest(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude())));
        }
    }

    /** Plots the branches of a reply's JSON, framing them with the given center. */
    public void showMapForJson(String json, double latitude, double longitude) {
        // If the map is not ready yet, the reply is dropped and branchDataParser is left
        // unchanged.
        if (googleMap == null) {
            return;
        }
        // Old markers are removed, and the new parser replaces the one that showBranchDetails
        // uses.
        googleMap.clear();
        branchDataParser = new BranchDataParser(json, googleMap, this, latitude, longitude);
    }

    /** The nearest branches around the location that was sent. */
    public void onLocationReceived(String branches, double longitude, double latitude) {
        // Takes longitude before latitude, while showMapForJson takes latitude first, so the call
        // below passes them in the other order.
        if (googleMap != null) {
            // Centres at zoom level 13 on the sent point before plotting; before the map is ready
            // this is skipped, and showMapForJson drops the data too.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
        }
        showMapForJson(branches, latitude, longitude);
    }

    public final boolean onMarkerClick(Marker marker) {
        // Only markers tagged with a MapBranch request details; other markers are passed over.
        if (marker.getTag() instanceof MapBranch) {
            MapBranch branch = (MapBranch) marker.getTag();
            send(new BranchDetailRequest(String.valueOf(branch.getBranchCode()), String.valueOf(branch.getRecordId())));
        }
        // Returning false keeps the map's default marker behaviour of centring the camera and
        // opening the info window.
        return false;
    }

    /** Called by BranchListHandler when the branches are stored and no user is logged in. */
    public void startFetchBranchesLogin() {
        // A reply that arrives while the screen is finishing is ignored. commitAllowingStateLoss
        // lets the transaction commit even after state was saved, for example when the reply lands
        // while the screen is in the background.
        if (!isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Added to the back stack so onBackPressed can pop back to the map.
            ft.addToBackStack(null);
            ft.replace(R.id.map, new BranchListFragment());
            ft.commitAllowingStateLoss();
        }
    }

    public final void showSearchDialog() {
        final EditText input = new EditText(this);
        input.setHint(R.string.branch_search_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.branch_search)
                .setView(input)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // Blank or whitespace-only text sends nothing; the trimmed text is the search
                    // term.
                    if (input.getText().toString().trim().length() > 0) {
                        send(new SearchBranchRequest(input.getText().toString().trim()));
                    }
                })
                .setNegativeButton(R.string.close, null)
                .show();
    }

    @Override
    public void showProvinces(final ArrayList<IdNamePair> provinces) {
        // Names are built in list order, so the tapped index picks the matching province's id.
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_province)
                .setItems(names, (dialog, which) -> send(new CityListRequest(String.valueOf(provinces.get(which).getId()))))
                .show();
    }

    @Override
    public void showCities(final ArrayList<ProvinceItem> cities) {
        // As with provinces, the tapped index matches the city at that position.
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_city)
                .setItems(names, (dialog, which) -> send(new CityBranchRequest(String.valueOf(cities.get(which).getId()))))
                .show();
    }

    /**
     * Shows the branch's equipment, services and working hours with its picture. When the branch
     * has services, one of them can be chosen for booking.
     */
    @Override
    public void showBranchDetails(String detail) {
        // Details need the parser built by showMapForJson, so a reply that comes before any
        // branches were plotted is ignored.
        if (branchDataParser == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject(detail);
            BranchGroup equipment = branchDataParser.parseEquipment(root);
            final BranchGroup services = branchDataParser.parseServices(root);
            BranchGroup schedules = branchDataParser.parseSchedules(root);
            Bitmap image = branchDataParser.parseImage(root);

            StringBuilder text = new StringBuilder();
            for (BranchGroup group : new BranchGroup[]{equipment, services, schedules}) {
                // A group with no title is left out of the text.
                if (group.getTitle() != null) {
                    text.append(group.getTitle()).append(":\n").append(group.getDescription()).append("\n\n");
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.branch_services)
                    .setMessage(text.toString().trim())
                    .setNegativeButton(R.string.close, null);
            // When a picture exists, it becomes the dialog's custom view, shown with the text
            // message.
            if (image != null) {
                ImageView imageView = new ImageView(this);
                imageView.setImageBitmap(image);
                imageView.setAdjustViewBounds(true);
                builder.setView(imageView);
            }
            // The reservation button appears only for a branch with at least one service.
            if (services.getBranchServices() != null && !services.getBranchServices().isEmpty()) {
                builder.setPositiveButton(R.string.reservation, (dialog, which) -> chooseService(services.getBranchServices()));
            }
            builder.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void chooseService(final ArrayList<BranchService> services) {
        String[] names = new String[services.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = services.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.branch_services)
                .setItems(names, (dialog, which) -> {
                    // Kept in a field because the reservation is sent from a later reply, in
                    // showBookableTimes, which needs this id.
                    selectedServiceId = services.get(which).getId();
                    // Locale.US keeps ASCII digits in the year-month-day string whatever the
                    // device language.
                    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                    send(new BookableTimesRequest(selectedServiceId, today));
                })
                .show();
    }

    @Override
    public void showBookableTimes(BookableTimeHolder bookableTimes) {
        final ArrayList<BookableTime> times = bookableTimes.getBookableTimes();
        // Null or empty times show a message instead of an empty list.
        if (times == null || times.isEmpty()) {
            showMessage(3, getString(R.string.no_bookable_time));
            return;
        }
        String[] names = new String[times.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = times.get(i).getJalaliAvailableTurn();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.reservation)
                .setItems(names, (dialog, which) -> send(new ReservationRequest(selectedServiceId, times.get(which).getJalaliAvailableTurn())))
                .show();
    }

    @Override
    public void showReservationResult(String message) {
        showMessage(2, message);
    }

    public final void showMessage(int type, String message) {
        MessageDialog dialog = new MessageDialog(this, type);
        dialog.setTitleText("");
        dialog.setContentText(message);
        dialog.setConfirmText(getString(R.string.close));
        dialog.show();
    }
}
