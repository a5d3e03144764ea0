/*
 * Lists the public-service menu and opens the matching screen when a row is tapped. onCreateView
 * creates the preferences store and the dialog helper. It then calls buildMenu to fill menuItems
 * from a string array, minus any services stored as hidden, and binds that list to a ListView
 * through MainListAdapter. When the tablet boolean resource is false, a tap is mapped back to the
 * row's place in the full array, so hidden rows do not change which screen opens; when it is true,
 * the raw position picks the screen. Most rows replace the home frame with AccountListFragment,
 * passing a title and an action string in a Bundle and adding the step to the back stack.
 * onRequestPermissionsResult handles request 101 by checking that a location provider is on before
 * opening MapsActivity.
 */
package app.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.MapsActivity;
import com.lorredex.shahrbank.R;

import app.account.form.AccountListFragment;
import app.account.form.BaseFragment;
import app.account.form.ChangeUsernameFragment;
import app.banking.ui.DialogHelper;
import app.banking.ui.MainItem;
import app.banking.ui.MainListAdapter;
import app.banking.ui.SecurePreferences;
import app.banking.ui.ToggleListener;
import app.bank.request.CommandCode;
import app.nfc.cardlist.NfcCardListFragment;
import app.ui.alert.MessageDialog;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class PublicServiceFragment extends BaseFragment implements ToggleListener {
    /**
     * These are the rows shown by the list. buildMenu fills them, the same list object is passed
     * to MainListAdapter, and the click handler reads a tapped row's services name from it.
     */
    public final ArrayList<MainItem> menuItems = new ArrayList<>();
    /**
     * This value is the first case label in both tap switches; the remaining cases use literal
     * numbers.
     */
    public static final int INITIAL_POSITION = 0;
    /**
     * Assigned only in onRequestPermissionsResult, right before the provider checks.
     */
    public LocationManager locationManager;
    /**
     * Created in onCreateView. Its "Internet" boolean decides whether the feedback row opens its
     * screen or shows an error.
     */
    public SecurePreferences storage;
    /**
     * Created in onCreateView and used only to show the error when the location permission result
     * is not a double grant.
     */
    public DialogHelper permissionHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_service, container, false);
        // Inflate the layout for this fragment

        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("PublicServiceFragment", getString(R.string.public_service));

        // Both helpers are created before the click listener is set, so every tap finds them
        // ready.
        this.storage = new SecurePreferences(getContext());
        this.permissionHelper = new DialogHelper(getActivity());
        // The menu must be built before the adapter is created, because the adapter receives
        // menuItems as it stands here.
        buildMenu();

        ListView listView = (ListView) view.findViewById(R.id.listView_fragment_public_service);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        MainListAdapter customAdapter;
        customAdapter = new MainListAdapter(getContext(), menuItems);

        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // These locals are created fresh for each tap, so every opened fragment gets its
                // own instance and Bundle. accountListFragment is built even on the rows that open
                // a different screen.
                BaseFragment fragment;
                AccountListFragment accountListFragment = new AccountListFragment();
                Bundle bundle = new Bundle();
                FragmentTransaction fragmentTransaction;
                // On a tablet layout the tapped position is used directly. Rows 0 to 4 open
                // AccountListFragment with the deposit, my-card, card, sheba and facility actions,
                // row 5 opens password change, and row 6 opens username change. Any other position
                // does nothing.
                if (PublicServiceFragment.this.getResources().getBoolean(R.bool.tablet)) {
                    switch (position) {
                        // Each AccountListFragment case follows one pattern. It puts a title and
                        // an action string in the Bundle and replaces the home frame under the tag
                        // "ManagementAccountFragment". It adds the step to the back stack so that
                        // Back returns to this menu.
                        case INITIAL_POSITION:
                            bundle.putString("top_title", getString(R.string.des_deposit_management));
                            bundle.putString("action", "DesDeposit");
                            accountListFragment.setArguments(bundle);
                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, accountListFragment,
                                    "ManagementAccountFragment");
                            fragmentTransaction.commit();
                            break;

                        case 1:
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            accountListFragment.setArguments(bundle);
                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, accountListFragment,
                                    "ManagementAccountFragment");
                            fragmentTransaction.commit();
                            break;
                        case 2:
                            bundle.putString("top_title", getString(R.string.des_card_management));
                            bundle.putString("action", "DesCard");
                            accountListFragment.setArguments(bundle);
                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, accountListFragment,
                                    "ManagementAccountFragment");
                            fragmentTransaction.commit();
                            break;
                        case 3:
                            bundle.putString("top_title", getString(R.string.manage_sheba));
                            bundle.putString("action", "DesSheba");
                            accountListFragment.setArguments(bundle);
                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, accountListFragment,
                                    "ManagementAccountFragment");
                            fragmentTransaction.commit();
                            break;
                        case 4:
                            bundle.putString("top_title", getString(R.string.manage_facility_no));
                            bundle.putString("action", "DesFacility");
                            accountListFragment.setArguments(bundle);
                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, accountListFragment,
                                    "ManagementAccountFragment");
                            fragmentTransaction.commit();
                            break;
                        case 5:
                            // The password screen gets no arguments and no tag, unlike the
                            // account-list cases.
                            ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, changePasswordFragment);
                            fragmentTransaction.commit();
                            break;
                        case 6:
                            // The username screen receives the CHANGE_USERNAME command name as its
                            // action and an empty "my_account" string, alongside its title.
                            fragment = new ChangeUsernameFragment();
                            bundle.putString("top_title", getString(R.string.change_username));
                            bundle.putString("action", CommandCode.CHANGE_USERNAME.name());
                            bundle.putString("my_account", "");
                            fragment.setArguments(bundle);
                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, fragment);
                            fragmentTransaction.commit();
                            break;

                    }
                } else {
                    // Rows hidden by the services list shift the later rows up; the case is the row's place in the full menu.
                    switch (java.util.Arrays.asList(getResources().getStringArray(R.array.general_menu_services_en)).indexOf(menuItems.get(position).getServicesName())) {
                        // If "servicesName" hides the first array entry, tapping position 0 shows
                        // the deposit row, indexOf returns 1, and case 1 runs. A services name
                        // that is missing from the array gives -1, and no case runs.
                        case INITIAL_POSITION:
                            // When the stored "Internet" flag is true, the feedback screen opens;
                            // otherwise an error dialog is shown in its place.
                            boolean connectedToInternet = storage.getBoolean("Internet");
                            if (connectedToInternet) {
                                SendFeedbackFragment sendFeedbackFragment = new SendFeedbackFragment();
                                bundle.putString("top_title", getString(R.string.comments_and_suggestions));
                                sendFeedbackFragment.setArguments(bundle);
                                fragmentTransaction = getActivity().getSupportFragmentManager()
                                        .beginTransaction();
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, sendFeedbackFragment);
                                fragmentTransaction.commit();
                            } else {
                                // Only a title, content and confirm text are set, so the dialog
                                // offers just a close button and leaves the user on this menu.
                                final MessageDialog errorDialog = new MessageDialog(getActivity(), 1);
                                errorDialog.setTitleText(getActivity().getString(R.string.error));
                                errorDialog.setContentText(getString(R.string.feedback_error_message));
                                errorDialog.setConfirmText(getActivity().getString(R.string.close));
                                errorDialog.show();
                            }
                            break;

                        case 1:
                            // Cases 1 to 5 repeat the tablet cases 0 to 4 shifted by one, because
                            // the phone menu puts the feedback row first.
                            bundle.putString("top_title", getString(R.string.des_deposit_management));
                            bundle.putString("action", "DesDeposit");
                            accountListFragment.setArguments(bundle);
                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, accountListFragment,
                                    "ManagementAccountFragment");
                            fragmentTransaction.commit();
                            break;

                        case 2:
                            bundle.putString("top_title", getString(R.string.my_card_management));
                            bundle.putString("action", "MyCard");

                            accountListFragment.setArguments(bundle);

                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, accountListFragment,
                                    "ManagementAccountFragment");
                            fragmentTransaction.commit();
                            break;

                        case 3:
                            bundle.putString("top_title", getString(R.string.des_card_management));
                            bundle.putString("action", "DesCard");

                            accountListFragment.setArguments(bundle);
                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, accountListFragment,
                                    "ManagementAccountFragment");
                            fragmentTransaction.commit();
                            break;

                        case 4:
                            bundle.putString("top_title", getString(R.string.manage_sheba));
                            bundle.putString("action", "DesSheba");

                            accountListFragment.setArguments(bundle);
                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, accountListFragment,
                                    "ManagementAccountFragment");
                            fragmentTransaction.commit();
                            break;

                        case 5:
                            bundle.putString("top_title", getString(R.string.manage_facility_no));
                            bundle.putString("action", "DesFacility");

                            accountListFragment.setArguments(bundle);
                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, accountListFragment,
                                    "ManagementAccountFragment");
                            fragmentTransaction.commit();
                            break;

                        case 6:
                            // The NFC card list opens with no arguments, under the tag
                            // "NfcCardListFragment".
                            NfcCardListFragment nfcCardListFragment = new NfcCardListFragment();

                            fragmentTransaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, nfcCardListFragment, "NfcCardListFragment");
                            // Unlike the other cases, this uses commitAllowingStateLoss. The
                            // switch then goes ahead even after the activity has saved its state,
                            // where commit would throw, but the change may be lost if that state
                            // is later restored.
                            fragmentTransaction.commitAllowingStateLoss();
                            break;
                    }
                }
            }
        });
        // The view is returned with the adapter and click listener already bound, so taps work as
        // soon as the list is on screen.
        return view;

    }

    @Override
    public void onToggle(boolean enr, boolean hasError) {
        throw null;
    }

    /**
     * Only request code 101 is handled, which is the same code re-requested below; results for any
     * other code are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            // This needs at least two results, with the first two both granted. With fewer results
            // or any denial, the error from permissionHelper is shown instead.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // On API 23 and above the live permission state is checked again. Only when coarse
                // and fine location are both not granted is the request repeated with code 101,
                // which comes back into this method. Otherwise the provider checks run.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED &&
                            getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                    } else {

                        // Each isProviderEnabled call sits in its own try, so an exception from
                        // one leaves that flag false without skipping the other check. A null
                        // service skips the whole step, and nothing is shown.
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
                            // Both providers off leads to a dialog offering the location settings;
                            // either one on opens the map. For example, GPS off with network on
                            // still starts MapsActivity.
                            if (!gps_enabled && !network_enabled) {
                                final MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                                sweetAlertDialog.setTitleText(getString(R.string.error));
                                sweetAlertDialog.setContentText(getString(R.string.gps_not_enable));
                                sweetAlertDialog.setConfirmText(getString(R.string.yes));
                                sweetAlertDialog.setCancelText(getString(R.string.close));
                                // Confirm closes the dialog and opens the system location settings
                                // screen. The map is not started on this path.
                                sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        getActivity().startActivity(intent);
                                    }
                                });
                                // Cancel only closes the dialog and leaves the user on this menu.
                                sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.show();
                            } else {
                                // The map opens only after the permission check passed and at
                                // least one provider reported enabled.
                                Intent intent = new Intent(getActivity(), MapsActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                } else {

                    // Below API 23, permissions are granted at install, so no re-check is made,
                    // and the provider logic from the branch above is repeated unchanged.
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
                        if (!gps_enabled && !network_enabled) {
                            final MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                            sweetAlertDialog.setTitleText(getString(R.string.error));
                            sweetAlertDialog.setContentText(getString(R.string.gps_not_enable));
                            sweetAlertDialog.setConfirmText(getString(R.string.yes));
                            sweetAlertDialog.setCancelText(getString(R.string.close));
                            sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    getActivity().startActivity(intent);
                                }
                            });
                            sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.show();
                        } else {
                            Intent intent = new Intent(getActivity(), MapsActivity.class);
                            startActivity(intent);
                        }
                    }

                }
            } else {
                // A denial, or a result shorter than two entries, lands here and shows
                // permissionHelper.showFingerprintPermissionError.
                permissionHelper.showFingerprintPermissionError();
            }
        }
    }

    /**
     * Builds seven rows in a fixed order, each taking the next name from general_menu_services_en
     * through index++. The array therefore needs at least seven entries, or an
     * ArrayIndexOutOfBoundsException is thrown. Row k's services name is generalMenu[k], which is
     * what the click handler's indexOf relies on to recover the case number.
     */
    public void buildMenu() {
        final String[] generalMenu = getResources().getStringArray(R.array.general_menu_services_en);
        // Clearing first keeps repeated calls, one per onCreateView, from adding a second copy of
        // every row.
        menuItems.clear();
        int index = 0;
        MainItem listModel = new MainItem();
        listModel.setServicesName(generalMenu[index++]);
        listModel.setTitle(getString(R.string.comments_and_suggestions));
        listModel.setDescription("");
        listModel.setImage(R.drawable.nazarat_va_pishnahadat);
        // The ids run 2 through 7 and then 11 for the NFC row. Taps are routed by services name
        // and position, not by these ids.
        listModel.setId(2);
        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(generalMenu[index++]);
        listModel.setTitle(getString(R.string.deposit_management_des));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_setting_manage_deposit_des);
        listModel.setId(3);
        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(generalMenu[index++]);
        listModel.setTitle(getString(R.string.my_card_management));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_card_manage);
        listModel.setId(4);
        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(generalMenu[index++]);
        listModel.setTitle(getString(R.string.card_management_des));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_setting_manage_card_des);
        listModel.setId(5);
        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(generalMenu[index++]);
        listModel.setTitle(getString(R.string.manage_sheba));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_manage_sheba);
        listModel.setId(6);
        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(generalMenu[index++]);
        listModel.setTitle(getString(R.string.manage_facility_no));
        listModel.setDescription("");
        listModel.setImage(R.drawable.ic_manage_facility);
        listModel.setId(7);
        menuItems.add(listModel);

        listModel = new MainItem();
        listModel.setServicesName(generalMenu[index++]);
        // The NFC row is the seventh entry, matching case 6 in the phone switch.
        listModel.setTitle(getString(R.string.active_nfc));
        listModel.setDescription("");
        listModel.setImage(R.drawable.nfc_login_in);
        listModel.setId(11);
        menuItems.add(listModel);

        // Remove the menu entries whose service names are stored under "servicesName"
        SecurePreferences preferences = new SecurePreferences(getActivity());
        // Each row is removed if its services name equals any stored name. After a removal, i--
        // makes the loop check the row that has shifted into slot i. For example, rows [A,B,C]
        // with stored {B}: at i=1, B is removed and i drops to 0, then rises back to 1 to check C.
        // menuIndex always equals i when a removal happens. Duplicate stored names have no extra
        // effect, because the inner loop stops at the first match.
        ArrayList<String> servicesNames = preferences.getEncryptedStringList("servicesName");
        int menuIndex = -1;
        for (int i = 0; i < menuItems.size(); i++) {
            boolean mustDelete = false;
            for (int j = 0; j < servicesNames.size(); j++) {
                if (servicesNames.get(j).equals(menuItems.get(i).getServicesName())) {
                    menuIndex = i;
                    mustDelete = true;
                    break;
                }
            }
            if (mustDelete) {
                menuItems.remove(menuIndex);
                i--;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
