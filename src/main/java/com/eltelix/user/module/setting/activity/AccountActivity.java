/*
 * Account screen: it lists the AppAccount013 rows whose accountType is 5 through AccountAdapter
 * and adds new rows from typed text. QuerySQL clears and refills mList, the list the adapter
 * holds, so the add button inserts a row, queries again, then notifies the adapter. Picking a
 * system contact fills the name and number fields and shows the contact's photo, or a default
 * icon, on the pick button. A touch down outside the focused EditText hides the soft keyboard.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltelix.db.DBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.user.R;
import com.eltelix.user.module.setting.adapter.AccountAdapter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class AccountActivity extends Activity implements View.OnClickListener {
	private EditText et_account_phonenumber, et_account;
	private Button btn_account_add;
	private ImageView iv_account_title;
	String tag = "AccountActivity";
	private ImageView iv_phone;
	String queryAppAccount013 = "select * from AppAccount013";
	ListView list_account;
	DBManager dbManager;

	String username;
	String usernumber;
	public String remarks = null;
	public String phone_number = null;
	Cursor querycursor;
	String eltelixId;
	/**
	 * The same list object is given to AccountAdapter, so QuerySQL changes it in place instead of
	 * assigning a new list.
	 */
	ArrayList<AppAccountEntity> mList;
	AccountAdapter  accountAdapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		iv_account_title = (ImageView) findViewById(R.id.iv_account_title);
		iv_account_title.setOnClickListener(this);
		mList = new ArrayList<AppAccountEntity>();
		btn_account_add = (Button) findViewById(R.id.btn_account_add);
		btn_account_add.setOnClickListener(this);
		et_account = (EditText) findViewById(R.id.et_account);
		et_account_phonenumber = (EditText) findViewById(R.id.et_account_phonenumber);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_phone.setOnClickListener(this);
		list_account = (ListView) findViewById(R.id.list_account);

		accountAdapter = new AccountAdapter(mList, AccountActivity.this);
		list_account.setAdapter(accountAdapter);
		QuerySQL();

	}
	
		/**
		 * Sees every touch before the views do, but acts only on ACTION_DOWN; it always calls
		 * super, so the touch still reaches its target.
		 */
		public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
				et_account_phonenumber.clearFocus();
				et_account.clearFocus();

			}

		}
		return super.dispatchTouchEvent(ev);

		}
	/**
	 * True only when the focused view is an EditText and the touch falls outside its bounds. The
	 * view's window location and the event coordinates are both in window space, and the
	 * comparison is strict, so for a field at left 20 and width 100 a touch at x 120 counts as
	 * outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {

		if (v != null && (v instanceof EditText)) {

			int[] l = { 0, 0 };

			v.getLocationInWindow(l);

			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left

			+ v.getWidth();

			if (event.getX() > left && event.getX() < right

			&& event.getY() > top && event.getY() < bottom) {

				return false;

			} else {

				return true;

			}

			}

		return false;

		}
	/**
	 * A null token means the view is not attached to a window, and nothing is hidden.
	 */
	private void hideSoftInput(IBinder token) {

		if (token != null) {

			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			im.hideSoftInputFromWindow(token,

			InputMethodManager.HIDE_NOT_ALWAYS);

			}

		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_account_title:
			finish();
			break;
		case R.id.iv_phone:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI), 0);
			break;
		case R.id.btn_account_add:
			// Only the phone field must be non-empty; remarks may be empty. The list is notified
			// and both fields are cleared whether or not a row was added.
			if (et_account_phonenumber.getText().length() > 0) {
				remarks = et_account.getText().toString();
				phone_number = et_account_phonenumber.getText().toString();
				InsertSQL();
				QuerySQL();
			} else {
				Log.d("aa", "请输入联系人");
			}
			accountAdapter.notifyDataSetChanged();
			et_account.setText("");
			et_account_phonenumber.setText("");
			break;

		default:
			break;
		}

	}

	/**
	 * Opens the database for one statement and closes it again; doubling the quotes turns O'Neil
	 * into 'O''Neil' so the text stays inside the literal. accountType is always 5, which is the
	 * value QuerySQL keeps.
	 */
	private void InsertSQL() {
		dbManager = DBManager.getInstance();
		dbManager.openDatabase();
		// 单引号转义，防止 SQL 注入
		dbManager
				.execSql("INSERT INTO AppAccount013 (accountType,eltelixId,nickName,contractTypeId) VALUES(5,1,'"
						+ remarks.replace("'", "''") + "',1)");
		dbManager.closeDatabase();

	}

	/**
	 * Reads every row and keeps only accountType 5, so the filtering happens in Java; a null
	 * cursor leaves mList as it was.
	 */
	private void QuerySQL() {
		dbManager = DBManager.getInstance();
		dbManager.openDatabase();
		querycursor = dbManager.queryData(queryAppAccount013);

		if (querycursor != null) {
			mList.clear();
			while (querycursor.moveToNext()) {
				AppAccountEntity entity = new AppAccountEntity();
				entity.setId(querycursor.getInt(querycursor.getColumnIndex("id")));
				entity.setNickName(querycursor.getString(querycursor
						.getColumnIndex("nickName")));
				entity.setAccountType(querycursor.getInt(querycursor
						.getColumnIndex("accountType")));
				if (entity.getAccountType() == 5) {
					mList.add(entity);
				}

			}
			querycursor.close();
		} else {
			Log.d("cursor", "空");
		}
		dbManager.closeDatabase();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request code is not checked, only the result code; the contact is found from the URI
		// the picker returned.
		if (resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			username = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Log.d("id", contactId);

			Cursor phone = reContentResolverol.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,

					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);

			// When a contact has several numbers, the last one read wins; when it has none,
			// usernumber keeps its earlier value.
			while (phone.moveToNext()) {
				usernumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
			phone.close();

			et_account.setText(username);
			et_account_phonenumber.setText(usernumber);
			// The photo bytes are decoded into a bitmap; when there are no bytes, the default app
			// icon is shown.
			if (getPersonPhoto(contactId) != null) {
				byte[] photo = getPersonPhoto(contactId);
				ByteArrayInputStream inputStream = new ByteArrayInputStream(
						photo);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				iv_phone.setImageBitmap(bitmap);
			} else {
				iv_phone.setImageResource(R.drawable.apptubiao);
			}
		}

	}

	/**
	 * Takes two queries: first the contact's PHOTO_ID, then the Data row with that id, whose PHOTO
	 * blob is returned. It returns null when that row is not found.
	 */
	public byte[] getPersonPhoto(String PersonID) {
		ContentResolver cr = this.getContentResolver();

		String photo_id = null;
		byte[] contactIcon = null;
		String[] projection1 = { ContactsContract.Contacts.Photo.PHOTO_ID };
		String selection1 = ContactsContract.Contacts._ID + " = "
				+ PersonID;
		Cursor cur1 = cr.query(ContactsContract.Contacts.CONTENT_URI,
				projection1, selection1, null, null);
		if (cur1.getCount() > 0) {
			cur1.moveToFirst();

			photo_id = cur1.getString(0);

		}
		cur1.close();
		String[] projection = { ContactsContract.CommonDataKinds.Photo.PHOTO };

		String selection = ContactsContract.Data._ID + " = " + photo_id;

		Cursor cur = this.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, selection, null,
				null);
		cur.moveToFirst();
		if (cur.getCount() >= 0) {
		
			if (cur.getCount() != 0) {
				contactIcon = cur.getBlob(0);
			}

		}
		cur.close();
		return contactIcon;
	}

}
