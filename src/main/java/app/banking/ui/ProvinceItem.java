package app.banking.ui;

/**
 * Province name with an int id that stays 0 until set.
 */
public class ProvinceItem {

	private String name;

	private int provinceId;

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public void resetProvinceId(int provinceId) {
	}

	public String getName() {
		return name;
	}

	public void setName(String branchName) {
		this.name = branchName;
	}
}
