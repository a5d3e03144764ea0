/*
 * Models a navigation menu. A MenuItem is a titled entry with an icon, a service name, an action
 * and a list of MenuChild entries, and each child carries its own action, title and icon.
 * MenuAction is the shared set of action identifiers. By prefix its constants fall into GROUP_
 * names, CHILD_ names and plain operation names, and nothing in these types ties one kind to
 * another.
 */
package app.banking.ui;

import java.util.ArrayList;

public class MenuItem {

	/**
	 * Constants compare by identity; ordinal() follows declaration order, so inserting a constant
	 * in the middle shifts the ordinal of every later one.
	 */
	public static enum MenuAction {
		GROUP_MOST_USABLE, GROUP_DEPOSIT, GROUP_CARD, GROUP_CHEQUE, GROUP_FACILITIES, GROUP_DOCUMENT, GROUP_MESSAGES, GROUP_HISTORY, GROUP_BRANCHES, GROUP_PUBLIC_SERVICES, GROUP_SETTINGS,

		CHILD_DEPOSIT_BALANCE, CHILD_DEPOSIT_STATEMENT, CHILD_DEPOSIT_TRANSFER, CHILD_DEPOSIT_BATCH_TRANSFER, CHILD_DEPOSIT_CONTINUES_TRANSFER, CHILD_DEPOSIT_SHEBA_CALCULATE, CHILD_DEPOSIT_PAYA_TRANSFER, CHILD_DEPOSIT_BATCH_PAYA_TRANSFER, CHILD_DEPOSIT_CONTINUES_PAYA_TRANSFER, CHILD_DEPOSIT_PAYA_STATEMENT, CHILD_DEPOSIT_TRANSFER_CONTINUES_STATEMENT, CHILD_DEPOSIT_SATNA_TRANSFER, CHILD_DEPOSIT_CANCEL_PAYA, CHILD_DEPOSIT_STATUS, CHILD_DEPOSIT_DEPOSIT_KIND_LIST, CHILD_DEPOSIT_CHEQUE_ASSIGN_TO_DEPOSIT, CHILD_DEPOSIT_PAY_BILL,

		CHILD_CARD_BALANCE, CHILD_CARD_STATEMENT, CHILD_CARD_TRANSFER, CHILD_CARD_CHARGE, CHILD_CARD_TOPUP, CHILD_CARD_PAY_BILL, CHILD_CARD_PAY_BATCH_BILL, CHILD_CARD_BILL_HISTORY, CHILD_CARD_CHARITY, CHILD_CARD_CHANGE_SECOND_PIN, CHILD_CARD_BLOCK, CHILD_CARD_SELF_MANAGEMENT,

		CHILD_CHEQUE_STATEMENT, CHILD_ADD_CHEQUE, CHILD_CHEQUE_SAYAD,

		CHILD_FACILITY_STATEMENT, CHILD_FACILITY_PAY, CHILD_FACILITY_PAY_OTHER,

		CHILD_DOCUMENT_LIST, CHILD_DOCUMENT_PAY,

		CHILD_PUBLIC_SERVICE_DESTINATION_DEPOSIT_MANAGEMENT, CHILD_PUBLIC_SERVICE_IDEA, CHILD_PUBLIC_SERVICE_SELF_CARD_MANAGEMENT, CHILD_PUBLIC_SERVICE_DESTINATION_CARD_MANAGEMENT, CHILD_PUBLIC_SERVICE_DESTINATION_SHEBA_MANAGEMENT, CHILD_PUBLIC_SERVICE_FACILITY_NUMBER_MANAGEMENT, CHILD_PUBLIC_SERVICE_ACTIVE_NFC,

		CHILD_SETTING_ACTIVE_FINGERPRINT, CHILD_SETTING_MESSAGE_SETTING, CHILD_SETTING_CHANGE_LOGIN_PASSWORD, CHILD_SETTING_CHANGE_LOGIN_USERNAME, CHILD_SETTING_CLEAR_HISTORY,CHILD_SETTING_DEACTIVE_APPLICATION, CHILD_SETTING_HELP,

		DEPOSIT_BALANCE, DEPOSIT_TRANSACTION_HISTORY, DEPOSIT_TRANSFER, DEPOSIT_BATCH_TRANSFER, DEPOSIT_TRANSFER_CONTINUOUSLY, DEPOSIT_SHEBA, DEPOSIT_PAYA, DEPOSIT_BATCH_PAYA, DEPOSIT_PAYA_CONTINUOUSLY, PAYA_STATEMENT, TRANSFER_CONTINUOUSLY_STATEMENT, DEPOSIT_SATNA, CANCEL_PAYA, DEPOSIT_DETAILS, DEPOSIT_TYPE, DEPOSITED_CHEQUE, DEPOSIT_PAY_BILL,

		CARD_BALANCE, CARD_TRANSACTION_HISTORY, CARD_TRANSFER, CARD_TOPUP_LIST, CARD_TOPUP, CARD_PAY_BILL, CARD_PAY_BATCH_BILL, CARD_PAY_BILL_STATEMENT, CARD_CHARITY_LIST, CARD_PIN, CARD_BLOCK, MANAGE_ACC,

		CHEQUE_REQUEST, CHEQUE_BOOK_LIST, CHEQUE_INFORMATION,

		FACILITY_BILL_LIST, FACILITY_BILL_SINGLE, FACILITY_BILL_MULTIPLE,

		CODE_TRACKING_CREDIT_FILE, CREDIT_FILE_PAY,

		MANAGE_ACC_DES_DEPOSIT, SEND_FEEDBACK, CARD_MOBILE_BILL_PAYMENT, DEPOSIT_MOBILE_BILL_PAYMENT, MANAGE_ACC_DES_SHEBA, MANAGE_ACC_DES_FACILITY_NO, NFC_TRANSFER_FRAME,

		GROUP_FINGERPRINT_AUTHENTICATION, MESSAGE_SETTING, CHANGE_PASSWORD, CHANGE_PIN2_USER, CLEAN_HISTORY, DEL_USER, HELP
	}

	/**
	 * Plain holder; action and title are null and icon is 0 until set.
	 */
	public static class MenuChild {

		private MenuAction action;

		private String title;

		/**
		 * An int, unlike MenuItem's boxed Integer icon, so it can never be null.
		 */
		private int icon;

		public MenuAction getAction() {
			return action;
		}

		public void setAction(MenuAction action) {
			this.action = action;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}
	}
	
	private String title;
	
	private String desc;
	
	private Integer icon;
	
	private String serviceName;
	
	/**
	 * The constructor never assigns it, so getChildren returns null until setChildren is called.
	 */
	private ArrayList<MenuChild> children;

	/**
	 * Null until setAction is called.
	 */
	private MenuAction action;

	/**
	 * Gives title and desc empty strings and icon 0; serviceName, children and action start null.
	 */
	public MenuItem() {
		title = "";
		desc = "";
		icon = 0;
		new ArrayList<MenuChild>();
		new ArrayList<MenuChild>();
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getIcon() {
		return icon;
	}

	public void setIcon(Integer icon) {
		this.icon = icon;
	}

	/**
	 * Returns the constant -1 for every instance, whatever its fields hold.
	 */
	public int getViewType() {
		return -1;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public ArrayList<MenuChild> getChildren() {
		return children;
	}

	/**
	 * Stores the caller's list by reference, so later edits to it show through getChildren.
	 */
	public void setChildren(ArrayList<MenuChild> child) {
		this.children = child;
	}

	public MenuAction getAction() {
		return action;
	}

	public void setAction(MenuAction action) {
		this.action = action;
	}

}
