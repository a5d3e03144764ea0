/*
 * Hosts the main signed-in screen: one activity whose frame R.id.frameLayout_activity_home_frame
 * receives every screen as a fragment replacement pushed on the back stack, framed by an action
 * bar and a right-side drawer. Phones get a fixed six-row drawer handled by selectNavItem. Tablets
 * get an expandable group and child menu built from string arrays and trimmed by a stored list of
 * service names. Fragments report the visible screen through updateToolbarForFragment or
 * updateToolbarForResult, which store currentFragment; the action-bar buttons and onBackPressed
 * then branch on that string, and rotation swaps the layout and reruns initViews.
 */
package com.lorredex.shahrbank;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.lorredex.push.AdpPushClient;
import com.lorredex.shahrbank.database.PushMessageModel;
import com.orm.SugarRecord;

import app.ui.alert.MessageDialog;
import app.account.form.AccountListFragment;
import app.account.form.AddEditAccountFragment;
import app.account.form.ChangeUsernameFragment;
import app.account.form.CreditFilesFragment;
import app.account.form.HomeFragment;
import app.account.form.MessageFragment;
import app.account.form.MostUsableFragment;
import app.card.ui.CardListFragment;
import app.deposit.DepositListFragment;
import app.ui.form.RegistrationSession;
import app.help.HelpFragment;
import app.history.HistoryFragment;
import app.nfc.cardlist.NfcCardListFragment;
import app.ui.fragments.ActiveFingerprintFragment;
import app.ui.fragments.BranchListFragment;
import app.ui.fragments.ChangePasswordFragment;
import app.ui.fragments.MessageSettingFragment;
import app.ui.fragments.SendFeedbackFragment;
import app.ui.fragments.SettingsFragment;
import app.ui.fragments.ShebaFragment;
import app.net.RequestSender;
import app.bank.request.CommandCode;
import app.bank.request.CreditFileStatusRequest;
import app.bank.request.DepositUpdateCommand;
import app.card.request.CardListRequest;
import app.transfer.request.ContinuousTransferStatement;
import app.transfer.request.DepositKindListRequest;
import app.facility.FacilityListRequest;
import app.bank.result.CommandDispatcher;
import app.banking.ui.BackStackHandler;
import app.banking.ui.BillPayment;
import app.banking.ui.DialogHelper;
import app.banking.ui.DrawerItem;
import app.banking.ui.NavDrawerAdapter;
import app.banking.ui.NavExpandableAdapter;
import app.banking.ui.MenuItem;
import app.banking.ui.Refreshable;
import app.banking.ui.ToggleListener;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements Refreshable so refresh() can redraw the tablet menu, and ToggleListener so
 * fingerprint toggle results reach ActiveFingerprintFragment.listener. onCreate publishes this
 * instance through the static refreshListener and sharedListener fields, and the logout path in
 * onBackPressed sets both back to null before finishing.
 */
public class HomeActivity extends BaseActivity implements Refreshable, ToggleListener
{
    /**
     * Holds every stored flag and list read here. Many keys get the stored NationalCode prepended
     * when isUserLogin is true, so the same list name resolves to a per-user entry in that mode
     * and to a shared entry otherwise; code that reads or writes these lists must apply the same
     * prefix rule or it will touch the wrong entry.
     */
    protected SecurePreferences prefs;
    protected DrawerLayout drawerLayout;
    protected ListView navListView;
    protected NavExpandableAdapter navExpandableAdapter;
    protected ImageView actionBarNavButton;
    protected ImageButton actionBarBackButton;
    protected TextView actionBarTitle;
    protected ImageView addCardImage;
    protected ImageView actionBarMidImage;
    protected ImageView aboutImage;
    protected LinearLayout aboutLayout;
    /**
     * Copy of the stored Internet flag, taken in initViews and taken again only by the tablet
     * GROUP_BRANCHES branch. The DEPOSIT_PAY_BILL and CHEQUE_INFORMATION child actions read this
     * copy, so a change to the stored flag reaches them only after one of those two reads has run.
     */
    protected boolean internetEnabled;
    /**
     * Two-press exit window for the home screen: onBackPressed sets it true and posts a reset to
     * false 2000 ms later, and a press that finds it already true logs out instead of showing the
     * toast.
     */
    private boolean backPressedOnce = false;
    AppApplication app;
    /**
     * Name of the screen last reported through updateToolbarForFragment or updateToolbarForResult,
     * the only two methods that assign it. The empty starting value tells initViews that no screen
     * has reported yet, so it pushes the home fragment rather than popping, and the nav button,
     * drawer area and back handlers all switch on this string.
     */
    private String currentFragment = "";
    /**
     * Static handle to the running instance as a Refreshable, set in onCreate and cleared on
     * logout from the home screen; since it is public and static, other classes can reach
     * refresh() through it without holding the activity.
     */
    public static Refreshable refreshListener;
    /**
     * Static handle to the running instance as a ToggleListener, set and cleared together with
     * refreshListener; toggle calls arriving through it are passed on by onToggle.
     */
    public static ToggleListener sharedListener;
    /**
     * Tablet expandable menu; it stays null on a layout without that view, which the null check in
     * initViews allows for, while setupTabletNavMenu uses it directly and so relies on the tablet
     * layouts having it.
     */
    private ExpandableListView navExpandableList = null;
    /**
     * Plain value read and written through getNavAction and setNavAction; nothing in this class
     * branches on it.
     */
    private String navAction;
    /**
     * Reassigned from the system service just before each location-provider check in the
     * branch-services and permission paths, rather than kept from creation.
     */
    public LocationManager locationManager;
    private ImageView saveImage;
    private ImageView forwardRequestImage;
    /**
     * Static copy of the R.bool.tablet resource taken in onCreate for other classes; the methods
     * here read the resource again instead of this field.
     */
    public static boolean tabletMode;
    /**
     * Handler supplied through setOnBackPressedListener. onBackPressed hands the press to it only
     * while currentFragment is ManagementAccountFragment; when none has been set, a back press in
     * that state does nothing past the message pop, about-panel fold and drawer check.
     */
    private BackStackHandler backPressedListener;

