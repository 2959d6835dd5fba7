package com.bratetra.mobile.android.lib.common.utils.device.domain;

/**
 * One phone number of a contact: its owner's name, the number, the type's label, its sort key
 * and the type itself.
 */
public class PhoneNumberInfo {
	private String name = null;
	private String number = null;
	private String label = null;
	private String sortkey = null;
	private byte numberType = 0;
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setSortkey(String sortkey) {
		this.sortkey = sortkey;
	}
	public void setNumberType(byte numberType) {
		this.numberType = numberType;
	}
}
