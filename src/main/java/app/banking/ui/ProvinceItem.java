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

	/** Own id; set when the item stands for a city, whose province is provinceId. */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
