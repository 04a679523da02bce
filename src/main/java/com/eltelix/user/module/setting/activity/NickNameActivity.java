/*
 * Screen for entering a nickname: the back image closes it with no result, and the save button
 * returns the text typed so far as an OK result.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltelix.user.R;

public class NickNameActivity extends Activity implements View.OnClickListener {
	private ImageView iv_nickname_title;
	private Button btn_preservation;
	private EditText editText1;
	private String string;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nickname);
		iv_nickname_title = (ImageView) findViewById(R.id.iv_nickname_title);
		// 返回
		iv_nickname_title.setOnClickListener(this);

		btn_preservation = (Button) findViewById(R.id.btn_preservation);
		// 保存
		btn_preservation.setOnClickListener(this);

		// 获取输入框内容
		editText1 = (EditText) findViewById(R.id.editText1);
		// Holds only the field's text at creation time; the save button reads the box again when
		// clicked, so later edits are what get returned.
		string = editText1.getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nickname_title:
			finish();
			break;
		case R.id.btn_preservation:
			// The entered nickname goes back to the caller under "NewName", as RenameActivity
			// returns it to PersonalActivity.
			Intent intent = new Intent();
			intent.putExtra("NewName", editText1.getText().toString());
			// RESULT_OK is set before finish, so the caller sees the result and the extra
			// together.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
