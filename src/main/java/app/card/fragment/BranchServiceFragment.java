/*
 * Shows a two-item grid of branch services. A tap sends either a nearest-branch request built from
 * the device position or a branch-list request through RequestSender. The nearest-branch path
 * checks a stored "Internet" flag, runtime location permission on Android 6.0 and later, and
 * whether the GPS or network provider is enabled. It then uses the last known fix, or registers
 * listeners that report the first new fix. If permission must be asked for,
 * onRequestPermissionsResult resumes the same lookup. The location manager and both listeners are
 * fields shared by the click handler, the permission callback, the two send methods and
 * onDestroyView, which unregisters whatever is still listening.
 */
package app.card.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.ServiceModel;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;
import app.bank.request.FetchBranchesRequest;
import app.bank.request.NearestBranchRequest;
import app.account.form.BaseFragment;

import java.util.ArrayList;

/**
 * Works inside HomeActivity or BeforeLoginActivity; the toolbar title is set only for those two
 * hosts, and any other host keeps its own title.
 */
public class BranchServiceFragment extends BaseFragment {

    /**
     * Created in onViewCreated and used only when the location permission result is negative or
     * empty, so it is null until the view exists.
     */
    public DialogHelper progressHelper;
    /**
     * Null until the first nearest-branch lookup reaches the location service and reassigned on
     * each lookup; stopLocationUpdates checks it for null before use, while the send methods rely
     * on it having been set before their listeners were registered.
     */
    public LocationManager locationManager;
    /**
     * Each listener is replaced on every lookup that finds no cached fix; keeping them in fields
     * lets the send methods, stopLocationUpdates and onDestroyView unregister the exact instances
     * that were registered.
     */
    public LocationListener gpsListener, networkListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_before_login_card_service, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs the activity, which is attached by the time the view is created.
        progressHelper = new DialogHelper(getActivity());

