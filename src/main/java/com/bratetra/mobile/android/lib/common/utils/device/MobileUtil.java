/*
 * Wraps Android device features in one helper. It starts the SMS, dialer, email and contact-picker
 * activities from a caller's Activity, and it reads the contacts provider through a
 * ContentResolver taken from the stored context. getContactInfoList reads one page of contacts and
 * calls getNumberList once per contact to attach its phone numbers, so each page costs one extra
 * query per contact. Most read failures are caught and become zero, an empty list or null instead
 * of an exception. getInstance shares one instance built on the application context, and the
 * public constructor can also be used directly with any context.
 */
package com.bratetra.mobile.android.lib.common.utils.device;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.widget.Toast;

import com.bratetra.mobile.android.lib.common.utils.R;
import com.bratetra.mobile.android.lib.common.utils.device.domain.ContactRequestInfo;
import com.bratetra.mobile.android.lib.common.utils.device.domain.PhoneNumberInfo;

import java.util.ArrayList;

public class MobileUtil {
	public static final int DEFAULT_COUNT = 20;
	/**
	 * Request code that goContactList passes to startActivityForResult, so the calling Activity
	 * can recognise the picker's result.
	 */
	public static final int GOCONTACTLIST = 100;
	private static MobileUtil sMobileUtil = null;
	private static final String[] CONTACTS_PROJECTION = {
		Contacts.DISPLAY_NAME,
		Contacts._ID};

	private static final String[] NUMS_PROJECTION = {
		Phone.NUMBER,
		Phone.TYPE,
		Phone.LABEL,
		Phone.SORT_KEY_ALTERNATIVE};

