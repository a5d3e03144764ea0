/*
 * Routes each incoming result string to the handler for the command that produced it. handleResult
 * reads a four-character tracking id from the string and finds its position in a stored
 * tracking-id list. It reads the command name at the same position in a parallel command-code
 * list, then switches on that command's ordinal to build one handler from the context and the
 * whole string. Both lists sit in SecurePreferences under keys prefixed with the stored
 * NationalCode when isUserLogin is set, and under plain keys otherwise, so they must be written
 * under the same keys and kept index-aligned.
 */
package app.bank.result;

import android.content.Context;

import app.net.ErrorCallback;
import app.bank.request.CommandCode;
import app.bank.result.FingerprintActivationHandler;
import app.bank.result.FingerprintDeactivateHandler;
import app.nfc.result.LoginRedirectHandler;
import app.nfc.result.SyncResult;
import app.nfc.result.KeyExchangeResult;
import app.nfc.result.LoginResultHandler;
import app.deposit.response.ReasonListResponse;
import app.nfc.result.TrackingStatusResult;
import app.bank.security.SecurityRequestResultHandler;
import app.bank.result.BillPaymentResponse;
import app.card.result.BillPaymentResult;
import app.net.response.booking.BookableTimeListTask;
import app.card.result.CardAccountSyncTask;
import app.card.result.CardBalanceResult;
import app.card.result.CardNumberUpdate;
import app.card.result.CardStatementHandler;
import app.card.result.CardSyncResult;
import app.card.result.CardToDepositUpdateTask;
import app.card.result.CardTopupHandler;
import app.card.result.CardTopupRouter;
import app.card.result.MobileTopupRouter;
import app.card.result.DepositMobileBillHandler;
import app.card.result.CardToDepositResultTask;
import app.card.result.CardTransferPagerUpdate;
import app.card.result.CardInfoResult;
import app.card.result.CardTransferResult;
import app.deposit.response.DepositTransferResult;
import app.nfc.result.ExhibitionCardListResult;
import app.nfc.result.ExhibitionEnterCodeResult;
import app.card.result.GiftCardResult;
import app.net.response.booking.NoOpDataHandler;
import app.card.result.PayBatchBillResult;
import app.card.result.PayBillStatementHandler;
import app.card.result.QrCodeDialogTask;
import app.card.result.SuccessAlertHomeResult;
import app.card.result.SuccessAlertLoginResult;
import app.deposit.response.TicketSuccessDialog;
import app.bank.result.TrackedCommandResponse;
import cheque.report.ChequeBookListLoader;
import cheque.report.ChequeStatusReportLoader;
import cheque.report.DepositedChequeLoader;
import cheque.report.InquiryResultLoader;
import cheque.report.SubmitSuccessLoader;
import app.deposit.response.MobileBillListResponse;
import app.deposit.response.SuccessAlertDialog;
import app.deposit.response.ContinuousTransferResult;
import app.card.result.CharityListResult;
import app.card.result.CharityTransferResult;
import app.deposit.response.DepositBalanceResult;
import app.deposit.response.DepositDetailResult;
import app.deposit.response.DepositBatchResult;
import app.deposit.response.BillPayResultHandler;
import app.deposit.response.DepositTransferConfirm;
import app.deposit.response.TransferStatementHandler;
import app.deposit.response.PayaResultResponse;
import app.deposit.response.TrackingSuccessDialog;
import app.deposit.response.TrackingRouteResponse;
import app.deposit.response.PayaResultHandler;
import app.deposit.response.PayaStatementHandler;
import app.deposit.response.DepositKindListResult;
import app.deposit.response.PayaTransferResult;
import app.deposit.response.PayaVerifyHandler;
import app.deposit.response.SatnaConfirmResult;
import app.deposit.response.SatnaResult;
import app.bank.result.ShebaResultHandler;
import app.deposit.response.StatementResult;
import app.bank.result.SummaryResult;
import app.net.response.booking.ReservationSuccessTask;
import app.nfc.result.RegisterPhoneResult;
import app.nfc.result.CardActivatedResult;
import app.card.result.CardTopupResultRouter;
import app.report.facility.FacilityConfirmHandler;
import app.report.facility.FacilityDetailHandler;
import app.report.facility.FacilityListHandler;
import app.report.facility.FacilityPayResultHandler;
import app.bank.result2.AgencyListHandler;
import app.bank.result2.AuthenticationCenterListHandler;
import app.bank.result2.BankListHandler;
import app.bank.result2.CityListHandler;
import app.bank.result2.CommitmentResultHandler;
import app.bank.result2.CountryListHandler;
import app.bank.result2.FragmentUpdateResultHandler;
import app.bank.result2.JobListHandler;
import app.bank.result2.NoOpCallbackHandler;
import app.bank.result2.PersonalInfoResultHandler;
import app.bank.result2.ProvinceListHandler;
import app.bank.result2.EmptyResultHandler;
import app.bank.result2.RegistrationSuccessHandler;
import app.bank.result2.SectionListHandler;
import app.bank.result2.SejamResultHandler;
import app.bank.wallet.TaxiCreateResultHandler;
import app.bank.wallet.AddWalletCardResultHandler;
import app.bank.wallet.TaxiAddResultHandler;
import app.bank.wallet.WalletActionResultHandler;
import app.bank.wallet.WalletBackNavigation;
import app.bank.wallet.WalletBalanceResultHandler;
import app.bank.wallet.WalletCardHistoryResult;
import app.bank.wallet.WalletChargeResult;
import app.bank.wallet.WalletConfirmResult;
import app.card.result.TopupConfirmation;
import app.bank.wallet.WalletHomeNavigation;
import app.bank.wallet.WalletPaymentResult;
import app.bank.wallet.WalletReceiptUpdate;
import app.bank.wallet.WalletReloadResultHandler;
import app.bank.wallet.WalletSuccessDialog;
import app.bank.wallet.WalletSyncCardNavigation;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

