/*
 * Binds the job-info section to 13 TextViews. bind looks up 19 views in declaration order, five
 * dividers and then 14 text views, and throws on the first missing one. The constructor keeps only
 * the 13 content views, several under names that differ from their IDs. There is no inflate method
 * and the root is not kept, so the caller supplies and holds the inflated view tree.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorredex.shahrbank.R;

public final class JobInfoBinding {
  @NonNull
  public final TextView address;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView fax;

  /**
   * Filled from tv_company_fax_code.
   */
  @NonNull
  public final TextView faxPrefix;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final TextView companyPhone;

  /**
   * Filled from tv_company_phone_code, not from an ID containing "city".
   */
  @NonNull
  public final TextView cityPrefix;

  @NonNull
  public final TextView website;

  /**
   * Filled from tv_company_zip_code.
   */
  @NonNull
  public final TextView postalCode;

  @NonNull
  public final TextView employmentDate;

  @NonNull
  public final TextView jobDescription;

  /**
   * Filled from tv_job_title; the field named position comes from tv_position.
   */
  @NonNull
  public final TextView jobName;

  @NonNull
  public final TextView position;

  /**
   * Receives every view bind found. The root, the five dividers and tvJobInfo are dropped, and the
   * other 13 are assigned to fields.
   */
  public JobInfoBinding(@NonNull LinearLayout rootView, @NonNull View divider15,
      @NonNull View divider16, @NonNull View divider17, @NonNull View divider18,
      @NonNull View divider19, @NonNull TextView tvCompanyAddress,
      @NonNull TextView tvCompanyEmail, @NonNull TextView tvCompanyFax,
      @NonNull TextView tvCompanyFaxCode, @NonNull TextView tvCompanyName,
      @NonNull TextView tvCompanyPhone, @NonNull TextView tvCompanyPhoneCode,
      @NonNull TextView tvCompanyWebsite, @NonNull TextView tvCompanyZipCode,
      @NonNull TextView tvEmploymentDate, @NonNull TextView tvJobDescription,
      @NonNull TextView tvJobInfo, @NonNull TextView tvJobTitle, @NonNull TextView tvPosition) {
    // Renames to watch when matching layout IDs: tvCompanyFaxCode to faxPrefix, tvCompanyPhoneCode
    // to cityPrefix, tvCompanyZipCode to postalCode, tvJobTitle to jobName.
    this.address = tvCompanyAddress;
    this.email = tvCompanyEmail;
    this.fax = tvCompanyFax;
    this.faxPrefix = tvCompanyFaxCode;
    this.companyName = tvCompanyName;
    this.companyPhone = tvCompanyPhone;
    this.cityPrefix = tvCompanyPhoneCode;
    this.website = tvCompanyWebsite;
    this.postalCode = tvCompanyZipCode;
    this.employmentDate = tvEmploymentDate;
    this.jobDescription = tvJobDescription;
    this.jobName = tvJobTitle;
    this.position = tvPosition;
  }

  /**
   * rootView must be a LinearLayout that contains all 19 IDs below, or bind throws.
   */
  @NonNull
  public static JobInfoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // Checks run top to bottom and stop at the first null. Example: with tv_company_fax absent,
    // the exception names tv_company_fax, and the later lookups never run.
    missingId: {
      // The dividers only need to exist; none of them is stored.
      id = R.id.divider15;
      View divider15 = rootView.findViewById(id);
      if (divider15 == null) {
        break missingId;
      }

      id = R.id.divider16;
      View divider16 = rootView.findViewById(id);
      if (divider16 == null) {
        break missingId;
      }

      id = R.id.divider17;
      View divider17 = rootView.findViewById(id);
      if (divider17 == null) {
        break missingId;
      }

      id = R.id.divider18;
      View divider18 = rootView.findViewById(id);
      if (divider18 == null) {
        break missingId;
      }

      id = R.id.divider19;
      View divider19 = rootView.findViewById(id);
      if (divider19 == null) {
        break missingId;
      }

      id = R.id.tv_company_address;
      TextView tvCompanyAddress = rootView.findViewById(id);
      if (tvCompanyAddress == null) {
        break missingId;
      }

      id = R.id.tv_company_email;
      TextView tvCompanyEmail = rootView.findViewById(id);
      if (tvCompanyEmail == null) {
        break missingId;
      }

      id = R.id.tv_company_fax;
      TextView tvCompanyFax = rootView.findViewById(id);
      if (tvCompanyFax == null) {
        break missingId;
      }

      id = R.id.tv_company_fax_code;
      TextView tvCompanyFaxCode = rootView.findViewById(id);
      if (tvCompanyFaxCode == null) {
        break missingId;
      }

      id = R.id.tv_company_name;
      TextView tvCompanyName = rootView.findViewById(id);
      if (tvCompanyName == null) {
        break missingId;
      }

      id = R.id.tv_company_phone;
      TextView tvCompanyPhone = rootView.findViewById(id);
      if (tvCompanyPhone == null) {
        break missingId;
      }

      id = R.id.tv_company_phone_code;
      TextView tvCompanyPhoneCode = rootView.findViewById(id);
      if (tvCompanyPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_company_website;
      TextView tvCompanyWebsite = rootView.findViewById(id);
      if (tvCompanyWebsite == null) {
        break missingId;
      }

      id = R.id.tv_company_zip_code;
      TextView tvCompanyZipCode = rootView.findViewById(id);
      if (tvCompanyZipCode == null) {
        break missingId;
      }

      id = R.id.tv_employment_date;
      TextView tvEmploymentDate = rootView.findViewById(id);
      if (tvEmploymentDate == null) {
        break missingId;
      }

      id = R.id.tv_job_description;
      TextView tvJobDescription = rootView.findViewById(id);
      if (tvJobDescription == null) {
        break missingId;
      }

      // Required for bind to succeed, although the constructor drops it.
      id = R.id.tv_job_info;
      TextView tvJobInfo = rootView.findViewById(id);
      if (tvJobInfo == null) {
        break missingId;
      }

      id = R.id.tv_job_title;
      TextView tvJobTitle = rootView.findViewById(id);
      if (tvJobTitle == null) {
        break missingId;
      }

      id = R.id.tv_position;
      TextView tvPosition = rootView.findViewById(id);
      if (tvPosition == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The cast throws if the root is not a
      // LinearLayout.
      return new JobInfoBinding((LinearLayout) rootView, divider15, divider16, divider17, divider18,
          divider19, tvCompanyAddress, tvCompanyEmail, tvCompanyFax, tvCompanyFaxCode,
          tvCompanyName, tvCompanyPhone, tvCompanyPhoneCode, tvCompanyWebsite, tvCompanyZipCode,
          tvEmploymentDate, tvJobDescription, tvJobInfo, tvJobTitle, tvPosition);
    }
    // id holds the ID from the break, and its resource name is put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
