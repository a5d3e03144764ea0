/*
 * Binds the personal-info section to 12 TextViews. bind looks up 14 views, one divider and 13 text
 * views, in order and throws on the first that is missing. The constructor keeps every text view
 * except the section header, renaming most to field names that differ from their IDs. Without
 * inflate or a stored root, the caller provides the view tree and keeps its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorredex.shahrbank.R;

public final class PersonalInfoBinding {
  @NonNull
  public final TextView birthDate;

  @NonNull
  public final TextView placeOfBirth;

  @NonNull
  public final TextView lastName;

  @NonNull
  public final TextView fatherName;

  /**
   * Filled from tv_id.
   */
  @NonNull
  public final TextView shNumber;

  /**
   * Filled from tv_id_place.
   */
  @NonNull
  public final TextView placeOfIssue;

  @NonNull
  public final TextView firstName;

  @NonNull
  public final TextView nationalCode;

  /**
   * Filled from tv_seri, while seriShChar and seriSh below come from tv_seri_char and
   * tv_seri_number.
   */
  @NonNull
  public final TextView serial;

  @NonNull
  public final TextView seriShChar;

  @NonNull
  public final TextView seriSh;

  @NonNull
  public final TextView gender;

  /**
   * Keeps 12 of the 15 arguments; rootView, divider5 and tvPersonalInfo are dropped.
   */
  public PersonalInfoBinding(@NonNull LinearLayout rootView, @NonNull View divider5,
      @NonNull TextView tvBirthDay, @NonNull TextView tvBirthDayPlace,
      @NonNull TextView tvFamily, @NonNull TextView tvFatherName, @NonNull TextView tvId,
      @NonNull TextView tvIdPlace, @NonNull TextView tvName, @NonNull TextView tvNationalCode,
      @NonNull TextView tvPersonalInfo, @NonNull TextView tvSeri, @NonNull TextView tvSeriChar,
      @NonNull TextView tvSeriNumber, @NonNull TextView tvSex) {
    // Other renames: tvBirthDay to birthDate, tvBirthDayPlace to placeOfBirth, tvFamily to
    // lastName, tvName to firstName, tvSex to gender.
    this.birthDate = tvBirthDay;
    this.placeOfBirth = tvBirthDayPlace;
    this.lastName = tvFamily;
    this.fatherName = tvFatherName;
    this.shNumber = tvId;
    this.placeOfIssue = tvIdPlace;
    this.firstName = tvName;
    this.nationalCode = tvNationalCode;
    this.serial = tvSeri;
    this.seriShChar = tvSeriChar;
    this.seriSh = tvSeriNumber;
    this.gender = tvSex;
  }

  /**
   * rootView must be a LinearLayout that contains all 14 IDs, including the divider and header,
   * even though neither is exposed.
   */
  @NonNull
  public static PersonalInfoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // Each lookup sets id before it checks the result. Example: with tv_father_name missing, the
    // exception reports tv_father_name, and the five checks after it are skipped.
    missingId: {
      id = R.id.divider5;
      View divider5 = rootView.findViewById(id);
      if (divider5 == null) {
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

      id = R.id.tv_id_place;
      TextView tvIdPlace = rootView.findViewById(id);
      if (tvIdPlace == null) {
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

      // The header must exist for bind to succeed, but the constructor drops it.
      id = R.id.tv_personal_info;
      TextView tvPersonalInfo = rootView.findViewById(id);
      if (tvPersonalInfo == null) {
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

      // Reached only after all 14 checks pass. The cast throws if the root is not a LinearLayout.
      return new PersonalInfoBinding((LinearLayout) rootView, divider5, tvBirthDay, tvBirthDayPlace,
          tvFamily, tvFatherName, tvId, tvIdPlace, tvName, tvNationalCode, tvPersonalInfo, tvSeri,
          tvSeriChar, tvSeriNumber, tvSex);
    }
    // Reports the ID from the break that ended the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
