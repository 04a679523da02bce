/*
 * Shows a setup guide page in a WebView and starts QR scanning from it. initViews builds the page
 * on a worker thread through getNewContent, which uses the bundled html/bandMT.html when fetching
 * fails, and hands the HTML to mHandler to load on the UI thread. The scan button opens
 * CaptureActivity. onActivityResult reads the device type id from the scanned JSON and passes only
 * the two recognized types to ScanResultUtils. The static instance lets SendPwdSucessActivity
 * finish a live copy of this screen.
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

import com.eltelix.db.enums.DeviceEnum;
import com.eltelix.qrcodedemo.qrCodeScan.activity.CaptureActivity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.utils.ScanResultUtils;
import com.eltelix.user.utils.ToastUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScanQCode2Activity extends Activity implements View.OnClickListener{

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity is
	 * alive.
	 */
	public static ScanQCode2Activity instance;

	private final String TAG = ScanQCode2Activity.class.getSimpleName();
	private Button btn_scan;
	private Button btn_pre_step;
	
	/**
	 * The initializer is replaced in initDatas, where a missing extra gives false.
	 */
	private boolean isBandMenTong=true;
	private TextView return_pre;// 返回按钮
	private TextView tv_info;// 提醒
	private LinearLayout webview_layout;
	private WebView webView;
	
	/**
	 * Message code for the page HTML that the loader thread sends to mHandler.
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
		// These RelativeLayout params assume return_pre sits directly in a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(marginLeft, 0, 0, 0);
		return_pre.setLayoutParams(layoutParams);
		return_pre.setOnClickListener(this);
		
		btn_scan = (Button) findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(this);
		
		btn_pre_step = (Button) findViewById(R.id.btn_pre_step);
		btn_pre_step.setOnClickListener(this);
		
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_info.setVisibility(View.GONE);
		
		TextView tv_alert_title = (TextView) findViewById(R.id.tv_alert_title);
		if (isBandMenTong) {
			tv_info.setText("再次扫描此页面进行门童添加");
		} 
		webview_layout = (LinearLayout) findViewById(R.id.webview_layout);
		webview_layout.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Wide viewport with overview mode fits the page to the screen width; pinch zoom stays on
		// while the on-screen zoom buttons are hidden.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		// getNewContent may do network I/O, so it runs off the main thread; the view is not
		// touched here but updated through mHandler.
		new Thread(){
			public void run() {
				String htmltext2 = getNewContent(null);
				// An empty result sends no message and leaves the WebView blank.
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
	 * Tries to fetch and parse the page at htmltext. An IOException is logged and any other
	 * Throwable is swallowed, and either leaves doc null so the bundled asset is parsed instead.
	 * Every img is then resized before the serialized document is returned.
	 */
	private String getNewContent(String htmltext) {
		Document doc = null;
		try {
			doc = Jsoup.connect(htmltext).get();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		// 无法在线获取时使用本地页面
		if (doc == null) {
			String html = FileUtils.readAssets(this, "html/bandMT.html");
			doc = Jsoup.parse(html);
		}
		
        Elements elements = doc.getElementsByTag("img");
		
        // For example, <img src="a.png" width="640"> becomes <img src="a.png" width="100%"
        // height="auto">, so images scale to the WebView width.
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
			finish();
			break;
		case R.id.btn_scan:
			// Raises the app-wide fast-add flag before scanning; unlike ScanQCodeActivity, this
			// class does not clear it when leaving.
			ECApplication.mIsFastAdd = true;
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			// onActivityResult acts only on request code 100.
			startActivityForResult(openCameraIntent, 100);
			break;
		case R.id.btn_pre_step:
			finish();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
            	// The result extra must be JSON with an integer "id". Non-JSON text or a missing
            	// "id" throws JSONException, which is caught below with the same failure toast.
            	String result = data.getExtras().getString("result");
            	
            	try {
					JSONObject jo=new JSONObject(result);
					
					int type=jo.getInt("id");
					
					// Both recognized types pass the full intent to ScanResultUtils. The MENDONG
					// type first shows a toast asking for a wifi connection; any other id only
					// shows the failure toast.
					if(type==DeviceEnum.DeviceType.MENDONG.getDeviceTypeId()){
						ToastUtil.showMessage("您的门童还未绑定wifi，请先进行wifi连接");
						
						ScanResultUtils rs=new ScanResultUtils();
						rs.HandleScanResult(data,this);
					}else if(type==DeviceEnum.DeviceType.MENTONG.getDeviceTypeId()){
						//门童
						ScanResultUtils rs=new ScanResultUtils();
						rs.HandleScanResult(data,this);
					}else{
						ToastUtil.showMessage("二维码识别失败，请扫描门童上二维码");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showMessage("二维码识别失败，请扫描门童上二维码");
				}
            }
        }
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may use
	 * webView.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADWEBVIEWURL:
				String htmltext = msg.getData().getString("data");
				if (!TextUtils.isEmpty(htmltext)) {
					// Loads the string as UTF-8 HTML without a base URL or history URL.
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
		// Clears the static reference so SendPwdSucessActivity's null check does not reach a
		// destroyed activity.
		instance  = null;
		super.onDestroy();
	}
	
}