	private Context mContext = null;
	public MobileUtil(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call's context is used; later calls return the same instance whatever they
	 * pass. The application context is stored so the shared instance does not hold on to an
	 * Activity.
	 */
	public static MobileUtil getInstance(Context context) {
		if(sMobileUtil == null) {
			sMobileUtil = new MobileUtil(context.getApplicationContext());
		}
		return sMobileUtil;
	}

	/**
	 * A null or empty number does nothing. If starting the activity throws, the no_sms message is
	 * shown as a long toast instead.
	 */
	public void sendSms(Activity context, String phoneNumber, String smsbody) {
		if(phoneNumber != null && !phoneNumber.equals("")) {
			try {
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
				intent.putExtra("address",phoneNumber);
				intent.putExtra("sms_body",smsbody);
				intent.setType("vnd.android-dir/mms-sms");
				context.startActivity(intent);
			}catch(Exception e) {
				Toast.makeText(context, R.string.no_sms, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Opens the dialer with the number filled in rather than placing the call, e.g. "123" becomes
	 * tel:123. Empty numbers are ignored, and a failed start shows the no_calling toast.
	 */
	public void calling(Activity context, String number) {
		if(number != null && !number.equals("")) {
			try {
				Uri uri = Uri.parse("tel:"+number);
				Intent it = new Intent(Intent.ACTION_DIAL,uri);
				context.startActivity(it);
			}catch(Exception e) {
				Toast.makeText(context, R.string.no_calling, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Without an address no mailto data is set. cc and bcc each become a one-element array, or
	 * null when absent. Unlike sendSms and calling, this method does not catch a failed
	 * startActivity.
	 */
	public void sendEmial(Activity context,String address,String subject,String content,String bcc,String cc) {
		Intent email = new Intent(android.content.Intent.ACTION_SENDTO);
		if(!TextUtils.isEmpty(address)) {
			email.setData(Uri.parse("mailto:"+address));
		}
		email.putExtra(Intent.EXTRA_CC,cc == null ? null : new String[]{cc});
		email.putExtra(Intent.EXTRA_BCC,bcc == null ? null : new String[]{bcc});
		email.putExtra(Intent.EXTRA_TEXT, content);
		email.putExtra(Intent.EXTRA_SUBJECT,subject);
		context.startActivity(Intent.createChooser(email, context.getResources().getString(R.string.sendmail_title)));
	}
	
	public void goContactList(Activity activity){
		Uri uri = Contacts.CONTENT_URI;
		Intent intent = new Intent(Intent.ACTION_PICK, uri);
		activity.startActivityForResult(intent, GOCONTACTLIST);
	}
	
	/**
	 * Counts every contact row; any failure, including a null cursor making getCount throw, leaves
	 * the count at 0.
	 */
	public int getContactCount() {
		Cursor cursor = null;
		int nums = 0;
		try {
			cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			nums = cursor.getCount();
		}catch(Exception e) {
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return nums;
	}
	
	public ArrayList<ContactRequestInfo> getContactInfoList(int nPageSize,int nPageNo){
		Cursor contactsCursor = null;
		ContentResolver resolver = null;
		ArrayList<ContactRequestInfo> lst = null;
		// A page size of zero or less falls back to DEFAULT_COUNT, e.g. -1 becomes 20.
		if(nPageSize<=0) {
			nPageSize = DEFAULT_COUNT;
		}
		String sort_str;
		// Page 0 means no paging: every contact is sorted and returned. Otherwise pages count from
		// 1, e.g. size 20 and page 3 give "limit 20 offset 40".
		if(nPageNo==0){
			sort_str=" sort_key";
		}else{
			sort_str=" sort_key limit "+nPageSize+" offset "+(nPageSize*(nPageNo-1)); 
		}
		resolver = mContext.getContentResolver();
		try {
			try {
				contactsCursor = resolver.query(Contacts.CONTENT_URI,
						CONTACTS_PROJECTION, null, null, sort_str); 
			} catch(Exception e) {
				// If the provider rejects the limit/offset clause in the sort order, the query is
				// retried without it, so the whole sorted list comes back instead of one page.
				contactsCursor = resolver.query(Contacts.CONTENT_URI,
						CONTACTS_PROJECTION, null, null, " sort_key"); 
			}
			lst = new ArrayList<ContactRequestInfo>();
			while (contactsCursor.moveToNext()) {
				ContactRequestInfo requestInfo = new ContactRequestInfo();
				requestInfo.setName(contactsCursor.getString(contactsCursor.getColumnIndex(Contacts.DISPLAY_NAME)));
				// Numbers come from a second query keyed by the contact's _ID; null is passed as
				// the name, so the PhoneNumberInfo names stay unset.
				requestInfo.setNumberList(getNumberList(contactsCursor.getString(contactsCursor.getColumnIndex(Contacts._ID)),null));
				lst.add(requestInfo);
			}
		} catch(Exception e) {
			// a failure while reading drops any partially collected contacts
			lst = null;
		}finally {
			if(contactsCursor != null) {
				contactsCursor.close();
			}
		}
		
		// A failed read becomes an empty list, so callers never receive null.
		if(lst == null) {
			lst = new ArrayList<ContactRequestInfo>();
		}
		return lst;
	}
	
	/**
	 * Returns one contact's phone rows and skips blank or whitespace-only numbers. An exception
	 * stops reading and returns the numbers collected so far, which may be none.
	 */
	public ArrayList<PhoneNumberInfo> getNumberList(String id,String name) {
			Cursor numberCursor = null;
			ContentResolver resolver = mContext.getContentResolver();
			ArrayList<PhoneNumberInfo> numberList = new ArrayList<PhoneNumberInfo>();
			try {
				numberCursor = resolver.query(Phone.CONTENT_URI, NUMS_PROJECTION, Phone.CONTACT_ID +
						"=" + id, null, null);
				while (numberCursor.moveToNext()) {
					PhoneNumberInfo phoneNumberInfo = new PhoneNumberInfo();
					// DATA1 and DATA2 are the columns behind Phone.NUMBER and Phone.TYPE, so they
					// are covered by NUMS_PROJECTION.
					String number = numberCursor.getString(numberCursor.getColumnIndex(
							Contacts.Data.DATA1));
					if(TextUtils.isEmpty(number) || TextUtils.isEmpty(number.trim())) {
						continue;
					}
					final int labelColumnIndex = numberCursor.getColumnIndex(Phone.LABEL);
					final int phoneNumberTypeInt = numberCursor.getInt(numberCursor.getColumnIndex(
							Contacts.Data.DATA2));
					final String customLabel =numberCursor.getString(labelColumnIndex);
					// getTypeLabel uses customLabel only for the custom type; other types map to
					// the platform's built-in label text.
					final String phoneNumberLabel = Phone.getTypeLabel(
						mContext.getResources(), phoneNumberTypeInt, customLabel).toString();
					final String sortkey = numberCursor.getString(numberCursor.getColumnIndex(Phone.SORT_KEY_ALTERNATIVE));
					phoneNumberInfo.setNumber(number);
					phoneNumberInfo.setLabel(phoneNumberLabel);
					phoneNumberInfo.setSortkey(sortkey);
					phoneNumberInfo.setNumberType((byte) phoneNumberTypeInt);
					if(name != null) {
						phoneNumberInfo.setName(name);
					}
					numberList.add(phoneNumberInfo);
				}
			} catch(Exception e){
			}finally {
				if(numberCursor != null) {
					numberCursor.close();
				}
			}
		return numberList;
	}
	
	/** 
	 * 按号码搜索 
	 *  
	 * @param phoneNumber 
	 * @return 
	 */  
	public String getDisplayNameByNumber(final String phoneNumber) {
		Cursor c = null;
		String name = null;
	    try {
            // The PhoneLookup filter URI matches the number against the stored numbers. The
            // display name of the first matching row is returned, and no match or any exception
            // gives null.
            Uri uri = PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(phoneNumber).build();
            c = mContext.getContentResolver().query(uri,
                    new String[] { PhoneLookup.DISPLAY_NAME,  
                            Phone.NUMBER }, null, null, null);
            if( c != null) {
				if(c.moveToFirst()) {
					name = c.getString(c.getColumnIndex(PhoneLookup.DISPLAY_NAME));
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
        	if(c != null) {
        		c.close();
        	}
        }
        return name;
	}

	/**
	 * 获取选中联系人的姓名和主要电话号码。
	 * 
	 * @param contactData
	 *            :要选联系人的URI
	 * @return 一个字符串数组，包括联系人姓名和电话号码。失败时返回NULL。
	 */
	public String[] getPhoneContacts(Uri contactData) {
		// Index 0 holds the display name and index 1 the first phone number found, or null when the
		// contact has none. It returns null only when the contact query gives no cursor.
		String[] contact = new String[2];
		// 此处是得到对ContentResolver的引用，该对象的作用是作为手机的内容的管理者。
		ContentResolver cr = mContext.getContentResolver();

		// 得到ContentProvider返回的Cursor
		Cursor cursor = cr.query(contactData, null, null, null, null);
		if (cursor != null) {
			Cursor phones = null;
			// Exceptions in this block are not caught: the finally block closes both cursors and
			// the error still reaches the caller.
			try {
				// 将光标移动到头部
				cursor.moveToFirst();
				// 得到联系人 姓名
				contact[0] = cursor.getString(cursor
						.getColumnIndex(Contacts.DISPLAY_NAME));

				// 取得联系人ID
				String contactId = cursor
						.getString(cursor.getColumnIndex(Contacts._ID));

				phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
						+ "=" + contactId, null, null);
				// No sort order is passed, so "first" follows the provider's default row order.
				if (phones != null && phones.moveToFirst()) {
					// 得到联系人 电话号码
					contact[1] = phones.getString(phones
							.getColumnIndex(Phone.NUMBER));
				} // end of if (phones != null)
			} finally {
				if (phones != null) {
					phones.close();
				}
				cursor.close();
			}
		} else {
			return null;
		}
		return contact;
	}


}
