/*
 * Shows a contact page titled in code. Two rows each open a fixed web address through an implicit
 * ACTION_VIEW intent, and a back icon finishes the activity.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltelix.user.R;

public class ContactActivity extends Activity implements View.OnClickListener{

	private ImageView return_finish;
	private LinearLayout website_layout, weibo_layout;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		initViews();
	}
	
	public void initViews(){
		website_layout = (LinearLayout) findViewById(R.id.website_layout);
		website_layout.setOnClickListener(this);
		weibo_layout = (LinearLayout) findViewById(R.id.weibo_layout);
		weibo_layout.setOnClickListener(this);
		return_finish = (ImageView) findViewById(R.id.return_finish);
		return_finish.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		// The title text is set here rather than in the layout.
		title.setText("联系我们");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_finish:
			finish();
			break;	
		case R.id.website_layout:{
			// startActivity throws ActivityNotFoundException if no installed app handles the http
			// link.
			Uri uri = Uri.parse("http://www.company.example/");  
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			startActivity(it);
		break;}
		case R.id.weibo_layout:{
			// Same pattern as the website row, using a second fixed address.
			Uri uri4 = Uri.parse("http://weibo.com/u/0000000000?topnav=1&wvr=6&topsug=1&is_all=1");  
			Intent it4 = new Intent(Intent.ACTION_VIEW, uri4);  
			startActivity(it4);
		break;}
		default:
			break;
		}
		
	}
	
}
