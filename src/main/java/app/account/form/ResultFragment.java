/*
 * Shows the outcome of a banking or wallet operation as a list of title/value rows. The rows come
 * from fragment arguments, or from the shared TransactionState singleton when there are no
 * arguments. onCreateView chooses one of two setups from that source: the home-session path wires
 * back-to-wallet navigation. The argument path updates the host toolbar, offers one-time hints and
 * destination save buttons, and routes its main button by login state and NfcCardListFragment's
 * static fields. Sharing stitches the header and every row into one bitmap, writes it as a PNG to
 * the cache directory and opens a share chooser through FileProvider.
 */
package app.account.form;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.WalletActivity;

import app.nfc.cardlist.NfcCardListFragment;
import app.ui.password.WalletScanFragment;
import app.card.fragment.CardServiceFragment;
import app.banking.ui.DateFormatter;
import app.banking.ui.DialogHelper;
import app.banking.ui.ResultItem;
import app.banking.ui.ResultListAdapter;
import app.banking.ui.SecurePreferences;
import app.banking.ui.TransactionState;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.ui.alert.MessageDialog;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResultFragment extends BaseFragment {

	/**
	 * Rows handed to the list adapter; buildResultList clears and refills it, so its contents
	 * always follow titles and descriptions.
	 */
	public final ArrayList<ResultItem> resultItems = new ArrayList<>();
	/**
	 * Result heading; it is compared with string resources to decide whether the status block is
	 * captured, which top caption is shown and where the main button leads before login.
	 */
	public String topTitle = "";
	/**
	 * titles and descriptions are parallel lists: buildResultList reads descriptions at every
	 * index of titles, so descriptions needs at least as many entries.
	 */
	public ArrayList<String> titles = new ArrayList<>();
	public ArrayList<String> descriptions = new ArrayList<>();
	public LinearLayout header;
	public RelativeLayout statusWrapper;
	public ListView listView;
	/**
	 * Destination details used by the save buttons. Bundle.getString returns null for a missing
	 * key, so these can be null on the argument path.
	 */
	public String accountNo = "";
	public String accountName = "";
	public String accountEntity = "";
	/**
	 * Set only when the arguments contain before_login; it selects the before-login toolbar update
	 * and the before-login targets of the main button.
	 */
	public boolean isBeforeLogin;
	/**
	 * When true, the before-login save icon is not made visible by this fragment.
	 */
	public boolean shebaBeforeLogin;
	public DialogHelper config;
	public SecurePreferences prefs;
	/**
	 * True only when getArguments is null, so the data comes from TransactionState. A non-empty
	 * bundle sets it to false, and an empty bundle leaves it at its default false.
	 */
	public boolean fromHomeSession;

	/**
	 * Renders the result screen into one tall bitmap, whatever part is on screen. Each adapter row
	 * is created afresh, measured to the list's width with unbounded height, and captured, so rows
	 * scrolled out of view are included. From the top the order is header, then the status block
	 * only for the deposit_paya_result title, then the rows. Example: a 200 px header and three 80
	 * px rows give a 440 px tall bitmap. The list must already be laid out, since its width sets
	 * every piece's width.
	 */
	public static android.graphics.Bitmap buildScreenshot(View header,
														   ListView lv,
														   RelativeLayout statusWrapper,
														   String topTitle,
														   Context context) {
		// Get the ListView adapter.
		ListAdapter adapter = lv.getAdapter();
		final int itemCount = adapter.getCount();
		int totalHeight = 0;

		// Construct the bitmap list. The list holds the header and each ListView item bitmap.
		List<android.graphics.Bitmap> bitmaps = new ArrayList<>();

		// Measure the header.
		header.measure(
			View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		);
		// Layout the created header view.
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		// The drawing cache has to be enabled before getDrawingCache is called below, otherwise
		// there is no cached image to copy into the list.
		header.setDrawingCacheEnabled(true);

		// The status block is captured only for this one title. It is not measured here, so its
		// size from the on-screen layout is used.
		if(topTitle.equals(context.getString(R.string.deposit_paya_result)))
			statusWrapper.setDrawingCacheEnabled(true);

		bitmaps.add(Bitmap.createBitmap(header.getDrawingCache(true)));

		if(topTitle.equals(context.getString(R.string.deposit_paya_result)))
			bitmaps.add(Bitmap.createBitmap(statusWrapper.getDrawingCache(true)));

		// The final height is the sum of the header, the optional status block and every row,
		// matching the pieces drawn into the big bitmap.
		totalHeight += header.getMeasuredHeight();
		if(topTitle.equals(context.getString(R.string.deposit_paya_result))) totalHeight += statusWrapper.getMeasuredHeight();

		for(int i = 0; i < itemCount; i++) {
			// Passing null as convertView asks the adapter for a new row view rather than one of
			// the list's recycled children, so the on-screen list is untouched.
			android.view.View childView = adapter.getView(i, null, lv);

			childView.measure(
			    View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			// Detached views are never laid out by the window, so this explicit layout gives the
			// view a size before its drawing cache is read.
			childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
			childView.setDrawingCacheEnabled(true);

			bitmaps.add(Bitmap.createBitmap(childView.getDrawingCache(true)));

			totalHeight += childView.getMeasuredHeight();
		}

		// Create a bitmap that will hold all the item's bitmaps.
		android.graphics.Bitmap bigBitmap = android.graphics.Bitmap.createBitmap(lv.getMeasuredWidth(),
			totalHeight, android.graphics.Bitmap.Config.ARGB_8888);

		// Construct the canvas.
		Canvas bigCanvas = new android.graphics.Canvas(bigBitmap);

		// One default Paint is reused for every drawBitmap call.
		Paint paint = new Paint();
		// Running vertical offset: each piece is drawn at the left edge at this offset, so pieces
		// stack in the order they were added to the list.
		int iHeight = 0;

		// Draw the created bitmaps to the canvas (bigCanvas).
		for (int i = 0; i < bitmaps.size(); i++) {
			android.graphics.Bitmap bmp = bitmaps.get(i);
			// The pieces are recycled right after being drawn, so only bigBitmap stays usable once
			// the loop ends.
			bigCanvas.drawBitmap(bmp, 0, iHeight, paint);

			// Add the height so the bitmaps appear under each other.
			iHeight += bmp.getHeight();

			// Recycle bitmap.
			bmp.recycle();
		}

		return bigBitmap;
	}

	/**
	 * Inflates the result layout. A null argument bundle marks a home session read from
	 * TransactionState; any bundle switches to the argument-driven setup.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_result, container, false);

		TextView textView_fragment_result = rootView.findViewById(R.id.textView_fragment_result);
		statusWrapper = rootView.findViewById(R.id.statusWrapper);

		config = new DialogHelper(getContext());
		prefs = new SecurePreferences(getContext());

		// Read only on the no-argument path, where the title, keys and values all come from this
		// shared state.
		TransactionState ts = TransactionState.getInstance();
		if (getArguments() != null) {
			// An empty bundle skips every read, leaving topTitle empty, both lists empty and
			// isBeforeLogin false.
			if (!getArguments().isEmpty()) {
				fromHomeSession = false;
				topTitle = getArguments().getString("top_title");
				accountNo = getArguments().getString("accountNo");
				accountName = getArguments().getString("accountName");
				accountEntity = getArguments().getString("accountEntity");
				// The caller must supply both the title and desc lists with matching order,
				// because buildResultList pairs them by index.
				titles = getArguments().getStringArrayList("title");
				descriptions = getArguments().getStringArrayList("desc");
				shebaBeforeLogin = getArguments().getBoolean("shebaBeforeLogin");
				// Read only when present, so an absent flag leaves the field as it was instead of
				// forcing false.
				if (getArguments().containsKey("before_login")) {
					isBeforeLogin = getArguments().getBoolean("before_login");
				}
			}
		} else {
			fromHomeSession = true;
			topTitle = ts.getActionBarTitle();
			// These are the lists that getKeys and getValues return, so the driver row added below
			// goes into those same list objects.
			titles = ts.getKeys();
			descriptions = ts.getValues();

			// A pending taxi model adds one driver-name row when the name is non-empty, and is
			// cleared afterwards so a later result does not pick it up.
			if (TransactionState.getInstance().getTaxiModel() != null) {
				String driverName = TransactionState.getInstance().getTaxiModel().getDriverName();
				if (driverName != null && !driverName.isEmpty()) {
					titles.add(getString(R.string.driver_name));
					descriptions.add(driverName);
				}
				TransactionState.getInstance().setTaxiModel(null);
			}

			// These action bar views are looked up in the host activity, not in rootView, so the
			// host layout must contain both of them.
			TextView title = getActivity().findViewById(R.id.textView_activity_home_actionbar_mid);
			title.setText(topTitle);
			ImageButton back = getActivity().findViewById(R.id.imageButton_activity_home_actionbar_back);
			back.setVisibility(View.VISIBLE);
			back.setImageResource(R.drawable.ic_back);
			back.setOnClickListener(this::onBackClicked);
		}

		// Both branches build the list, share button, header, date and kind text the same way;
		// they differ in the main button, the toolbar handling and the save features.
		if (fromHomeSession) {
			buildResultList();
			listView = rootView.findViewById(R.id.listView_fragment_result);
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			ResultListAdapter customAdapter = new ResultListAdapter(getContext(), resultItems);

			listView.setAdapter(customAdapter);

			android.widget.Button button_share = rootView.findViewById(R.id.button_fragment_result_share);

			button_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareScreenshot();
				}
			});

			Button button = rootView.findViewById(R.id.button_fragment_result);

			// Always true inside this branch, so on this path the main button always shows the
			// back-to-wallet text.
			if (fromHomeSession) {
				button.setText(getString(R.string.back_to_wallet));
			}

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Routing follows the command that produced the result. Adding a card clears
					// the back stack and reloads the wallet screen. Balance, financial and
					// taxi-info commands clear the stack and show WalletScanFragment in the home
					// frame. Any other command finishes the activity.
					if (TransactionState.getInstance().getCommandCode().equals(CommandCode.WALLET_ADD_CARD)) {
						popAllBackStack();
						if (getActivity() instanceof WalletActivity) {
							((WalletActivity) getActivity()).reloadWalletScreen();
						}
					} else if (TransactionState.getInstance().getCommandCode().equals(CommandCode.WALLET_ADD_BALANCE) ||
						TransactionState.getInstance().getCommandCode().equals(CommandCode.WALLET_FINANCIAL) ||
						TransactionState.getInstance().getCommandCode().equals(CommandCode.WALLET_TAXI_INFO)) {
						popAllBackStack();
						// The replace is committed after the pops are queued, so it runs after
						// them and WalletScanFragment is not added to the back stack.
						FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.frameLayout_activity_home_frame, WalletScanFragment.newInstance());
						ft.commit();
					} else {
						requireActivity().finish();
					}
				}
			});

			header = rootView.findViewById(R.id.linearLayout_fragment_result_header);

			TextView textView_date = rootView.findViewById(R.id.textView_fragment_result_date);
			// Shows the moment this view is created, not a time taken from the transaction data.
			textView_date.setText(DateFormatter.format(new Date(), true));

			TextView textView_kind = rootView.findViewById(R.id.textView_fragment_result_kind);
			// Removes every occurrence of the result string followed by a space. For a title made
			// of that prefix and an operation name, only the name remains.
			textView_kind.setText(topTitle.replace(getString(R.string.result).concat(" "), ""));
		} else {

			// These two titles replace the top caption with a shorter 12 sp text; every other
			// result keeps the caption from the layout.
			if (topTitle.equals(getString(R.string.deposit_paya_result)) || topTitle.equals(getString(R.string.batch_paya_transfer_result))) {
				textView_fragment_result.setText(getString(R.string.paya_top_result_title));
				textView_fragment_result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}

			// Before login, BeforeLoginActivity shows the title. After login, HomeActivity shows
			// the destination details when all three are non-null and non-empty, and otherwise
			// only the title. Hosts of other types get no toolbar update.
			if (isBeforeLogin) {
				if (getActivity() instanceof BeforeLoginActivity) {
					((BeforeLoginActivity) getActivity()).updateActionBar("ResultFragment", topTitle);
				}
			} else {
				if (accountNo != null && accountName != null && accountEntity != null && !accountNo.equals("") && !accountName.equals("") && !accountEntity.equals("")) {
					if (getActivity() instanceof HomeActivity) {
						((HomeActivity) getActivity()).updateToolbarForResult("ResultFragment", topTitle, accountNo, accountName, accountEntity);
					}
				} else {
					if (getActivity() instanceof HomeActivity) {
						((HomeActivity) getActivity()).updateToolbarForFragment("ResultFragment", topTitle);
					}
				}
			}

			buildResultList();
			listView = rootView.findViewById(R.id.listView_fragment_result);
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			ResultListAdapter customAdapter = new ResultListAdapter(getContext(), resultItems);

			listView.setAdapter(customAdapter);

			// The save icon belongs to the host layout. When the host has no such view or it is
			// not visible, both the hint and the save handler are skipped.
			ImageView imageView_save = getActivity().findViewById(R.id.imageView_activity_home_save);

			if (imageView_save != null && imageView_save.getVisibility() == View.VISIBLE) {
				// The save hint is shown only once; the preference remembers it.
				if (!prefs.getEncryptedString("saveDestinationCardShowcase").equals(ResultFragment.class.getSimpleName())) {
					// Builds a tap-target hint around the save icon with fixed title and
					// description strings and the app typeface from DialogHelper.
					TapTarget showcaseTarget = TapTarget.forView(imageView_save,
						"\u0630\u062e\u06cc\u0631\u0647 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u0642\u0635\u062f",
						"\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u0642\u0635\u062f \u0631\u0627 \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647\u200c\u0647\u0627\u06cc \u0628\u0639\u062f\u06cc \u0630\u062e\u06cc\u0631\u0647 \u06a9\u0646\u06cc\u062f.");
					showcaseTarget.outerCircleColor(R.color.showcase_outer_circle_color);
					showcaseTarget.descriptionTextAlpha(0.9F);
					showcaseTarget.outerCircleAlpha(0.9F);
					showcaseTarget.targetCircleColor(R.color.red);
					showcaseTarget.titleTextColor(com.lorredex.push.R.color.white);
					showcaseTarget.descriptionTextColor(com.lorredex.push.R.color.white);
					showcaseTarget.textColor(com.lorredex.push.R.color.white);
					showcaseTarget.textTypeface(config.getAppTypeface());
					showcaseTarget.dimColor(com.lorredex.push.R.color.black);
					showcaseTarget.drawShadow(true);
					showcaseTarget.cancelable(true);
					showcaseTarget.transparentTarget(false);
					showcaseTarget.targetRadius(35);
					TapTargetView.showFor(getActivity(), showcaseTarget, null);

					// The marker is stored right after the hint is shown, so the hint is not shown
					// again even if the user dismisses it.
					prefs.putEncryptedString("saveDestinationCardShowcase", ResultFragment.class.getSimpleName());
				}

				imageView_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The icon is hidden before anything is saved, so the same destination
						// cannot be saved twice from this view.
						imageView_save.setVisibility(android.view.View.GONE);

						ArrayList<String> accountNoList;
						ArrayList<String> accountNameList;
						ArrayList<String> accountEntityList;

						// Logged-in users keep per-user lists whose keys are prefixed with the
						// stored NationalCode value; otherwise the unprefixed keys are used. The
						// writes below must use the same keys as these reads.
						if (prefs.getBoolean("isUserLogin")) {
							accountNoList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList");
							accountNameList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
							accountEntityList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");
						} else {
							accountNoList = prefs.getEncryptedStringList("AccountNoList");
							accountNameList = prefs.getEncryptedStringList("AccountNameList");
							accountEntityList = prefs.getEncryptedStringList("AccountEntityList");
						}

						// Nothing is stored unless all three destination fields are non-empty.
						if (!accountNo.equals("") && !accountName.equals("") && !accountEntity.equals("")) {
							// Each of the four known entity types appends itself to the entity
							// list and shows its own confirmation toast.
							switch (accountEntity) {
								case "DesCard":
									accountEntityList.add("DesCard");
									Toast.makeText(getActivity(),
										getString(R.string.msg_save_des_card), Toast.LENGTH_LONG).show();
									break;
								case "DesDeposit":
									accountEntityList.add("DesDeposit");
									Toast.makeText(getActivity(),
										getString(R.string.msg_save_des_deposit), Toast.LENGTH_LONG).show();
									break;
								case "DesSheba":
									accountEntityList.add("DesSheba");
									Toast.makeText(getActivity(),
										getString(R.string.msg_save_des_sheba), Toast.LENGTH_LONG).show();
									break;
								case "DesFacility":
									accountEntityList.add("DesFacility");
									Toast.makeText(getActivity(),
										getString(R.string.msg_save_des_facility), Toast.LENGTH_LONG).show();
									break;
								default:
									break;
							}

							// No check against existing entries is made, so a destination that is
							// already stored is appended again.
							accountNoList.add(accountNo);
							accountNameList.add(accountName);

							// Writes back under the keys the lists were read from, chosen by the
							// same isUserLogin flag.
							if (prefs.getBoolean("isUserLogin")) {
								prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", accountNoList);
								prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", accountNameList);
								prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", accountEntityList);
							} else {
								prefs.putEncryptedStringList("AccountNoList", accountNoList);
								prefs.putEncryptedStringList("AccountNameList", accountNameList);
								prefs.putEncryptedStringList("AccountEntityList", accountEntityList);
							}
						}
					}
				});
			}

			// The before-login host has its own save icon. It is set up here whenever the host
			// contains it, whatever isBeforeLogin holds.
			final ImageView beforeLoginSaveButton = getActivity().findViewById(R.id.imageView_activity_before_login_sync);

			if (beforeLoginSaveButton != null) {
				// A hidden icon is made visible with the save image unless shebaBeforeLogin is
				// set; the image is set in either case.
				if (beforeLoginSaveButton.getVisibility() == View.GONE || beforeLoginSaveButton.getVisibility() == View.INVISIBLE) {
					if (!shebaBeforeLogin) {
						beforeLoginSaveButton.setVisibility(View.VISIBLE);
					}
					beforeLoginSaveButton.setImageResource(R.drawable.ic_save);
				}
				// Hidden again only when all three fields are null, that is, absent from the
				// arguments. Empty strings leave it visible, and a tap then just hides it.
				if (accountNo == null && accountName == null && accountEntity == null) {
					beforeLoginSaveButton.setVisibility(View.GONE);
				}

				// Uses its own marker key and value, separate from the after-login hint, so each
				// hint is shown once on its own.
				if (beforeLoginSaveButton.getVisibility() == View.VISIBLE &&
					!prefs.getEncryptedString("saveDestinationCardShowcase2").
						equals(ResultFragment.class.getSimpleName().concat("1"))) {

					TapTarget showcaseTarget = TapTarget.forView(beforeLoginSaveButton,
						"\u0630\u062e\u06cc\u0631\u0647 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u0642\u0635\u062f",
						"\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u0642\u0635\u062f \u0631\u0627 \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647\u200c\u0647\u0627\u06cc \u0628\u0639\u062f\u06cc \u0630\u062e\u06cc\u0631\u0647 \u06a9\u0646\u06cc\u062f.");
					showcaseTarget.outerCircleColor(R.color.showcase_outer_circle_color);
					showcaseTarget.descriptionTextAlpha(0.9F);
					showcaseTarget.outerCircleAlpha(0.9F);
					showcaseTarget.targetCircleColor(R.color.red);
					showcaseTarget.titleTextColor(com.lorredex.push.R.color.white);
					showcaseTarget.descriptionTextColor(com.lorredex.push.R.color.white);
					showcaseTarget.textColor(com.lorredex.push.R.color.white);
					showcaseTarget.textTypeface(config.getAppTypeface());
					showcaseTarget.dimColor(com.lorredex.push.R.color.black);
					showcaseTarget.drawShadow(true);
					showcaseTarget.cancelable(true);
					showcaseTarget.transparentTarget(false);
					showcaseTarget.targetRadius(35);
					TapTargetView.showFor(getActivity(), showcaseTarget, null);
					prefs.putEncryptedString("saveDestinationCardShowcase2", ResultFragment.class.getSimpleName().concat("1"));
				}

				beforeLoginSaveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hidden on every tap, before any check, so this view can save at most
						// once.
						beforeLoginSaveButton.setVisibility(View.GONE);

						ArrayList<String> accountNoList;
						ArrayList<String> accountNameList;
						ArrayList<String> accountEntityList;

						if (prefs.getBoolean("isUserLogin")) {
							accountNoList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList");
							accountNameList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
							accountEntityList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");
						} else {
							accountNoList = prefs.getEncryptedStringList("AccountNoList");
							accountNameList = prefs.getEncryptedStringList("AccountNameList");
							accountEntityList = prefs.getEncryptedStringList("AccountEntityList");
						}

						// All three fields must be non-null and non-empty; otherwise nothing is
						// stored and the icon stays hidden.
						if (accountNo != null && !accountNo.equals("") && accountName != null && !accountName.equals("") && accountEntity != null && !accountEntity.equals("")) {
							switch (accountEntity) {
								case "DesCard":
									accountEntityList.add("DesCard");
									Toast.makeText(getActivity(),
										getString(R.string.msg_save_des_card), Toast.LENGTH_LONG).show();
									break;
								case "DesDeposit":
									accountEntityList.add("DesDeposit");
									Toast.makeText(getActivity(),
										getString(R.string.msg_save_des_deposit), Toast.LENGTH_LONG).show();
									break;
								case "DesSheba":
									accountEntityList.add("DesSheba");
									Toast.makeText(getActivity(),
										getString(R.string.msg_save_des_sheba), Toast.LENGTH_LONG).show();
									break;
								case "DesFacility":
									accountEntityList.add("DesFacility");
									Toast.makeText(getActivity(),
										getString(R.string.msg_save_des_facility), Toast.LENGTH_LONG).show();
									break;
								default:
									break;
							}

							accountNoList.add(accountNo);
							accountNameList.add(accountName);

							if (prefs.getBoolean("isUserLogin")) {
								prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", accountNoList);
								prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", accountNameList);
								prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", accountEntityList);
							} else {
								prefs.putEncryptedStringList("AccountNoList", accountNoList);
								prefs.putEncryptedStringList("AccountNameList", accountNameList);
								prefs.putEncryptedStringList("AccountEntityList", accountEntityList);
							}

						} else {
							beforeLoginSaveButton.setVisibility(View.GONE);
						}
					}
				});
			}

			// Main button for the argument path. NFC exhibition state takes priority over the
			// login-based routing.
			Button button = rootView.findViewById(R.id.button_fragment_result);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// NfcCardListFragment's static fields carry state between screens. The flag is
					// cleared on first use, so later results use the normal routing.
					if (NfcCardListFragment.exhibitionFlag) {
						NfcCardListFragment.exhibitionFlag = false;
						// The class-name filter reopens NfcCardListFragment in exhibition mode in
						// the before-login frame and resets the filter. The two token filters
						// restart BeforeLoginActivity with the matching action name. If no filter
						// matches, the tap only clears the flag.
						if (NfcCardListFragment.cardNoFilter.equals(NfcCardListFragment.class.getSimpleName())) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("exhibition", true);
							NfcCardListFragment fragment = new NfcCardListFragment();
							fragment.setArguments(bundle);
							FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
							transaction.addToBackStack(null);
							transaction.replace(R.id.frameLayout_activity_before_login_frame, fragment);
							transaction.commit();
							NfcCardListFragment.cardNoFilter = "";
						} else if (NfcCardListFragment.cardTokenFilter.equals(CommandCode.NFC_CITY_CARD_LIST.name())) {
							Intent intent = new Intent(getActivity(), BeforeLoginActivity.class);
							intent.putExtra("action", CommandCode.NFC_CITY_CARD_LIST.name());
							startActivity(intent);
						} else if (NfcCardListFragment.cardTokenFilter.equals(CommandCode.NFC_PAYMENT.name())) {
							Intent intent = new Intent(getActivity(), BeforeLoginActivity.class);
							intent.putExtra("action", CommandCode.NFC_PAYMENT.name());
							startActivity(intent);
						}
					} else {
						// Before login, the sheba title leads to LoginActivity with
						// FLAG_ACTIVITY_CLEAR_TOP and any other title to CardServiceFragment.
						// After login, the home frame shows HomeFragment. Each fragment replace is
						// added to the back stack.
						if (isBeforeLogin && !topTitle.equals(getString(R.string.sheba))) {
							FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
							transaction.addToBackStack(null);
							transaction.replace(R.id.frameLayout_activity_before_login_frame, new CardServiceFragment());
							transaction.commit();
						} else if (isBeforeLogin && topTitle.equals(getString(R.string.sheba))) {
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
							FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
							transaction.addToBackStack(null);
							transaction.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
							transaction.commit();
						}
					}
				}
			});

			android.widget.Button button_share = rootView.findViewById(R.id.button_fragment_result_share);

			button_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareScreenshot();
				}
			});

			header = rootView.findViewById(R.id.linearLayout_fragment_result_header);

			TextView textView_date = rootView.findViewById(R.id.textView_fragment_result_date);
			textView_date.setText(DateFormatter.format(new Date(), true));

			TextView textView_kind = rootView.findViewById(R.id.textView_fragment_result_kind);
			textView_kind.setText(topTitle.replace(getString(R.string.result).concat(" "), ""));
		}
		return rootView;
	}

	/**
	 * Back arrow handler for the home-session path. For balance, financial and taxi-info commands
	 * it behaves like the main button. Every other command, adding a card included, finishes the
	 * activity.
	 */
	private void onBackClicked(View view) {
		if (TransactionState.getInstance().getCommandCode().equals(CommandCode.WALLET_ADD_BALANCE) ||
			TransactionState.getInstance().getCommandCode().equals(CommandCode.WALLET_FINANCIAL) ||
			TransactionState.getInstance().getCommandCode().equals(CommandCode.WALLET_TAXI_INFO)) {
			popAllBackStack();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.frameLayout_activity_home_frame, WalletScanFragment.newInstance());
			ft.commit();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * popBackStack only queues a pop, so the entry count stays the same while this loop runs and
	 * one pop is queued for each entry.
	 */
	public final void popAllBackStack() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

		for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Once the permission is held, or the API level needs none, the screenshot is built from the
	 * current header and list. Both are set by onCreateView on either path.
	 */
	public final void shareScreenshot() {
		// From API 23 up to API 28 the storage permission is requested at run time. The request
		// code 103 must match the one checked in onRequestPermissionsResult.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
			&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
			if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
				// The answer arrives in onRequestPermissionsResult, which calls this method again.
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
			} else {
				android.graphics.Bitmap screenshot = buildScreenshot(header, listView, statusWrapper, topTitle, getActivity());
				saveBitmap(screenshot);
			}
		} else {
			android.graphics.Bitmap screenshot = buildScreenshot(header, listView, statusWrapper, topTitle, getActivity());
			saveBitmap(screenshot);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A grant retries shareScreenshot, which now passes the check. A denial, or a cancelled
		// request with empty grantResults, shows DialogHelper's permission error dialog.
		if (requestCode == 103) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				shareScreenshot();
			} else {
				config.showFingerprintPermissionError();
			}
		}
	}

	// Writes the bitmap as a PNG named after the current time into the cache directory and shares it.
	public final void saveBitmap(android.graphics.Bitmap bitmap) {
		// The name is the current time in milliseconds, so each share normally gets a new file.
		String fileName = String.valueOf(System.currentTimeMillis());
		String path = getActivity().getCacheDir().getAbsolutePath() + File.separator + fileName + ".png";

		File imagePath = new File(path);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagePath);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			new File(path);
			// Sharing starts only after the stream is flushed and closed, so the receiving app
			// reads a complete file. An IOException while opening or writing shows its message in
			// a MessageDialog instead.
			shareImageFile(path);
		} catch (IOException e) {
			MessageDialog dialog = new MessageDialog(getActivity(), 1);
			dialog.setTitle("Error");
			dialog.setMessage(e.getMessage());
			dialog.show();
		}

	}

	public final void shareImageFile(String filePath) {
		// FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
		// authority (package name plus .provider) is declared with paths that cover the cache
		// directory.
		Uri outputFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName().concat(".provider"), new File(filePath));
		ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(getActivity());
		intentBuilder.setStream(outputFileUri);
		intentBuilder.setType("image/*");

		Intent mIntent = intentBuilder.getIntent();
		// Action, data and type are set on the intent, and read permission is granted so the
		// chosen app can open the content URI.
		mIntent.setAction(Intent.ACTION_SEND);
		mIntent.setDataAndType(outputFileUri, "image/*");
		mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		String message = getString(R.string.share);

		// The chooser is titled with the share string, so the user picks the app every time.
		startActivity(Intent.createChooser(mIntent, message));
	}

	/**
	 * Picks each row's value format by comparing its title with string resources. Amount, balance
	 * and available titles go through StringUtil.insertSeparator with a comma and 3 and get the
	 * rial string after a space. Card number titles use a dash and 4. Everything else is shown as
	 * given. Clearing first keeps repeated calls from adding duplicate rows.
	 */
	public final void buildResultList() {
		resultItems.clear();

		for (int i = 0; i < titles.size(); i++) {
			ResultItem listModel = new ResultItem();
			listModel.setTitle(titles.get(i));

			if (titles.get(i).equals(getString(R.string.title_bill_type)) && !topTitle.equals(getString(R.string.deposit_mobile_bill_pay_result))) {
				listModel.setDesc(descriptions.get(i));
			} else if (titles.get(i).equals(getString(R.string.title_amount)) ||
				titles.get(i).equals(getString(R.string.title_balance)) || titles.get(i).equals(getString(R.string.title_available)) ||
				titles.get(i).equals(getString(R.string.title_amount_do))) {
				listModel.setDesc(StringUtil.insertSeparator(descriptions.get(i), ",", 3, 0).concat(" " + getString(R.string.rial)));
			} else if (titles.get(i).equals(getString(R.string.title_card_no)) ||
				titles.get(i).equals(getString(R.string.title_from_card)) || titles.get(i).equals(getString(R.string.title_dst_card_no))) {
				listModel.setDesc(StringUtil.insertSeparator(descriptions.get(i), "-", 4, 0));
			} else {
				listModel.setDesc(descriptions.get(i));
			}
			// The id is the row's index in titles, which is also its position in resultItems.
			listModel.setId(i);
			resultItems.add(listModel);
		}
	}
}
