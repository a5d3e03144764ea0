/*
 * Holds typed references to the views of a connection-information edit layout, so a screen can
 * read and fill its address, phone, email and location fields without repeated lookups. An
 * instance comes from inflate, which builds the layout and then delegates to bind, or from bind
 * called on a view tree that is already inflated. bind looks up each required view by ID in a
 * fixed order and fails fast, naming the first ID it cannot find. The fields are final, so each
 * instance keeps the views it was built with.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.view.AutoFitEditText;

public final class ConnectionInfoEditBinding {
  /**
   * Top-level ScrollView of the layout, also returned by getRootView; bind sets it by casting the
   * view it was given.
   */
  public final ScrollView root;

  public final Button btnConfirm;

  public final EditText edtAlley;

  public final EditText edtEmail;

  public final AutoFitEditText edtMobile;

  public final AutoFitEditText edtMobileCountryPrefix;

  public final EditText edtPhone;

  public final AutoFitEditText edtPhoneEmergency;

  public final AutoFitEditText edtPhoneEmergencyPrefix;

  public final AutoFitEditText edtPhonePrefix;

  public final EditText edtPlaque;

  public final EditText edtStreet;

  public final AutoFitEditText edtZipCode;

  public final Spinner spnCity;

  public final Spinner spnCountry;

  public final Spinner spnProvince;

  public final Spinner spnSection;

  /**
   * Receives the views in the order bind finds them and checks none of them for null, so the null
   * checks happen only in bind.
   */
  public ConnectionInfoEditBinding(ScrollView rootView, Button btnConfirm,
      EditText edtAlley, EditText edtEmail, AutoFitEditText edtMobile,
      AutoFitEditText edtMobileCountryPrefix, EditText edtPhone, AutoFitEditText edtPhoneEmergency,
      AutoFitEditText edtPhoneEmergencyPrefix, AutoFitEditText edtPhonePrefix, EditText edtPlaque,
      EditText edtStreet, AutoFitEditText edtZipCode, Spinner spnCity, Spinner spnCountry,
      Spinner spnProvince, Spinner spnSection, TextView tvCityTitle, TextView tvCountryTitle,
      TextView tvProvinceTitle, TextView tvSectionTitle) {
    this.root = rootView;
    this.btnConfirm = btnConfirm;
    this.edtAlley = edtAlley;
    this.edtEmail = edtEmail;
    this.edtMobile = edtMobile;
    this.edtMobileCountryPrefix = edtMobileCountryPrefix;
    this.edtPhone = edtPhone;
    this.edtPhoneEmergency = edtPhoneEmergency;
    this.edtPhoneEmergencyPrefix = edtPhoneEmergencyPrefix;
    this.edtPhonePrefix = edtPhonePrefix;
    this.edtPlaque = edtPlaque;
    this.edtStreet = edtStreet;
    this.edtZipCode = edtZipCode;
    this.spnCity = spnCity;
    this.spnCountry = spnCountry;
    this.spnProvince = spnProvince;
    this.spnSection = spnSection;
  }

  public ScrollView getRootView() {
    return root;
  }

  /**
   * Passes parent to the inflater only for layout parameters, with attachToParent forced to false,
   * so the inflated tree's own root is what bind receives; the root is then added to parent by
   * hand when requested. Passing true with a null parent ends in a NullPointerException from
   * addView.
   */
  public static ConnectionInfoEditBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sejam_connection_information_edit, parent, false);
    if (attachToParent) {
          parent.addView(root);
    }
    // If the layout lacks a required view, bind throws here, after the root may already have been
    // added to parent.
    return bind(root);
  }

  /**
   * Resolves each required view inside the labeled block missingId. Each lookup first stores its
   * ID in id, so when findViewById returns null the break leaves id naming exactly that view.
   * Example: if the layout has btn_confirm and edt_alley but no edt_email, the third check breaks
   * out with id equal to R.id.edt_email, and the message names that entry.
   */
  public static ConnectionInfoEditBinding bind(View rootView) {
    int id;
    missingId: {
    id = R.id.btn_confirm;
    Button btnConfirm = rootView.findViewById(id);
    if (btnConfirm == null) {
      break missingId;
    }

    id = R.id.edt_alley;
    EditText edtAlley = rootView.findViewById(id);
    if (edtAlley == null) {
      break missingId;
    }

    id = R.id.edt_email;
    EditText edtEmail = rootView.findViewById(id);
    if (edtEmail == null) {
      break missingId;
    }

    id = R.id.edt_mobile;
    AutoFitEditText edtMobile = rootView.findViewById(id);
    if (edtMobile == null) {
      break missingId;
    }

    id = R.id.edt_mobile_country_prefix;
    AutoFitEditText edtMobileCountryPrefix = rootView.findViewById(id);
    if (edtMobileCountryPrefix == null) {
      break missingId;
    }

    id = R.id.edt_phone;
    EditText edtPhone = rootView.findViewById(id);
    if (edtPhone == null) {
      break missingId;
    }

    id = R.id.edt_phone_emergency;
    AutoFitEditText edtPhoneEmergency = rootView.findViewById(id);
    if (edtPhoneEmergency == null) {
      break missingId;
    }

    id = R.id.edt_phone_emergency_prefix;
    AutoFitEditText edtPhoneEmergencyPrefix = rootView.findViewById(id);
    if (edtPhoneEmergencyPrefix == null) {
      break missingId;
    }

    id = R.id.edt_phone_prefix;
    AutoFitEditText edtPhonePrefix = rootView.findViewById(id);
    if (edtPhonePrefix == null) {
      break missingId;
    }

    id = R.id.edt_plaque;
    EditText edtPlaque = rootView.findViewById(id);
    if (edtPlaque == null) {
      break missingId;
    }

    id = R.id.edt_street;
    EditText edtStreet = rootView.findViewById(id);
    if (edtStreet == null) {
      break missingId;
    }

    id = R.id.edt_zip_code;
    AutoFitEditText edtZipCode = rootView.findViewById(id);
    if (edtZipCode == null) {
      break missingId;
    }

    id = R.id.spn_city;
    Spinner spnCity = rootView.findViewById(id);
    if (spnCity == null) {
      break missingId;
    }

    id = R.id.spn_country;
    Spinner spnCountry = rootView.findViewById(id);
    if (spnCountry == null) {
      break missingId;
    }

    id = R.id.spn_province;
    Spinner spnProvince = rootView.findViewById(id);
    if (spnProvince == null) {
      break missingId;
    }

    id = R.id.spn_section;
    Spinner spnSection = rootView.findViewById(id);
    if (spnSection == null) {
      break missingId;
    }

    id = R.id.tv_city_title;
    TextView tvCityTitle = rootView.findViewById(id);
    if (tvCityTitle == null) {
      break missingId;
    }

    id = R.id.tv_country_title;
    TextView tvCountryTitle = rootView.findViewById(id);
    if (tvCountryTitle == null) {
      break missingId;
    }

    id = R.id.tv_province_title;
    TextView tvProvinceTitle = rootView.findViewById(id);
    if (tvProvinceTitle == null) {
      break missingId;
    }

    id = R.id.tv_section_title;
    TextView tvSectionTitle = rootView.findViewById(id);
    if (tvSectionTitle == null) {
      break missingId;
    }

    // Reached only when all twenty lookups succeed; the cast throws ClassCastException if rootView
    // is not a ScrollView.
    return new ConnectionInfoEditBinding((ScrollView) rootView, btnConfirm, edtAlley, edtEmail,
        edtMobile, edtMobileCountryPrefix, edtPhone, edtPhoneEmergency, edtPhoneEmergencyPrefix,
        edtPhonePrefix, edtPlaque, edtStreet, edtZipCode, spnCity, spnCountry, spnProvince,
        spnSection, tvCityTitle, tvCountryTitle, tvProvinceTitle, tvSectionTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the error shows a
    // readable view name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
