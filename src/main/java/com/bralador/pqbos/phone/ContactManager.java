/*
 * Wraps the Android contacts provider through the context's ContentResolver. It starts picker and
 * viewer intents, reads contacts, numbers, emails, groups, relations and notes into String arrays,
 * and writes contacts as one raw contact plus typed Data rows. searchAll builds rows with
 * getGroupId and getRelationShip, then maps group ids to titles through replaceGroupTitle, which
 * reads getGroupTitleList. updateContact hands off to insertContact when no contact id is given,
 * and insertContact splits its phone string with convertPhoneNumber, whose labels come from app
 * string resources. The only shared state is the context and the resolver taken from it in the
 * constructor.
 */
package com.bralador.pqbos.phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactManager
{
	/**
	 * Context that starts the viewer activity in openContactId; the resolver is also taken from
	 * it.
	 */
	private Context activity;
	private ContentResolver resolver;

	/**
	 * The resolver is fetched once here, and every query, insert and update below goes through it.
	 */
	public ContactManager(Context activity) {
		this.activity = activity;
		resolver = activity.getContentResolver();
	}

	/**
	 * Intent for the system contact picker; the caller starts it for a result, and the chosen
	 * contact comes back as a URI under Contacts.CONTENT_URI.
	 */
	public Intent getContactIntent() {
		
		return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	
	}	
	
	/**
	 * Opens the contact with the given Contacts _id in a viewer started from the stored context;
	 * no FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be an Activity.
	 */
	public void openContactId(String contactId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Appending the id as a path segment gives the same URI as ContentUris.withAppendedId: id
        // 42 yields the contacts URI followed by /42.
        final Uri uri = Uri.parse(String.valueOf(ContactsContract.Contacts.CONTENT_URI) + "/" + contactId);
        
        intent.setData(uri);
        activity.startActivity(intent);
	}	
	

	/**
	 * Lists one row per contact that has a phone number, as {name, number, group titles or ids,
	 * relation name}, with slots 4 to 6 left null. Each phone row costs two extra queries, one for
	 * group membership and one for the relation, so the work grows with the number of phone rows.
	 */
	public String[][] searchAll() {
		final String[] projection = new String[] { 
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,                
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE                
        }; 

		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection,
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
      
		// Keyed by contact id, so when a contact has several phone rows each later row replaces
		// the earlier one; only the number read last for that contact survives.
		Map<String,String[]> arrayMap = new HashMap<String, String[]>(); 

        while(cursor.moveToNext()) {
            String[] data = new String[7];            
            
            // Holds the contact id, which is the column getGroupId and getRelationShip filter on.
            String rawId = StringLib.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))) ? "" : cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        
            data[0] = StringLib.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))) ? "" : cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            data[1] = StringLib.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))) ? "" : cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
            data[2] = getGroupId(rawId);
            data[3] = getRelationShip(rawId);
            
            arrayMap.put(rawId, data);
        }
        
        // Copying out of the HashMap drops the DISPLAY_NAME sort of the query; rows come back in
        // hash order.
        String[][] result = new String[arrayMap.size()][];
        Iterator<String> iterator = arrayMap.keySet().iterator();
        int i = 0;
        while(iterator.hasNext()){
           String key = iterator.next();
           result[i] = arrayMap.get(key);
           i++;
        }  
        
        cursor.close();
        
        // Ids are turned into titles after all rows exist, so the Groups table is read once
        // instead of once per contact.
        result = replaceGroupTitle(result);        
        
        return result;
	}
	
	/**
	 * Rewrites slot 2 of each row in place, from comma-separated group ids to titles separated by
	 * comma and space, and returns the same array. Example: "3,7" with titles {3: Family, 7: Work}
	 * becomes "Family, Work". Ids absent from the table are dropped, and if none of a row's ids
	 * match, the row keeps its ids.
	 */
	public String[][] replaceGroupTitle(String[][] data) {
		HashMap<String,String> groupTitleMapList = getGroupTitleList();
		// With no titled groups nothing can be mapped, so the rows are returned untouched.
		if(groupTitleMapList.size() == 0) {
			return data;
		}
		for(String[] row : data) {
			// Null rows and rows with no group ids are skipped, which also keeps split from
			// running on null.
			if(row != null && row[2] != null && StringLib.isEmpty(row[2]) == false) {
				List<String> titleList = new ArrayList<String>();
				
				// A bare comma is the separator getGroupId writes, with no spaces around it.
				String[] splitStr = row[2].split(",");
				for(int i=0; i<splitStr.length; i++) {
					if(groupTitleMapList.containsKey(splitStr[i])) {
						titleList.add(groupTitleMapList.get(splitStr[i]));
					}
				}
				
				if(titleList.size() > 0) {
					String totalTitle = "";
					// The first title is added bare and each later one gets a ", " prefix, so
					// there is no leading or trailing separator.
					for(int i=0; i<titleList.size(); i++) {
						if(0 < i) {
							totalTitle += ", "+titleList.get(i);
						} else {
							totalTitle += titleList.get(i);
						}
					}
					row[2] = totalTitle;
				}
			}
		}
		return data;
	}
	
	
	/**
	 * Maps each group _id to its title, skipping groups whose id or title is empty;
	 * replaceGroupTitle uses it as its lookup table.
	 */
	public HashMap<String,String> getGroupTitleList() {
		HashMap<String,String> v =new HashMap<String,String>();
		Cursor gCursor=resolver.query(Groups.CONTENT_URI, new String[]{Groups._ID,Groups.TITLE}, null, null, null); 
		while (gCursor.moveToNext()) {
            String mGroupid = gCursor.getString(0);//groupID
            String mTitle = gCursor.getString(1);//groupTitle
            if(!StringLib.isEmpty(mGroupid) && !StringLib.isEmpty(mTitle)) {
            	v.put(mGroupid, mTitle);
            }
        }
		gCursor.close();
		return v;
	}	
	
	
	/**
	 * Returns the group row ids of the contact's memberships joined by commas in provider order,
	 * e.g. "3,7", or "" when there are none.
	 */
	public String getGroupId(String contactId) {
		
		Cursor cursor = resolver.query(
                Data.CONTENT_URI,
                new String[] {CommonDataKinds.GroupMembership.GROUP_ROW_ID},
                String.format("%s=? AND %s=?",
                		CommonDataKinds.GroupMembership.CONTACT_ID,
                        CommonDataKinds.GroupMembership.MIMETYPE),
                new String[] {contactId,CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE}, null);           		
		
		String result = "";	
		while(cursor.moveToNext()) {					
			String data = cursor. getString(0);//group Id
			
			// Empty ids are skipped so the joined string has no doubled or dangling commas.
			if(StringLib.isEmpty(data) == false) {
				if(result.length() == 0) {
					result += data;
				} else {
					result += ","+data;
				}
			}
        }
		cursor.close();
		return result;
	}	
	
	/**
	 * Resolves a single group title in two steps: the contact's membership rows first, then the
	 * Groups table for that id.
	 */
	public String getGroupTitle(String contactId) {
		String mGroupName = "";
		
		Cursor cursor = resolver.query(Data.CONTENT_URI,new String[] {GroupMembership.GROUP_ROW_ID},
				 GroupMembership.CONTACT_ID + " = ? AND " +
	              ContactsContract.Data.MIMETYPE + " = ?", new String[] {contactId,GroupMembership.CONTENT_ITEM_TYPE},null);
		
		String group_id = "";
		// Each pass overwrites group_id, so with several memberships only the last row's group is
		// used. data1 is the column GROUP_ROW_ID maps to.
		while(cursor.moveToNext()) {
			group_id = cursor. getString(cursor.getColumnIndex("data1"));
		}
		cursor.close();
		
		// No membership means no second query and an empty result.
		if(StringLib.isEmpty(group_id)) {
			return "";
		}
		
		// The id goes straight into the selection text rather than a bound argument; its value
		// comes from the membership row just read.
		Cursor gCursor=resolver.query(ContactsContract.Groups.CONTENT_URI, new String[]{Groups.TITLE}, " _id = "+group_id, null, null); 
		
		while (gCursor.moveToNext()) {				
			mGroupName = gCursor.getString(gCursor.getColumnIndex("title"));
        }
		gCursor.close();
		
		return mGroupName;
	}
	
 	/**
 	 * Returns the relation name in DATA1 of the first relation row for the given contact id, or ""
 	 * when there is none; the finally block closes the cursor on the early return as well.
 	 */
 	public String getRelationShip(String rawId) {
 		
 		
 		Uri uri = Data.CONTENT_URI;
 		final String where = String.format("%s = ? AND %s = ?",
 				Data.MIMETYPE, Data.CONTACT_ID);
 		final String[] parameters = new String[] { Relation.CONTENT_ITEM_TYPE, rawId};
 		final String[] projection = new String[] { Data.DATA1 };
 		
 		Cursor c = resolver.query(uri, projection, where, parameters, null);
 		try {
 			if (c.moveToFirst()) {
 				int index = c.getColumnIndex(Data.DATA1);
 				return c.getString(index);
 			}
 		} finally {
 			c.close();
 		}
 		return "";
 
 	}
	
	
	/**
	 * Looks up one group's title by its _id, fetching every Groups column; "" when no row matches.
	 */
	public String getGROUP(String groupID) {
		String mGroupName = "";
		
		String where="_id = ?";
        String[] selectionArgsGroup=new String[]{groupID};
        Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, null, where, selectionArgsGroup, null);
        // Move the cursor's current position to the first row.
        if (cursor.moveToFirst()) {

         int titleTdx = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
   
         String title = cursor.getString(titleTdx);
   
         mGroupName = title;
         
         cursor.close();
        }
		
		
		return mGroupName;
	}	
	
	
	/**
	 * Finds contacts whose display name contains the text, ordered by name, as rows {contactId,
	 * displayName, hasPhoneNumber}; the last is read as text, so it is "1" or "0".
	 */
	public String[][] searchByName(String name) {
		String columns[] = new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.HAS_PHONE_NUMBER };
		
		String selection = ContactsContract.Contacts.DISPLAY_NAME + " like ?";
		// Wrapping in % gives a substring match; a % or _ inside name also acts as a LIKE
		// wildcard, and SQLite LIKE ignores case only for ASCII letters.
		String[] selectionArgs = new String[] { "%" + name + "%" };

		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				columns, selection, selectionArgs,
				ContactsContract.Contacts.DISPLAY_NAME);

		int iSize = 0;
		iSize = cursor.getCount();

		// The array is sized from getCount before reading, so each cursor row fills exactly one
		// slot; no match gives a zero-length array.
		String[][] result = new String[iSize][];

		int i = 0;
		while (cursor.moveToNext()) {

			String contactId = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
			String contactName = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String hasPhoneNum = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));

			result[i++] = new String[] { contactId, contactName, hasPhoneNum };
		}
		cursor.close();

		return result;
	}

	/**
	 * Finds phone rows whose stored number contains the text, ordered by number, as {contactId,
	 * displayName, number, typeCode}. A contact appears once per matching number. The match is on
	 * the stored text, so a number saved with dashes is not found by a digit run that crosses a
	 * dash.
	 */
	public String[][] searchByPhone(String text) {
		String[] columns =
        { 
          ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 
          ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
          ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
          ContactsContract.CommonDataKinds.Phone.NUMBER ,
		  ContactsContract.CommonDataKinds.Phone.TYPE};
        
        String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?";
        String[] selectionArgs = new String[] { "%" + text + "%" };
        
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, selection, selectionArgs, ContactsContract.CommonDataKinds.Phone.NUMBER) ; 
        
        
        int iSize = 0;
		iSize = cursor.getCount();

		String[][] result = new String[iSize][];

		int i = 0;
		while (cursor.moveToNext()) {

			String contactId = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			String contactName = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phone = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
			String type = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
			
			result[i++] = new String[] { contactId, contactName, phone, type };
		}
		cursor.close();

		return result;
	}
	
	/**
	 * Finds email rows whose address contains the text, in provider order, as {contactId, address,
	 * displayName, mimetype}; slot 1 holds the address.
	 */
	public String[][] searchByEmail(String text) {
		String[] columns =
        { 
          ContactsContract.CommonDataKinds.Email.CONTACT_ID, 
          ContactsContract.CommonDataKinds.Email.DATA, 
          ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
          ContactsContract.CommonDataKinds.Email.MIMETYPE};
        
        String selection = ContactsContract.CommonDataKinds.Email.DATA + " like ?";
        String[] selectionArgs = new String[] { "%" + text + "%" };
        
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, columns, selection, selectionArgs, null) ; 
       
        
        int iSize = 0;
		iSize = cursor.getCount();

		String[][] result = new String[iSize][];

		int i = 0;
		while (cursor.moveToNext()) {

			String contactId = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
			String contactName = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
			String displayName = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
			String mimeType = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.MIMETYPE));
			
			result[i++] = new String[] { contactId, contactName, displayName, mimeType };
		}
		cursor.close();

		return result;	
	}		

	/**
	 * Gathers one contact's details as {contactId, name, phone, groupIds, email, address, note},
	 * each from the first matching row of its own query. A field with no row stays "", while a
	 * column the provider stores as NULL comes back as null.
	 */
	public String[] searchById(String contactId) {
			
		String contactName = "";
		String phone = "";
		String email = "";
		String address = "";
		String type = "";
		String groupId = "";
		String memo = "";
		
		try {
		        
			String[] columns =
	        { 
			  
	          ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
	          ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
	          ContactsContract.CommonDataKinds.Phone.NUMBER ,
	          ContactsContract.CommonDataKinds.Phone.TYPE,
			  };
				 
			
			String selection = "contact_id = ?";
			String[] selectionArgs = new String[] { contactId };
			// The name is read from the phone rows, so a contact with no phone number comes back
			// with an empty name.
			Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, selection, selectionArgs, null) ; 

			
			Long raw_contact_id = 0L;
			
			if(cursor.moveToFirst()) {
				contactName = cursor. getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				phone = cursor. getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
				type = cursor. getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
				raw_contact_id = cursor. getLong(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));				
								
				cursor.close();
			}
			
			
			
			//email						
			columns = null;
			selection = "contact_id = ?";
			
			// A null projection fetches every column; selectionArgs is reused from the phone query
			// and still holds only contactId.
			cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, columns, selection, selectionArgs, null) ;
			if(cursor.moveToFirst()) {
				email = cursor. getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
				cursor.close();
			}
			
			
			//address
			columns = null;
			selection = "contact_id = ?";        
			
			cursor = resolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, columns, selection, selectionArgs, null) ;
			
			if(cursor != null) {				
				if(cursor.moveToFirst()) {
					address = cursor. getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
					cursor.close();
				}
			}
			
			
			// Group membership is returned as raw ids such as "3,7", not titles; only searchAll
			// maps ids to titles.
			groupId = getGroupId(contactId);
			
			//note
			columns = new String[] { ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3 };
			selection = "contact_id = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			
			// This query filters by contact id and the note mimetype, so the first note row is
			// read from the NOTE column (DATA1).
			cursor = resolver.query(ContactsContract.Data.CONTENT_URI, columns, selection, new String[] { contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE }, null) ;
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					memo = cursor. getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Note.NOTE));
					cursor.close();
				}
			}
			
			
		} catch(Exception e) {		
			// values read before the failure are kept
			e.printStackTrace();
		}


		
		// Callers index into this order: name at 1, phone at 2, group ids at 3, email at 4,
		// address at 5, note at 6.
		return new String[] { contactId, contactName, phone, groupId, email, address, memo };
	}
	
	
	
	/**
	 * Creates a contact as one raw contact followed by separate Data inserts for each phone, the
	 * name, and the optional email, postal address and website. The inserts are not batched, so if
	 * one throws, the rows already written remain. email, address and other must be non-null
	 * because their length is read.
	 */
	public void insertContact(String name, String phones, String memo, String email, String address , String other) {
		
		String[] numbers = convertPhoneNumber(phones);//상황에 맞게 전화번호 생성진행
        // null means several comma-separated numbers were given with none carrying a type label.
        // Nothing is written then, not even the raw contact.
        if(numbers == null) { 	       
        	return;
        }
        
		ContentValues contentValues = new ContentValues();
	    contentValues.put(ContactsContract.RawContacts.CONTACT_ID, 0);//contact ID
	    // AGGREGATION_MODE_DISABLED stops the provider from merging this raw contact into an
	    // existing contact with a similar name or number.
	    contentValues.put(ContactsContract.RawContacts.AGGREGATION_MODE,ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);
        Uri rawContactUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI,contentValues);
        // The id parsed from the returned URI links every following Data row to this raw contact.
        long rawContactId = ContentUris.parseId(rawContactUri);
        
        //전화번호 입력
	    for(int i = 0; i < numbers.length; i++) {
	        if(!StringLib.isEmpty(numbers[i])) {         
	        	contentValues.clear();
	        	contentValues.put(Data.RAW_CONTACT_ID, rawContactId);//raw contact id 를 넣는다.
	                                 
	            contentValues.put(Contacts.Data.MIMETYPE,CommonDataKinds.Phone.CONTENT_ITEM_TYPE);//phone content type
	            // The slot index sets the type: 0 mobile, 1 home, 2 company main, matching the
	            // slots convertPhoneNumber fills.
	            switch(i) {
	            case 0:
	            	contentValues.put(Phone.TYPE, Phone.TYPE_MOBILE);//mobile phone
	            	 break;
		        case 1:
		        	contentValues.put(CommonDataKinds.Phone.TYPE,CommonDataKinds.Phone.TYPE_HOME);//home number setting
		        	 break;
		        case 2:
		        	contentValues.put(CommonDataKinds.Phone.TYPE,CommonDataKinds.Phone.TYPE_COMPANY_MAIN);//company number setting
		        	 break;                    
	                
	            }            
	            contentValues.put(CommonDataKinds.Phone.NUMBER,numbers[i]);//number put                
	            resolver.insert(Data.CONTENT_URI, contentValues);//insert phone about raw id
	            
	        }
	    }           
	                
	    //name를 넣는다
	    contentValues.clear();
	    contentValues.put(Data.RAW_CONTACT_ID, rawContactId);//raw contact id
	    contentValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);//name entry
	    contentValues.put(StructuredName.DISPLAY_NAME,name);//display name은 insert할 name로 한다
	    resolver.insert(Data.CONTENT_URI, contentValues);//name 내용 insert
	    
	    // memo is not stored
	    memo.length();
	    
	    //email
	    if(email.length() > 0) {	    	
	    	contentValues.clear();
	    	contentValues.put(Data.RAW_CONTACT_ID, rawContactId);//raw contact id
	    	contentValues.put(Contacts.Data.MIMETYPE,CommonDataKinds.Email.CONTENT_ITEM_TYPE);//email address entry
	    	// The email type is set to TYPE_MOBILE whatever the address is.
	    	contentValues.put(CommonDataKinds.Email.TYPE,CommonDataKinds.Email.TYPE_MOBILE);//email type
	    	contentValues.put(CommonDataKinds.Email.DATA,email);//email 내용을 입력
	    	resolver.insert(Data.CONTENT_URI, contentValues);//email insert.
	    }
	    
	    //address
	    if(address.length() > 0) {
	    	contentValues.clear();
	    	contentValues.put(Data.RAW_CONTACT_ID, rawContactId);//raw contact id
	    	contentValues.put(Contacts.Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
	    	// The whole address goes into the formatted-address column as one string; street, city
	    	// and postcode are not filled separately.
	    	contentValues.put(CommonDataKinds.StructuredPostal.DATA, address);
	        resolver.insert(Data.CONTENT_URI, contentValues);
	    }
	    
	    
	    //Etc
	    if(other.length() > 0) {
	        contentValues.clear();
	        contentValues.put(Data.RAW_CONTACT_ID, rawContactId);//raw contact id
	        // The other text is stored as a website entry, which is the mimetype updateContact
	        // looks for too.
	        contentValues.put(Contacts.Data.MIMETYPE,CommonDataKinds.Website.CONTENT_ITEM_TYPE);
			contentValues.put(CommonDataKinds.Website.DATA,other);
			resolver.insert(Data.CONTENT_URI, contentValues);
	    }

	}
	
	// 전화번호를 변환한다: 현재는 mobile, home, office 3개 번호만 가능
	private String[] convertPhoneNumber(String phoneNumbers) {
		
		// 입력되는 이름 
		final String m = ContextApplication.getInstance().getResources().getString(R.string.msg_contactmanager_1);
		// m, h and o are the mobile, home and office labels read from string resources. A piece
		// that contains one of them is placed in that label's slot with the label removed.
		final String h = ContextApplication.getInstance().getResources().getString(R.string.msg_contactmanager_2);
		final String o = ContextApplication.getInstance().getResources().getString(R.string.msg_contactmanager_3);
		
		// Slots are 0 mobile, 1 home and 2 office; a slot nothing lands in stays null.
		String[] result = new String[3];
		
		String[] splitList = phoneNumbers.split(",");
        
        // With more than one comma-separated piece, at least one label must occur somewhere in the
        // whole input, otherwise null makes insertContact write nothing. One label anywhere is
        // enough, so unlabelled pieces still pass next to a labelled one.
        if(splitList.length > 1) {
        	boolean boo = false;
        	if((phoneNumbers.contains(m) || phoneNumbers.contains(h) || phoneNumbers.contains(o))) {
        		boo = true;
        	}
        	if(!boo) {
        		return null; //이름 입력 에러처리 
        	}
        
        }
        
        
        
        // Only the first three pieces are read. Example: m+"0101" + "," + h+"0202" fills slot 0
        // with "0101" and slot 1 with "0202"; a single unlabelled "0303" lands in slot 0.
        for(int i = 0; i < splitList.length; i++) {
            if(i < 3) {
           	 // Labels are tried in mobile, home, office order, and replace strips every occurrence
           	 // of the label found; a later piece for the same slot overwrites an earlier one.
           	 if (splitList[i].contains(m)) {
                    result[0] = splitList[i].replace(m, "");
                    
                } else if(splitList[i].contains(h)) {
               	 result[1] = splitList[i].replace(h, "");
                    
                } else if(splitList[i].contains(o)) {
               	 result[2] = splitList[i].replace(o, "");
                    
                } else {
               	 // An unlabelled piece counts as mobile and replaces whatever slot 0 already held.
               	 result[0] = splitList[i];                    
                }            	
            } else {
           	 break;
            }

       
       }
		
		return result;
	}
	
	/**
	 * Writes fields into an existing contact, or creates one through insertContact when contactID
	 * is empty. Only the first raw contact of the contact is edited, and if none is found nothing
	 * is written. For each non-empty field the first Data row of that mimetype is updated by its
	 * _id, or a new row is inserted; an empty field leaves stored data untouched. All text
	 * arguments must be non-null.
	 */
	public void updateContact(String contactID, String name, String phone, String memo, String email, String address, String other) {
	    //is empty
	    if(StringLib.isEmpty(contactID)) {
	        //insert=====
	        insertContact(name, phone, memo, email, address, other);
	    } else {
	        //update=====
	        
	        final String[] columns = {ContactsContract.RawContacts.CONTACT_ID,
	        		ContactsContract.RawContacts._ID, ContactsContract.RawContacts.DELETED};
	        String selection = ContactsContract.RawContacts.CONTACT_ID + " = ?";
	        
	        Cursor cursor = null;
	        
	        // get raw_contact_id
	        long raw_contact_id = -1;
	        // The first raw contact returned is taken; -1 stays as the marker that none was found.
	        cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, columns, selection, new String[] { contactID }, null);
	        if(cursor.moveToFirst()) { //raw_contact_id 존재
	        	raw_contact_id = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
	        	cursor.close();	        	
	        } 
	        
	        if(-1 < raw_contact_id) { //raw_contact_id 존재 

	        	String sRawId = String.valueOf(raw_contact_id);
	        	
	        	//입력할 데이터를 초기화
	        	 ContentValues contentValues = new ContentValues();
	        	 
	             //name를 넣는다
	        	 if(name.length() >0){
	 	            // The raw id and mimetype are concatenated into the selection text; SQLite
	 	            // treats == the same as =.
	 	            selection = ContactsContract.Data.RAW_CONTACT_ID + " == " + sRawId + 
	 	                    " AND " + ContactsContract.Data.MIMETYPE+"=='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
	 	                    + "'";

	 	            cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, selection, null, null);
	 	            int temp = -1;
	 	            int nameIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
	 	            if (cursor.moveToFirst()) {
	 	                temp = cursor.getInt(nameIdx);
	 	            }
	             
	 	            contentValues.clear();//name를 넣는다
	 	            contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,sRawId);//raw contact id
	 	            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,name);//display name은 insert할 name로 한다
	 	            contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);//name entry
	 	            cursor.close();
	 	            // A Data _id of 0 or more means a name row exists and is updated in place; -1
	 	            // means a new row is inserted.
	 	            if(temp >= 0) {
	 	                resolver.update(ContactsContract.Data.CONTENT_URI,contentValues, "_id = " + temp, null);//name 내용 update
	 	            } else {
	 	                resolver.insert(ContactsContract.Data.CONTENT_URI, contentValues);//name 내용 insert
	 	            }
	 	        }
	        
	        //전화번호 입력
	        if(phone.length() > 0) {
	            // Only the first phone row is replaced, so a contact with several numbers keeps
	            // the others unchanged.
	            selection =
	                    ContactsContract.Data.RAW_CONTACT_ID + " == " + sRawId + " AND " +
	                    ContactsContract.Data.MIMETYPE+"=='" + Phone.CONTENT_ITEM_TYPE + "'";

	            cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, selection, null, null);
	            int temp = -1;
	            int numberIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
	            if (cursor.moveToFirst()) {
	                temp = cursor.getInt(numberIdx);                
	            }

	            contentValues.clear();
	            contentValues.put(Data.RAW_CONTACT_ID, sRawId);//raw contact id 를 넣는다.            
	            // The type comes from the prefix: "01012345678" becomes mobile and "0212345678"
	            // home. The whole string is stored as a single number, since convertPhoneNumber is
	            // not applied here.
	            if(phone.startsWith("01")) {
	    		contentValues.put(CommonDataKinds.Phone.TYPE,CommonDataKinds.Phone.TYPE_MOBILE);
	            } else {
		    	contentValues.put(CommonDataKinds.Phone.TYPE,CommonDataKinds.Phone.TYPE_HOME);
	              	
	            }
	            
	            contentValues.put(CommonDataKinds.Phone.NUMBER, phone);
	            contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);                
	            cursor.close();
	            if(temp >= 0) {
	                resolver.update(ContactsContract.Data.CONTENT_URI, contentValues, "_id = " + temp, null);//phone number update
	            } else {
	                resolver.insert(ContactsContract.Data.CONTENT_URI, contentValues);//phone number insert
	            }            
	            
	        }
	        
	        //email
	        if(email.length() > 0) {
	            selection =
	                    ContactsContract.Data.RAW_CONTACT_ID + " == " + sRawId + " AND " +
	                            ContactsContract.Data.MIMETYPE+"=='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";

	            cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, selection, null, null);
	            int temp = -1;
	            int numberIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
	            if (cursor.moveToFirst()) {
	                temp = cursor.getInt(numberIdx);                
	            }            	        	
	        	
	            
	        	// No email TYPE is set, so an updated row keeps its stored type and an inserted
	        	// row has none.
	        	contentValues.clear();
	        	contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, sRawId);//raw contact id
	        	contentValues.put(ContactsContract.CommonDataKinds.Email.DATA, email);//email 내용을 입력
	        	contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);//email address entry	        	
	            cursor.close();
	            if(temp >= 0) {
	                resolver.update(ContactsContract.Data.CONTENT_URI, contentValues, "_id = " + temp, null);//email update.
	            } else {
	                resolver.insert(ContactsContract.Data.CONTENT_URI, contentValues);//email insert.
	            }
	        }
	        
	        //address
	        if(address.length() > 0) {
	            selection =
	                    ContactsContract.Data.RAW_CONTACT_ID + " == " + sRawId + " AND " +
	                            ContactsContract.Data.MIMETYPE+"=='" + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "'";

	            cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, selection, null, null);
	            int temp = -1;
	            int addressIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
	            if (cursor.moveToFirst()) {
	                temp = cursor.getInt(addressIdx);                
	            }
	            
	            contentValues.clear();
	            contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, sRawId);//raw contact id
	            contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA, address);//address 입력
	            contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
	            cursor.close();
	            // Same rule as the other fields: an existing address row is overwritten by _id,
	            // otherwise a new formatted-address row is added.
	            if(temp >= 0) {
	                resolver.update(ContactsContract.Data.CONTENT_URI, contentValues, "_id = " + temp, null);//address update
	            } else {
	                resolver.insert(ContactsContract.Data.CONTENT_URI, contentValues);//address insert
	            }

	        }

	        //other
	        if(other.length() > 0) {
	            selection =
	                    ContactsContract.Data.RAW_CONTACT_ID + " == " + sRawId + " AND " +
	                            ContactsContract.Data.MIMETYPE+"=='" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'";

	            cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, selection, null, null);
	            int temp = -1;
	            int otherIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
	            if (cursor.moveToFirst()) {
	                temp = cursor.getInt(otherIdx);                
	            }

	            contentValues.clear();
	            contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, sRawId);//raw contact id
	            
	            contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
	            cursor.close();
	            if(temp >= 0) {
	            	contentValues.put(ContactsContract.CommonDataKinds.Website.DATA, other);//other 입력
	                resolver.update(ContactsContract.Data.CONTENT_URI, contentValues, "_id = " + temp, null);//other update
	            } else {
	            	contentValues.put(ContactsContract.CommonDataKinds.Website.DATA, other);//other 입력
	                resolver.insert(ContactsContract.Data.CONTENT_URI, contentValues);//other insert
	            }
	        }
	        
	        } //raw_contact_id 존재 

	    }//end else - not empty contactID
	}	
	
	/**
	 * Returns the first non-empty number among the contact's phone rows, matched on CONTACT_ID, or
	 * "" when there is none.
	 */
	public String getPhoneNumbers(String rawId) {
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[] {rawId}, null);
		String rst = "";
		while (cursor.moveToNext()) {
			String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			String typeCode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
			
			if(StringLib.isEmpty(rst)) {
				rst = type;
			}
		}
		cursor.close();
		return rst;
	}
	
	public void getEmailAddresses(String rawId) {

		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
				null,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
				new String[] {rawId}, null);
		while (cursor.moveToNext()) {
			String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
		}
		cursor.close();
		return;
	}	
	
	public void getContactAddresses(String rawId) {
		Cursor cursor = null;
		String[] addrWhereParams = new String[]{rawId,
	                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
		String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
		            null, addrWhere, addrWhereParams, null);
		while (cursor.moveToNext()) {
		    String poBox = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
		    String street = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
		    String city = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
		    String state = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
		    String postalCode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
		    String country = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
		    String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
		}
		cursor.close();
		
		return;
	}	
	

	public void newContactList() {
        Cursor cursor = resolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                null,
                null,
                null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts._ID));

                String displayName = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER));

            }//End while loop

        }//End if
        cursor.close();
    }
	
	
	/**
	 * Returns the contact's note in a list of at most one entry: only the first note row is read,
	 * and an empty note gives an empty list.
	 */
	public ArrayList<String> getContactNotes(String rawId) {
		ArrayList<String> noteList = new ArrayList<String>();
		Cursor cursor = null;
		String noteWhere =  ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] noteWhereParams = new String[]{rawId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
		cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, noteWhere, noteWhereParams, null);
		
		if(cursor.moveToFirst()) {
			String note = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
			if(note.length() >0) {
				noteList.add(note);
			}
		}
		cursor.close();
		return noteList;
	}	
	
	public void getIM(String rawId) {

		
		Cursor cursor = null;
		String imWhere =  ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] imWhereParams = new String[]{rawId, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE};
		cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, imWhere, imWhereParams, null);
		if(cursor.moveToFirst()) {
		    String imName = cursor.getString(
		        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
		    String imType;
		    imType = cursor.getString(
		        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.TYPE));
	
		}
		cursor.close();
		return;
	}

	public void getContactOrg(String rawId) {
		String orgWhere =
		        ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] orgWhereParams = new String[]{rawId,
		    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
		    null,
		    orgWhere,
		    orgWhereParams,
		    null);
		
		if(cursor.moveToFirst()) {
		    String orgName = cursor.getString(
		        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
		    String title = cursor.getString(
		        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
		}
		cursor.close();
		return;
	}
	
}
