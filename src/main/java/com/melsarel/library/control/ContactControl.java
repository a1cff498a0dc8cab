/*
 * Reads the phone's contacts through the contacts provider into FamilyNumberEntity items,
 * normalizing each number and skipping numbers already in use. It also holds a static callback
 * that the screen opening the contact picker sets to receive the chosen entries.
 */
package com.melsarel.library.control;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.melsarel.library.entity.FamilyNumberEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录：读出联系人，选好的联系人交给打开通讯录的界面设置的 mUploadFamilyNumbers 处理
 */
public class ContactControl {

	/**
	 * 选好联系人后的处理，由打开通讯录的界面设置
	 */
	public static UploadFamilyNumbers mUploadFamilyNumbers;

	public interface UploadFamilyNumbers {
		/**
		 * @param context 通讯录界面
		 * @param labels 选中的联系人
		 */
		void upLoadFamilyNames(Context context, ArrayList<FamilyNumberEntity> labels);
	}

	/**
	 * 通讯录里的联系人（号码去掉空格和横线），跳过 excludeNumbers 中已有的号码和重复的号码
	 */
	public static ArrayList<FamilyNumberEntity> getContacts(Context context, List<String> excludeNumbers) {
		ArrayList<FamilyNumberEntity> contacts = new ArrayList<FamilyNumberEntity>();
		// One list acts as both the exclusion set and the seen set. The caller's list is copied,
		// never modified, and its entries match only if they are already free of spaces and
		// dashes.
		List<String> numbers = new ArrayList<String>();
		if (excludeNumbers != null) {
			numbers.addAll(excludeNumbers);
		}
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor == null) {
			return contacts;
		}
		try {
			int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			while (cursor.moveToNext()) {
				String number = cursor.getString(numberIndex);
				// Strips whitespace and dashes, for example "12 34-56" becomes "123456". A null
				// number becomes empty and is skipped below.
				number = number == null ? "" : number.replaceAll("[\\s-]", "");
				if (number.length() > 0 && !numbers.contains(number)) {
					numbers.add(number);
					contacts.add(new FamilyNumberEntity(cursor.getString(nameIndex), number));
				}
			}
		} finally {
			// The finally block closes the cursor even if reading a row throws.
			cursor.close();
		}
		return contacts;
	}
}