    /**
     * Picks the layout from the tablet resource and the current orientation, wires every view
     * through initViews, then forwards any link URI in the launching intent to SejamActivity. The
     * static listener fields are set first, so anything reaching for them during initViews already
     * finds this instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Obtains the RegistrationSession view model scoped to this activity, creating it on first
        // use; the same instance is returned for this activity across configuration changes.
        RegistrationSession session = ViewModelProviders.of(this).get(RegistrationSession.class);
        refreshListener = this;
        sharedListener = this;
        tabletMode = getResources().getBoolean(R.bool.tablet);
        // Tablets have separate portrait and landscape layouts and phones a single layout;
        // onConfigurationChanged makes the same three-way choice again when the device turns, so
        // the two places must name the same layouts.
        if (getResources().getBoolean(R.bool.tablet))
        {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                setContentView(R.layout.activity_home_port);
            }
            else
            {
                setContentView(R.layout.activity_home_land);
            }
        }
        else
        {
            setContentView(R.layout.activity_home);
        }

        initViews();
        // A non-null data URI means the activity was opened through a link. The home screen is
        // still set up first by initViews, and SejamActivity is then started on top with the same
        // URI.
        Uri data = getIntent().getData();
        if (data != null)
        {
            openSejamActivity(data);
        }


    }

    /**
     * Starts SejamActivity with the incoming URI copied into its data; this activity is not
     * finished, so it stays underneath in the task and back returns to it.
     */
    private void openSejamActivity(Uri data)
    {
        Intent intent = new Intent(HomeActivity.this, SejamActivity.class);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Finds and wires every view in the current content view and shows the first screen. It runs
     * from onCreate and again after each setContentView in onConfigurationChanged, so each
     * listener is attached afresh to the new views every time, and the intent extras it acts on
     * once (Barcode, sms_response) are removed so a second run does not repeat them.
     */
    private void initViews()
    {
        Intent intent = getIntent();
        Bundle actionBunde  = intent.getExtras();
        if (actionBunde != null )
        {
            // An action extra equal to the FETCH_BRANCHES command name opens the branch list
            // directly. Transactions in this method are applied in commit order, so this one is
            // applied before the home or bill screen committed further down.
            String action = actionBunde.getString("action");
            // Check if intent has extra
            if (action != null && action.equals(CommandCode.FETCH_BRANCHES.name()))
            {

                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.addToBackStack(null);
                trans.replace(R.id.frameLayout_activity_home_frame, new BranchListFragment());
                //Commit fragment change
                trans.commit();
            }
        }


        /*
         * Set the needed helpers
         */
        prefs = new SecurePreferences(this);

        final DialogHelper dialog = new DialogHelper(this);
        // Registers this activity as the application's current one; onResume repeats the
        // registration, and onPause and onDestroy clear it only while it still points at this
        // instance.
        app = (AppApplication) getApplicationContext();
        app.setCurrentActivity(this);
        /*
         * Read the stored internet setting.
         */

        internetEnabled = prefs.getBoolean("Internet");

        // The about icon and its panel swap visibility: a tap on the icon hides it and shows the
        // panel, while the nav button, the drawer area, group clicks, child clicks and back
        // presses swap them back. The icon may be missing from a layout, hence the null check
        // before wiring it.
        aboutImage = findViewById(R.id.imageView_activity_home_about);
        aboutLayout = findViewById(R.id.linearLayout_activity_home_about);

        if (aboutImage != null)
        {
            aboutImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The check makes this handler a one-way swap from icon to panel; the reverse
                    // swap lives in the other handlers listed above.
                    if (aboutImage.getVisibility() == View.VISIBLE &&
                        aboutLayout.getVisibility() == View.GONE)
                    {
                        aboutImage.setVisibility(View.GONE);
                        aboutLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        /*
         * Initialize default values of Menu items of navigation drawer.
         */
        navExpandableList = findViewById(R.id.expandableListView_NavigationDrawer);
        // On tablets setupTabletNavMenu, called further down, installs its own child-click
        // listener, and because the list holds a single child-click listener that later one
        // replaces this one.
        if (navExpandableList != null)
        {
            navExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
            {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id)
                {

                    int index = parent.getFlatListPosition(
                        ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                    // Marks the clicked child as selected and returns true, which consumes the
                    // click so the list does no further handling of it.
                    navExpandableList.setSelectedChild(groupPosition, childPosition, true);
                    return true;

                }
            });
        }

        /*
         * Set navigation drawer.
         */
        drawerLayout = findViewById(R.id.drawer_layout);

        // Layouts without a drawer leave drawerLayout null, and every later drawer call in this
        // class checks for that before touching it.
        if (drawerLayout != null)
        {
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
            {

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset)
                {
                    // Rotates the nav button with the drawer's slide: offset 0 gives 0 degrees,
                    // 0.5 gives 90 and a fully open drawer 180. Only the home screen gets the
                    // rotation; on any other screen the button is held at 0 so the refresh or add
                    // icon drawn there by updateToolbarForFragment stays upright.
                    float moveFactor = (180 * slideOffset);

                    if (actionBarNavButton != null && currentFragment.equals("HomeFragment"))
                    {
                        actionBarNavButton.setRotation(moveFactor);
                    }
                    else if(actionBarNavButton != null)
                    {
                        actionBarNavButton.setRotation(0);
                    }
                }

                @Override
                public void onDrawerOpened(View drawerView)
                {
                    if (navExpandableAdapter != null)
                    {
                        // Redraws the tablet menu each time the drawer finishes opening, and again
                        // on closing below, so its rows are rebound from the adapter's current
                        // data.
                        navExpandableAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView)
                {
                    if (navExpandableAdapter != null)
                    {
                        navExpandableAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState)
                {
                }
            });
        }
        // Phones use the plain list filled by setupPhoneNavDrawer and tablets the expandable menu.
        // setupTabletNavMenu reads prefs, so both calls must stay after prefs is created above.
        navListView = findViewById(R.id.listView_NavigationDrawer);
        if (getResources().getBoolean(R.bool.tablet))
        {

            setupTabletNavMenu();
        }
        else
        {
            setupPhoneNavDrawer();
        }
        // The nav button shows the menu icon in portrait; in landscape setImageResource(0) clears
        // its image. The button is used without a null check from here on, so every layout must
        // contain it.
        actionBarNavButton = findViewById(R.id.imageButton_activity_home_actionbar_nav);
        if (getResources().getConfiguration().orientation ==
            Configuration.ORIENTATION_PORTRAIT)
        {
            actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
        }
        else
        {
            actionBarNavButton.setImageResource(0);
        }
        // A tap on the add icon opens the add-my-card form under the ManagementAccountFragment
        // tag. updateToolbarForFragment later installs fresh listeners with the same effect for
        // CardListFragment and for the my-card management title, each replacing this one.
        addCardImage = findViewById(R.id.add_card);


        addCardImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Bundle  args = new Bundle();
                args.putString("top_title", getString(R.string.my_card_add));
                args.putString("action", "AddMyCard");
                AddEditAccountFragment addEditAccountFragment = new AddEditAccountFragment();
                addEditAccountFragment.setArguments(args);
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.addToBackStack(null);
                trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment,
                    "ManagementAccountFragment");
                //Commit fragment change
                trans.commit();

            }
        });
        // Shown whenever the nav button exists; both toolbar methods hide it again on any screen
        // other than CardListFragment, so it stays visible only until the first screen reports
        // itself.
        if (actionBarNavButton != null)
        {
            addCardImage.setVisibility(View.VISIBLE);
        }
        // What the nav button does depends on currentFragment. On ManagementAccountFragment it is
        // the refresh or add button that updateToolbarForFragment drew there, and the action-bar
        // title picks the action: the my-card title sends a card list request, the other
        // management titles open AddEditAccountFragment with a matching add action. On
        // SelectedDepositFragment it sends the deposit selection; on any other screen it toggles
        // the right drawer.
        actionBarNavButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AddEditAccountFragment addEditAccountFragment;
                switch (currentFragment)
                {
                    case "ManagementAccountFragment":
                        addEditAccountFragment = new AddEditAccountFragment();
                        Bundle bundle = new Bundle();
                        // Titles are compared with string resources, so a title set by a fragment
                        // must equal one of these resources exactly; a title matching none of them
                        // makes the click do nothing.
                        if(actionBarTitle.getText().toString().equals(getString(R.string.my_card_management)))
                        {
                            String action = getNavAction();
                            setNavAction(action);
                            // Builds the card list request from this activity and hands it to
                            // RequestSender; no screen is pushed from this branch.
                            CardListRequest getCardList = new CardListRequest();
                            String commandCardList = getCardList.buildRequest(HomeActivity.this);
                            RequestSender sendCardList =
                                new RequestSender(HomeActivity.this);
                            sendCardList.sendCommand(commandCardList, null);
                        }
                        else if(actionBarTitle.getText().toString().equals(getString(R.string.des_card_management)))
                        {
                            // The add form learns what it adds from top_title and action; each
                            // title branch below repeats the same steps with its own title and
                            // action string.
                            bundle.putString("top_title", getString(R.string.des_card_add));
                            bundle.putString("action", "AddDesCard");
                            addEditAccountFragment.setArguments(bundle);
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment);
                            trans.commit();
                        }
                        else if(actionBarTitle.getText().toString().equals(getString(R.string.des_deposit_management)))
                        {
                            bundle.putString("top_title", getString(R.string.des_deposit_add));
                            bundle.putString("action", "AddDesDeposit");
                            addEditAccountFragment.setArguments(bundle);
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment);
                            trans.commit();
                        }
                        else if(actionBarTitle.getText().toString().equals(getString(R.string.manage_sheba)))
                        {
                            bundle.putString("top_title", getString(R.string.sheba_add));
                            bundle.putString("action", "AddSheba");
                            addEditAccountFragment.setArguments(bundle);
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment);
                            trans.commit();
                        }
                        else if(actionBarTitle.getText().toString().equals(getString(R.string.manage_facility_no)))
                        {
                            bundle.putString("top_title", getString(R.string.des_facility_add));
                            bundle.putString("action", "AddFacilityNo");
                            addEditAccountFragment.setArguments(bundle);
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment);
                            trans.commit();
                        }
                        else if(actionBarTitle.getText().toString().equals(getString(R.string.manage_file_number)))
                        {
                            bundle.putString("top_title", getString(R.string.add_file_number));
                            bundle.putString("action", "AddCreditFile");
                            addEditAccountFragment.setArguments(bundle);
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment);
                            trans.commit();
                        }
                        break;
                    // The deposit selection is only sent when one to three deposits are marked
                    // active. The flags list is read from the per-user key when isUserLogin is
                    // true. For example [true, false, true] counts 2 and sends the update, while
                    // an all-false list (count 0) or four true entries (count 4) shows the
                    // one-to-three error dialog instead.
                    case "SelectedDepositFragment":
                        int activeCount = 0;
                        ArrayList<Boolean> status;
                        if (prefs.getBoolean("isUserLogin"))
                        {
                            status = prefs.getBooleanList(prefs.getEncryptedString("NationalCode") + "Deposit_Active_List");
                        }
                        else
                        {
                            status = prefs.getBooleanList("Deposit_Active_List");
                        }
                        for (int i = 0; i < status.size(); i++)
                        {
                            if (status.get(i))
                            {
                                activeCount++;
                            }
                        }
                        if (activeCount >= 1 && activeCount <= 3)
                        {
                            // The update command is built from this activity first and then sent
                            // through a new RequestSender; nothing is pushed on the back stack
                            // here.
                            DepositUpdateCommand updateDepositListCommand =
                                new DepositUpdateCommand(HomeActivity.this);
                            String commandUpdateDepositList = updateDepositListCommand.buildRequest(HomeActivity.this);
                            RequestSender sendUpdateDepositList =
                                new RequestSender(HomeActivity.this);
                            sendUpdateDepositList.sendCommand(commandUpdateDepositList, null);
                        }
                        else
                        {
                            // Shown when the active count falls outside one to three; it only
                            // informs, with an error title, the range message and a close button.
                            MessageDialog alertDialog = new MessageDialog(HomeActivity.this, 1);
                            alertDialog.setTitleText(getString(R.string.error));
                            alertDialog.setContentText(getString(R.string.msg_deposit_1to3));
                            alertDialog.setConfirmText(getString(R.string.close));
                            alertDialog.show();
                        }
                        break;

                    // Any other screen treats the button as the toggle for the drawer on the right
                    // edge, and also folds the about panel back into its icon when the panel is
                    // showing.
                    default:
                        if (drawerLayout != null)
                        {
                            if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                            {
                                drawerLayout.closeDrawer(Gravity.RIGHT);
                            }
                            else
                            {
                                drawerLayout.openDrawer(Gravity.RIGHT);
                            }
                        }

                        // Folds the about panel only when it is open, so a tap while it is closed
                        // leaves both views as they are.
                        if (aboutImage != null && aboutImage.getVisibility() == View.GONE && aboutLayout.getVisibility() == View.VISIBLE)
                        {
                            aboutImage.setVisibility(View.VISIBLE);
                            aboutLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
        // The area around the nav button gets its own handler with the same currentFragment
        // branches, so a tap near the icon acts like a tap on it; the two handlers are separate
        // code, and a change to one does not reach the other.
        final RelativeLayout relativeLayout_drawer = findViewById(R.id.relativeLayout_activity_home_drawer);

        relativeLayout_drawer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AddEditAccountFragment addEditAccountFragment;
                switch (currentFragment)
                {
                    case "ManagementAccountFragment":
                        addEditAccountFragment = new AddEditAccountFragment();
                        Bundle bundle = new Bundle();
                        if(actionBarTitle.getText().toString().equals(getString(R.string.my_card_management)))
                        {
                            CardListRequest getCardList = new CardListRequest();
                            String action = getNavAction();
                            setNavAction(action);

                            String commandCardList = getCardList.buildRequest(HomeActivity.this);
                            RequestSender sendCardList =
                                new RequestSender(HomeActivity.this);
                            sendCardList.sendCommand(commandCardList, null);
                        }
                        else if(actionBarTitle.getText().toString().equals(getString(R.string.des_card_management)))
                        {
                            bundle.putString("top_title", getString(R.string.des_card_add));
                            bundle.putString("action", "AddDesCard");
                            addEditAccountFragment.setArguments(bundle);
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment);
                            trans.commit();
                        }
                        else if(actionBarTitle.getText().toString().equals(getString(R.string.des_deposit_management)))
                        {
                            bundle.putString("top_title", getString(R.string.des_deposit_add));
                            bundle.putString("action", "AddDesDeposit");
                            addEditAccountFragment.setArguments(bundle);
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment);
                            trans.commit();
                        }
                        else if(actionBarTitle.getText().toString().equals(getString(R.string.manage_sheba)))
                        {
                            bundle.putString("top_title", getString(R.string.sheba_add));
                            bundle.putString("action", "AddSheba");
                            addEditAccountFragment.setArguments(bundle);
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment);
                            trans.commit();
                        }
                        else if(actionBarTitle.getText().toString().equals(getString(R.string.manage_facility_no)))
                        {
                            bundle.putString("top_title", getString(R.string.des_facility_add));
                            bundle.putString("action", "AddFacilityNo");
                            addEditAccountFragment.setArguments(bundle);
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment);
                            trans.commit();
                        }
                        break;
                    case "SelectedDepositFragment":
                        int activeCount = 0;
                        ArrayList<Boolean> status;
                        if (prefs.getBoolean("isUserLogin"))
                        {
                            status = prefs.getBooleanList(prefs.getEncryptedString("NationalCode") + "Deposit_Active_List");
                        }
                        else
                        {
                            status = prefs.getBooleanList("Deposit_Active_List");
                        }
                        for (int i = 0; i < status.size(); i++)
                        {
                            if (status.get(i))
                            {
                                activeCount++;
                            }
                        }
                        if (activeCount >= 1 && activeCount <= 3)
                        {
                            DepositUpdateCommand updateDepositListCommand =
                                new DepositUpdateCommand(HomeActivity.this);
                            String commandUpdateDepositList = updateDepositListCommand.buildRequest(HomeActivity.this);
                            RequestSender sendUpdateDepositList =
                                new RequestSender(HomeActivity.this);
                            sendUpdateDepositList.sendCommand(commandUpdateDepositList, null);
                        }
                        else
                        {
                            MessageDialog alertDialog = new MessageDialog(HomeActivity.this, 1);
                            alertDialog.setTitleText(getString(R.string.error));
                            alertDialog.setContentText(getString(R.string.msg_deposit_1to3));
                            alertDialog.setConfirmText(getString(R.string.close));
                            alertDialog.show();
                        }
                        break;

                    default:
                        if (drawerLayout != null)
                        {
                            if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                            {
                                drawerLayout.closeDrawer(Gravity.RIGHT);
                            }
                            else
                            {
                                drawerLayout.openDrawer(Gravity.RIGHT);
                            }
                        }

                        if (aboutImage != null && aboutImage.getVisibility() == View.GONE && aboutLayout.getVisibility() == View.VISIBLE)
                        {
                            aboutImage.setVisibility(View.VISIBLE);
                            aboutLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });


        // The version label is the version string resource followed by a number written literally
        // here, so it is not read from the installed package.
        final TextView textView_version = findViewById(R.id.textView_activity_home_version);
        textView_version.setText(getString(R.string.version) + " 5.0.3 ");
        // Initial action-bar state matches the home screen: logo visible, title hidden and the
        // back button drawn as the logout icon; updateToolbarForFragment switches these per screen
        // once a fragment reports.
        actionBarMidImage = findViewById(R.id.imageView_activity_home_actionbar_mid);
        actionBarMidImage.setVisibility(View.VISIBLE);
        actionBarBackButton =
            findViewById(R.id.imageButton_activity_home_actionbar_back);
        actionBarBackButton.setImageResource(R.drawable.ic_logout_nav);
        // Both the back icon and its surrounding area call onBackPressed, so a tap gets the same
        // drawer, double-press and per-screen handling as the system back key.
        actionBarBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                HomeActivity.this.onBackPressed();
            }
        });
        final RelativeLayout relativeLayout_back = findViewById(R.id.relativeLayout_activity_home_back);
        relativeLayout_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                HomeActivity.this.onBackPressed();
            }
        });
        actionBarTitle = findViewById(R.id.textView_activity_home_actionbar_mid);
        // The title stays hidden until a toolbar method shows it for a screen that needs one.
        actionBarTitle.setVisibility(View.GONE);

        // A Barcode extra means the activity was opened with bill data. The intent must then carry
        // a command extra, since equals is called on it directly. The batch bill command passes
        // the raw lists through to HomeFragment; any other command builds a one-bill confirmation
        // table here.
        if(getIntent().getBooleanExtra("Barcode",false))
        {
            if(getIntent().getStringExtra("command").equals(CommandCode.CARD_PAY_BATCH_BILL.name()))
            {

                // Passes the command, account, shG, shP and the bill-id and payment-code lists to
                // HomeFragment as they came; this activity builds no confirmation rows for the
                // batch case.
                Bundle bundle = new Bundle();
                bundle.putString("command",getIntent().getStringExtra("command"));
                bundle.putString("my_account",getIntent().getStringExtra("my_account"));
                bundle.putString("shG", getIntent().getStringExtra("shG"));
                bundle.putString("shP", getIntent().getStringExtra("shP"));
                bundle.putStringArrayList("bill_id_list", getIntent().getStringArrayListExtra("bill_id_list"));
                bundle.putStringArrayList("payment_code_list",
                    getIntent().getStringArrayListExtra("payment_code_list"));

                HomeFragment homeFragment = new HomeFragment();
                homeFragment.setArguments(bundle);
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.addToBackStack(null);
                trans.replace(R.id.frameLayout_activity_home_frame, homeFragment, "HomeFragment");
                //Commit fragment change
                trans.commit();
            }
            else
            {
                /*
                 * Set bill information
                 */
                BillPayment eBillPayment = new BillPayment(getIntent().getStringExtra("shG"),
                    getIntent().getStringExtra("shP"));
                // title and desc are parallel lists, entry i of desc being the value shown under
                // title i: title_card_no pairs with my_account, title_bill_type with the service
                // code BillPayment reports for shG and shP, bill_id with shG, payment_id with shP
                // and title_amount with the amount. A new row must be added to both lists at the
                // same position.
                ArrayList<String> title = new ArrayList<>();
                title.add(getString(R.string.title_card_no));
                title.add(getString(R.string.title_bill_type));
                title.add(getString(R.string.bill_id));
                title.add(getString(R.string.payment_id));
                title.add(getString(R.string.title_amount));

                /*
                 * Set bill information to show to user for pay confirmation
                 */
                ArrayList<String> desc = new ArrayList<>();
                desc.add(getIntent().getStringExtra("my_account"));
                desc.add(eBillPayment.getServiceCode());
                desc.add(getIntent().getStringExtra("shG"));
                desc.add(getIntent().getStringExtra("shP"));
                desc.add(String.valueOf(eBillPayment.getAmount()));

                /*
                 * Open the home fragment with the bill info
                 */
                Bundle bundle = new Bundle();
                // HomeFragment receives the command, the confirm_pay_bill title, the secondPin
                // extra and the two row lists, all in one bundle.
                bundle.putString("command",getIntent().getStringExtra("command"));
                bundle.putString("top_title", getString(R.string.confirm_pay_bill));
                bundle.putString("secondPin",
                    getIntent().getStringExtra("secondPin"));
                bundle.putStringArrayList("title", title);
                bundle.putStringArrayList("desc", desc);
                HomeFragment homeFragment = new HomeFragment();
                homeFragment.setArguments(bundle);
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.addToBackStack(null);
                trans.replace(R.id.frameLayout_activity_home_frame, homeFragment, "HomeFragment");
                //Commit fragment change
                trans.commit();
            }

            // Removing the extra keeps a later run of initViews, after a rotation, from opening
            // the bill screen again.
            getIntent().removeExtra("Barcode");
        }
        else
        {
            // The empty name means no screen has reported itself yet, as on first creation, so the
            // home fragment is pushed. Otherwise the call goes to the base class rather than to
            // this class's onBackPressed, so the drawer check, double-press exit and per-screen
            // branches are skipped and only the default pop runs.
            if (currentFragment.equals(""))
            {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.addToBackStack(null);
                trans.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                //Commit fragment change
                trans.commit();
            }
            else
            {
                super.onBackPressed();

            }
            // An SMS reply passed in the intent is parsed by CommandDispatcher; a present but null
            // or empty value shows the response-failure dialog instead. The extra is removed in
            // both cases so a rerun of initViews does not handle it twice.
            if (getIntent().hasExtra("sms_response"))
            {
                if (getIntent().getStringExtra("sms_response") != null &&
                    !"".equals(getIntent().getStringExtra("sms_response")) &&
                    !getIntent().getStringExtra("sms_response").isEmpty())
                {

                    CommandDispatcher parser = new CommandDispatcher(HomeActivity.this, null);
                    parser.handleResult(getIntent().getStringExtra("sms_response"));
                }
                else
                {
                    MessageDialog alertDialog = new MessageDialog(this, 1);
                    alertDialog.setTitleText(getString(R.string.error));
                    alertDialog.setContentText(getString(R.string.msg_response_fail));
                    alertDialog.setConfirmText(getString(R.string.close));
                    alertDialog.show();
                }
                getIntent().removeExtra("sms_response");
            }
        }
        // Hidden on phones here; the last block of updateToolbarForFragment sets it visible again
        // on its five listed screens on any device, and hides it on every other screen.
        forwardRequestImage =
            findViewById(R.id.imageView_activity_home_forward_request);
        if(!getResources().getBoolean(R.bool.tablet))
        {
            forwardRequestImage.setVisibility(View.GONE);
        }
        // Shown only by the result and message screens in the toolbar methods; every
        // updateToolbarForFragment call hides it first, before the per-screen switch.
        saveImage =
            findViewById(R.id.imageView_activity_home_save);
    }

    /**
     * Builds the six-row phone drawer. Row order is the contract with selectNavItem: position 0 is
     * history, then clear history, deactivate, change password, branch services and help, so
     * reordering the titles here changes which case a tap runs.
     */
    private void setupPhoneNavDrawer()
    {
        /*
         * Initialize default values of Menu items of navigation drawer.
         */
        ArrayList<Integer> navMenuTitles = new ArrayList<>();
        navMenuTitles.add(R.string.history);
        navMenuTitles.add(R.string.clean_history);
        navMenuTitles.add(R.string.deactive_app);
        navMenuTitles.add(R.string.change_pass);
        navMenuTitles.add(R.string.branch_services);
        navMenuTitles.add(R.string.help);

        ArrayList<Integer> navMenuIcons = new ArrayList<>();
        navMenuIcons.add(R.drawable.ic_menu1);
        navMenuIcons.add(R.drawable.ic_menu2);
        navMenuIcons.add(R.drawable.ic_menu3);
        navMenuIcons.add(R.drawable.ic_menu4);
        navMenuIcons.add(R.drawable.ic_menu5);
        navMenuIcons.add(R.drawable.guide);

        /*
         * Build the navigation drawer items.
         */
        ArrayList<DrawerItem> navDrawerItems = new ArrayList<>();
        // Titles and icons are paired by index, and a title without an icon gets resource id 0, so
        // the title list alone sets the number of rows.
        for (int i = 0; i < navMenuTitles.size(); i++)
        {
            if (navMenuIcons.size() > i)
            {
                navDrawerItems.add(new DrawerItem(getString(navMenuTitles.get(i)), navMenuIcons.get(i)));
            }
            else
            {
                navDrawerItems.add(new DrawerItem(getString(navMenuTitles.get(i)), 0));
            }
        }

        /*
         * Handle the click event of navigation drawer items.
         */
        navListView.setOnItemClickListener(new NavItemClickListener());

        /*
         * Set data adapter to navigation drawer list.
         */
        NavDrawerAdapter navDrawerAdapter = new NavDrawerAdapter(
            getApplicationContext(), navDrawerItems);
        // The adapter is built with the application context rather than the activity and receives
        // the finished item list.
        navListView.setAdapter(navDrawerAdapter);
    }

    /**
     * Passes the tapped row position straight to selectNavItem; the row id is ignored, so position
     * alone selects the action.
     */
    public class NavItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
        {
            selectNavItem(position);
        }
    }

    /**
     * Runs the phone drawer action for a row position and closes the drawer when it is open.
     * Positions outside 0 to 5 fall to the default and do nothing.
     */
    private void selectNavItem(int position)
    {
        switch (position)
        {
            case 0:
                /*
                 * Go to Preview History transaction fragment
                 */
                FragmentTransaction trans0 = getSupportFragmentManager().beginTransaction();
                trans0.addToBackStack(null);
                // Pushes the history screen with a back-stack entry so back returns to the
                // previous screen; the drawer is closed afterwards only when isDrawerOpen reports
                // it open.
                HistoryFragment showtranslocate = new HistoryFragment();
                trans0.replace(R.id.frameLayout_activity_home_frame, showtranslocate);
                trans0.commit();
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT))
                {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
                break;

            // Clearing history writes empty lists to the four history keys, and only after the
            // user confirms. The keys get the NationalCode prefix when logged in, so in that mode
            // only the current user's history is emptied. The drawer closes right after show(),
            // while the dialog is still up.
            case 1:
                MessageDialog alertDialog = new MessageDialog(this, 3);
                alertDialog.setTitleText("");
                alertDialog.setContentText(getString(R.string.msg_clear));
                alertDialog.setConfirmText(getString(R.string.confirm));
                alertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener()
                {
                    @Override
                    public void onClick(MessageDialog sweetAlertDialog)
                    {
                        // One shared empty list is stored under all four keys, so after confirming
                        // each of the four lists reads back with no entries.
                        ArrayList<String> empty_list = new ArrayList<>();
                        if (prefs.getBoolean("isUserLogin"))
                        {
                            prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "TrackingIdList", empty_list);
                            prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "CommandCodeList", empty_list);
                            prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "JsonObjectList", empty_list);
                            prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "DateList", empty_list);
                        }
                        else
                        {
                            prefs.putEncryptedStringList("TrackingIdList", empty_list);
                            prefs.putEncryptedStringList("CommandCodeList", empty_list);
                            prefs.putEncryptedStringList("JsonObjectList", empty_list);
                            prefs.putEncryptedStringList("DateList", empty_list);
                        }
                        sweetAlertDialog.dismiss();
                    }
                });
                alertDialog.setCancelText(getString(R.string.reject));
                alertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener()
                {

                    @Override
                    public void onClick(MessageDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.dismiss();
                    }
                });
                alertDialog.show();
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT))
                {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
                break;
            // Deactivation happens only on confirm: prefs.clear2() is called, the push client logs
            // out, RegisterActivity starts with CLEAR_TOP and finishAffinity finishes this
            // activity and those below it in the task, so back cannot return to the signed-in
            // screens.
            case 2:

                MessageDialog alertDialog_deactive = new MessageDialog(this, 3);
                alertDialog_deactive.setTitleText("");
                alertDialog_deactive.setContentText(getString(R.string.msg_deActive));
                alertDialog_deactive.setConfirmText(getString(R.string.confirm));
                alertDialog_deactive.setConfirmClickListener(new MessageDialog.OnConfirmListener()
                {

                    @Override
                    public void onClick(MessageDialog sweetAlertDialog)
                    {
                        prefs.clear2();
                        AppApplication app = (AppApplication) getApplication();
                        AdpPushClient client = app.getPushClient();
                        client.logout();
                        Intent intent_reg = new Intent(HomeActivity.this, RegisterActivity.class);
                        // CLEAR_TOP removes activities above an existing RegisterActivity in the
                        // task; finishAffinity on the next line then ends the rest of this
                        // activity's affinity group.
                        intent_reg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent_reg);
                        ActivityCompat.finishAffinity(HomeActivity.this);
                    }
                });
                alertDialog_deactive.setCancelText(getString(R.string.reject));
                alertDialog_deactive.setCancelClickListener(new MessageDialog.OnConfirmListener()
                {

                    @Override
                    public void onClick(MessageDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.dismiss();
                    }
                });
                alertDialog_deactive.show();
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT))
                {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
                break;
            // Same push-then-close pattern as position 0, for the password change screen.
            case 3:
                /*
                 * Change password
                 */
                ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                FragmentTransaction trans3 = getSupportFragmentManager().beginTransaction();
                trans3.addToBackStack(null);
                trans3.replace(R.id.frameLayout_activity_home_frame, changePasswordFragment);
                //Commit fragment change
                trans3.commit();
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT))
                {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
                break;
            // Branch services need the stored Internet flag; without it the no-SMS error shows.
            // With it, location permission is requested only when both coarse and fine are denied,
            // under request code 101, which onRequestPermissionsResult answers; otherwise the GPS
            // and network providers are checked and MapsActivity opens when at least one is on.
            case 4:
                if (!prefs.getBoolean("Internet"))
                {
                    final MessageDialog alertNoDialog = new MessageDialog(this, 1);
                    alertNoDialog.setTitleText(getString(R.string.error));
                    alertNoDialog.setContentText(getString(R.string.msg_no_sms));
                    alertNoDialog.setConfirmText(getString(R.string.close));
                    alertNoDialog.show();
                }
                else
                {

                    if (prefs.getBoolean("Internet"))
                    {
                        // Runtime permission checks exist from API 23 (M); on older versions the
                        // condition is false and the code goes straight to the provider check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                        }
                        else
                        {
                            locationManager =
                                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                            boolean gps_enabled = false;
                            boolean network_enabled = false;

                            if (locationManager != null)
                            {
                                // Each provider query has its own try block, so an exception from
                                // one leaves its flag false without skipping the other query.
                                try
                                {
                                    gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                                try
                                {
                                    network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                                // With both providers off the user is offered the system location
                                // settings. The dialog cannot be dismissed by tapping outside it,
                                // and the return skips the drawer close further down, so the
                                // drawer stays open behind the dialog.
                                if (!gps_enabled && !network_enabled)
                                {
                                    MessageDialog alertDialog_gps = new MessageDialog(this, 3);
                                    alertDialog_gps.setTitleText(getString(R.string.error));
                                    alertDialog_gps.setContentText(getString(R.string.gps_not_enable));
                                    alertDialog_gps.setConfirmText(getString(R.string.yes));
                                    alertDialog_gps.setCancelText(getString(R.string.close));
                                    alertDialog_gps.setConfirmClickListener(new MessageDialog.OnConfirmListener()
                                    {
                                        @Override
                                        public void onClick(MessageDialog sweetAlertDialog)
                                        {
                                            sweetAlertDialog.dismiss();
                                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        }
                                    });
                                    alertDialog_gps.setCancelClickListener(new MessageDialog.OnConfirmListener()
                                    {
                                        @Override
                                        public void onClick(MessageDialog sweetAlertDialog)
                                        {
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alertDialog_gps.setCancelable(false);
                                    alertDialog_gps.show();
                                    return;
                                }
                                // Reached only when the location service exists and at least one
                                // provider is on; a null location service leaves this case without
                                // any dialog or screen.
                                Intent Intent = new Intent(this, MapsActivity.class);
                                startActivity(Intent);
                            }
                        }

                    }
                    else
                    {
                        MessageDialog alertDialog_no_internet = new MessageDialog(this, 3);
                        alertDialog_no_internet.setTitleText(getString(R.string.error));
                        alertDialog_no_internet.setContentText(getString(R.string.msg_no_internet_connection));
                        alertDialog_no_internet.setConfirmText(getString(R.string.close));
                        alertDialog_no_internet.setCancelable(false);
                        alertDialog_no_internet.show();
                    }
                    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    {
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                }
                break;
            // Same push-then-close pattern as position 0, for the help screen.
            case 5:
                /*
                 * Go to help fragment
                 */
                FragmentTransaction trans5 = getSupportFragmentManager().beginTransaction();
                trans5.addToBackStack(null);
                trans5.replace(R.id.frameLayout_activity_home_frame, new HelpFragment());
                //Commit fragment change
                trans5.commit();
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT))
                {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Removes from arrayList every child whose title equals the fa name of a service listed in
     * serversName. Each listed name is looked up in serverNameEn, and the name at the same index
     * of serverNameFa is compared with the child title, so the two lists must stay aligned entry
     * by entry.
     */
    private void removeUnavailableServices(ArrayList<MenuItem.MenuChild> arrayList,
                                           ArrayList<String> serversName, ArrayList<String> serverNameEn, ArrayList<String> serverNameFa)
    {
        // Index of the child to remove; it is set on each match just before the removal that uses
        // it.
        int deleteItemIndex = -1;
        for (int i = 0; i < arrayList.size(); i++)
        {
            boolean delete = false;
            for (int j = 0; j < serversName.size(); j++)
            {
                String name = serversName.get(j);
                for (int k = 0; k < serverNameEn.size(); k++)
                {
                    if (name.equals(serverNameEn.get(k)))
                    {
                        String persianName = serverNameFa.get(k);
                        if ((arrayList.get(i)).getTitle().equals(persianName))
                        {
                            deleteItemIndex = i;
                            delete = true;
                            break;
                        }

                    }
                }
                // The inner break leaves the en-name scan at the first match, and this break then
                // stops scanning serversName for the current child, since one match is enough to
                // remove it.
                if (delete)
                {
                    break;
                }
            }
            if (delete)
            {
                arrayList.remove(deleteItemIndex);
                // Stepping i back after a removal makes the next pass look at the element that
                // moved into slot i. Example: titles [A, B, C] with B listed: at i = 1 B is
                // removed, i becomes 0, the loop raises it to 1, and C, now at index 1, is
                // checked; without the step C would never be checked.
                i--;
            }
        }

    }

    /**
     * Builds the tablet menu: eleven fixed groups, seven of them with children read from parallel
     * title, icon and action arrays, then drops children and whole groups whose service name
     * appears in the stored servicesName list, and installs the group and child click handlers.
     * main_menu_services_en must hold at least eleven entries, since the groups read indices 0 to
     * 10.
     */
    private void setupTabletNavMenu()
    {
        // Names of services to hide: child titles are checked against it through the en-to-fa
        // lookup, and group service names are compared with it directly.
        ArrayList<String> serversName = prefs.getEncryptedStringList("servicesName");
        // MainMenuServiceName and enMainMenuServiceName read the same array resource; the first
        // supplies each group's service name, the second starts the en lookup list.
        String[] MainMenuServiceName = getResources().getStringArray(R.array.main_menu_services_en);
        String[] MainMenuServiceNameFa = getResources().getStringArray(R.array.main_menu_services_fa);
        String[] DepositMenuServiceNameFa = getResources().getStringArray(R.array.deposit_menu_services_fa);
        String[] CardMenuServiceNameFa = getResources().getStringArray(R.array.card_menu_services_fa);
        String[] ChequeMenuServiceNameFa = getResources().getStringArray(R.array.cheque_menu_services_fa);
        String[] LoanMenuServiceNameFa = getResources().getStringArray(R.array.loan_menu_services_fa);
        String[] CreditDocumentServiceNameFa = getResources().getStringArray(R.array.creadit_document_menu_services_fa);
        String[] GeneralServiceNameFa = getResources().getStringArray(R.array.general_menu_services_fa);
        String[] SettingsMenuServiceNameFa = getResources().getStringArray(R.array.settings_menu_services_fa);

        String[] enMainMenuServiceName = getResources().getStringArray(R.array.main_menu_services_en);
        String[] enDepositMenuServiceName = getResources().getStringArray(R.array.deposit_menu_services_en);
        String[] enCardMenuServiceName = getResources().getStringArray(R.array.card_menu_services_en);
        String[] enChequeMenuServiceName = getResources().getStringArray(R.array.cheque_menu_services_en);
        String[] enLoanMenuServiceName = getResources().getStringArray(R.array.loan_menu_services_en);
        String[] enCreditDocumentMenuServiceName = getResources().getStringArray(R.array.creadit_document_menu_services_en);
        String[] enGeneralMenuServiceName = getResources().getStringArray(R.array.general_menu_services_en);
        String[] enSettingsMenuServiceName = getResources().getStringArray(R.array.settings_menu_services_en);

        // faServiceName and enServiceName join the section arrays in the same section order, so
        // index k names the same service in both lists only while each fa array has the same
        // length as its en partner.
        ArrayList<String> faServiceName = new ArrayList<>(
            Arrays.asList(MainMenuServiceNameFa));
        faServiceName.addAll(Arrays.asList(DepositMenuServiceNameFa));
        faServiceName.addAll(Arrays.asList(CardMenuServiceNameFa));
        faServiceName.addAll(Arrays.asList(ChequeMenuServiceNameFa));
        faServiceName.addAll(Arrays.asList(LoanMenuServiceNameFa));
        faServiceName.addAll(Arrays.asList(CreditDocumentServiceNameFa));
        faServiceName.addAll(Arrays.asList(GeneralServiceNameFa));
        faServiceName.addAll(Arrays.asList(SettingsMenuServiceNameFa));

        ArrayList<String> enServiceName = new ArrayList<>(
            Arrays.asList(enMainMenuServiceName));
        enServiceName.addAll(Arrays.asList(enDepositMenuServiceName));
        enServiceName.addAll(Arrays.asList(enCardMenuServiceName));
        enServiceName.addAll(Arrays.asList(enChequeMenuServiceName));
        enServiceName.addAll(Arrays.asList(enLoanMenuServiceName));
        enServiceName.addAll(Arrays.asList(enCreditDocumentMenuServiceName));
        enServiceName.addAll(Arrays.asList(enGeneralMenuServiceName));
        enServiceName.addAll(Arrays.asList(enSettingsMenuServiceName));

        ArrayList<MenuItem.MenuChild> DepositchildArrayList = new ArrayList<>();
        ArrayList<MenuItem.MenuChild> CardchildArrayList = new ArrayList<>();
        ArrayList<MenuItem.MenuChild> ChequeChildArrayList = new ArrayList<>();
        ArrayList<MenuItem.MenuChild> FacilityChildArrayList = new ArrayList<>();
        ArrayList<MenuItem.MenuChild> DocumentChildArrayList = new ArrayList<>();
        ArrayList<MenuItem.MenuChild> PublicServiceChildArrayList = new ArrayList<>();
        ArrayList<MenuItem.MenuChild> SettingsChildArrayList = new ArrayList<>();

        ArrayList<MenuItem> navExpandableListModelArrayList = new ArrayList<>();

        //  Group
        MenuItem navExpandableListModel = new MenuItem();
        navExpandableListModel.setTitle(getString(R.string.most_usable));
        navExpandableListModel.setDesc(getString(R.string.most_usable_details));
        navExpandableListModel.setIcon(R.drawable.ic_useful_service);
        navExpandableListModel.setAction(MenuItem.MenuAction.GROUP_MOST_USABLE);
        // Groups with no children get an empty list rather than none; their clicks are handled in
        // the group listener below.
        navExpandableListModel.setChildren(new ArrayList<MenuItem.MenuChild>());
        navExpandableListModel.setServiceName(MainMenuServiceName[0]);
        navExpandableListModelArrayList.add(navExpandableListModel);

        navExpandableListModel = new MenuItem();
        navExpandableListModel.setTitle(getString(R.string.deposit_service));
        navExpandableListModel.setDesc(getString(R.string.deposit_details));
        navExpandableListModel.setIcon(R.drawable.ic_main_deposit);
        navExpandableListModel.setAction(MenuItem.MenuAction.GROUP_DEPOSIT);
        // Entry i of the title, icon and action arrays describes child i. Each action string must
        // equal a MenuAction constant name, since valueOf throws IllegalArgumentException
        // otherwise, and the icon and action arrays need at least as many entries as there are
        // titles. An icon entry that is not a resource reads as id 0.
        String[] child_deposit_title =
            getResources().getStringArray(R.array.tablet_deposit_child_menu_title);
        TypedArray childIconDeposit =
            getResources().obtainTypedArray(R.array.tablet_deposit_child_menu_icon);

        String[] child_deposit_action =
            getResources().getStringArray(R.array.tablet_deposit_child_menu_action);
        for (int i = 0; i < child_deposit_title.length; i++)
        {
            MenuItem.MenuChild child = new MenuItem.MenuChild();
            child.setTitle(child_deposit_title[i]);
            child.setIcon(childIconDeposit.getResourceId(i, 0));
            child.setAction(MenuItem.MenuAction.valueOf(child_deposit_action[i]));
            DepositchildArrayList.add(child);
        }
        // The TypedArray is recycled once its icon ids are read, as the platform requires, and
        // before the list is filtered.
        childIconDeposit.recycle();
        // Filtering happens before the list is attached to the group, so removed services never
        // reach the adapter.
        removeUnavailableServices(DepositchildArrayList, serversName, enServiceName, faServiceName);
        navExpandableListModel.setChildren(DepositchildArrayList);
        navExpandableListModel.setServiceName(MainMenuServiceName[1]);
        navExpandableListModelArrayList.add(navExpandableListModel);

        navExpandableListModel = new MenuItem();
        navExpandableListModel.setTitle(getString(R.string.card_service));
        navExpandableListModel.setDesc(getString(R.string.cards_details));
        navExpandableListModel.setIcon(R.drawable.ic_main_card);
        navExpandableListModel.setAction(MenuItem.MenuAction.GROUP_CARD);

        String[] CardchildTitle =
            getResources().getStringArray(R.array.tablet_card_child_menu_title);
        TypedArray childIconCard =
            getResources().obtainTypedArray(R.array.tablet_card_child_menu_icon);
        String[] childActionCard =
            getResources().getStringArray(R.array.tablet_card_child_menu_action);

        // Card children follow the same title, icon and action pattern as the deposit group, with
        // their own three arrays.
        for (int i = 0; i < CardchildTitle.length; i++)
        {
            MenuItem.MenuChild child = new MenuItem.MenuChild();
            child.setTitle(CardchildTitle[i]);
            child.setIcon(childIconCard.getResourceId(i, 0));
            child.setAction(MenuItem.MenuAction.valueOf(childActionCard[i]));
            CardchildArrayList.add(child);
        }
        childIconCard.recycle();
        removeUnavailableServices(CardchildArrayList, serversName, enServiceName, faServiceName);
        navExpandableListModel.setChildren(CardchildArrayList);
        navExpandableListModel.setServiceName(MainMenuServiceName[2]);
        navExpandableListModelArrayList.add(navExpandableListModel);

        navExpandableListModel = new MenuItem();
        navExpandableListModel.setTitle(getString(R.string.cheque_service));
        navExpandableListModel.setDesc(getString(R.string.cheque_details));
        navExpandableListModel.setIcon(R.drawable.ic_main_cheque);
        navExpandableListModel.setAction(MenuItem.MenuAction.GROUP_CHEQUE);

        String[] ChequechildTitle =
            getResources().getStringArray(R.array.tablet_cheque_child_menu_title);
        TypedArray childIconCheque =
            getResources().obtainTypedArray(R.array.tablet_cheque_child_menu_icon);
        String[] childActionCheque =
            getResources().getStringArray(R.array.tablet_cheque_child_menu_action);

        for (int i = 0; i < ChequechildTitle.length; i++)
        {
            MenuItem.MenuChild child = new MenuItem.MenuChild();
            child.setTitle(ChequechildTitle[i]);
            child.setIcon(childIconCheque.getResourceId(i, 0));
            child.setAction(MenuItem.MenuAction.valueOf(childActionCheque[i]));
            ChequeChildArrayList.add(child);
        }
        childIconCheque.recycle();
        removeUnavailableServices(ChequeChildArrayList, serversName, enServiceName, faServiceName);
        navExpandableListModel.setChildren(ChequeChildArrayList);
        navExpandableListModel.setServiceName(MainMenuServiceName[3]);
        navExpandableListModelArrayList.add(navExpandableListModel);

        navExpandableListModel = new MenuItem();
        navExpandableListModel.setTitle(getString(R.string.facilities_service));
        navExpandableListModel.setDesc(getString(R.string.facilities_details));
        navExpandableListModel.setIcon(R.drawable.ic_main_facilities);
        navExpandableListModel.setAction(MenuItem.MenuAction.GROUP_FACILITIES);

        String[] FacilitiesChildTitle =
            getResources().getStringArray(R.array.tablet_facilities_child_menu_title);
        TypedArray childIconFacilities =
            getResources().obtainTypedArray(R.array.tablet_facilities_child_menu_icon);
        String[] childActionFacilities =
            getResources().getStringArray(R.array.tablet_facilities_child_menu_action);

        for (int i = 0; i < FacilitiesChildTitle.length; i++)
        {
            MenuItem.MenuChild child = new MenuItem.MenuChild();
            child.setTitle(FacilitiesChildTitle[i]);
            child.setIcon(childIconFacilities.getResourceId(i, 0));
            child.setAction(MenuItem.MenuAction.valueOf(childActionFacilities[i]));
            FacilityChildArrayList.add(child);
        }
        childIconFacilities.recycle();
        removeUnavailableServices(FacilityChildArrayList, serversName, enServiceName, faServiceName);
        navExpandableListModel.setChildren(FacilityChildArrayList);
        navExpandableListModel.setServiceName(MainMenuServiceName[4]);
        navExpandableListModelArrayList.add(navExpandableListModel);

        navExpandableListModel = new MenuItem();
        navExpandableListModel.setTitle(getString(R.string.credit_files));
        navExpandableListModel.setDesc(getString(R.string.credit_files_list));
        navExpandableListModel.setIcon(R.drawable.parande_etebari);
        navExpandableListModel.setAction(MenuItem.MenuAction.GROUP_DOCUMENT);

        String[] DocumentChildTitle =
            getResources().getStringArray(R.array.tablet_document_child_menu_title);
        TypedArray childIconDocument =
            getResources().obtainTypedArray(R.array.tablet_document_child_menu_icon);
        String[] childActionDocument =
            getResources().getStringArray(R.array.tablet_document_child_menu_action);

        for (int i = 0; i < DocumentChildTitle.length; i++)
        {
            MenuItem.MenuChild child = new MenuItem.MenuChild();
            child.setTitle(DocumentChildTitle[i]);
            child.setIcon(childIconDocument.getResourceId(i, 0));
            child.setAction(MenuItem.MenuAction.valueOf(childActionDocument[i]));
            DocumentChildArrayList.add(child);
        }
        childIconDocument.recycle();
        removeUnavailableServices(DocumentChildArrayList, serversName, enServiceName, faServiceName);
        navExpandableListModel.setChildren(DocumentChildArrayList);
        navExpandableListModel.setServiceName(MainMenuServiceName[5]);
        navExpandableListModelArrayList.add(navExpandableListModel);

        navExpandableListModel = new MenuItem();
        // Title and description are fixed literals rather than resources; updateToolbarForFragment
        // shows the same literal as the title for MessageFragment.
        navExpandableListModel.setTitle("پیام ها");
        navExpandableListModel.setDesc("پیام ها");
        navExpandableListModel.setIcon(R.drawable.messages);
        navExpandableListModel.setAction(MenuItem.MenuAction.GROUP_MESSAGES);
        navExpandableListModel.setChildren(new ArrayList<MenuItem.MenuChild>());
        navExpandableListModel.setServiceName(MainMenuServiceName[6]);
        navExpandableListModelArrayList.add(navExpandableListModel);

        navExpandableListModel = new MenuItem();
        navExpandableListModel.setTitle(getString(R.string.history));
        navExpandableListModel.setDesc(getString(R.string.history_details));
        navExpandableListModel.setIcon(R.drawable.ic_main_history);
        navExpandableListModel.setAction(MenuItem.MenuAction.GROUP_HISTORY);
        navExpandableListModel.setChildren(new ArrayList<MenuItem.MenuChild>());
        navExpandableListModel.setServiceName(MainMenuServiceName[7]);
        navExpandableListModelArrayList.add(navExpandableListModel);

        navExpandableListModel = new MenuItem();
        navExpandableListModel.setTitle(getString(R.string.branch_services));
        navExpandableListModel.setDesc(getString(R.string.branch_list));
        navExpandableListModel.setIcon(R.drawable.ic_setting_map);
        navExpandableListModel.setAction(MenuItem.MenuAction.GROUP_BRANCHES);
        navExpandableListModel.setChildren(new ArrayList<MenuItem.MenuChild>());
        navExpandableListModel.setServiceName(MainMenuServiceName[8]);
        navExpandableListModelArrayList.add(navExpandableListModel);

        navExpandableListModel = new MenuItem();
        navExpandableListModel.setTitle(getString(R.string.public_service));
        navExpandableListModel.setDesc(getString(R.string.public_details));
        navExpandableListModel.setIcon(R.drawable.ic_public_services);
        navExpandableListModel.setAction(MenuItem.MenuAction.GROUP_PUBLIC_SERVICES);
        String[] PublicServicesChildTitle =
            getResources().getStringArray(R.array.tablet_public_services_child_menu_title);
        TypedArray childIconPublicServices =
            getResources().obtainTypedArray(R.array.tablet_public_services_child_menu_icon);
        String[] childActionPublicServices =
            getResources().getStringArray(R.array.tablet_public_services_child_menu_action);

        for (int i = 0; i < PublicServicesChildTitle.length; i++)
        {
            MenuItem.MenuChild child = new MenuItem.MenuChild();
            child.setTitle(PublicServicesChildTitle[i]);
            child.setIcon(childIconPublicServices.getResourceId(i, 0));
            child.setAction(MenuItem.MenuAction.valueOf(childActionPublicServices[i]));
            PublicServiceChildArrayList.add(child);
        }
        childIconPublicServices.recycle();
        removeUnavailableServices(PublicServiceChildArrayList, serversName, enServiceName, faServiceName);
        navExpandableListModel.setChildren(PublicServiceChildArrayList);
        navExpandableListModel.setServiceName(MainMenuServiceName[9]);
        navExpandableListModelArrayList.add(navExpandableListModel);

        navExpandableListModel = new MenuItem();
        navExpandableListModel.setTitle(getString(R.string.setting));
        navExpandableListModel.setDesc(getString(R.string.setting_menu_description));
        navExpandableListModel.setIcon(R.drawable.ic_main_public_service);
        navExpandableListModel.setAction(MenuItem.MenuAction.GROUP_SETTINGS);

        String[] SettingsChildTitle =
            getResources().getStringArray(R.array.tablet_settings_child_menu_title);
        TypedArray childIconSettings =
            getResources().obtainTypedArray(R.array.tablet_settings_child_menu_icon);
        String[] childActionSettings =
            getResources().getStringArray(R.array.tablet_settings_child_menu_action);
        for (int i = 0; i < SettingsChildTitle.length; i++)
        {
            MenuItem.MenuChild child = new MenuItem.MenuChild();
            child.setTitle(SettingsChildTitle[i]);
            child.setIcon(childIconSettings.getResourceId(i, 0));
            child.setAction(MenuItem.MenuAction.valueOf(childActionSettings[i]));
            SettingsChildArrayList.add(child);
        }
        childIconSettings.recycle();
        removeUnavailableServices(SettingsChildArrayList, serversName, enServiceName, faServiceName);
        navExpandableListModel.setChildren(SettingsChildArrayList);
        navExpandableListModel.setServiceName(MainMenuServiceName[10]);
        navExpandableListModelArrayList.add(navExpandableListModel);
        // Second pass that drops whole groups: a group is removed when its service name, taken
        // from main_menu_services_en by position, appears in serversName. It uses the same index
        // step-back as removeUnavailableServices, so two adjacent removed groups are both caught.
        int deleteItemIndex = -1;
        for (int i = 0; i < navExpandableListModelArrayList.size(); i++)
        {
            boolean delete = false;
            for (int j = 0; j < serversName.size(); j++)
            {
                String name = serversName.get(j);
                if (name.equals((navExpandableListModelArrayList.get(i)).getServiceName()))
                {
                    deleteItemIndex = i;
                    delete = true;
                    break;
                }
            }

            if (delete)
            {
                navExpandableListModelArrayList.remove(deleteItemIndex);
                i--;
            }
        }

        // The adapter is built once per setup from the filtered list; refresh() and the drawer
        // listener redraw it through navExpandableAdapter.
        navExpandableAdapter = new NavExpandableAdapter(this, navExpandableListModelArrayList);
        navExpandableList.setAdapter(navExpandableAdapter);
        // Listview Group click listener
        navExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

            // Group clicks fold the about panel, then act on the group's MenuAction. Groups with
            // children have no case here and only expand or collapse; the childless groups
            // navigate or open a dialog, and the false return still lets the list toggle them.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id)
            {
                if (aboutImage.getVisibility() == View.GONE &&
                    aboutLayout.getVisibility() == View.VISIBLE)
                {
                    aboutImage.setVisibility(View.VISIBLE);
                    aboutLayout.setVisibility(View.GONE);
                }
                MenuItem navExpandableListModel1 = null;
                // The group is read back from the adapter, which holds the filtered list, so
                // groupPosition maps to the visible group after removals.
                if (navExpandableAdapter != null)
                {
                    navExpandableListModel1 =
                        (MenuItem) navExpandableAdapter.getGroup(groupPosition);
                }
                if (navExpandableListModel1 != null)
                {

                    switch (navExpandableListModel1.getAction())
                    {
                        // Two entries are pushed, home then history, so the history screen sits on
                        // a home entry in the back stack. The most-used group and every child
                        // click use the same home-then-target order.
                        case GROUP_HISTORY:
                            closeNavDrawerIfOpen();
                            /*
                             * Go to History transaction fragment
                             */
                            FragmentTransaction trans6 = getSupportFragmentManager().beginTransaction();
                            trans6.addToBackStack(null);
                            trans6.replace(R.id.frameLayout_activity_home_frame,
                                new HomeFragment());
                            //Commit fragment change
                            trans6.commit();

                            FragmentTransaction trans51 = getSupportFragmentManager().beginTransaction();
                            trans51.addToBackStack(null);
                            trans51.replace(R.id.frameLayout_activity_home_frame, new HistoryFragment());
                            trans51.commit();
                            break;

                        case GROUP_MESSAGES:
                            closeNavDrawerIfOpen();

                            FragmentTransaction transa = getSupportFragmentManager().beginTransaction();
                            // This entry is named after MessageFragment; onBackPressed pops by
                            // that name with the inclusive flag, removing the messages entry and
                            // everything above it in one step.
                            transa.addToBackStack(MessageFragment.class.getSimpleName());
                            transa.replace(R.id.frameLayout_activity_home_frame, new MessageFragment());
                            transa.commit();
                            break;

                        case GROUP_DOCUMENT:
                            closeNavDrawerIfOpen();

                            FragmentTransaction transDocument = getSupportFragmentManager().beginTransaction();
                            transDocument.addToBackStack(null);
                            transDocument.replace(R.id.frameLayout_activity_home_frame, new CreditFilesFragment());
                            transDocument.commit();
                            break;

                        case GROUP_MOST_USABLE:
                            closeNavDrawerIfOpen();

                            /*
                             * Go to transaction fragment
                             */
                            FragmentTransaction trans5 = getSupportFragmentManager().beginTransaction();
                            // Home is pushed first and the most-used screen above it, the same
                            // two-entry order as the history group.
                            trans5.addToBackStack(null);
                            trans5.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                            //Commit fragment change
                            trans5.commit();

                            FragmentTransaction trans50 = getSupportFragmentManager().beginTransaction();
                            trans50.addToBackStack(null);
                            trans50.replace(R.id.frameLayout_activity_home_frame, new MostUsableFragment());
                            //Commit fragment change
                            trans50.commit();

                            break;
                        // Rereads the stored Internet flag into internetEnabled before deciding,
                        // which also updates the value later child clicks read. The permission and
                        // provider logic matches phone position 4, but here an enabled provider
                        // opens MapsActivity in an else branch instead of after an early return.
                        case GROUP_BRANCHES:

                            internetEnabled = prefs.getBoolean("Internet");
                            if (internetEnabled)
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                        PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                                        PackageManager.PERMISSION_GRANTED)
                                {

                                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION},
                                        101);

                                }
                                else
                                {
                                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                    boolean gps_enabled = false;
                                    boolean network_enabled = false;

                                    if (locationManager != null)
                                    {
                                        try
                                        {
                                            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                        }
                                        catch (Exception ex)
                                        {
                                            ex.printStackTrace();
                                        }
                                        try
                                        {
                                            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                        }
                                        catch (Exception ex)
                                        {
                                            ex.printStackTrace();
                                        }

                                        if (!gps_enabled && !network_enabled)
                                        {
                                            MessageDialog alertDialog_gps = new MessageDialog(HomeActivity.this, 3);
                                            alertDialog_gps.setTitleText(getString(R.string.error));
                                            alertDialog_gps.setContentText(getString(R.string.gps_not_enable));
                                            alertDialog_gps.setConfirmText(getString(R.string.yes));
                                            alertDialog_gps.setCancelText(getString(R.string.close));
                                            alertDialog_gps.setConfirmClickListener(new MessageDialog.OnConfirmListener()
                                            {
                                                @Override
                                                public void onClick(MessageDialog sweetAlertDialog)
                                                {
                                                    sweetAlertDialog.dismiss();
                                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                                }
                                            });
                                            alertDialog_gps.setCancelClickListener(new MessageDialog.OnConfirmListener()
                                            {
                                                @Override
                                                public void onClick(MessageDialog sweetAlertDialog)
                                                {
                                                    sweetAlertDialog.dismiss();
                                                }
                                            });
                                            alertDialog_gps.setCancelable(false);
                                            alertDialog_gps.show();
                                        }
                                        else
                                        {
                                            Intent Intent = new Intent(HomeActivity.this, MapsActivity.class);
                                            startActivity(Intent);
                                        }
                                    }
                                }

                            }
                            else
                            {
                                MessageDialog alertDialog_no_internet = new MessageDialog(HomeActivity.this, 3);
                                alertDialog_no_internet.setTitleText(getString(R.string.error));
                                alertDialog_no_internet.setContentText(getString(R.string.msg_no_internet_connection));
                                alertDialog_no_internet.setConfirmText(getString(R.string.close));
                                alertDialog_no_internet.setCancelable(false);
                                alertDialog_no_internet.show();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Let the list expand or collapse the group
                return false;
            }
        });

        // Every child click folds the about panel, closes the drawer, pushes a home entry and then
        // dispatches on the child's MenuAction, most cases pushing a second screen above that home
        // entry. The cases that only send a request push nothing further. account_entity is read
        // on each click, from the per-user key when logged in.
        navExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id)
            {

                if (aboutImage.getVisibility() == View.GONE &&
                    aboutLayout.getVisibility() == View.VISIBLE)
                {
                    aboutImage.setVisibility(View.VISIBLE);
                    aboutLayout.setVisibility(View.GONE);
                }

                // Uses isDrawerVisible, so a drawer that is still sliding is closed as well.
                if (drawerLayout != null && drawerLayout.isDrawerVisible(Gravity.RIGHT))
                {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
                /*
                 * Set transaction fragment - default fragment
                 */

                FragmentTransaction trans6 = getSupportFragmentManager().beginTransaction();
                trans6.addToBackStack(null);
                trans6.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                //Commit fragment change
                trans6.commit();

                // One args bundle and one instance of each list fragment are made per click; only
                // the case that runs attaches args to a fragment and commits it.
                Bundle args = new Bundle();
                DepositListFragment depositListFragment = new DepositListFragment();
                CardListFragment cardListFragment = new CardListFragment();
                AccountListFragment managementAccountFragment = new AccountListFragment();
                ArrayList<String> account_entity;

                if (prefs.getBoolean("isUserLogin"))
                {
                    account_entity = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");
                }
                else
                {
                    account_entity = prefs.getEncryptedStringList("AccountEntityList");
                }
                MenuItem.MenuChild MainMenuItem = null;
                // The child is read back from the adapter's filtered data, so groupPosition and
                // childPosition refer to what the user sees after services were removed.
                if (navExpandableAdapter != null)
                {
                    MainMenuItem =
                        (MenuItem.MenuChild) navExpandableAdapter.getChild(groupPosition, childPosition);
                }
                if (MainMenuItem != null)
                {
                    switch (MainMenuItem.getAction())
                    {
                        // The deposit-list cases differ only in the CommandCode name put under
                        // action; DepositListFragment receives it in its arguments.
                        case DEPOSIT_BALANCE:
                            args.putString("action", CommandCode.DEPOSIT_BALANCE.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction trans17 = getSupportFragmentManager().beginTransaction();
                            trans17.addToBackStack(null);
                            trans17.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            trans17.commit();
                            break;
                        case DEPOSIT_TRANSACTION_HISTORY:
                            args.putString("action", CommandCode.DEPOSIT_TRANSACTION_HISTORY.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction trans21 = getSupportFragmentManager().beginTransaction();
                            trans21.addToBackStack(null);
                            trans21.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            trans21.commit();
                            break;
                        case DEPOSIT_TRANSFER:
                            args.putString("action", CommandCode.DEPOSIT_TRANSFER.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction trans2 = getSupportFragmentManager().beginTransaction();
                            trans2.addToBackStack(null);
                            trans2.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            trans2.commit();
                            break;
                        case DEPOSIT_BATCH_TRANSFER:
                            args.putString("action", CommandCode.DEPOSIT_BATCH_TRANSFER.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction trans3 = getSupportFragmentManager().beginTransaction();
                            trans3.addToBackStack(null);
                            trans3.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            trans3.commit();
                            break;
                        case DEPOSIT_TRANSFER_CONTINUOUSLY:
                            args.putString("action", CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction trans4 = getSupportFragmentManager().beginTransaction();
                            trans4.addToBackStack(null);
                            trans4.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            trans4.commit();
                            break;
                        case DEPOSIT_SHEBA:
                            // The Sheba screen gets before_login set to false and no action
                            // string.
                            args.putBoolean("before_login", false);
                            ShebaFragment shebaFragment = new ShebaFragment();
                            shebaFragment.setArguments(args);
                            FragmentTransaction transSheba = getSupportFragmentManager().beginTransaction();
                            transSheba.addToBackStack(null);
                            transSheba.replace(R.id.frameLayout_activity_home_frame, shebaFragment);
                            transSheba.commit();
                            break;
                        case DEPOSIT_PAYA:
                            args.putString("action", CommandCode.DEPOSIT_PAYA.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction trans9 = getSupportFragmentManager().beginTransaction();
                            trans9.addToBackStack(null);
                            trans9.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            trans9.commit();
                            break;
                        case DEPOSIT_BATCH_PAYA:
                            args.putString("action", CommandCode.DEPOSIT_BATCH_PAYA.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction trans10 = getSupportFragmentManager().beginTransaction();
                            trans10.addToBackStack(null);
                            trans10.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            trans10.commit();
                            break;
                        case DEPOSIT_PAYA_CONTINUOUSLY:
                            args.putString("action", CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction trans11 = getSupportFragmentManager().beginTransaction();
                            trans11.addToBackStack(null);
                            trans11.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            trans11.commit();
                            break;
                        case PAYA_STATEMENT:
                            args.putString("action", CommandCode.PAYA_STATEMENT.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction trans12 = getSupportFragmentManager().beginTransaction();
                            trans12.addToBackStack(null);
                            trans12.replace(R.id.frameLayout_activity_home_frame,
                                depositListFragment);
                            trans12.commit();
                            break;

                        // Builds the continuous-transfer statement request from this activity and
                        // sends it at once; no screen is pushed beyond the home entry.
                        case TRANSFER_CONTINUOUSLY_STATEMENT:
                            String commandPayaStatement;
                            ContinuousTransferStatement statementCommand1 =
                                new ContinuousTransferStatement();
                            commandPayaStatement = statementCommand1.buildRequest(HomeActivity.this);

                            RequestSender sendCommandTransferStatement =
                                new RequestSender(HomeActivity.this);
                            sendCommandTransferStatement.sendCommand(commandPayaStatement, null);

                            break;
                        // The menu action maps to a differently named command here,
                        // DEPOSIT_SATNA_TRANSFER_WRAPPER, rather than a constant with the same
                        // name.
                        case DEPOSIT_SATNA:
                            args.putString("action", CommandCode.DEPOSIT_SATNA_TRANSFER_WRAPPER.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction trans14 = getSupportFragmentManager().beginTransaction();
                            trans14.addToBackStack(null);
                            trans14.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            trans14.commit();
                            break;
                        case CANCEL_PAYA:
                            args.putString("action", CommandCode.CANCEL_PAYA.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction trans15 = getSupportFragmentManager().beginTransaction();
                            trans15.addToBackStack(null);
                            trans15.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            trans15.commit();
                            break;

                        case DEPOSIT_DETAILS:
                            args.putString("action", CommandCode.DEPOSIT_DETAILS.name());

                            depositListFragment.setArguments(args);
                            FragmentTransaction transd5 = getSupportFragmentManager().beginTransaction();
                            transd5.addToBackStack(null);
                            transd5.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            //Commit fragment change
                            transd5.commit();
                            break;

                        case DEPOSIT_TYPE:

                            // The deposit-kind request is built with the stored MobileNo value and
                            // sent at once; no screen is pushed beyond the home entry.
                            DepositKindListRequest kindCommand = new DepositKindListRequest(prefs.getEncryptedString("MobileNo"));
                            String DepositCommandKind = kindCommand.buildRequest(HomeActivity.this);
                            RequestSender sendKind = new RequestSender(HomeActivity.this);
                            sendKind.sendCommand(DepositCommandKind, null);
                            break;

                        // DEPOSITED_CHEQUE opens the deposit list with the plural command name
                        // DEPOSITED_CHEQUES.
                        case DEPOSITED_CHEQUE:
                            /*
                             * Go to statement Deposited Cheques
                             */
                            args.putString("action", CommandCode.DEPOSITED_CHEQUES.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction transdc = getSupportFragmentManager().beginTransaction();
                            transdc.addToBackStack(null);
                            transdc.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            transdc.commit();
                            break;

                        case DEPOSIT_PAY_BILL:
                            // Reads the internetEnabled copy rather than prefs, so the value is
                            // the one stored at the last initViews or branch-services read.
                            if (internetEnabled)
                            {
                                /*
                                 * Go to pay bill fragment
                                 */
                                args.putString("action", CommandCode.PAY_BILL_WITH_DEPOSIT.name());
                                depositListFragment.setArguments(args);
                                FragmentTransaction transp = getSupportFragmentManager().beginTransaction();
                                transp.addToBackStack(null);
                                transp.replace(R.id.frameLayout_activity_home_frame,
                                    depositListFragment);
                                transp.commit();
                            }
                            else
                            {
                                if (!getResources().getBoolean(R.bool.tablet))
                                {
                                    showNoSmsDialog();
                                }
                            }
                            break;
                        /*
                         * Go to card Balance fragment
                         */
                        case CARD_BALANCE:
                            // Card operations check account_entity for a MyCard entry. With one,
                            // CardListFragment opens with the operation's command name; without,
                            // the account management list opens under the
                            // ManagementAccountFragment tag with action MyCard and the same
                            // command name under commandCode. Every card case below follows this
                            // pattern.
                            if (account_entity.contains("MyCard"))
                            {
                                args.putString("action", CommandCode.CARD_BALANCE.name());
                                cardListFragment.setArguments(args);
                                FragmentTransaction transb = getSupportFragmentManager().beginTransaction();
                                transb.addToBackStack(null);
                                transb.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                                transb.commit();
                            }
                            else
                            {
                                args.putString("top_title", getString(R.string.my_card_management));
                                args.putString("action", "MyCard");
                                args.putString("commandCode", CommandCode.CARD_BALANCE.name());

                                managementAccountFragment.setArguments(args);
                                FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                                trans18.addToBackStack(null);
                                trans18.replace(R.id.frameLayout_activity_home_frame,
                                    managementAccountFragment, "ManagementAccountFragment");
                                trans18.commit();
                            }
                            break;
                        case CARD_TRANSACTION_HISTORY:
                            if (account_entity.contains("MyCard"))
                            {
                                // The command name differs from the menu action here:
                                // CARD_TRANSACTION_HISTORY sends CARD_STATEMENT, in both branches.
                                args.putString("action", CommandCode.CARD_STATEMENT.name());
                                cardListFragment.setArguments(args);
                                FragmentTransaction trans19 = getSupportFragmentManager().beginTransaction();
                                trans19.addToBackStack(null);
                                trans19.replace(R.id.frameLayout_activity_home_frame, cardListFragment);
                                trans19.commit();
                            }
                            else
                            {
                                args.putString("top_title", getString(R.string.my_card_management));
                                args.putString("action", "MyCard");
                                args.putString("commandCode", CommandCode.CARD_STATEMENT.name());

                                managementAccountFragment.setArguments(args);
                                FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                                trans18.addToBackStack(null);
                                trans18.replace(R.id.frameLayout_activity_home_frame,
                                    managementAccountFragment, "ManagementAccountFragment");
                                trans18.commit();
                            }
                            break;
                        case CARD_TRANSFER:
                            if (account_entity.contains("MyCard"))
                            {
                                args.putString("action", CommandCode.CARD_TRANSFER.name());
                                cardListFragment.setArguments(args);
                                FragmentTransaction trans30 = getSupportFragmentManager().beginTransaction();
                                trans30.addToBackStack(null);
                                trans30.replace(R.id.frameLayout_activity_home_frame,
                                    cardListFragment);
                                trans30.commit();
                            }
                            else
                            {
                                args.putString("top_title", getString(R.string.my_card_management));
                                args.putString("action", "MyCard");
                                args.putString("commandCode", CommandCode.CARD_TRANSFER.name());

                                managementAccountFragment.setArguments(args);
                                FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                                trans18.addToBackStack(null);
                                trans18.replace(R.id.frameLayout_activity_home_frame,
                                    managementAccountFragment, "ManagementAccountFragment");
                                trans18.commit();
                            }
                            break;

                        case CARD_TOPUP_LIST:
                            if (account_entity.contains("MyCard"))
                            {
                                // CARD_TOPUP_LIST sends TOPUP_LIST and CARD_TOPUP below sends
                                // TOPUP_MOBILE, so the menu name and the command name differ for
                                // both.
                                args.putString("action", CommandCode.TOPUP_LIST.name());
                                cardListFragment.setArguments(args);
                                FragmentTransaction trans31 = getSupportFragmentManager().beginTransaction();
                                trans31.addToBackStack(null);
                                trans31.replace(R.id.frameLayout_activity_home_frame,
                                    cardListFragment);
                                trans31.commit();
                            }
                            else
                            {
                                args.putString("top_title", getString(R.string.my_card_management));
                                args.putString("action", "MyCard");
                                args.putString("commandCode", CommandCode.TOPUP_LIST.name());

                                managementAccountFragment.setArguments(args);
                                FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                                trans18.addToBackStack(null);
                                trans18.replace(R.id.frameLayout_activity_home_frame,
                                    managementAccountFragment, "ManagementAccountFragment");
                                trans18.commit();
                            }
                            break;

                        case CARD_TOPUP:
                            if (account_entity.contains("MyCard"))
                            {
                                args.putString("action", CommandCode.TOPUP_MOBILE.name());
                                cardListFragment.setArguments(args);
                                FragmentTransaction trans32 = getSupportFragmentManager().beginTransaction();
                                trans32.addToBackStack(null);
                                trans32.replace(R.id.frameLayout_activity_home_frame,
                                    cardListFragment);
                                trans32.commit();
                            }
                            else
                            {
                                args.putString("top_title", getString(R.string.my_card_management));
                                args.putString("action", "MyCard");
                                args.putString("commandCode", CommandCode.TOPUP_MOBILE.name());

                                managementAccountFragment.setArguments(args);
                                FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                                trans18.addToBackStack(null);
                                trans18.replace(R.id.frameLayout_activity_home_frame,
                                    managementAccountFragment, "ManagementAccountFragment");
                                trans18.commit();
                            }
                            break;

                        case CARD_PAY_BILL:
                            if (account_entity.contains("MyCard"))
                            {
                                args.putString("action", CommandCode.CARD_PAY_BILL.name());
                                cardListFragment.setArguments(args);
                                FragmentTransaction trans33 = getSupportFragmentManager().beginTransaction();
                                trans33.addToBackStack(null);
                                trans33.replace(R.id.frameLayout_activity_home_frame,
                                    cardListFragment);
                                trans33.commit();
                            }
                            else
                            {
                                args.putString("top_title", getString(R.string.my_card_management));
                                args.putString("action", "MyCard");
                                args.putString("commandCode", CommandCode.CARD_PAY_BILL.name());

                                managementAccountFragment.setArguments(args);
                                FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                                trans18.addToBackStack(null);
                                trans18.replace(R.id.frameLayout_activity_home_frame,
                                    managementAccountFragment, "ManagementAccountFragment");
                                trans18.commit();

                            }
                            break;

                        case CARD_PAY_BATCH_BILL:
                            if (account_entity.contains("MyCard"))
                            {
                                args.putString("action", CommandCode.CARD_PAY_BATCH_BILL.name());
                                cardListFragment.setArguments(args);
                                FragmentTransaction trans34 = getSupportFragmentManager().beginTransaction();
                                trans34.addToBackStack(null);
                                trans34.replace(R.id.frameLayout_activity_home_frame,
                                    cardListFragment);
                                trans34.commit();
                            }
                            else
                            {
                                args.putString("top_title", getString(R.string.my_card_management));
                                args.putString("action", "MyCard");
                                args.putString("commandCode", CommandCode.CARD_PAY_BATCH_BILL.name());

                                managementAccountFragment.setArguments(args);
                                FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                                trans18.addToBackStack(null);
                                trans18.replace(R.id.frameLayout_activity_home_frame,
                                    managementAccountFragment, "ManagementAccountFragment");
                                trans18.commit();

                            }
                            break;


                        case CARD_PAY_BILL_STATEMENT:
                            if (account_entity.contains("MyCard"))
                            {
                                // CARD_PAY_BILL_STATEMENT sends PAY_BILL_STATEMENT, and
                                // CARD_CHARITY_LIST below sends CHARITY_LIST.
                                args.putString("action", CommandCode.PAY_BILL_STATEMENT.name());
                                cardListFragment.setArguments(args);
                                FragmentTransaction trans35 = getSupportFragmentManager().beginTransaction();
                                trans35.addToBackStack(null);
                                trans35.replace(R.id.frameLayout_activity_home_frame,
                                    cardListFragment);
                                trans35.commit();
                            }
                            else
                            {
                                args.putString("top_title", getString(R.string.my_card_management));
                                args.putString("action", "MyCard");
                                args.putString("commandCode", CommandCode.PAY_BILL_STATEMENT.name());

                                managementAccountFragment.setArguments(args);
                                FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                                trans18.addToBackStack(null);
                                trans18.replace(R.id.frameLayout_activity_home_frame,
                                    managementAccountFragment, "ManagementAccountFragment");
                                trans18.commit();

                            }
                            break;
                        case CARD_CHARITY_LIST:
                            if (account_entity.contains("MyCard"))
                            {
                                args.putString("action", CommandCode.CHARITY_LIST.name());
                                cardListFragment.setArguments(args);
                                FragmentTransaction trans36 = getSupportFragmentManager().beginTransaction();
                                trans36.addToBackStack(null);
                                trans36.replace(R.id.frameLayout_activity_home_frame,
                                    cardListFragment);
                                trans36.commit();
                            }
                            else
                            {
                                args.putString("top_title", getString(R.string.my_card_management));
                                args.putString("action", "MyCard");
                                args.putString("commandCode", CommandCode.CHARITY_LIST.name());

                                managementAccountFragment.setArguments(args);
                                FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                                trans18.addToBackStack(null);
                                trans18.replace(R.id.frameLayout_activity_home_frame,
                                    managementAccountFragment, "ManagementAccountFragment");
                                trans18.commit();

                            }
                            break;
                        case CARD_PIN:
                            if (account_entity.contains("MyCard"))
                            {
                                args.putString("action", CommandCode.CARD_PIN.name());
                                cardListFragment.setArguments(args);
                                FragmentTransaction transc4 = getSupportFragmentManager().beginTransaction();
                                transc4.addToBackStack(null);
                                transc4.replace(R.id.frameLayout_activity_home_frame,
                                    cardListFragment);
                                transc4.commit();
                            }
                            else
                            {
                                args.putString("top_title", getString(R.string.my_card_management));
                                args.putString("action", "MyCard");
                                args.putString("commandCode", CommandCode.CARD_PIN.name());

                                managementAccountFragment.setArguments(args);
                                FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                                trans18.addToBackStack(null);
                                trans18.replace(R.id.frameLayout_activity_home_frame,
                                    managementAccountFragment, "ManagementAccountFragment");
                                trans18.commit();


                            }
                            break;
                        case CARD_BLOCK:

                            if (account_entity.contains("MyCard"))
                            {

                                // Blocking follows the same MyCard check as the other card cases,
                                // so a user with no stored card reaches the management list first.
                                args.putString("action", CommandCode.CARD_BLOCK.name());
                                cardListFragment.setArguments(args);
                                FragmentTransaction transB = getSupportFragmentManager().beginTransaction();
                                transB.addToBackStack(null);
                                transB.replace(R.id.frameLayout_activity_home_frame,
                                    cardListFragment);
                                transB.commit();
                            }
                            else
                            {

                                args.putString("top_title", getString(R.string.my_card_management));
                                args.putString("action", "MyCard");
                                args.putString("commandCode", CommandCode.CARD_BLOCK.name());

                                managementAccountFragment.setArguments(args);
                                FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                                trans18.addToBackStack(null);
                                trans18.replace(R.id.frameLayout_activity_home_frame,
                                    managementAccountFragment, "ManagementAccountFragment");
                                trans18.commit();

                            }
                            break;
                        // Opens the my-card management list with no commandCode in its arguments,
                        // unlike the card cases above.
                        case MANAGE_ACC:
                            args.putString("top_title", getString(R.string.my_card_management));
                            args.putString("action", "MyCard");
                            managementAccountFragment.setArguments(args);
                            FragmentTransaction trans18 = getSupportFragmentManager().beginTransaction();
                            trans18.addToBackStack(null);
                            trans18.replace(R.id.frameLayout_activity_home_frame,
                                managementAccountFragment, "ManagementAccountFragment");
                            trans18.commit();
                            break;

                        // Both cheque-book actions open the deposit list with a CommandCode name
                        // under action; which name each passes is set only in these two cases.
                        case CHEQUE_REQUEST:
                            args.putString("action",CommandCode.ACCOUNT_CHEQUE_BOOK.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction cheque_request = getSupportFragmentManager().beginTransaction();
                            cheque_request.addToBackStack(null);
                            cheque_request.replace(R.id.frameLayout_activity_home_frame,
                                 depositListFragment);
                            cheque_request.commit();
                            break;
                        case CHEQUE_BOOK_LIST:
                            args.putString("action",CommandCode.CHEQUE_RQUEST.name());
                            depositListFragment.setArguments(args);
                            FragmentTransaction cheque_book_list = getSupportFragmentManager().beginTransaction();
                            cheque_book_list.addToBackStack(null);
                            cheque_book_list.replace(R.id.frameLayout_activity_home_frame,
                                depositListFragment);
                            cheque_book_list.commit();
                            break;
                        case CHEQUE_INFORMATION:

                            // Reads the internetEnabled copy; without it the no-SMS dialog shows
                            // and nothing is pushed beyond the home entry.
                            if (internetEnabled)
                            {
                                args.putString("action",CommandCode.CHEQUE_SAYAD.name());
                                depositListFragment.setArguments(args);
                                FragmentTransaction transp = getSupportFragmentManager().beginTransaction();
                                transp.addToBackStack(null);
                                transp.replace(R.id.frameLayout_activity_home_frame,
                                    depositListFragment);
                                transp.commit();
                            }
                            else
                            {
                                MessageDialog alertDialog = new MessageDialog(HomeActivity.this, 1);
                                alertDialog.setTitleText(getString(R.string.error));
                                alertDialog.setContentText(getString(R.string.msg_no_sms));
                                alertDialog.setConfirmText(getString(R.string.close));
                                alertDialog.show();
                            }
                            break;

                        case FACILITY_BILL_LIST:
                            // The facility list request is built from this activity and sent at
                            // once; no screen is pushed beyond the home entry.
                            FacilityListRequest request = new FacilityListRequest("");
                            String command_facility = request.buildRequest(HomeActivity.this);
                            RequestSender facility_list = new RequestSender(HomeActivity.this);
                            facility_list.sendCommand(command_facility, null);
                            break;

                        case FACILITY_BILL_SINGLE:
                            // Single and multiple facility payments share FACILITIES_PAY and
                            // differ only in otherFacility: false here, true for
                            // FACILITY_BILL_MULTIPLE.
                            args.putString("action", CommandCode.FACILITIES_PAY.name());
                            args.putBoolean("otherFacility", false);
                            depositListFragment.setArguments(args);
                            FragmentTransaction transF = getSupportFragmentManager().beginTransaction();
                            transF.addToBackStack(null);
                            transF.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            transF.commit();
                            break;

                        case FACILITY_BILL_MULTIPLE:
                            args.putString("action",CommandCode.FACILITIES_PAY.name());
                            args.putBoolean("otherFacility", true);
                            depositListFragment.setArguments(args);
                            FragmentTransaction transF2 = getSupportFragmentManager().beginTransaction();
                            transF2.addToBackStack(null);
                            transF2.replace(R.id.frameLayout_activity_home_frame, depositListFragment);
                            transF2.commit();
                            break;

                        case CODE_TRACKING_CREDIT_FILE:
                            // Both credit-file cases send a CreditFileStatusRequest built with the
                            // literal ALL; CREDIT_FILE_PAY also passes PAY_DEBIT_CREDIT_FILE as a
                            // second argument.
                            CreditFileStatusRequest list = new CreditFileStatusRequest("ALL");
                            String command_list_files = list.buildRequest(HomeActivity.this);
                            RequestSender send_list_file = new RequestSender(HomeActivity.this);
                            send_list_file.sendCommand(command_list_files,  null);
                            break;

                        case CREDIT_FILE_PAY:
                            CreditFileStatusRequest listFiles =
                                new CreditFileStatusRequest("ALL", CommandCode.PAY_DEBIT_CREDIT_FILE.name());
                            String commandFile= listFiles.buildRequest(HomeActivity.this);
                            RequestSender sendList = new RequestSender(HomeActivity.this);
                            sendList.sendCommand(commandFile, null);

                            break;

                        // The destination-deposit, Sheba and facility-number screens all open
                        // AccountListFragment under the ManagementAccountFragment tag. The
                        // top_title set here is the title the nav button handler later compares
                        // with its resources to choose the add form.
                        case MANAGE_ACC_DES_DEPOSIT:
                            args.putString("top_title",getString(R.string.des_deposit_management));
                            args.putString("action", "DesDeposit");

                            managementAccountFragment.setArguments(args);
                            FragmentTransaction trans19 = getSupportFragmentManager().beginTransaction();
                            trans19.addToBackStack(null);
                            trans19.replace(R.id.frameLayout_activity_home_frame,
                                managementAccountFragment, "ManagementAccountFragment");
                            trans19.commit();
                            break;

                        case SEND_FEEDBACK:
                            // Reads the stored Internet flag directly, not the internetEnabled
                            // copy; without it the feedback error dialog shows.
                            boolean gprs = prefs.getBoolean("Internet");
                            if (gprs)
                            {
                                SendFeedbackFragment sendFeedbackFragment = new SendFeedbackFragment();
                                args.putString("top_title", getString(R.string.comments_and_suggestions));
                                sendFeedbackFragment.setArguments(args);
                                FragmentTransaction transc = getSupportFragmentManager().beginTransaction();
                                transc.addToBackStack(null);
                                transc.replace(R.id.frameLayout_activity_home_frame,
                                    sendFeedbackFragment);
                                transc.commit();
                            }
                            else
                            {
                                MessageDialog alertDialog = new MessageDialog(HomeActivity.this, 1);
                                alertDialog.setTitleText(getString(R.string.error));
                                alertDialog.setContentText(getString(R.string.feedback_error_message));
                                alertDialog.setConfirmText(getString(R.string.close));
                                alertDialog.show();
                            }
                            break;
                        case CARD_MOBILE_BILL_PAYMENT:

                            // Forces the nav button visible, since the landscape rotation path can
                            // leave it GONE, before opening the my-card management list.
                            actionBarNavButton.setVisibility(View.VISIBLE);
                            args.putString("top_title", getString(R.string.my_card_management));
                            args.putString("action", "MyCard");

                            managementAccountFragment.setArguments(args);
                            FragmentTransaction trans25 = getSupportFragmentManager().beginTransaction();
                            trans25.addToBackStack(null);
                            trans25.replace(R.id.frameLayout_activity_home_frame,
                                managementAccountFragment, "ManagementAccountFragment");
                            trans25.commit();
                            break;
                        case DEPOSIT_MOBILE_BILL_PAYMENT:
                            // The deposit mobile bill entry opens the management list with the
                            // destination-card title and the DesCard action.
                            args.putString("top_title", getString(R.string.des_card_management));
                            args.putString("action", "DesCard");

                            managementAccountFragment.setArguments(args);
                            FragmentTransaction trans22 = getSupportFragmentManager().beginTransaction();
                            trans22.addToBackStack(null);
                            trans22.replace(R.id.frameLayout_activity_home_frame,
                                managementAccountFragment, "ManagementAccountFragment");
                            trans22.commit();
                            break;
                        case MANAGE_ACC_DES_SHEBA:
                            args.putString("top_title",getString(R.string.manage_sheba));
                            args.putString("action", "DesSheba");

                            managementAccountFragment.setArguments(args);
                            FragmentTransaction trans23 = getSupportFragmentManager().beginTransaction();
                            trans23.addToBackStack(null);
                            trans23.replace(R.id.frameLayout_activity_home_frame,
                                managementAccountFragment, "ManagementAccountFragment");
                            trans23.commit();
                            break;
                        case MANAGE_ACC_DES_FACILITY_NO:
                            args.putString("top_title",getString(R.string.manage_facility_no));
                            args.putString("action", "DesFacility");

                            managementAccountFragment.setArguments(args);
                            FragmentTransaction trans24 = getSupportFragmentManager().beginTransaction();
                            trans24.addToBackStack(null);
                            trans24.replace(R.id.frameLayout_activity_home_frame,
                                managementAccountFragment, "ManagementAccountFragment");
                            trans24.commit();
                            break;
                        case NFC_TRANSFER_FRAME:
                            String tag = "NfcCardListFragment";
                            NfcCardListFragment nfcCardListFragment = new NfcCardListFragment();
                            FragmentTransaction nfcFrag = getSupportFragmentManager().beginTransaction();
                            nfcFrag.addToBackStack(null);
                            nfcFrag.replace(R.id.frameLayout_activity_home_frame, nfcCardListFragment, tag);
                            // commitAllowingStateLoss does not throw when the activity state has
                            // already been saved, but the change can then be lost if the activity
                            // is recreated.
                            nfcFrag.commitAllowingStateLoss();
                            break;
                        case GROUP_FINGERPRINT_AUTHENTICATION:
                            ActiveFingerprintFragment fragment = new ActiveFingerprintFragment();
                            FragmentTransaction fingerprint_transaction = getSupportFragmentManager().beginTransaction();
                            fingerprint_transaction.addToBackStack(null);
                            // The ActiveFingerprint tag matches the ActiveFingerprint case in
                            // updateToolbarForFragment.
                            fingerprint_transaction.replace(R.id.frameLayout_activity_home_frame, fragment, "ActiveFingerprint");
                            fingerprint_transaction.commit();
                            break;
                        case MESSAGE_SETTING:
                            MessageSettingFragment messageSettingFragment = new MessageSettingFragment();
                            // The message settings screen gets only a top_title, no action string.
                            args.putString("top_title",getString(R.string.message_setting));
                            messageSettingFragment.setArguments(args);
                            FragmentTransaction message_setting = getSupportFragmentManager().beginTransaction();
                            message_setting.addToBackStack(null);
                            message_setting.replace(R.id.frameLayout_activity_home_frame, messageSettingFragment);
                            message_setting.commit();
                            break;
                        case CHANGE_PASSWORD:

                            ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                            FragmentTransaction change_password = getSupportFragmentManager().beginTransaction();
                            change_password.addToBackStack(null);
                            change_password.replace(R.id.frameLayout_activity_home_frame, changePasswordFragment);
                            change_password.commit();
                            break;
                        case CHANGE_PIN2_USER:
                            // Opens ChangeUsernameFragment with the CHANGE_USERNAME command name,
                            // a change_username title and a my_account entry in its arguments.
                            ChangeUsernameFragment changePin2UserFragment = new ChangeUsernameFragment();

                            args.putString("top_title", getString(R.string.change_username));
                            args.putString("action", CommandCode.CHANGE_USERNAME.name());
                            args.putString("my_account", "");

                            changePin2UserFragment.setArguments(args);
                            FragmentTransaction change_pin2_user = getSupportFragmentManager().beginTransaction();
                            change_pin2_user.addToBackStack(null);
                            change_pin2_user.replace(R.id.frameLayout_activity_home_frame,
                                changePin2UserFragment);
                            change_pin2_user.commit();
                            break;

                        case HELP:
                            FragmentTransaction trans51 = getSupportFragmentManager().beginTransaction();
                            trans51.addToBackStack(null);
                            trans51.replace(R.id.frameLayout_activity_home_frame, new HelpFragment());
                            trans51.commit();
                            break;
                        case CLEAN_HISTORY:
                            // Same confirm dialog and per-user key rule as phone position 1; here
                            // the drawer was already closed at the start of the click.
                            MessageDialog alertDialog = new MessageDialog(HomeActivity.this, 3);
                            alertDialog.setTitleText("");
                            alertDialog.setContentText(getString(R.string.msg_clear));
                            alertDialog.setConfirmText(getString(R.string.confirm));
                            alertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener()
                            {
                                @Override
                                public void onClick(MessageDialog sweetAlertDialog)
                                {
                                    ArrayList<String> empty_list = new ArrayList<>();
                                    if (prefs.getBoolean("isUserLogin"))
                                    {
                                        prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "TrackingIdList", empty_list);
                                        prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "CommandCodeList", empty_list);
                                        prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "JsonObjectList", empty_list);
                                        prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "DateList", empty_list);
                                    }
                                    else
                                    {
                                        prefs.putEncryptedStringList("TrackingIdList", empty_list);
                                        prefs.putEncryptedStringList("CommandCodeList", empty_list);
                                        prefs.putEncryptedStringList("JsonObjectList", empty_list);
                                        prefs.putEncryptedStringList("DateList", empty_list);
                                    }
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            alertDialog.setCancelText(getString(R.string.reject));
                            alertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener()
                            {

                                @Override
                                public void onClick(MessageDialog sweetAlertDialog)
                                {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                            break;

                        case DEL_USER:
                            MessageDialog alertDialog_Del = new MessageDialog(HomeActivity.this, 3);
                            alertDialog_Del.setTitleText("");
                            alertDialog_Del.setContentText(getString(R.string.msg_deActive));
                            alertDialog_Del.setConfirmText(getString(R.string.confirm));
                            alertDialog_Del.setConfirmClickListener(new MessageDialog.OnConfirmListener()
                            {
                                @Override
                                public void onClick(final MessageDialog sweetAlertDialog)
                                {

                                    // Same deactivation sequence as phone position 2: clear2, push
                                    // logout, RegisterActivity with CLEAR_TOP, then
                                    // finishAffinity.
                                    prefs.clear2();
                                    AppApplication app = (AppApplication) getApplication();
                                    AdpPushClient client = app.getPushClient();
                                    client.logout();
                                    Intent intent_reg = new Intent(HomeActivity.this, RegisterActivity.class);
                                    intent_reg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent_reg);
                                    ActivityCompat.finishAffinity(HomeActivity.this);

                                }
                            });
                            alertDialog_Del.setCancelText(getString(R.string.reject));
                            alertDialog_Del.setCancelClickListener(new MessageDialog.OnConfirmListener()
                            {
                                @Override
                                public void onClick(MessageDialog sweetAlertDialog)
                                {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            alertDialog_Del.show();
                            break;

                        default:
                            break;
                    }
                }

                return false;
            }
        });

    }
    /**
     * Uses isDrawerVisible, which is also true while the drawer is partly open or moving, unlike
     * isDrawerOpen used by the phone drawer cases.
     */
    private void closeNavDrawerIfOpen()
    {
        if (drawerLayout != null && drawerLayout.isDrawerVisible(Gravity.RIGHT))
        {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Back handling in order: pop any named MessageFragment entry, fold the about panel, close the
     * drawer if visible; only when no drawer was showing does currentFragment decide. Home needs
     * two presses within 2000 ms to log out; result, help, history and settings screens push a
     * fresh home; messages return home; account management defers to backPressedListener; any
     * other screen uses the default pop.
     */
    @Override
    public void onBackPressed()
    {
        // A queued pop by name with the inclusive flag: when an entry named after MessageFragment
        // exists, it and all entries above it go; when none exists nothing is popped.
        getSupportFragmentManager().popBackStack(MessageFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        resetBackState();
        if (aboutImage != null && aboutImage.getVisibility() == View.GONE && aboutLayout.getVisibility() == View.VISIBLE)
        {
            aboutImage.setVisibility(View.VISIBLE);
            aboutLayout.setVisibility(View.GONE);
        }
        if (drawerLayout != null && drawerLayout.isDrawerVisible(Gravity.RIGHT))
        {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        else
        {
            switch (currentFragment)
            {
                case "HomeFragment":
                    // Example: a press at 0 s shows the toast and schedules the reset for 2 s; a
                    // press at 1.5 s finds the flag set and logs out, while a press at 2.5 s finds
                    // it cleared and shows the toast again.
                    if (backPressedOnce)
                    {
                        // checkLogin is stored false, under the per-user key when logged in,
                        // before LoginActivity opens; the static listeners are then cleared so
                        // they no longer point at this finishing activity.
                        if (prefs.getBoolean("isUserLogin"))
                        {
                            prefs.putBoolean2(prefs.getEncryptedString("NationalCode") + "checkLogin", false);
                        }
                        else
                        {
                            prefs.putBoolean2("checkLogin", false);
                        }
                        refreshListener = null;
                        sharedListener = null;
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the task before LoginActivity starts,
                        // and finish() ends this activity in any case.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {

                        Toast.makeText(this, getString(R.string.click_back_again),
                            Toast.LENGTH_LONG).show();

                    }
                    backPressedOnce = true;
                    // A Handler made without a looper binds to the calling thread's looper; back
                    // presses arrive on the main thread, so the reset runs there too.
                    Handler handler = new Handler();
                    Runnable r = new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            backPressedOnce = false;
                        }
                    };

                    handler.postDelayed(r, 2000);
                    break;

                // These screens return by pushing a new home fragment with a back-stack entry
                // rather than popping, so each such return adds one more entry to the stack.
                case "ResultFragment":
                case "StatementResultFragment":
                case "ReportResultFragment":
                case "PayaStatementResultFragment":
                case "HelpFragment":
                case "HistoryFragment":
                case "SettingsFragment":
                    FragmentTransaction transHome = getSupportFragmentManager().beginTransaction();
                    transHome.addToBackStack(null);
                    transHome.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                    //Commit fragment change
                    transHome.commit();
                    break;
                case "MessageFragment":
                    // On tablets, leaving the messages screen loads every stored PushMessageModel
                    // row through a raw query, sets isRead and saves each row, then pushes home.
                    // The named pop at the top of this method has already been queued.
                    if (getResources().getBoolean(R.bool.tablet))
                    {
                        List<PushMessageModel> readMessages = SugarRecord.findWithQuery(PushMessageModel.class, "SELECT * FROM PUSH_MESSAGE_MODEL");
                        for (PushMessageModel model : readMessages)
                        {
                            model.isRead = true;
                            model.save();
                        }
                        FragmentTransaction transHome2 = getSupportFragmentManager().beginTransaction();
                        transHome2.addToBackStack(null);
                        transHome2.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                        transHome2.commit();
                        break;
                    }
                    // On phones the named pop is queued a second time before home is pushed; when
                    // the first pop has already removed the entry, this one finds nothing to pop.
                    getSupportFragmentManager().popBackStack(MessageFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction transHome2 = getSupportFragmentManager().beginTransaction();
                    transHome2.addToBackStack(null);
                    transHome2.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                    transHome2.commit();
                    break;
                // With no handler set, the press stops here, after the message pop and about-panel
                // fold above.
                case "ManagementAccountFragment":
                    if (backPressedListener != null)
                    {
                        backPressedListener.popBackStack(this);
                    }
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
        }
    }

    public void resetBackState()
    {

    }

    /**
     * Records the screen name and, only for ResultFragment, switches the bar to titled mode with
     * the back arrow, menu icon and save icon. Any other name only updates currentFragment and
     * hides the add icon.
     */
    public void updateToolbarForResult(String FragmentName, String actionTextBar0,
                                       String account_no, String account_title, String account_entity)
    {
        currentFragment = FragmentName;
        if (addCardImage != null)
        {
            // The add icon is kept only for CardListFragment; every other screen name hides it
            // before any per-screen handling.
            if (!FragmentName.equals("CardListFragment"))
            {
                addCardImage.setVisibility(View.GONE);
            }
        }
        if (FragmentName.equals("ResultFragment"))
        {
            if (actionBarMidImage != null)
            {
                actionBarMidImage.setVisibility(View.GONE);
            }
            if (actionBarTitle != null)
            {
                actionBarTitle.setVisibility(View.VISIBLE);
                actionBarTitle.setText(actionTextBar0); // set the result txt
            }
            if (actionBarBackButton != null)
            {
                actionBarBackButton.setImageResource(R.drawable.ic_back);
            }
            if (actionBarNavButton != null)
            {
                actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
            }
            if (saveImage != null)
            {
                saveImage.setVisibility(View.VISIBLE);
                saveImage.setImageResource(R.drawable.ic_save);
                // The card-to-deposit result title gets 12sp text; that size stays until the next
                // updateToolbarForFragment call, which sets 15sp first.
                if (actionTextBar0.equals(getString(R.string.result_transfer_from_card_to_deposit)))
                {
                    actionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }
            if (forwardRequestImage != null)
            {
                forwardRequestImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Central switch for the action bar: resets the title to 15sp, records the screen name and
     * hides the save icon, then sets logo and title visibility and the back and nav icons per
     * screen name, and finally shows the forward icon only on five top-level screens. Unlisted
     * names keep whatever state the bar already had apart from those resets.
     */
    public void updateToolbarForFragment(String FragmentName, String actionTextBar1)
    {
        actionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        currentFragment = FragmentName;
        if (saveImage != null)
        {
            saveImage.setVisibility(View.GONE);
        }
        if (addCardImage != null)
        {
            if (!FragmentName.equals("CardListFragment"))
            {
                addCardImage.setVisibility(View.GONE);
            }
        }
        switch (FragmentName)
        {
            // These screens all get the titled bar with the back arrow and menu icon; the add icon
            // stays as the hide step above left it.
            case "ActiveFingerprint":
            case "PayDebitCreditFileFragment":
            case "ConfirmPayDebitCreditFileFragment":
            case "ResultFragment":
            case "StatementResultFragment":
            case "TransferFragment":
            case "ConfirmFragment":
            case "FacilitiesFragment":
            case "FacilitiesListFragment":
            case "FacilitiesPayFragment":
            case "SubmitChequeFragment":
            case "Result2Fragment":
            case "MostUsableFragment":
            case "BranchListFragment":
            case "BranchDetailFragment":
            case "CancelPayaListFragment":
            case "PayBatchBillFragment":
            case "BatchPayaFragment":
            case "DepositBatchTransferFragment":
            case "DepositTransferContinuouslyFragment":
            case "PayaContinuouslyFragment":
            case "DepositMobileBillPaymentFragment":
            case "CardMobileBillPaymentFragment":
            case "FragmentCreditFiles":
                if (actionBarMidImage != null)
                {
                    actionBarMidImage.setVisibility(View.GONE);
                }
                if (actionBarTitle != null)
                {
                    actionBarTitle.setVisibility(View.VISIBLE);
                    actionBarTitle.setText(actionTextBar1);
                }
                if (actionBarBackButton != null)
                {
                    actionBarBackButton.setImageResource(R.drawable.ic_back);
                }
                if (actionBarNavButton != null)
                {
                    actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                }
                break;
            // Returning home clears ActiveFingerprintFragment.listener so onToggle stops
            // forwarding, restores the logo, hides the title and draws the logout icon on the back
            // button; the tablet and phone branches set the same views.
            case "HomeFragment":
                int settingsPosition = SettingsFragment.selectedPosition;
                ActiveFingerprintFragment.listener = null;
                if (getResources().getBoolean(R.bool.tablet))
                {
                    if (addCardImage != null)
                    {
                        addCardImage.setVisibility(View.INVISIBLE);
                    }
                    if (actionBarMidImage != null)
                    {
                        actionBarMidImage.setVisibility(View.VISIBLE);
                    }
                    if (actionBarTitle != null)
                    {
                        actionBarTitle.setVisibility(View.GONE);
                    }
                    if (actionBarBackButton != null)
                    {
                        actionBarBackButton.setImageResource(R.drawable.ic_logout_nav);
                    }
                    // Resets the save icon's image because the messages screen swaps it to a
                    // delete icon, so the next result screen starts from the save image.
                    if (saveImage != null && saveImage.getVisibility() == View.VISIBLE)
                    {
                        saveImage.setImageResource(R.drawable.ic_save);
                        saveImage.setVisibility(View.GONE);
                    }
                    if (actionBarNavButton != null)
                    {
                        actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                    }
                }
                else
                {
                    if (addCardImage != null)
                    {
                        addCardImage.setVisibility(View.INVISIBLE);
                    }
                    if (actionBarMidImage != null)
                    {
                        actionBarMidImage.setVisibility(View.VISIBLE);
                    }
                    if (actionBarTitle != null)
                    {
                        actionBarTitle.setVisibility(View.GONE);
                    }
                    if (saveImage != null && saveImage.getVisibility() == View.VISIBLE)
                    {
                        saveImage.setImageResource(R.drawable.ic_save);
                        saveImage.setVisibility(View.GONE);
                    }
                    if (actionBarBackButton != null)
                    {
                        actionBarBackButton.setImageResource(R.drawable.ic_logout_nav);
                    }
                    if (actionBarNavButton != null)
                    {
                        actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                    }
                }
                break;
            // Both branches set the add icon INVISIBLE, so a card screen keeps its space in the
            // bar without showing it; the forward icon set INVISIBLE here is turned VISIBLE by the
            // block at the end, which lists CardFragment.
            case "CardFragment":
                if (getResources().getBoolean(R.bool.tablet))
                {
                    if (addCardImage != null)
                    {
                        addCardImage.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    if (addCardImage != null)
                    {
                        addCardImage.setVisibility(View.INVISIBLE);
                    }
                }
                if (actionBarMidImage != null)
                {
                    actionBarMidImage.setVisibility(View.GONE);
                }
                if (actionBarTitle != null)
                {
                    actionBarTitle.setVisibility(View.VISIBLE);
                    actionBarTitle.setText(actionTextBar1);
                }
                if (actionBarBackButton != null)
                {
                    actionBarBackButton.setImageResource(R.drawable.ic_back);
                }
                if (actionBarNavButton != null)
                {
                    actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                }
                if (forwardRequestImage != null)
                {
                    forwardRequestImage.setVisibility(View.INVISIBLE);
                }
                break;
            // The tablet and phone branches set the same views: titled bar, back arrow and menu
            // icon.
            case "DepositFragment":
            case "DepositListFragment":
                if (getResources().getBoolean(R.bool.tablet))
                {
                    if (actionBarMidImage != null)
                    {
                        actionBarMidImage.setVisibility(View.GONE);
                    }
                    if (actionBarTitle != null)
                    {
                        actionBarTitle.setVisibility(View.VISIBLE);
                        actionBarTitle.setText(actionTextBar1);
                    }
                    if (actionBarBackButton != null)
                    {
                        actionBarBackButton.setImageResource(R.drawable.ic_back);
                    }
                    if (actionBarNavButton != null)
                    {
                        actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                    }
                }
                else
                {
                    if (actionBarMidImage != null)
                    {
                        actionBarMidImage.setVisibility(View.GONE);
                    }
                    if (actionBarTitle != null)
                    {
                        actionBarTitle.setVisibility(View.VISIBLE);
                        actionBarTitle.setText(actionTextBar1);
                    }
                    if (actionBarBackButton != null)
                    {
                        actionBarBackButton.setImageResource(R.drawable.ic_back);
                    }
                    if (actionBarNavButton != null)
                    {
                        actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                    }
                }
                break;
            // The add form hides the add icon with GONE and shows its own title.
            case "AddEditAccountFragment":
                if (actionBarMidImage != null)
                {
                    actionBarMidImage.setVisibility(View.GONE);
                }
                if (actionBarTitle != null)
                {
                    actionBarTitle.setVisibility(View.VISIBLE);
                    actionBarTitle.setText(actionTextBar1);
                }
                if (addCardImage != null)
                {
                    addCardImage.setVisibility(View.GONE);
                }
                if (actionBarBackButton != null)
                {
                    actionBarBackButton.setImageResource(R.drawable.ic_back);
                }
                if (actionBarNavButton != null)
                {
                    actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                }
                break;
            // Installs a fresh add-card listener each time; setOnClickListener replaces the
            // previous one, so only one listener is active on the icon.
            case "CardListFragment":
                if (addCardImage != null)
                {
                    addCardImage.setVisibility(View.VISIBLE);
                    addCardImage.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Bundle  args = new Bundle();
                            args.putString("top_title",getString(R.string.my_card_add));
                            args.putString("action", "AddMyCard");

                            AddEditAccountFragment addEditAccountFragment = new
                                AddEditAccountFragment();
                            addEditAccountFragment.setArguments(args);
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment,
                                "ManagementAccountFragment");
                            //Commit fragment change
                            trans.commit();
                        }
                    });
                    addCardImage.setImageResource(R.drawable.ic_add);
                }
                if (actionBarMidImage != null)
                {
                    actionBarMidImage.setVisibility(View.GONE);
                }
                if (actionBarTitle != null)
                {
                    actionBarTitle.setVisibility(View.VISIBLE);
                    actionBarTitle.setText(actionTextBar1);
                }
                if (actionBarBackButton != null)
                {
                    actionBarBackButton.setImageResource(R.drawable.ic_back);
                }
                if (actionBarNavButton != null)
                {
                    actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                }
                break;
            // Plain titled screens: add icon INVISIBLE, title shown with the given text, back
            // arrow and menu icon.
            case "HistoryFragment":
            case "HelpFragment":
            case "ChangePasswordFragment":
            case "ChangeDepositSecondPasswordFragment":
            case "ShebaFragment":
            case "PayBillFragment":
            case "DepositPayBillFragment":
            case "ChangePin2UserFragment":
            case "PayaFragment":
            case "SatnaFragment":
            case "PayaStatementResultFragment":
            case "CardTopupFragment":
            case "ChequeFragment":
            case "MessageSettingFragment":
            case "SendFeedbackFragment":
            case "ChequeBookListFragment":
            case "CardTopupMobileFragment":
            case "SettingsFragment":
            case "CardPinFragment":
                if (addCardImage != null)
                {
                    addCardImage.setVisibility(View.INVISIBLE);
                }
                if (actionBarMidImage != null)
                {
                    actionBarMidImage.setVisibility(View.GONE);
                }
                if (actionBarTitle != null)
                {
                    actionBarTitle.setVisibility(View.VISIBLE);
                    actionBarTitle.setText(actionTextBar1); // set the result txt
                }
                if (actionBarBackButton != null)
                {
                    actionBarBackButton.setImageResource(R.drawable.ic_back);
                }
                if (actionBarNavButton != null)
                {
                    actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                }
                break;
            // The public services screen keeps the logo instead of a title but still shows the
            // back arrow.
            case "PublicServiceFragment":
                if (addCardImage != null)
                {
                    addCardImage.setVisibility(View.GONE);
                }
                if (actionBarMidImage != null)
                {
                    actionBarMidImage.setVisibility(View.VISIBLE);
                }
                if (actionBarTitle != null)
                {
                    actionBarTitle.setVisibility(View.GONE);
                }
                if (actionBarBackButton != null)
                {
                    actionBarBackButton.setImageResource(R.drawable.ic_back);
                }
                if (actionBarNavButton != null)
                {
                    actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                }
                break;
            // The add icon becomes a search icon on these screens except for three titles:
            // deposited_cheque and deposit_kind_list hide it, and cheque_status_report shows and
            // then hides it, leaving it GONE. Example: a title equal to deposit_kind_list fails
            // the first test and takes the final else, which hides the icon.
            case "ListOfCreditFilesFragment":
            case "ReportResultFragment":
                if (actionBarMidImage != null)
                {
                    actionBarMidImage.setVisibility(View.GONE);
                }
                if (actionBarTitle != null)
                {
                    actionBarTitle.setVisibility(View.VISIBLE);
                    actionBarTitle.setText(actionTextBar1); // set the result txt
                }
                if (actionBarBackButton != null)
                {
                    actionBarBackButton.setImageResource(R.drawable.ic_back);
                }
                if (actionBarNavButton != null)
                {
                    actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                    if (!actionTextBar1.equals(getString(R.string.deposited_cheque)) &&
                        !actionTextBar1.equals(getString(R.string.deposit_kind_list)))
                    {
                        addCardImage.setVisibility(View.VISIBLE);
                        if (!actionTextBar1.equals(getString(R.string.deposit_kind_list)))
                        {
                            if (actionTextBar1.equals(getString(R.string.cheque_status_report)))
                            {
                                addCardImage.setVisibility(View.GONE);
                            }
                            else
                            {
                                addCardImage.setImageResource(R.drawable.search_ic);
                            }
                        }
                    }
                    else
                    {
                        addCardImage.setVisibility(View.GONE);
                    }
                }
                break;
            // The title decides the nav button: for my_card_management it shows the refresh icon
            // and the add-card icon appears, matching the nav handler that sends a card list
            // request; for any other management title it shows the add icon, matching the handler
            // that opens an add form.
            case "ManagementAccountFragment":
                if (getResources().getBoolean(R.bool.tablet))
                {
                    if (addCardImage != null)
                    {
                        addCardImage.setVisibility(View.INVISIBLE);
                    }
                    // On tablets the soft keyboard is hidden from the focused view's window when
                    // this screen reports, so an input left open by the previous screen closes.
                    View view = getCurrentFocus();


                    if (view != null)
                    {
                        InputMethodManager menuManager =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        menuManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                if (actionBarMidImage != null)
                {
                    actionBarMidImage.setVisibility(View.GONE);
                }
                if (actionBarTitle != null)
                {
                    actionBarTitle.setVisibility(View.VISIBLE);
                    actionBarTitle.setText(actionTextBar1); // set the result txt
                }
                if (actionBarBackButton != null)
                {
                    actionBarBackButton.setImageResource(R.drawable.ic_back);
                }
                if (actionTextBar1.equals(getString(R.string.my_card_management)))
                {
                    if (actionBarNavButton != null)
                    {
                        actionBarNavButton.setImageResource(R.drawable.ic_refresh);
                        addCardImage.setVisibility(View.VISIBLE);
                        addCardImage.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Bundle  args = new Bundle();
                                args.putString("top_title",getString(R.string.my_card_add));
                                args.putString("action", "AddMyCard");

                                AddEditAccountFragment addEditAccountFragment = new
                                    AddEditAccountFragment();
                                addEditAccountFragment.setArguments(args);
                                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                                trans.addToBackStack(null);
                                trans.replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment,
                                    "ManagementAccountFragment");
                                //Commit fragment change
                                trans.commit();
                            }
                        });
                        addCardImage.setImageResource(R.drawable.ic_add);
                    }
                }
                else
                {
                    if (actionBarNavButton != null)
                    {
                        actionBarNavButton.setImageResource(R.drawable.ic_add);
                    }
                }
                break;
            // The refresh icon here matches the nav handler's SelectedDepositFragment branch,
            // which sends the deposit update after the one-to-three check.
            case "SelectedDepositFragment":
                if (addCardImage != null)
                {
                    addCardImage.setVisibility(View.INVISIBLE);
                }
                if (actionBarMidImage != null)
                {
                    actionBarMidImage.setVisibility(View.GONE);
                }
                if (actionBarTitle != null)
                {
                    actionBarTitle.setVisibility(View.VISIBLE);
                    actionBarTitle.setText(actionTextBar1); // set the result txt
                }
                if (actionBarBackButton != null)
                {
                    actionBarBackButton.setImageResource(R.drawable.ic_back);
                }

                if (actionBarNavButton != null)
                {
                    actionBarNavButton.setImageResource(R.drawable.ic_refresh);
                }
                break;
            // Shows the fixed messages title and turns the save icon into a delete icon only while
            // the save icon is hidden, so the image is set once per visit; the HomeFragment case
            // later restores the save image.
            case "MessageFragment":

                if (getResources().getBoolean(R.bool.tablet))
                {
                    if (actionBarMidImage != null)
                    {
                        actionBarMidImage.setVisibility(View.GONE);
                    }
                    if (actionBarTitle != null)
                    {
                        actionBarTitle.setVisibility(View.VISIBLE);
                        actionBarTitle.setText("پیام ها");
                    }
                    if (actionBarBackButton != null)
                    {
                        actionBarBackButton.setImageResource(R.drawable.ic_back);
                    }
                    if (saveImage != null)
                    {
                        if (saveImage.getVisibility() == View.GONE)
                        {
                            saveImage.setImageResource(R.drawable.white_delete);
                            saveImage.setVisibility(View.VISIBLE);
                        }
                    }
                    if (actionBarNavButton != null)
                    {
                        actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                    }
                }
                else
                {
                    if (actionBarMidImage != null)
                    {
                        actionBarMidImage.setVisibility(View.GONE);
                    }
                    if (actionBarTitle != null)
                    {
                        actionBarTitle.setVisibility(View.VISIBLE);
                        actionBarTitle.setText("پیام ها");
                    }
                    if (saveImage != null)
                    {
                        if (saveImage.getVisibility() == View.GONE)
                        {
                            saveImage.setImageResource(R.drawable.white_delete);
                            saveImage.setVisibility(View.VISIBLE);
                        }
                    }
                    if (actionBarBackButton != null)
                    {
                        actionBarBackButton.setImageResource(R.drawable.ic_back);
                    }
                    if (actionBarNavButton != null)
                    {
                        actionBarNavButton.setImageResource(R.drawable.ic_menu_nav);
                    }
                }
                break;
            default:
                break;
        }
        // The forward icon is shown only on these five screen names and hidden on every other, on
        // phones and tablets alike.
        if (FragmentName.equals("HomeFragment") || FragmentName.equals("CardFragment") || FragmentName.equals("DepositFragment") ||
            FragmentName.equals("ChequeFragment") || FragmentName.equals("FacilitiesFragment"))
        {
            if (forwardRequestImage != null)
            {
                forwardRequestImage.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (forwardRequestImage != null)
            {
                forwardRequestImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the name recorded by the toolbar methods; it is empty until a screen has reported.
     */
    public String getCurrentFragment()
    {
        return currentFragment;
    }

    /**
     * Registers again on each resume, so returning from another activity restores this instance as
     * the application's current one.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        app.setCurrentActivity(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clears the registration while paused, but only when it still names this instance.
        clearActivityReference();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        clearActivityReference();
    }

    /**
     * Clears the application's current-activity slot only while it still holds this instance.
     * Example: if another activity registered itself in its onResume before this one's onDestroy
     * runs, the equality check fails and that newer reference is kept.
     */
    private void clearActivityReference()
    {
        AppCompatActivity currActivity = app.getCurrentActivity();
        if (this.equals(currActivity))
        {
            app.setCurrentActivity(null);
        }
    }

    /**
     * Redraws the tablet menu through its adapter; on phones the adapter field stays null and the
     * call does nothing.
     */
    @Override
    public void refresh()
    {
        if (navExpandableAdapter != null)
        {
            navExpandableAdapter.notifyDataSetChanged();
            navExpandableAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Passes the toggle result to ActiveFingerprintFragment.listener when one is set; the
     * HomeFragment toolbar case clears that listener, after which calls are dropped.
     */
    @Override
    public void onToggle(boolean activate, boolean success)
    {
        if (ActiveFingerprintFragment.listener != null)
            ActiveFingerprintFragment.listener.onToggle(activate, success);
    }

    /**
     * Runs only when the activity handles configuration changes itself instead of being recreated.
     * It hides the soft keyboard, then rebuilds the views in the layout for the new state, so
     * every view field set in initViews points at a fresh view afterwards.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The keyboard is hidden from the old focused view before its layout is replaced.
        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager menuManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (menuManager != null)
            {
                menuManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Tablets switch between the landscape and portrait layouts; other orientation values
        // match neither case and change nothing.
        if (getResources().getBoolean(R.bool.tablet))
        {
            switch (newConfig.orientation)
            {
                case Configuration.ORIENTATION_LANDSCAPE:
                    // The swap is posted so it runs after this callback returns. Each tablet
                    // rotation commits a new home fragment on the back stack, which the back press
                    // in initViews pops again, so the screen shown before the rotation comes back.
                    Handler handler_land = new Handler();
                    Runnable runnable_land = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                            trans.commit();
                            setContentView(R.layout.activity_home_land);
                            initViews();

                            // The nav button ends hidden in landscape unless
                            // AccountListFragment.isLandscape is set; the portrait case clears
                            // that flag before posting and always shows the button.
                            if (!AccountListFragment.isLandscape)
                            {
                                actionBarNavButton.setVisibility(View.GONE);
                            }
                        }
                    };
                    // The runnable is posted to the main thread's queue and runs after this
                    // callback returns.
                    handler_land.post(runnable_land);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    AccountListFragment.isLandscape = false;
                    Handler handler_port = new Handler();
                    Runnable runnable_port = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                            trans.addToBackStack(null);
                            trans.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                            trans.commit();
                            setContentView(R.layout.activity_home_port);
                            initViews();
                            // Runs after initViews, so it acts on the nav button found in the new
                            // portrait layout.
                            actionBarNavButton.setVisibility(View.VISIBLE);
                        }
                    };
                    handler_port.post(runnable_port);
                    break;
            }
        }
        else
        {
            // Phones inflate the single layout again right away, without posting. As on tablets, a
            // home screen goes on the back stack first, for initViews' back press to pop, so the
            // screen shown before comes back in the new layout.
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            // Phones keep a single layout, so the same layout is inflated again and initViews
            // rewires it.
            trans.addToBackStack(null);
            trans.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
            trans.commit();
            setContentView(R.layout.activity_home);
            initViews();
        }
    }

    /**
     * Shows the no-SMS error dialog with a close button; DEPOSIT_PAY_BILL calls it when the
     * internetEnabled copy is false on a non-tablet.
     */
    private void showNoSmsDialog()
    {
        MessageDialog alertDialogInternet = new MessageDialog(this, 1);
        alertDialogInternet.setTitleText(getString(R.string.error));
        alertDialogInternet.setContentText(getString(R.string.msg_no_sms));
        alertDialogInternet.setConfirmText(getString(R.string.close));
        alertDialogInternet.show();
    }

    /**
     * Returns the value last passed to setNavAction, or null before the first call.
     */
    public String getNavAction()
    {
        return navAction;
    }

    public void setNavAction(String navAction)
    {
        // Stores the value as given; no other state changes here.
        this.navAction = navAction;
    }

    /**
     * Only request code 101, the location request from the branch-services paths, is handled. On a
     * grant it rechecks permission and runs the same provider check as those paths, opening
     * MapsActivity or the settings prompt. On a denial, or an empty result array from a cancelled
     * request, it calls DialogHelper's showFingerprintPermissionError.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {

            case 101:
            {

                // grantResults follows the order of the request: index 0 is coarse location and
                // index 1 is fine location. Either one granted is enough.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
                    (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)))
                {

                    // Permission is checked again before the location service is used; if both
                    // coarse and fine are still denied, the request is made again under the same
                    // code 101.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED)
                    {

                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                            101);

                    }
                    else
                    {
                        locationManager =
                            (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        boolean gps_enabled = false;
                        boolean network_enabled = false;

                        if (locationManager != null)
                        {
                            try
                            {
                                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            try
                            {
                                network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            // Same settings prompt as the branch-services paths: yes opens the
                            // system location settings, close dismisses, and tapping outside is
                            // ignored.
                            if (!gps_enabled && !network_enabled)
                            {
                                MessageDialog alertDialog_gps = new MessageDialog(this, 3);
                                alertDialog_gps.setTitleText(getString(R.string.error));
                                alertDialog_gps.setContentText(getString(R.string.gps_not_enable));
                                alertDialog_gps.setConfirmText(getString(R.string.yes));
                                alertDialog_gps.setCancelText(getString(R.string.close));
                                alertDialog_gps.setConfirmClickListener(new MessageDialog.OnConfirmListener()
                                {
                                    @Override
                                    public void onClick(MessageDialog sweetAlertDialog)
                                    {
                                        sweetAlertDialog.dismiss();
                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                });
                                alertDialog_gps.setCancelClickListener(new MessageDialog.OnConfirmListener()
                                {
                                    @Override
                                    public void onClick(MessageDialog sweetAlertDialog)
                                    {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                alertDialog_gps.setCancelable(false);
                                alertDialog_gps.show();

                            }
                            else
                            {
                                Intent Intent = new Intent(this, MapsActivity.class);
                                startActivity(Intent);
                            }
                        }
                    }
                }
                else
                {
                    DialogHelper appHelper = new DialogHelper(this);
                    appHelper.showFingerprintPermissionError();
                }
            }
        }
    }

    /**
     * Stores the handler onBackPressed calls for the account management screen; a later call
     * replaces it, and passing null turns that step off.
     */
    public void setOnBackPressedListener(BackStackHandler backPressedListener)
    {
        this.backPressedListener = backPressedListener;
    }
}
