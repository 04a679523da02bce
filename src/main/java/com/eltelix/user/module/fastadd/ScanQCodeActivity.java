/*
 * Shows a wifi-setup guide page in a WebView and starts QR scanning from it. initViews loads the
 * page off the main thread through getNewContent, which falls back to the bundled
 * html/SettingWiFi_android.html, and mHandler shows the result on the UI thread. Scanning sets
 * ECApplication.mIsFastAdd to true. Any way of leaving clears it: both back controls and the
 * system back key. Every successful scan result is handed to ScanResultUtils without checking the
 * device type.
 */
package com.eltelix.user.module.fastadd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.qrcodedemo.qrCodeScan.activity.CaptureActivity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.utils.ScanResultUtils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScanQCodeActivity extends Activity implements View.OnClickListener{

	/**
	 * Set in onCreate and cleared in onDestroy; non-null only while this activity is alive.
	 */
	public static ScanQCodeActivity instance;

	private final String TAG = ScanQCodeActivity.class.getSimpleName();
	private Button btn_scan;
	/**
	 * Replaced in initDatas, where a missing extra gives false.
	 */
	private boolean isBandMenTong=true;
	
	private TextView return_pre;// 返回按钮

	private TextView tv_info;

	private LinearLayout webview_layout;

	private WebView webView;
	
	/**
	 * Message code for the HTML sent from the loader thread to mHandler.
	 */
	private final int LOADWEBVIEWURL=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_qcode);
		instance = this;
		
		// Must run before initViews, which reads isBandMenTong.
		initDatas();
		
		initViews();
	}
	public void initDatas() {
		// 是否绑定门童
		isBandMenTong = getIntent().getBooleanExtra("isBandMenTong", false);

	}
	public void initViews() {
		return_pre =  (TextView) findViewById(R.id.return_pre);
		return_pre.setText("   ");
		int marginLeft = getResources().getDimensionPixelSize(R.dimen.title_text_marginleft);
		// These params assume return_pre's parent is a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(marginLeft, 0, 0, 0);
		return_pre.setLayoutParams(layoutParams);
		return_pre.setOnClickListener(this);
		btn_scan = (Button) findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(this);
		// The previous-step button is not kept in a field; its clicks share return_pre's branch in
		// onClick.
		findViewById(R.id.btn_pre_step).setOnClickListener(this);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_info.setVisibility(View.GONE);
		TextView tv_alert_title = (TextView) findViewById(R.id.tv_alert_title);
		if (isBandMenTong) {
			tv_info.setText("再次扫描此页面进行门童添加");
		}
		webview_layout = (LinearLayout) findViewById(R.id.webview_layout);
		webview_layout.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webview);
		webview_layout.setVisibility(View.VISIBLE);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDisplayZoomControls(false);
		// The fetch may hit the network, so it runs on a worker thread; only mHandler touches the
		// WebView.
		new Thread(){
			public void run() {
				String htmltext2 = getNewContent(null);
				if (!TextUtils.isEmpty(htmltext2)) {
					Message msg = mHandler.obtainMessage();
					msg.what = LOADWEBVIEWURL;
					Bundle bundle = new Bundle();
					bundle.putString("data", htmltext2);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			};
		}.start();
		
	}
	/**
	 * Parses the page at htmltext, or the bundled asset when fetching throws and doc stays null.
	 * Every img is then widened to the view before the serialized HTML is returned.
	 */
	private String getNewContent(String htmltext){
		Document doc = null;
		try {
			doc = Jsoup.connect(htmltext).get();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		// 无法在线获取时使用本地页面
		if (doc == null) {
			String html = FileUtils.readAssets(this, "html/SettingWiFi_android.html");
			doc = Jsoup.parse(html);
		}
		
        Elements elements = doc.getElementsByTag("img");
		
        // For example, width="640" on an img becomes width="100%" with height="auto" added.
        for (Element element : elements) {
			element.attr("width", "100%").attr("height", "auto");
		}

        Log.d("VACK", doc.toString());
		return doc.toString();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_pre:
		// Both back controls clear the fast-add flag before closing, so leaving ends the flow the
		// scan button starts.
		case R.id.btn_pre_step:
			ECApplication.mIsFastAdd=false;
			finish();
			break;
		case R.id.btn_scan:
			ECApplication.mIsFastAdd = true;
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			// Matched against 100 in onActivityResult.
			startActivityForResult(openCameraIntent, 100);
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any successful result with data goes straight to ScanResultUtils; ScanQCode2Activity
		// checks the JSON device id first.
		if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
            	ScanResultUtils resultUtils = new ScanResultUtils();
            	resultUtils.HandleScanResult(data,this);
            }
        }
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Created on the main thread during construction, so messages are handled where webView may be
	 * used.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADWEBVIEWURL:
				String htmltext = msg.getData().getString("data");
				if (!TextUtils.isEmpty(htmltext)) {
					webView.loadDataWithBaseURL(null, htmltext, "text/html", "utf-8", null);
				}
				break;

			default:
				break;
			}
			
		};
	};
	@Override
	protected void onDestroy() {
		// Drops the static reference once the activity is destroyed.
		instance  = null;
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// The system back key clears the flag the same way as the on-screen back controls.
		ECApplication.mIsFastAdd=false;
		super.onBackPressed();
	}
	
}