/**
 * Holds no per-result state. Every handleResult call reads both lists from preferences again, so
 * each result is matched against the lists as they stand at that moment, whatever order results
 * arrive in.
 */
public class CommandDispatcher {

    /**
     * Passed unchanged to every handler the switch creates, and used once in the constructor to
     * open preferences.
     */
    public final Context context;
    /**
     * Built in the constructor from the same context. Read for isUserLogin, NationalCode and the
     * two stored lists on every call.
     */
    public final SecurePreferences preferences;
    /**
     * Public and not final, so assigning a new callback affects every result handled afterwards.
     * Only the handlers for ordinals 73, 74, 149 to 154 and 159 receive it; the rest get just the
     * context and the string.
     */
    public ErrorCallback callback;


    /**
     * Creates one SecurePreferences for the dispatcher's lifetime. The callback is stored as given
     * and is not checked here.
     */
    public CommandDispatcher(Context context, ErrorCallback callback) {
        this.context = context;
        preferences = new SecurePreferences(context);
        this.callback = callback;

    }

    /**
     * Matches a result to its command and dispatches it. Returns without effect when the string is
     * too short, when its tracking id is not in the stored list, or when the ordinal has no case.
     * Each handler is created with new and not stored, so whatever it does must happen in or be
     * started from its constructor. A null argument throws NullPointerException at the length
     * call.
     */
    public void handleResult(final String resultNfc) {
        // Only strings longer than six characters are handled; strings of six characters or fewer
        // return without effect.
        if (resultNfc.length() > 6) {
            // Takes the characters at indexes 2, 3, 4 and 5, so for "AB1234XYZ" the id is "1234".
            // The rest of the string is not examined here, but the full string still goes to the
            // handler.
            String trackingId = resultNfc.substring(2, 6);
            // Starts empty, but both branches below replace it with the stored list.
            ArrayList<String> tracking_id_list = new ArrayList<>();
            // When a user is logged in, both lists are scoped to that user by prefixing the key
            // with the stored NationalCode. For a stored value "N1" the key becomes
            // "N1TrackingIdList". Without login, the shared unprefixed keys are used.
            if (preferences.getBoolean("isUserLogin")) {
                preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
                tracking_id_list = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
            } else {
                preferences.getEncryptedStringList("TrackingIdList");
                tracking_id_list = preferences.getEncryptedStringList("TrackingIdList");
            }
            // indexOf compares with equals and returns the first match. If the same id was stored
            // twice, the earlier entry decides the command; -1 means no match.
            int index_trackingId = tracking_id_list.indexOf(trackingId);
            CommandCode commandCode = null;
            // An unknown id ends the call with no handler, no callback and no log. This includes
            // an id recorded under the other login state, since the two states use different keys.
            if (index_trackingId < 0) {
                return;
            } else {
                // The command list is chosen with the same login test and prefix as the tracking
                // list, and its entry at index_trackingId is taken, so the two lists must stay
                // aligned. If the command list is shorter, get throws IndexOutOfBoundsException.
                // If the stored string names no CommandCode constant, valueOf throws
                // IllegalArgumentException.
                if (!preferences.getBoolean("isUserLogin")) {
                    commandCode = CommandCode.valueOf(preferences.getEncryptedStringList("CommandCodeList").get(index_trackingId));
                } else {
                    commandCode = CommandCode.valueOf(preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "CommandCodeList").get(index_trackingId));
                }
            }

            // Cases are ordinal numbers, so they depend on the declaration order of CommandCode.
            // Inserting, removing or reordering a constant shifts every later ordinal and sends
            // those results to a different handler.
            if (commandCode != null) {
                // Route the result to the handler of the command sent under this tracking id
                switch (commandCode.ordinal()) {
                    // Each case builds exactly one handler from the context and the untrimmed
                    // result string. Handlers see neither the tracking id nor the command code, so
                    // anything they need must be parsed from the string.
                    case 0:
                        new KeyExchangeResult(context, resultNfc);
                        break;
                    case 1:
                        new ShahkarCheckResult(context, resultNfc);
                        break;
                    // Ordinals 4 and 8 both go to LoginRedirectHandler, while 5 and 6 share
                    // LoginResultHandler by falling through.
                    case 4:
                        new LoginRedirectHandler(context, resultNfc);
                        break;
                    case 5:
                    case 6:
                        new LoginResultHandler(context, resultNfc);
                        break;
                    case 8:
                        new LoginRedirectHandler(context, resultNfc);
                        break;
                    // From 9 to 18, consecutive pairs share a handler: 9 and 10 CardBalanceResult,
                    // 11 and 12 CardInfoResult, 13 and 14 CardTransferResult, 15 and 16
                    // CardStatementHandler, 17 and 18 SuccessAlertHomeResult. Giving one of a pair
                    // its own behaviour only needs its case changed.
                    case 9:
                        new CardBalanceResult(context, resultNfc);
                        break;
                    case 10:
                        new CardBalanceResult(context, resultNfc);
                        break;
                    case 11:
                        new CardInfoResult(context, resultNfc);
                        break;
                    case 12:
                        new CardInfoResult(context, resultNfc);
                        break;
                    case 13:
                        new CardTransferResult(context, resultNfc);
                        break;
                    case 14:
                        new CardTransferResult(context, resultNfc);
                        break;
                    case 15:
                        new CardStatementHandler(context, resultNfc);
                        break;
                    case 16:
                        new CardStatementHandler(context, resultNfc);
                        break;
                    case 17:
                        new SuccessAlertHomeResult(context, resultNfc);
                        break;
                    case 18:
                        new SuccessAlertHomeResult(context, resultNfc);
                        break;
                    // CardTopupHandler also serves ordinal 54. The app.card.result
                    // BillPaymentResult at ordinal 20 also serves 52.
                    case 19:
                        new CardTopupHandler(context, resultNfc);
                        break;
                    case 20:
                        new BillPaymentResult(context, resultNfc);
                        break;
                    case 21:
                        new PayBatchBillResult(context, resultNfc);
                        break;
                    case 22:
                        new SuccessAlertLoginResult(context, resultNfc);
                        break;
                    case 23:
                        new SuccessAlertLoginResult(context, resultNfc);
                        break;
                    // Ordinals 25, 26, 31, 58 and 59 go to loaders from the cheque.report package.
                    case 25:
                        new SubmitSuccessLoader(context, resultNfc);
                        break;
                    case 26:
                        new InquiryResultLoader(context, resultNfc);
                        break;
                    case 27:
                        new DepositBalanceResult(context, resultNfc);
                        break;
                    case 28:
                        // Ordinals 29 and 30 share CharityTransferResult, while the charity list
                        // at 60 uses CharityListResult.
                        new DepositDetailResult(context, resultNfc);
                        break;
                    case 29:
                        new CharityTransferResult(context, resultNfc);
                        break;
                    case 30:
                        new CharityTransferResult(context, resultNfc);
                        break;
                    case 31:
                        new DepositedChequeLoader(context, resultNfc);
                        break;
                    case 32:
                        new StatementResult(context, resultNfc);
                        break;
                    // Ordinals 33 and 34 share DepositTransferResult by falling through, the same
                    // effect the nearby pairs get with separate blocks.
                    case 33:
                    case 34:
                        new DepositTransferResult(context, resultNfc);
                        break;
                    case 35:
                        new DepositBatchResult(context, resultNfc);
                        break;
                    case 36:
                        new DepositBatchResult(context, resultNfc);
                        break;
                    case 37:
                        new ContinuousTransferResult(context, resultNfc);
                        break;
                    case 38:
                        new ContinuousTransferResult(context, resultNfc);
                        break;
                    // Ordinals 39 to 44 form three pairs, each sharing one handler:
                    // PayaResultHandler, PayaTransferResult and PayaResultResponse. Further Paya
                    // handlers sit at 63 and 90.
                    case 39:
                        new PayaResultHandler(context, resultNfc);
                        break;
                    case 40:
                        new PayaResultHandler(context, resultNfc);
                        break;
                    case 41:
                        new PayaTransferResult(context, resultNfc);
                        break;
                    case 42:
                        new PayaTransferResult(context, resultNfc);
                        break;
                    case 43:
                        new PayaResultResponse(context, resultNfc);
                        break;
                    case 44:
                        new PayaResultResponse(context, resultNfc);
                        break;
                    // Ordinals 46 and 47 each have their own handler, and ShebaResultHandler then
                    // covers both 49 and 50.
                    case 46:
                        new DepositTransferConfirm(context, resultNfc);
                        break;
                    case 47:
                        new DepositUpdateResult(context, resultNfc);
                        break;
                    case 49:
                        new ShebaResultHandler(context, resultNfc);
                        break;
                    case 50:
                        new ShebaResultHandler(context, resultNfc);
                        break;
                    case 52:
                        new BillPaymentResult(context, resultNfc);
                        break;
                    case 54:
                        new CardTopupHandler(context, resultNfc);
                        break;
                    case 56:
                        new BranchListHandler(context, resultNfc);
                        break;
                    case 58:
                        new ChequeBookListLoader(context, resultNfc);
                        break;
                    case 59:
                        new ChequeStatusReportLoader(context, resultNfc);
                        break;
                    case 60:
                        new CharityListResult(context, resultNfc);
                        break;
                    case 63:
                        new PayaStatementHandler(context, resultNfc);
                        break;
                    case 64:
                        new SyncResult(context, resultNfc);
                        break;
                    case 65:
                        new TrackingStatusResult(context, resultNfc);
                        break;
                    case 68:
                        new ReceiptSuccessHandler(context, resultNfc);
                        break;
                    case 69:
                        new CardTopupRouter(context, resultNfc);
                        break;
                    case 70:
                        new FacilityListHandler(context, resultNfc);
                        break;
                    case 71:
                        new FacilityDetailHandler(context, resultNfc);
                        break;
                    case 72:
                        new FacilityPayResultHandler(context, resultNfc);
                        break;
                    // CardSyncResult and CardAccountSyncTask are the only handlers below 149 that
                    // also receive the callback. They get whatever callback the field holds when
                    // the result arrives.
                    case 73:
                        new CardSyncResult(context, resultNfc, this.callback);
                        break;
                    case 74:
                        new CardAccountSyncTask(context, resultNfc, this.callback);
                        break;
                    case 75:
                        new TrackingSuccessDialog(context, resultNfc);
                        break;
                    case 76:
                        new TrackingRouteResponse(context, resultNfc);
                        break;
                    case 77:
                        new PayBillStatementHandler(context, resultNfc);
                        break;
                    case 78:
                        new SummaryResult(context, resultNfc);
                        break;
                    case 79:
                        new DepositKindListResult(context, resultNfc);
                        break;
                    // The exhibition handlers sit at 82 and 85, with RegisterPhoneResult and
                    // CardActivatedResult between them.
                    case 82:
                        new ExhibitionCardListResult(context, resultNfc);
                        break;
                    case 83:
                        new RegisterPhoneResult(context, resultNfc);
                        break;
                    case 84:
                        new CardActivatedResult(context, resultNfc);
                        break;
                    case 85:
                        new ExhibitionEnterCodeResult(context, resultNfc);
                        break;
                    case 86:
                        new TransferStatementHandler(context, resultNfc);
                        break;
                    // Written fully qualified because the simple name BillPaymentResult is already
                    // imported from app.card.result. So 87 and 88 reach the app.deposit.response
                    // class, unlike 20 and 52.
                    case 87:
                        new app.deposit.response.BillPaymentResult(context, resultNfc);
                        break;
                    case 88:
                        new app.deposit.response.BillPaymentResult(context, resultNfc);
                        break;
                    case 89:
                        new SuccessDialogHandler(context, resultNfc);
                        break;
                    case 90:
                        new PayaVerifyHandler(context, resultNfc);
                        break;
                    case 91:
                        new CreditFileListHandler(context, resultNfc);
                        break;
                    case 92:
                        new CreditFileListTask(context, resultNfc);
                        break;
                    case 93:
                        new CreditCardListHandler(context, resultNfc);
                        break;
                    // Ordinals 94 and 95 fall through to PayCreditFileTask, while 91 to 93 each
                    // use a separate credit handler.
                    case 94:
                    case 95:
                        new PayCreditFileTask(context, resultNfc);
                        break;
                    case 96:
                        new ShowBranchOnMapTask(context, resultNfc);
                        break;
                    case 97:
                        new BranchDetailResponse(context, resultNfc);
                        break;
                    // MapHandler, on status "1", passes the first payload part to the screen held
                    // in MapsActivity.onSearchBranch.
                    case 98:
                        new MapHandler(context, resultNfc);
                        break;
                    case 99:
                        new ProvinceListResponse(context, resultNfc);
                        break;
                    case 100:
                        new CityListResponse(context, resultNfc);
                        break;
                    case 101:
                        new BranchSearchResponse(context, resultNfc);
                        break;
                    case 102:
                        new BookableTimeListTask(context, resultNfc);
                        break;
                    case 103:
                        new ReservationSuccessTask(context, resultNfc);
                        break;
                    case 104:
                        new NoOpDataHandler(context, resultNfc);
                        break;
                    case 105:
                        new FacilityConfirmHandler(context, resultNfc);
                        break;
                    // CardTopupResultRouter serves both 107 and 109, with TopupConfirmation at 108
                    // between them.
                    case 107:
                        new CardTopupResultRouter(context, resultNfc);
                        break;
                    case 108:
                        new TopupConfirmation(context, resultNfc);
                        break;
                    case 109:
                        new CardTopupResultRouter(context, resultNfc);
                        break;
                    case 110:
                        new MobileTopupRouter(context, resultNfc);
                        break;
                    case 111:
                        new GiftCardResult(context, resultNfc);
                        break;
                    case 112:
                        new QrCodeDialogTask(context, resultNfc);
                        break;
                    case 114:
                        new FingerprintActivationHandler(context, resultNfc);
                        break;
                    case 115:
                        new FingerprintDeactivateHandler(context, resultNfc);
                        break;
                    case 116:
                        new TrackedCommandResponse(context, resultNfc);
                        break;
                    case 117:
                        new SatnaConfirmResult(context, resultNfc);
                        break;
                    case 118:
                        new TicketSuccessDialog(context, resultNfc);
                        break;
                    case 119:
                        new SatnaResult(context, resultNfc);
                        break;
                    case 120:
                        new MobileBillListResponse(context, resultNfc);
                        break;
                    // Ordinals 122 and 123 share DepositMobileBillHandler, and 126 and 127 share
                    // CardToDepositResultTask.
                    case 122:
                        new DepositMobileBillHandler(context, resultNfc);
                        break;
                    case 123:
                        new DepositMobileBillHandler(context, resultNfc);
                        break;
                    case 124:
                        new CardToDepositUpdateTask(context, resultNfc);
                        break;
                    case 125:
                        new CardTransferPagerUpdate(context, resultNfc);
                        break;
                    case 126:
                        new CardToDepositResultTask(context, resultNfc);
                        break;
                    case 127:
                        new CardToDepositResultTask(context, resultNfc);
                        break;
                    case 128:
                        new BillPayResultHandler(context, resultNfc);
                        break;
                    // Ordinals 129 and 130 both reach OtpRequestHandler. On status "1" it records
                    // the card's first request time and starts the request button's timer.
                    case 129:
                    case 130:
                        new OtpRequestHandler(context, resultNfc);
                        break;
                    // SuccessAlertDialog here comes from app.deposit.response and is separate from
                    // SuccessDialogHandler at 89.
                    case 131:
                        new SuccessAlertDialog(context, resultNfc);
                        break;
                    // Ordinals 134 to 146, and 166 and 167, construct handlers from the
                    // app.bank.wallet package. None of them receives the callback.
                    case 134:
                        new AddWalletCardResultHandler(context, resultNfc);
                        break;
                    case 135:
                        new WalletBalanceResultHandler(context, resultNfc);
                        break;
                    case 136:
                        new WalletConfirmResult(context, resultNfc);
                        break;
                    case 137:
                        new WalletPaymentResult(context, resultNfc);
                        break;
                    case 138:
                        new WalletCardHistoryResult(context, resultNfc);
                        break;
                    case 139:
                        new WalletSyncCardNavigation(context, resultNfc);
                        break;
                    case 140:
                        new WalletReloadResultHandler(context, resultNfc);
                        break;
                    case 141:
                        new WalletBackNavigation(context, resultNfc);
                        break;
                    case 142:
                        new WalletChargeResult(context, resultNfc);
                        break;
                    case 143:
                        new WalletReceiptUpdate(context, resultNfc);
                        break;
                    case 144:
                        new WalletSuccessDialog(context, resultNfc);
                        break;
                    case 145:
                        new TaxiCreateResultHandler(context, resultNfc);
                        break;
                    case 146:
                        new TaxiAddResultHandler(context, resultNfc);
                        break;
                    case 147:
                        new SecurityRequestResultHandler(context, resultNfc);
                        break;
                    case 148:
                        new ReasonListResponse(context, resultNfc);
                        break;
                    case 149:
                        new CountryListHandler(context, resultNfc, callback);
                        break;
                    case 150:
                        new ProvinceListHandler(context, resultNfc, callback);
                        break;
                    case 151:
                        new CityListHandler(context, resultNfc, callback);
                        break;
                    case 152:
                        new SectionListHandler(context, resultNfc, callback);
                        break;
                    // Ordinals 149 to 154 all take the callback as a third argument. Ordinals 155
                    // to 158 do not, and 159 takes it again.
                    case 153:
                        new NoOpCallbackHandler(context, resultNfc, callback);
                        break;
                    case 154:
                        new JobListHandler(context, resultNfc, callback);
                        break;
                    case 155:
                        new AgencyListHandler(context, resultNfc);
                        break;
                    case 156:
                        new AuthenticationCenterListHandler(context, resultNfc);
                        break;
                    case 157:
                        new FragmentUpdateResultHandler(context, resultNfc);
                        break;
                    case 158:
                        new SejamResultHandler(context, resultNfc);
                        break;
                    case 159:
                        new PersonalInfoResultHandler(context, resultNfc, this.callback);
                        break;
                    case 160:
                        new BankListHandler(context, resultNfc);
                        break;
                    case 161:
                        new CommitmentResultHandler(context, resultNfc);
                        break;
                    case 162:
                        new EmptyResultHandler(context, resultNfc);
                        break;
                    case 163:
                        new RegistrationSuccessHandler(context, resultNfc);
                        break;
                    // Ordinals 164 and 168 share BillPaymentResponse by falling through, placed
                    // around the separate cases 165 to 167. 168 is the highest ordinal with a
                    // case.
                    case 164:
                    case 168:
                        new BillPaymentResponse(context, resultNfc);
                        break;
                    case 165:
                        new CardNumberUpdate(context, resultNfc);
                        break;
                    case 166:
                        new WalletActionResultHandler(context, resultNfc);
                        break;
                    case 167:
                        new WalletHomeNavigation(context, resultNfc);
                        break;
                    // Ordinals with no case drop the result without notice. These are 2, 3, 7, 24,
                    // 45, 48, 51, 53, 55, 57, 61, 62, 66, 67, 80, 81, 106, 113, 121, 132, 133 and
                    // anything above 168.
                    default:
                        break;
                }
            }
        }

    }

}
