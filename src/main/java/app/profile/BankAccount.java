package app.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.UUID;

/**
 * One bank account of the Sejam profile. The uuid tells accounts apart while they are edited; type
 * holds an account type key. Parcelable so the edit screen can take it as an argument, and
 * serialised by its fields with the registration request.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class BankAccount implements Parcelable {
    private UUID uuid;
    private String accountNumber;
    private String type;
    private int bankId;
    private String bankName;
    private String branchCode;
    private String branchName;
    private String sheba;
    private long branchCityId;
    private String branchCityName;
    private long provinceId;
    private String provinceName;
    private boolean isDefault;

    public BankAccount(UUID uuid) {
        this.uuid = uuid;
    }

    // For Jackson
    private BankAccount() {
    }

    public UUID getUuid2() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getSheba() {
        return sheba;
    }

    public void setSheba(String sheba) {
        this.sheba = sheba;
    }

    public long getBranchCityId() {
        return branchCityId;
    }

    public void setBranchCityId(long branchCityId) {
        this.branchCityId = branchCityId;
    }

    public String getBranchCityName() {
        return branchCityName;
    }

    public void setBranchCityName(String branchCityName) {
        this.branchCityName = branchCityName;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    protected BankAccount(Parcel in) {
        String uuidText = in.readString();
        uuid = uuidText == null ? null : UUID.fromString(uuidText);
        accountNumber = in.readString();
        type = in.readString();
        bankId = in.readInt();
        bankName = in.readString();
        branchCode = in.readString();
        branchName = in.readString();
        sheba = in.readString();
        branchCityId = in.readLong();
        branchCityName = in.readString();
        provinceId = in.readLong();
        provinceName = in.readString();
        isDefault = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid == null ? null : uuid.toString());
        dest.writeString(accountNumber);
        dest.writeString(type);
        dest.writeInt(bankId);
        dest.writeString(bankName);
        dest.writeString(branchCode);
        dest.writeString(branchName);
        dest.writeString(sheba);
        dest.writeLong(branchCityId);
        dest.writeString(branchCityName);
        dest.writeLong(provinceId);
        dest.writeString(provinceName);
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BankAccount> CREATOR = new Creator<BankAccount>() {
        @Override
        public BankAccount createFromParcel(Parcel in) {
            return new BankAccount(in);
        }

        @Override
        public BankAccount[] newArray(int size) {
            return new BankAccount[size];
        }
    };
}
