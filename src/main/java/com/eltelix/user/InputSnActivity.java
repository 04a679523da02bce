/*
 * Screen where the user types a product serial code, with a back icon that closes it and an add
 * button. onCreate inflates the layout, runs initDatas and then initViews, which wires both click
 * listeners and picks the title and hint text from mType. Case 1 hides the hint, cases 3 and 7 set
 * titles and hints about a 16-digit code, and any other value keeps the layout's own text.
 */
package com.eltelix.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InputSnActivity extends Activity {
	private Button btn_add;
	private EditText et_first;
	private int mType;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_sn);
		// initDatas runs first so anything it sets is in place before initViews reads mType.
		initDatas();
		initViews();
	}

	private void initDatas() {
	}

	private void initViews() {

		ImageView iv_return_finish = (ImageView)findViewById(R.id.iv_return_finish);
		iv_return_finish.setOnClickListener(retrun_finish_listener);
		
		TextView tv_inputsn_title = (TextView)findViewById(R.id.tv_inputsn_title);
		TextView input_sn_tips_info = (TextView)findViewById(R.id.input_sn_tips_info);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.first_layout);
		TextView view = (TextView)findViewById(R.id.first_text);
		et_first = (EditText)findViewById(R.id.et_first);
		btn_add = (Button)findViewById(R.id.btn_add);
		btn_add.setOnClickListener(AddListener);
		
		
		// Example: mType 3 sets the touch-switch title and its 16-digit packaging-code hint; 2, 4,
		// 5 and unlisted values change nothing.
		switch (mType) {
		case 1:
			tv_inputsn_title.setText("添加门童");
			input_sn_tips_info.setVisibility(View.GONE);
			break;
		case 2:
			break;
		case 3:
			tv_inputsn_title.setText("添加智能触摸开关");
			input_sn_tips_info.setText("输入开关包装盒背面16位HS系列编码");
			break;
		case 4:
		case 5:
			break;
		case 7:
			tv_inputsn_title.setText("添加气体插座");
			input_sn_tips_info.setText("输入插座包装盒侧面16位HS系列编码");
			break;
		default:
			break;
		}
		
	}
	
	private View.OnClickListener retrun_finish_listener = new View.OnClickListener (){

		@Override
		public void onClick(View v) {
			// Closes only this screen and returns to the one below it.
			finish();
		}
		
	};
	
	private View.OnClickListener AddListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
		}
		
	};
}