        // The string key passed alongside the title names this fragment to the host activity;
        // which method is called depends on the host type.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("BranchServiceFragment",
                    getString(R.string.branch_services));
        else if (getActivity() instanceof BeforeLoginActivity)
            ((BeforeLoginActivity) getActivity()).updateActionBar("BranchServiceFragment",
                    getString(R.string.branch_services));

        // The raw casts have no effect at runtime; the list is the same object that
        // buildServiceList returned.
        ArrayList<ServiceModel> list = (ArrayList<ServiceModel>) (ArrayList) buildServiceList();
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.card_service_list);

        // Two columns in a vertical grid put the two services side by side in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        listView.setLayoutManager(layoutManager);
        // The adapter keeps this list as is, so its order fixes the positions that the click
        // handler switches on.
        ServiceAdapter adapter = new ServiceAdapter((ArrayList) list);
        listView.setAdapter(adapter);
    }

    /**
     * Order matters: the nearest-branch entry must stay at index 0 and the branch-list entry at
     * index 1. ServiceViewHolder's click handler maps adapter positions 0 and 1 to those actions,
     * so inserting an entry in front would shift both actions onto the wrong items. Uses
     * getString, so the fragment must be attached.
     */
    public final ArrayList<ServiceModel> buildServiceList() {
        ArrayList<ServiceModel> students = new ArrayList<>();

        ServiceModel br_service_model_1 = new ServiceModel();
        br_service_model_1.setServiceImage(R.drawable.ic_nearest_branch);
        br_service_model_1.setServiceName(getString(R.string.nearest_branch));
        ((ArrayList) students).add(br_service_model_1);

        ServiceModel br_service_model_2 = new ServiceModel();
        br_service_model_2.setServiceImage(R.drawable.etelaat_shoab);
        br_service_model_2.setServiceName(getString(R.string.branch_list));
        ((ArrayList) students).add(br_service_model_2);

        return (ArrayList<ServiceModel>) (ArrayList) students;
    }

    /**
     * Called by the GPS listener with its first non-null fix. Longitude goes first and latitude
     * second, each turned to text with String.valueOf, so lon 51.4 and lat 35.7 become "51.4" and
     * "35.7". Very small magnitudes come out in Java's exponent form, so 0.0001 becomes "1.0E-4".
     */
    public final void sendGpsLocation(double lon, double lat) {
        NearestBranchRequest command = new NearestBranchRequest(String.valueOf(lon), String.valueOf(lat));
        // buildRequest takes the activity, so the fragment must still be attached when the
        // listener fires.
        String data = command.buildRequest(getActivity());
        RequestSender manager = new RequestSender(getActivity());
        manager.sendCommand(data, null);
        // Removing only the GPS listener after sending makes this a single report from that
        // provider; a network listener, if registered, stays active and sends its own request when
        // it fires.
        locationManager.removeUpdates(gpsListener);
    }

    /**
     * Same single send as sendGpsLocation, but fed by the network-provider listener, and it
     * removes only that listener afterwards.
     */
    public final void sendNetworkLocation(double lon, double lat) {
        NearestBranchRequest command = new NearestBranchRequest(String.valueOf(lon), String.valueOf(lat));
        String data = command.buildRequest(getActivity());
        RequestSender manager = new RequestSender(getActivity());
        manager.sendCommand(data, null);
        locationManager.removeUpdates(networkListener);
    }

    /**
     * Does nothing before any lookup, since each field is checked for null first. The fields are
     * not cleared, so a later call repeats removeUpdates on the same instances.
     */
    private void stopLocationUpdates() {
        if (locationManager == null) return;
        if (gpsListener != null) locationManager.removeUpdates(gpsListener);
        if (networkListener != null) locationManager.removeUpdates(networkListener);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops any listener from sending a nearest-branch request after this
        // screen's view is gone.
        stopLocationUpdates();
        super.onDestroyView();
    }

    /**
     * Binds the ServiceModel list to grid cells. Each cell's click action lives in
     * ServiceViewHolder and depends only on the cell's adapter position, not on the model's
     * contents.
     */
    public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
        /**
         * The same list object the fragment built, not a copy; any change to it needs a notify
         * call on this adapter before it shows.
         */
        public ArrayList<ServiceModel> services;

        public ServiceAdapter(ArrayList<ServiceModel> serviceList) {
            this.services = serviceList;
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent);
        }

        public ServiceViewHolder inflateHolder(ViewGroup parent) {
            // The parent supplies layout params while attachToRoot stays false, since RecyclerView
            // attaches holder views itself.
            return new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.befor_login_card_service_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position) {
            // Image and name come from the drawable resource id and text that buildServiceList set
            // on each model.
            holder.image.setImageResource(services.get(position).getServiceImage());
            holder.title.setText(services.get(position).getServiceName());
        }

        @Override
        public int getItemCount() {
            // Two items with the list from buildServiceList.
            return services.size();
        }

        /**
         * Holds one cell's icon and name views and installs the click handler that runs that
         * cell's service.
         */
        public class ServiceViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView title;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                // Both ids must exist in the item layout, or the fields stay null and
                // onBindViewHolder throws.
                image = (ImageView) itemView.findViewById(R.id.service_image);
                title = (TextView) itemView.findViewById(R.id.service_name);

                // One listener per holder. Because holders are recycled, the action is chosen at
                // click time from getAdapterPosition rather than fixed when the holder is created.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentActivity activity = getActivity();
                        SecurePreferences tinyDB = new SecurePreferences(activity);
                        // Read once per click under the key "Internet". The nearest-branch case
                        // uses this value, while the branch-list case reads the same key again.
                        boolean isProxyStateOpen = tinyDB.getBoolean("Internet");

                        FragmentActivity context = getActivity();
                        // Only the branch-list case sends through this sender; the nearest-branch
                        // paths create their own.
                        RequestSender manager = new RequestSender(context);
                        String data;

                        // Positions follow buildServiceList: 0 is the nearest branch and 1 the
                        // branch list. getAdapterPosition returns NO_POSITION (-1) while the
                        // item's position is pending or after it is removed; no case matches that,
                        // so the tap does nothing.
                        switch (getAdapterPosition()) {

                            case 0: {
                                //nearest branches
                                if (isProxyStateOpen) {
                                    // Runtime permission checks exist only from Android 6.0 (API
                                    // 23). Older versions grant manifest permissions at install
                                    // and go straight to the lookup in the outer else branch.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // A request is made only when neither permission is held;
                                        // holding either coarse or fine location is enough to go
                                        // on.
                                        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                                getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                                            // Request code 101 must match the case in
                                            // onRequestPermissionsResult, which resumes the lookup
                                            // once either is granted.
                                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                                            Manifest.permission.ACCESS_FINE_LOCATION},
                                                    101);

                                        } else {
                                            // Both flags start false, so a provider whose check
                                            // throws counts as disabled.
                                            boolean gps_enabled = false;
                                            boolean network_enabled = false;

                                            // Fetched again on each tap and kept in the field, so
                                            // that the send methods and stopLocationUpdates later
                                            // reach the same manager the listeners were registered
                                            // with.
                                            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                                            if (locationManager != null) {
                                                // An exception from the provider check is printed
                                                // and leaves the flag false instead of ending the
                                                // tap.
                                                try {
                                                    gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                try {
                                                    network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                // With both providers off no fix can arrive, so a
                                                // dialog offers the system location settings and the
                                                // lookup ends here. Nothing resumes on return, so
                                                // the user must tap the item again after turning a
                                                // provider on.
                                                if (!gps_enabled && !network_enabled) {
                                                    MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                                    sweetAlertDialog.setTitleText(getString(R.string.error));
                                                    sweetAlertDialog.setContentText(getString(R.string.gps_not_enable));
                                                    sweetAlertDialog.setConfirmText(getString(R.string.yes));
                                                    sweetAlertDialog.setCancelText(getString(R.string.close));
                                                    // Confirm dismisses the dialog first, then opens the
                                                    // location source settings screen from the host
                                                    // activity.
                                                    sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                                                        @Override
                                                        public void onClick(MessageDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismiss();
                                                            getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                                        }
                                                    });
                                                    sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                                                        @Override
                                                        public void onClick(MessageDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismiss();
                                                        }
                                                    });
                                                    // Not cancelable, so the dialog closes only through
                                                    // one of its two buttons.
                                                    sweetAlertDialog.setCancelable(false);
                                                    sweetAlertDialog.show();
                                                    return;
                                                }

                                                // A cached GPS fix is preferred and the network
                                                // provider's cached fix is the fallback.
                                                // getLastKnownLocation returns the last fix that
                                                // provider had, which may be old, or null if it has
                                                // none.
                                                Location finalLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                                if (finalLoc == null)
                                                    finalLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                                // With a cached fix the request goes out at once and
                                                // no listener is registered.
                                                if (finalLoc != null) {
                                                    double lon = finalLoc.getLongitude();
                                                    double lat = finalLoc.getLatitude();
                                                    // Longitude becomes the first request argument and
                                                    // latitude the second, the same order the send
                                                    // methods use.
                                                    String xPos = String.valueOf(lon);
                                                    String yPos = String.valueOf(lat);

                                                    NearestBranchRequest command = new NearestBranchRequest(xPos, yPos);
                                                    data = command.buildRequest(getActivity());
                                                    context = getActivity();
                                                    manager = new RequestSender(context);
                                                    manager.sendCommand(data, null);
                                                } else {
                                                    // Removes listeners from an earlier tap before the
                                                    // fields are replaced; otherwise the old instances
                                                    // would stay registered with no reference left to
                                                    // remove them.
                                                    stopLocationUpdates();
                                                    // Each enabled provider gets its own listener. With
                                                    // both enabled, both listen at once and each sends a
                                                    // request on its own first fix.
                                                    if (gps_enabled) {
                                                        gpsListener = new LocationListener() {
                                                            @Override
                                                            public void onLocationChanged(Location location) {
                                                                // The first non-null fix is sent, and
                                                                // sendGpsLocation then removes this listener.
                                                                if (location != null)
                                                                    sendGpsLocation(location.getLongitude(), location.getLatitude());
                                                            }

                                                            @Override
                                                            public void onStatusChanged(String provider, int status, Bundle extras) {
                                                            }

                                                            @Override
                                                            public void onProviderEnabled(String provider) {

                                                            }

                                                            @Override
                                                            public void onProviderDisabled(String provider) {

                                                            }
                                                        };
                                                        // A minimum time of 0 ms and distance of 0 m asks
                                                        // for fixes as often as the provider delivers them.
                                                        // Callbacks run on the calling thread's looper, here
                                                        // the main thread handling the click.
                                                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0l, 0f, gpsListener);
                                                    }
                                                    // Checked independently of the GPS flag, so both
                                                    // providers can be registered together.
                                                    if (network_enabled) {
                                                        networkListener = new LocationListener() {
                                                            @Override
                                                            public void onLocationChanged(Location location) {
                                                                // Same single report as the GPS listener, routed
                                                                // through sendNetworkLocation so that only this
                                                                // listener is removed.
                                                                if (location != null)
                                                                    sendNetworkLocation(location.getLongitude(), location.getLatitude());
                                                            }

                                                            @Override
                                                            public void onStatusChanged(String provider, int status, Bundle extras) {
                                                            }

                                                            @Override
                                                            public void onProviderEnabled(String provider) {

                                                            }

                                                            @Override
                                                            public void onProviderDisabled(String provider) {

                                                            }
                                                        };
                                                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0l, 0f, networkListener);
                                                    }
                                                }
                                            }
                                        }
                                    } else {

                                        // Pre-6.0 path: the same lookup as the permission-granted
                                        // branch above, without a runtime permission check.
                                        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                                        boolean gps_enabled = false;
                                        boolean network_enabled = false;

                                        if (locationManager != null) {
                                            try {
                                                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            // Same early exit with the settings dialog when both
                                            // providers are off.
                                            if (!gps_enabled && !network_enabled) {
                                                MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                                sweetAlertDialog.setTitleText(getString(R.string.error));
                                                sweetAlertDialog.setContentText(getString(R.string.gps_not_enable));
                                                sweetAlertDialog.setConfirmText(getString(R.string.yes));
                                                sweetAlertDialog.setCancelText(getString(R.string.close));
                                                sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                                                    @Override
                                                    public void onClick(MessageDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismiss();
                                                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                                    }
                                                });
                                                sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                                                    @Override
                                                    public void onClick(MessageDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismiss();
                                                    }
                                                });
                                                sweetAlertDialog.setCancelable(false);
                                                sweetAlertDialog.show();
                                                return;
                                            }

                                            // GPS cached fix first and network as fallback, as in
                                            // the branch above.
                                            Location finalLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                            if (finalLoc == null)
                                                finalLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                                            if (finalLoc != null) {
                                                double lon = finalLoc.getLongitude();
                                                double lat = finalLoc.getLatitude();

                                                String xPos = String.valueOf(lon);
                                                String yPos = String.valueOf(lat);

                                                NearestBranchRequest command = new NearestBranchRequest(xPos, yPos);
                                                data = command.buildRequest(getActivity());
                                                context = getActivity();
                                                manager = new RequestSender(context);
                                                manager.sendCommand(data, null);
                                            } else {
                                                // Clears earlier listeners before replacing the
                                                // fields, for the same reason as in the branch
                                                // above.
                                                stopLocationUpdates();
                                                if (gps_enabled) {
                                                    gpsListener = new LocationListener() {
                                                        @Override
                                                        public void onLocationChanged(Location location) {
                                                            if (location != null)
                                                                sendGpsLocation(location.getLongitude(), location.getLatitude());
                                                        }

                                                        @Override
                                                        public void onStatusChanged(String provider, int status, Bundle extras) {
                                                        }

                                                        @Override
                                                        public void onProviderEnabled(String provider) {

                                                        }

                                                        @Override
                                                        public void onProviderDisabled(String provider) {

                                                        }
                                                    };
                                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0l, 0f, gpsListener);
                                                }

                                                if (network_enabled) {
                                                    networkListener = new LocationListener() {
                                                        @Override
                                                        public void onLocationChanged(Location location) {
                                                            if (location != null)
                                                                sendNetworkLocation(location.getLongitude(), location.getLatitude());
                                                        }

                                                        @Override
                                                        public void onStatusChanged(String provider, int status, Bundle extras) {
                                                        }

                                                        @Override
                                                        public void onProviderEnabled(String provider) {

                                                        }

                                                        @Override
                                                        public void onProviderDisabled(String provider) {

                                                        }
                                                    };
                                                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0l, 0f, networkListener);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Reached when the stored "Internet" flag is false; only a
                                    // close button is offered and no location work starts.
                                    MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                    sweetAlertDialog.setTitleText(getActivity().getString(R.string.error));
                                    sweetAlertDialog.setContentText(getActivity().getString(R.string.msg_no_internet_connection));
                                    sweetAlertDialog.setConfirmText(getActivity().getString(R.string.close));
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.show();
                                }
                                break;
                            }

                            // Branch-list request, which needs no location or permission.
                            case 1: {
                                // Reads the same preference key that the click handler already
                                // read into isProxyStateOpen.
                                if (tinyDB.getBoolean("Internet")) {

                                    // Built with no arguments; buildRequest takes the activity, so
                                    // the fragment must be attached at tap time.
                                    FetchBranchesRequest fetchBranchListCommand = new FetchBranchesRequest();
                                    data = fetchBranchListCommand.buildRequest(getActivity());
                                    context = getActivity();
                                    // Sends with the sender created before the switch.
                                    manager.sendCommand(data, null);

                                } else {
                                    MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                    sweetAlertDialog.setTitleText(getActivity().getString(R.string.error));
                                    sweetAlertDialog.setContentText(getActivity().getString(R.string.msg_no_internet_connection));
                                    sweetAlertDialog.setConfirmText(getActivity().getString(R.string.close));
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.show();
                                }
                                break;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only request code 101, the one the nearest-branch tap uses, is handled; any other code
     * matches no case and is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        switch (requestCode) {

            case 101: {
                // Either entry granted is enough, in the order requested: index 0 coarse, index 1
                // fine. If neither is granted, the helper's error is shown instead.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    // Re-checks only on Android 6.0 and later. If neither permission is actually
                    // held despite the result, the request is made again instead of reading the
                    // location.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

                        requestPermissions(
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION},
                                101);

                    } else {
                        // From here the click handler's nearest-branch steps repeat: provider
                        // check, settings dialog if both providers are off, cached fix, then
                        // listeners.
                        boolean gps_enabled = false;
                        boolean network_enabled = false;

                        // Kept in the shared field so the listeners registered below can later be
                        // removed by the send methods and onDestroyView.
                        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                        if (locationManager != null) {
                            try {
                                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // With both providers off the dialog is shown and the permission
                            // callback ends without any request.
                            if (!gps_enabled && !network_enabled) {
                                MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                sweetAlertDialog.setTitleText(getString(R.string.error));
                                sweetAlertDialog.setContentText(getString(R.string.gps_not_enable));
                                sweetAlertDialog.setConfirmText(getString(R.string.yes));
                                sweetAlertDialog.setCancelText(getString(R.string.close));
                                sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                                    @Override
                                    public void onClick(MessageDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                });
                                sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                                    @Override
                                    public void onClick(MessageDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.show();
                                return;
                            }
                            // GPS cached fix first, network as fallback.
                            Location finalLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (finalLoc == null)
                                finalLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if (finalLoc != null) {
                                double lon = finalLoc.getLongitude();
                                double lat = finalLoc.getLatitude();

                                // Longitude first, latitude second, as in every nearest-branch
                                // request.
                                NearestBranchRequest locationCommand = new NearestBranchRequest(String.valueOf(lon), String.valueOf(lat));
                                String data = locationCommand.buildRequest(getActivity());
                                RequestSender manager = new RequestSender(getActivity());
                                manager.sendCommand(data, null);
                            } else {
                                // Removes listeners left from an earlier attempt before the fields
                                // are overwritten.
                                stopLocationUpdates();
                                if (gps_enabled) {
                                    gpsListener = new LocationListener() {

                                        @Override
                                        public void onLocationChanged(Location location) {
                                            if (location != null)
                                                sendGpsLocation(location.getLongitude(), location.getLatitude());
                                        }

                                        @Override
                                        public void onStatusChanged(String provider, int status, Bundle extras) {
                                        }

                                        @Override
                                        public void onProviderEnabled(String provider) {

                                        }

                                        @Override
                                        public void onProviderDisabled(String provider) {

                                        }
                                    };
                                    // Zero time and distance minimums, as in the click handler;
                                    // the listener removes itself after its first fix.
                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0l, 0f, gpsListener);
                                }
                                if (network_enabled) {
                                    networkListener = new LocationListener() {


                                        @Override
                                        public void onLocationChanged(Location location) {
                                            if (location != null)
                                                sendNetworkLocation(location.getLongitude(), location.getLatitude());
                                        }

                                        @Override
                                        public void onStatusChanged(String provider, int status, Bundle extras) {
                                        }

                                        @Override
                                        public void onProviderEnabled(String provider) {

                                        }

                                        @Override
                                        public void onProviderDisabled(String provider) {

                                        }
                                    };
                                    // Registered alongside the GPS listener when both providers
                                    // are enabled.
                                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0l, 0f, networkListener);
                                }
                            }
                        }
                    }
                } else {
                    // An empty result array, which Android passes when a permission request is
                    // interrupted, also ends here.
                    progressHelper.showFingerprintPermissionError();
                }
                break;
            }
        }
    }
}
