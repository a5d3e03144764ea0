/*
 * Resolves each view of the job-information edit layout by id and holds them as typed final
 * fields. bind looks the views up in a fixed order and stops at the first one that is missing,
 * then throws with that view's resource name. Only when all fifteen lookups succeed does it cast
 * the root and call the constructor. Callers must inflate the layout themselves and pass its root
 * to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.view.AutoFitEditText;

/**
 * Typed references to the job-information views, resolved once by bind. There is no root field and
 * no inflate, so the caller inflates the layout itself.
 */
public final class JobInfoEditBinding {
  public final Button btnConfirm;

  public final EditText edtAddress;

  public final EditText edtCompanyName;

  public final EditText edtEmail;

  public final AutoFitEditText edtFax;

  public final AutoFitEditText edtFaxPrefix;

  public final EditText edtJobDescription;

  public final AutoFitEditText edtPhone;

  public final AutoFitEditText edtPhonePrefix;

  public final EditText edtPosition;

  public final EditText edtWebsite;

  public final EditText edtZipCode;

  public final Spinner spnJobsTitle;

  public final TextView tvEmploymentDate;

  /**
   * Stores the fourteen views as fields. The rootView and tvTitle arguments are not stored, so
   * neither can be reached from the binding. When built through bind, every field is non-null.
   */
  public JobInfoEditBinding(ScrollView rootView, Button btnConfirm, EditText edtAddress,
      EditText edtCompanyName, EditText edtEmail, AutoFitEditText edtFax,
      AutoFitEditText edtFaxPrefix, EditText edtJobDescription, AutoFitEditText edtPhone,
      AutoFitEditText edtPhonePrefix, EditText edtPosition, EditText edtWebsite,
      EditText edtZipCode, Spinner spnJobsTitle, TextView tvEmploymentDate, TextView tvTitle) {
    this.btnConfirm = btnConfirm;
    this.edtAddress = edtAddress;
    this.edtCompanyName = edtCompanyName;
    this.edtEmail = edtEmail;
    this.edtFax = edtFax;
    this.edtFaxPrefix = edtFaxPrefix;
    this.edtJobDescription = edtJobDescription;
    this.edtPhone = edtPhone;
    this.edtPhonePrefix = edtPhonePrefix;
    this.edtPosition = edtPosition;
    this.edtWebsite = edtWebsite;
    this.edtZipCode = edtZipCode;
    this.spnJobsTitle = spnJobsTitle;
    this.tvEmploymentDate = tvEmploymentDate;
  }

  /**
   * Requires a ScrollView root; the final cast throws ClassCastException for any other root. Every
   * lookup below must succeed first.
   */
  public static JobInfoEditBinding bind(View rootView) {
    int id;
    // A break from any failed lookup skips the return and falls through to the throw, carrying the
    // failed id in id.
    missingId: {
    // Each step sets id before calling findViewById, so a null result leaves the matching id in
    // place for the message after the block. findViewById searches the root and all its
    // descendants, so the views may sit at any depth inside the ScrollView.
    id = R.id.btn_confirm;
    Button btnConfirm = rootView.findViewById(id);
    if (btnConfirm == null) {
      break missingId;
    }

    id = R.id.edt_address;
    EditText edtAddress = rootView.findViewById(id);
    if (edtAddress == null) {
      break missingId;
    }

    id = R.id.edt_company_name;
    EditText edtCompanyName = rootView.findViewById(id);
    if (edtCompanyName == null) {
      break missingId;
    }

    id = R.id.edt_email;
    EditText edtEmail = rootView.findViewById(id);
    if (edtEmail == null) {
      break missingId;
    }

    id = R.id.edt_fax;
    AutoFitEditText edtFax = rootView.findViewById(id);
    if (edtFax == null) {
      break missingId;
    }

    id = R.id.edt_fax_prefix;
    AutoFitEditText edtFaxPrefix = rootView.findViewById(id);
    if (edtFaxPrefix == null) {
      break missingId;
    }

    id = R.id.edt_job_description;
    EditText edtJobDescription = rootView.findViewById(id);
    if (edtJobDescription == null) {
      break missingId;
    }

    id = R.id.edt_phone;
    // Phone, fax and their prefixes are AutoFitEditText here, while the zip code is a plain
    // EditText. Each declared type must match the layout's view class, or the assignment throws
    // ClassCastException.
    AutoFitEditText edtPhone = rootView.findViewById(id);
    if (edtPhone == null) {
      break missingId;
    }

    id = R.id.edt_phone_prefix;
    AutoFitEditText edtPhonePrefix = rootView.findViewById(id);
    if (edtPhonePrefix == null) {
      break missingId;
    }

    id = R.id.edt_position;
    EditText edtPosition = rootView.findViewById(id);
    if (edtPosition == null) {
      break missingId;
    }

    id = R.id.edt_website;
    EditText edtWebsite = rootView.findViewById(id);
    if (edtWebsite == null) {
      break missingId;
    }

    id = R.id.edt_zip_code;
    EditText edtZipCode = rootView.findViewById(id);
    if (edtZipCode == null) {
      break missingId;
    }

    id = R.id.spn_jobs_title;
    Spinner spnJobsTitle = rootView.findViewById(id);
    if (spnJobsTitle == null) {
      break missingId;
    }

    id = R.id.tv_employment_date;
    TextView tvEmploymentDate = rootView.findViewById(id);
    if (tvEmploymentDate == null) {
      break missingId;
    }

    // tv_title is required even though only the employment-date label is kept as a field.
    id = R.id.tv_title;
    TextView tvTitle = rootView.findViewById(id);
    if (tvTitle == null) {
      break missingId;
    }

    // Only this return leaves the method normally, so a caller never receives a binding with a
    // null field.
    return new JobInfoEditBinding((ScrollView) rootView, btnConfirm, edtAddress, edtCompanyName,
        edtEmail, edtFax, edtFaxPrefix, edtJobDescription, edtPhone, edtPhonePrefix, edtPosition,
        edtWebsite, edtZipCode, spnJobsTitle, tvEmploymentDate, tvTitle);
    }
    // With several views missing, only the first in lookup order is named. For example, if edt_fax
    // and tv_title are absent, the message names edt_fax.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package:type/entry form, so the message ends in something like
    // "id/edt_fax" rather than a raw integer. Throwing here, instead of returning null, stops the
    // caller from using a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
