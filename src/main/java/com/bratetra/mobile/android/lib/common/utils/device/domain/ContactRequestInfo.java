/*
 * Plain holder that MobileUtil.getContactInfoList fills with a contact's name and phone numbers,
 * plus an optional message info; toString flattens all three into one line.
 */
package com.bratetra.mobile.android.lib.common.utils.device.domain;

import java.util.ArrayList;

public class ContactRequestInfo {
	private String name = null;
	private ArrayList<PhoneNumberInfo> numberList = null;
	private ContactMsgInfo msgInfo = null;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<PhoneNumberInfo> getNumberList() {
		return numberList;
	}
	public void setNumberList(ArrayList<PhoneNumberInfo> numberList) {
		this.numberList = numberList;
	}
	public ContactMsgInfo getMsgInfo() {
		return msgInfo;
	}
	public void setMsgInfo(ContactMsgInfo msgInfo) {
		this.msgInfo = msgInfo;
	}
	@Override
	public String toString() {
		// Produces "name=X" followed by " label=number" for each phone, then msgInfo's text with
		// no separator, e.g. "name=Ann Mobile=555".
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append("name="+getName());
		if(numberList != null) {
			for(PhoneNumberInfo pi : numberList) {
				sbBuffer.append(" "+pi.getLabel()+"="+pi.getNumber());
			}
		}
		if(msgInfo != null) {
			sbBuffer.append(msgInfo.toString());
		}
		return sbBuffer.toString();
	}
}
