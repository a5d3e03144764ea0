/*
 * Binds the contact and address layout in one pass. bind looks up twenty views in a fixed order
 * and throws on the first missing one, and the constructor keeps fifteen labels as fields. The
 * four dividers and the connection-info label are required by bind but not kept, so removing any
 * of them from the layout still makes binding fail.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

public final class ContactAddressBinding {
  /**
   * Field names differ from the layout ids: address comes from tv_alley, province from tv_state,
   * postalCode from tv_zip_code, countryCode from tv_mobile_code, unitNumber from tv_number,
   * homePhone from tv_phone and emergencyPhone from tv_phone_emergency.
   */
  public final TextView address;

  public final TextView cityName;

  public final TextView country;

  public final TextView email;

  public final TextView mobileNo;

  public final TextView countryCode;

  public final TextView unitNumber;

  public final TextView homePhone;

  public final TextView phoneCode;

  public final TextView emergencyPhone;

  public final TextView phoneEmergencyCode;

  public final TextView section;

  public final TextView province;

  public final TextView street;

  public final TextView postalCode;

  /**
   * Parameters arrive in bind's lookup order, with the root first and the four dividers before the
   * labels.
   */
  public ContactAddressBinding(LinearLayout rootView, View divider10,
      View divider11, View divider8, View divider9,
      TextView alley, TextView city, TextView connectionInfo,
      TextView country, TextView email, TextView mobile,
      TextView mobileCode, TextView number, TextView phone,
      TextView phoneCode, TextView phoneEmergency,
      TextView phoneEmergencyCode, TextView section, TextView state,
      TextView street, TextView zipCode) {
    this.address = alley;
    this.cityName = city;
    this.country = country;
    this.email = email;
    this.mobileNo = mobile;
    this.countryCode = mobileCode;
    this.unitNumber = number;
    this.homePhone = phone;
    this.phoneCode = phoneCode;
    this.emergencyPhone = phoneEmergency;
    this.phoneEmergencyCode = phoneEmergencyCode;
    this.section = section;
    this.province = state;
    this.street = street;
    this.postalCode = zipCode;
  }

  /**
   * When several views are missing, the lookup order decides which one is reported: the first
   * absent one, starting with divider10.
   */
  public static ContactAddressBinding bind(View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out with id set to that view's id. The block returns only when all
    // twenty views are found, so reaching the code after it always means a view is missing.
    missingId: {
      id = R.id.divider10;
      View divider10 = rootView.findViewById(id);
      if (divider10 == null) {
        break missingId;
      }

      id = R.id.divider11;
      View divider11 = rootView.findViewById(id);
      if (divider11 == null) {
        break missingId;
      }

      id = R.id.divider8;
      View divider8 = rootView.findViewById(id);
      if (divider8 == null) {
        break missingId;
      }

      id = R.id.divider9;
      View divider9 = rootView.findViewById(id);
      if (divider9 == null) {
        break missingId;
      }

      id = R.id.tv_alley;
      TextView alley = rootView.findViewById(id);
      if (alley == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView city = rootView.findViewById(id);
      if (city == null) {
        break missingId;
      }

      id = R.id.tv_connection_info;
      TextView connectionInfo = rootView.findViewById(id);
      if (connectionInfo == null) {
        break missingId;
      }

      id = R.id.tv_country;
      TextView country = rootView.findViewById(id);
      if (country == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.tv_mobile;
      TextView mobile = rootView.findViewById(id);
      if (mobile == null) {
        break missingId;
      }

      id = R.id.tv_mobile_code;
      TextView mobileCode = rootView.findViewById(id);
      if (mobileCode == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView phoneCode = rootView.findViewById(id);
      if (phoneCode == null) {
        break missingId;
      }

      id = R.id.tv_phone_emergency;
      TextView phoneEmergency = rootView.findViewById(id);
      if (phoneEmergency == null) {
        break missingId;
      }

      id = R.id.tv_phone_emergency_code;
      TextView phoneEmergencyCode = rootView.findViewById(id);
      if (phoneEmergencyCode == null) {
        break missingId;
      }

      id = R.id.tv_section;
      TextView section = rootView.findViewById(id);
      if (section == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView state = rootView.findViewById(id);
      if (state == null) {
        break missingId;
      }

      id = R.id.tv_street;
      TextView street = rootView.findViewById(id);
      if (street == null) {
        break missingId;
      }

      id = R.id.tv_zip_code;
      TextView zipCode = rootView.findViewById(id);
      if (zipCode == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another type throws
      // ClassCastException even when every child is present.
      return new ContactAddressBinding((LinearLayout) rootView, divider10, divider11, divider8,
          divider9, alley, city, connectionInfo, country, email, mobile, mobileCode, number, phone,
          phoneCode, phoneEmergency, phoneEmergencyCode, section, state, street, zipCode);
    }
    // The message ends with the resource name of the id left by the last lookup; for example, a
    // missing tv_email yields a name ending in id/tv_email.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
