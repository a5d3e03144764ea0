/*
 * Runs the main wallet screen: it shows the balance, runs a continuous QR and Code 39 camera
 * scanner, and offers manual acceptance-code entry, history and top-up. Scanned text, passed
 * through ScanResultListener into handleScanResult, and typed codes are both reduced to an
 * institute and a terminal number. These are stored in the shared TransactionState singleton and
 * routed to one of three payment requests, each of which pauses the scanner first. Camera
 * permission is checked when the view is built and again on resume, and the scanner pauses
 * whenever the fragment pauses. The balance is requested only on the first show after newInstance
 * and is cached in TransactionState for redraws.
 */
package app.ui.password;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.WalletActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import androidx.fragment.app.FragmentTransaction;

import app.ui.binding.WalletBinding;
import app.ui.alert.MessageDialog;
import app.banking.ui.SecurePreferences;
import app.banking.ui.TransactionState;
import app.bank.request.CommandCode;
import wallet.request.BalanceRequest;
import wallet.request.CampaignRequest;
import wallet.request.HistoryRequest;
import wallet.request.NewTaxiInfoRequest;
import wallet.request.TaxiInfoRequest;
import app.account.form.AccountListFragment;
import app.account.form.BaseFragment;
import app.card.fragment.CardTransferPageFragment;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public class WalletScanFragment extends BaseFragment {

    public WalletBinding binding;
    public SecurePreferences storage;
    /**
     * Mirrors the torch state; it starts false, so the first flashlight tap turns the torch on.
     */
    public boolean torchOn = false;

    public static WalletScanFragment newInstance() {
        // Records this screen's name as the current page state; onViewCreated compares against it
        // to decide whether to request the balance.
        TransactionState.getInstance().setPageState(WalletScanFragment.class.getSimpleName());
        WalletScanFragment fragment = new WalletScanFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        storage = new SecurePreferences(getActivity());

        binding = WalletBinding.inflate(inflater, container, false);

        // These header icons live in the host activity and are shown here; leaving for card
        // management hides them again.
        requireActivity().findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
        requireActivity().findViewById(R.id.iv_edit).setVisibility(View.VISIBLE);
        requireActivity().findViewById(R.id.iv_fingerprint).setVisibility(View.VISIBLE);
        ((WalletActivity) requireActivity()).setButtonVisibility(View.GONE, View.VISIBLE);
        ((WalletActivity) requireActivity()).setTitleText("کیف پول");

        return binding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null when the request code is not the scanner's, and the
        // result then goes to the superclass. Null contents mean the scan activity was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only QR and Code 39 are decoded. decodeContinuous keeps delivering results until the
        // view is paused, which is why every payment path pauses it.
        Collection<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        binding.ZXingScannerView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        binding.ZXingScannerView.initializeFromIntent(getActivity().getIntent());
        binding.ZXingScannerView.decodeContinuous(createScanListener());
        binding.ZXingScannerView.setStatusText("");

        ImageButton backButton = ((FragmentActivity) Objects.requireNonNull(getActivity())).findViewById(R.id.imageButton_activity_home_actionbar_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(v -> onBackClick(v));

        // The balance is requested only while the page state still holds this class name, as set
        // by newInstance. If another screen has changed it, coming back shows the cached amount
        // instead of sending a new request.
        if (TransactionState.getInstance().getPageState().equals(WalletScanFragment.class.getSimpleName()))
            requestWalletCardInfo();

        binding.btnWalletTransactionHistory.setOnClickListener(v -> onBalanceClick(v));
        binding.btnAddBalance.setOnClickListener(v -> onAddBalanceClick(v));
        binding.btnPayWithAcceptanceCode.setOnClickListener(v -> onSubmitAcceptanceCode(v));
        binding.ZXingScannerView.setOnClickListener(v -> onScanClick(v));

        checkCameraPermission();

        // Restores the last amount saved by setBalance, so a recreated view shows it without
        // waiting for the network.
        if (TransactionState.getInstance().getWalletAmount() != null)
            binding.walletBalance.setText(TransactionState.getInstance().getWalletAmount());

        binding.flashlight.setOnClickListener(v -> onFlashlightClick(v));
    }

    private void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    private void onBalanceClick(View view) {
        // Both the history request here and the balance request identify the wallet by the stored
        // mobile number and wallet card.
        createCommandSender().sendCommand(new HistoryRequest(storage.getEncryptedString("MobileNo"), storage.getEncryptedString("walletCard")).buildRequest(getActivity()), null);
    }

    private void onAddBalanceClick(View view) {
        // Top-up needs the entry "MyCard" in the stored account list. The state is set before the
        // transfer screen opens, so that screen can tell it is adding wallet balance. Without that
        // entry, the dialog offers card management instead.
        if (hasAccountCard()) {

            TransactionState.getInstance().setState(CommandCode.WALLET_ADD_BALANCE.name());
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, new CardTransferPageFragment());
            fragmentTransaction.commit();

        } else {
            MessageDialog sweetAlertDialog = new MessageDialog(requireContext());
            sweetAlertDialog.setTitleText(getString(R.string.error));
            sweetAlertDialog.setContentText(getString(R.string.please_update_your_card_list_first));
            sweetAlertDialog.setConfirmText(getString(R.string.confirm));
            sweetAlertDialog.setConfirmClickListener(sDialog -> {
                openMyCardManagement();

                // These icons were shown by onCreateView and are hidden before moving to card
                // management.
                requireActivity().findViewById(R.id.iv_more).setVisibility(View.GONE);
                requireActivity().findViewById(R.id.iv_edit).setVisibility(View.GONE);
                requireActivity().findViewById(R.id.iv_fingerprint).setVisibility(View.GONE);
                sweetAlertDialog.dismiss();
            });
            sweetAlertDialog.setCancelText(getString(R.string.close));
            sweetAlertDialog.setCancelClickListener(sDialog -> sweetAlertDialog.dismiss());
            sweetAlertDialog.show();
        }
    }

    private void onSubmitAcceptanceCode(View view) {
        String instituteNumber;
        String terminalNumber;
        // Stan and date/time are cleared so values from an earlier scanned code do not carry into
        // a typed one. amountChangeable is set to true below because a typed code carries no
        // amount.
        TransactionState.getInstance().setStan(null);
        TransactionState.getInstance().setDateAndTime(null);
        String acceptanceCode = binding.edtAcceptanceCode.getText().toString();

        // A code needs at least 10 characters: the last 8 become the terminal number and the rest
        // the institute number, so the institute always has at least 2 characters.
        if (acceptanceCode == null || acceptanceCode.isEmpty()) {
            showError(false, "لطفا فیلد های مورد نظر را باز بینی کنید");
            return;
        } else if (acceptanceCode.length() < 10) {
            showError(false, "لطفا فیلد های مورد نظر را باز بینی کنید");
            return;
        }

        TransactionState.getInstance().setAmountChangeable(true);
        // Example: "1012345678" gives institute "10" and terminal "12345678" and goes to
        // submitPaymentTypeA. An institute of "11" goes to submitPaymentTypeB. A 12-character code
        // such as "123412345678" gives institute "1234" and goes to submitGenericPayment.
        instituteNumber = acceptanceCode.substring(0, acceptanceCode.length() - 8);
        TransactionState.getInstance().setInstitute(instituteNumber);

        terminalNumber = acceptanceCode.substring(acceptanceCode.length() - 8);
        TransactionState.getInstance().setTerminalNumber(terminalNumber);

        if (instituteNumber.equals("10")) {
            submitPaymentTypeA(TransactionState.getInstance().getInstitute(),
                    TransactionState.getInstance().getTerminalNumber());

        } else if (instituteNumber.equals("11")) {
            submitPaymentTypeB(TransactionState.getInstance().getInstitute(),
                    TransactionState.getInstance().getTerminalNumber());

        } else {
            submitGenericPayment(instituteNumber, terminalNumber);
        }
    }

    private void onScanClick(View view) {
        // After a payment request pauses the scanner, tapping the preview starts decoding again
        // without leaving the screen.
        binding.ZXingScannerView.resume();
    }

    private void onFlashlightClick(View view) {
        // Both branches flip the flag and then switch the torch, so the flag always matches the
        // state just requested.
        if (torchOn) {
            torchOn = !torchOn;
            binding.ZXingScannerView.setTorchOff();
        } else {
            torchOn = !torchOn;
            binding.ZXingScannerView.setTorchOn();
        }
    }

    public final void openMyCardManagement() {
        Fragment fragment = new AccountListFragment();
        //  Add arguments
        Bundle arg = new Bundle();
        // These arguments open the account list in its card-management mode, with a title and
        // before_login set.
        arg.putString("action", "MyCard");
        arg.putString("top_title", getString(R.string.my_card_management));
        arg.putBoolean("before_login", true);

        fragment.setArguments(arg);

        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout_activity_home_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

        ((WalletActivity) requireActivity()).setButtonVisibility(View.VISIBLE, View.VISIBLE);
    }

    public final void checkCameraPermission() {
        // When permission is granted, the preview resumes at once; otherwise permission is
        // requested with code 1, which onRequestPermissionsResult matches.
        int permission = ContextCompat.checkSelfPermission(getActivity(),
                "android.permission.CAMERA");

        if (permission == PackageManager.PERMISSION_GRANTED)
            binding.ZXingScannerView.resume();
        else
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 1) {
            // An empty result array is ignored. A denial shows a dialog whose close button also
            // finishes the host activity.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
                sweetAlertDialog.setTitleText("خطا!");
                sweetAlertDialog.setContentText("دسترسی به دوربین امکان پذیر نیست، لطفا مجوز استفاده از دوربین را از بخش تنظیمات گوشی خود و تنظیمات مربوط به برنامه نمونه اعمال فرمایید.");
                sweetAlertDialog.setConfirmText("بستن");
                sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onClick(MessageDialog sweetAlertDialog) {
                        sweetAlertDialog.closeDialog();
                        getActivity().finish();
                    }
                });
                sweetAlertDialog.show();
            }
        }
    }

    public final void requestWalletCardInfo() {
        BalanceRequest command = new BalanceRequest(storage.getEncryptedString("MobileNo"), storage.getEncryptedString("walletCard"));
        createCommandSender().sendCommand(command.buildRequest(getActivity()), null);
    }

    /**
     * Saves the amount in TransactionState as well as in the view, so later recreations of this
     * screen can restore it in onViewCreated.
     */
    public void setBalance(String amount) {
        TransactionState.getInstance().setWalletAmount(amount);
        binding.walletBalance.setText(amount);
    }

    public final boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner resumes only once permission is held, while onPause always pauses it.
        if (hasCameraPermission())
            binding.ZXingScannerView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.ZXingScannerView.pause();
    }

    public final BarcodeCallback createScanListener() {
        return new ScanResultListener(this);
    }

    /**
     * Expects a URI whose query has t (terminal), i (institute), c (currency), a (amount), s
     * (stan), d (date/time) and M. Text with no scheme, or with a scheme missing from the
     * wallet_valid_scheme array, is ignored and scanning goes on. Uri.getQueryParameter throws
     * UnsupportedOperationException for non-hierarchical URIs such as "tel:123", which the catch
     * below reports as unsupported.
     */
    private void handleScanResult(BarcodeResult result) {
        try {
            String barcodeResult = "barcodeResult: " + result.getText();
            String scheme = null;
            scheme = Uri.parse(result.getText()).getScheme();

            if (scheme != null && !isValidScheme(scheme)) return;
            String terminalNumber = Uri.parse(result.getText()).getQueryParameter("t");
            String instituteNumber = Uri.parse(result.getText()).getQueryParameter("i");
            String currency = Uri.parse(result.getText()).getQueryParameter("c");
            String amount = Uri.parse(result.getText()).getQueryParameter("a");
            String stan = Uri.parse(result.getText()).getQueryParameter("s");
            String dateAndTime = Uri.parse(result.getText()).getQueryParameter("d");
            String MMC = Uri.parse(result.getText()).getQueryParameter("M");

            if (scheme == null || !isValidScheme(scheme))
                return;

            // The amount is editable unless the code carries both a stan and a date/time. For
            // example, a code with only t, i and a gives amountChangeable true.
            TransactionState.getInstance().setAmountChangeable(stan == null || dateAndTime == null);

            // Every field is stored, including nulls for missing parameters, so each value from an
            // earlier scan is overwritten.
            TransactionState.getInstance().setTerminalNumber(terminalNumber);
            TransactionState.getInstance().setInstitute(instituteNumber);
            TransactionState.getInstance().setCurrency(currency);
            TransactionState.getInstance().setAmount(amount);
            TransactionState.getInstance().setStan(stan);
            TransactionState.getInstance().setDateAndTime(dateAndTime);

            //case :  QR is for type A payment
            if (instituteNumber != null && instituteNumber.equals("10")) {
                // Institute "10" is tested before M, so a code with i=10 and M=4121 still goes to
                // type A. M=4121 with any other institute goes to type B, and everything else is
                // generic, even when t or i is missing.
                submitPaymentTypeA(TransactionState.getInstance().getInstitute(),
                        TransactionState.getInstance().getTerminalNumber());
            } else if (MMC != null && MMC.equals("4121")) {
                submitPaymentTypeB(TransactionState.getInstance().getInstitute(),
                        TransactionState.getInstance().getTerminalNumber());
            } else {
                submitGenericPayment(TransactionState.getInstance().getInstitute(),
                        TransactionState.getInstance().getTerminalNumber());
            }
        } catch (UnsupportedOperationException e) {
            MessageDialog sweetAlertDialog = new MessageDialog(requireContext(), 1);
            sweetAlertDialog.setTitleText(getString(R.string.error));
            sweetAlertDialog.setContentText("بارکدی که قصد اسکن آن را دارید، در این بخش پشتیبانی نمی شود.");
            sweetAlertDialog.setConfirmText(getString(R.string.close));
            sweetAlertDialog.setConfirmClickListener(sDialog -> {
                sDialog.closeDialog();
                // Closing the error dialog resumes the preview so another code can be scanned.
                binding.ZXingScannerView.resume();
            });
            sweetAlertDialog.show();
        }
    }

    /**
     * Each entry of the resource array is compared with exact, case-sensitive equality; an empty
     * array rejects every scheme.
     */
    public final boolean isValidScheme(String scheme) {
        boolean validity = false;
        String[] validSchemeArray = getResources().getStringArray(R.array.wallet_valid_scheme);

        for (String validScheme : validSchemeArray)
            if (validScheme.equals(scheme))
                validity = true;

        return validity;
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the confirm button is the
     * only way out. When close is true, confirming also finishes the host activity.
     */
    public final void showError(final boolean close, String error) {
        MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
        sweetAlertDialog.setTitleText(getString(R.string.error));
        sweetAlertDialog.setContentText(error);
        sweetAlertDialog.setConfirmText(getString(R.string.close));
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onClick(MessageDialog sweetAlertDialog) {
                sweetAlertDialog.closeDialog();

                if (close) {
                    getActivity().finish();
                }
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Each of the three submit methods first pauses the scanner, so continuous decoding cannot
     * fire another request meanwhile. It then sends its own request type with the stored mobile
     * number, the stored wallet card and the given institute and terminal.
     */
    public final void submitGenericPayment(String instituteNumber, String terminalNumber) {
        binding.ZXingScannerView.pause();
        CampaignRequest command = new CampaignRequest(
                storage.getEncryptedString("MobileNo"),
                instituteNumber,
                storage.getEncryptedString("walletCard"),
                terminalNumber);

        createCommandSender().sendCommand(command.buildRequest(getActivity()), null);
    }

    public final void submitPaymentTypeA(String instituteNumber, String terminalNumber) {
        binding.ZXingScannerView.pause();
        TaxiInfoRequest command
                = new TaxiInfoRequest(storage.getEncryptedString("MobileNo"), instituteNumber,
                storage.getEncryptedString("walletCard"), terminalNumber);
        createCommandSender().sendCommand(command.buildRequest(getActivity()), null);
    }

    public final void submitPaymentTypeB(String instituteNumber, String terminalNumber) {
        binding.ZXingScannerView.pause();
        NewTaxiInfoRequest command
                = new NewTaxiInfoRequest(storage.getEncryptedString("MobileNo"), instituteNumber,
                storage.getEncryptedString("walletCard"), terminalNumber);
        createCommandSender().sendCommand(command.buildRequest(getActivity()), null);
    }

    public void clearAcceptanceCode() {
        binding.edtAcceptanceCode.setText("");
    }

    public WalletBinding getBinding() {
        return binding;
    }

    /**
     * Account lists are stored per user: when logged in, the key is prefixed with the stored
     * national code, otherwise the plain key is used. Returns true only if the list contains the
     * entry "MyCard".
     */
    public final Boolean hasAccountCard() {
        ArrayList<String> accountList;
        if (storage.getBoolean("isUserLogin")) {
            accountList = storage.getEncryptedStringList(storage.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountList = storage.getEncryptedStringList("AccountEntityList");
        }

        return accountList.contains("MyCard");
    }

    /**
     * Public entry point for ScanResultListener, because handleScanResult itself is private.
     */
    public void handleScanResultListener(BarcodeResult result) {
        handleScanResult(result);
    }
}
