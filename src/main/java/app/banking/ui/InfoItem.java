/*
 * Mutable row data holding a title, a description, an image resource number, a balance and a
 * deposit type. setNumber, setName, setIconRes and setIndex forward to the setters for title,
 * desc, image and id.
 */
package app.banking.ui;

@SuppressWarnings("unchecked")
public class InfoItem {

	public String title = "";
	public String desc = "";
	/**
	 * The image starts as 0 rather than null, so getImage returns null only if setImage was given
	 * null.
	 */
	public Integer image = 0;
	/**
	 * Unlike title and desc, balance and depositType start as null.
	 */
	public String balance ;
	public String depositType ;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getImage() {
		return image;
	}

	public void setImage(Integer image) {
		this.image = image;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(int id)
	{
	}


	public String getDepositType() {
		return depositType;
	}

	public void setDepositType(String depositType) {
		this.depositType = depositType;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	// Other names callers use for the setters above.
	public void setNumber(String number) {
		setTitle(number);
	}

	public void setName(String name) {
		setDesc(name);
	}

	public void setIconRes(Integer image) {
		setImage(image);
	}

	public void setIndex(int index) {
		setId(index);
	}
}
