/*
 * Exposes the views of an identity-details screen: mostly TextViews for name, family, father name,
 * birth data, national code, series data and sex, plus one AutoFitEditText and a confirm button.
 * bind resolves each required ID against an inflated tree in a fixed order and throws, naming the
 * first missing ID. When every ID is present, it builds the binding, whose constructor keeps the
 * views in final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.view.AutoFitEditText;

public final class IdentityInfoBinding {
  public final Button btnConfirm;

  public final AutoFitEditText edtIdPlace;

  public final TextView tvBirthDay;

  public final TextView tvBirthDayPlace;

  public final TextView tvFamily;

  public final TextView tvFatherName;

  /**
   * Holds the view found under R.id.tv_id; the constructor receives it as tvId and stores it under
   * this field name.
   */
  public final TextView tvIdLabel;

  public final TextView tvName;

  public final TextView tvNationalCode;

  public final TextView tvSeri;

  public final TextView tvSeriChar;

  public final TextView tvSeriNumber;

  public final TextView tvSex;

  /**
   * Assigns each argument to its field without checks; the tvId parameter is the one stored in
   * tvIdLabel.
   */
  public IdentityInfoBinding(ScrollView rootView, Button btnConfirm,
      AutoFitEditText edtIdPlace, TextView tvBirthDay, TextView tvBirthDayPlace,
      TextView tvFamily, TextView tvFatherName, TextView tvId, TextView tvName,
      TextView tvNationalCode, TextView tvSeri, TextView tvSeriChar, TextView tvSeriNumber,
      TextView tvSex) {
    this.btnConfirm = btnConfirm;
    this.edtIdPlace = edtIdPlace;
    this.tvBirthDay = tvBirthDay;
    this.tvBirthDayPlace = tvBirthDayPlace;
    this.tvFamily = tvFamily;
    this.tvFatherName = tvFatherName;
    this.tvIdLabel = tvId;
    this.tvName = tvName;
    this.tvNationalCode = tvNationalCode;
    this.tvSeri = tvSeri;
    this.tvSeriChar = tvSeriChar;
    this.tvSeriNumber = tvSeriNumber;
    this.tvSex = tvSex;
  }

  /**
   * Uses a labeled block, so each failed lookup breaks out with id still set to the ID just tried.
   * Thirteen required views are checked in order; a layout missing tv_seri_char, for instance,
   * reports that name after ten successful lookups.
   */
  public static IdentityInfoBinding bind(View rootView) {
    int id;
    missingId: {
    id = R.id.btn_confirm;
    Button btnConfirm = rootView.findViewById(id);
    if (btnConfirm == null) {
      break missingId;
    }

    id = R.id.edt_id_place;
    AutoFitEditText edtIdPlace = rootView.findViewById(id);
    if (edtIdPlace == null) {
      break missingId;
    }

    id = R.id.tv_birth_day;
    TextView tvBirthDay = rootView.findViewById(id);
    if (tvBirthDay == null) {
      break missingId;
    }

    id = R.id.tv_birth_day_place;
    TextView tvBirthDayPlace = rootView.findViewById(id);
    if (tvBirthDayPlace == null) {
      break missingId;
    }

    id = R.id.tv_family;
    TextView tvFamily = rootView.findViewById(id);
    if (tvFamily == null) {
      break missingId;
    }

    id = R.id.tv_father_name;
    TextView tvFatherName = rootView.findViewById(id);
    if (tvFatherName == null) {
      break missingId;
    }

    id = R.id.tv_id;
    TextView tvId = rootView.findViewById(id);
    if (tvId == null) {
      break missingId;
    }

    id = R.id.tv_name;
    TextView tvName = rootView.findViewById(id);
    if (tvName == null) {
      break missingId;
    }

    id = R.id.tv_national_code;
    TextView tvNationalCode = rootView.findViewById(id);
    if (tvNationalCode == null) {
      break missingId;
    }

    id = R.id.tv_seri;
    TextView tvSeri = rootView.findViewById(id);
    if (tvSeri == null) {
      break missingId;
    }

    id = R.id.tv_seri_char;
    TextView tvSeriChar = rootView.findViewById(id);
    if (tvSeriChar == null) {
      break missingId;
    }

    id = R.id.tv_seri_number;
    TextView tvSeriNumber = rootView.findViewById(id);
    if (tvSeriNumber == null) {
      break missingId;
    }

    id = R.id.tv_sex;
    TextView tvSex = rootView.findViewById(id);
    if (tvSex == null) {
      break missingId;
    }

    // Reached only after all thirteen lookups succeed; the cast throws ClassCastException if
    // rootView is not a ScrollView.
    return new IdentityInfoBinding((ScrollView) rootView, btnConfirm, edtIdPlace, tvBirthDay,
        tvBirthDayPlace, tvFamily, tvFatherName, tvId, tvName, tvNationalCode, tvSeri, tvSeriChar,
        tvSeriNumber, tvSex);
    }
    // Builds the message from the resource entry name of the ID that failed, so the exception
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
