/*
 * Shows installation instructions as HTML in a WebView, with a button that leads on to
 * ScanQCodeActivity. A background thread builds the page with Jsoup and posts it to mHandler,
 * which loads it into the WebView on the handler's thread. The same handler blanks the return
 * label when setHaveMentong is called from outside. The "haveMentong" extra read in initDatas must
 * be set before initViews, which reads it.
 */
package com.eltelix.user.module.fastadd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import com.eltelix.user.R;
import com.eltelix.user.utils.FileUtils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class InstallVideoActivity extends Activity implements View.OnClickListener{

    private final String TAG = InstallVideoActivity.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy; other code can reach setHaveMentong through it.
     */
    public static InstallVideoActivity instance;

    private Button btn_next;
    private TextView tv_video;
    private TextView return_pre;

    private LinearLayout webview_layout;
    private WebView webView;

    private boolean haveMentong = false;

    /**
     * Message codes for mHandler: one blanks the return label, the other carries HTML under the
     * bundle key "data".
     */
    private final int CHANGE_RETURN_TEXT = 1;
    private final int LOADWEBVIEWURL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intsall_video);
        instance = this;

        initDatas();
        initViews();
    }

    public void initDatas() {
        haveMentong = getIntent().getBooleanExtra("haveMentong",false);
    }

    public void initViews() {
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        return_pre = (TextView) findViewById(R.id.return_pre);
        // When the flag is set, the return label is shifted right by the title margin and its text
        // replaced with spaces.
        if(haveMentong) {
            int marginLeft = getResources().getDimensionPixelSize(R.dimen.title_text_marginleft);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(marginLeft,0,0,0);
            return_pre.setLayoutParams(layoutParams);
            return_pre.setText("   ");
        }
        return_pre.setOnClickListener(this);

        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_video.setOnClickListener(this);
        tv_video.setVisibility(View.GONE);

        webview_layout = (LinearLayout) findViewById(R.id.webview_layout);
        webView = (WebView) findViewById(R.id.webview);
        webview_layout.setVisibility(View.VISIBLE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Fetching and parsing run off the main thread; only the finished HTML string is passed
        // back through mHandler.
        new Thread() {
            @Override
            public void run() {
                String htmltext = getNewContent(null);
                if(!TextUtils.isEmpty(htmltext)) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = LOADWEBVIEWURL;
                    Bundle bundle = new Bundle();
                    bundle.putString("data",htmltext);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 加载指定url的html，失败时使用assets中的安装说明页面，并让图片按宽度缩放
     */
    private String getNewContent(String url) {
        // 获取要进行操作的html文件
        Document doc = null;
        try {
            doc = Jsoup.connect(url).get();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 无效的url，下面改用本地页面
        }

        // When the fetch throws or yields nothing, doc stays null and the bundled asset page is
        // parsed instead, so a page is always returned.
        if (doc == null) {
            String htmltext = FileUtils.readAssets(this,"html/installplace_android.html");
            doc = Jsoup.parse(htmltext);
        }

        // Every image is set to full width with automatic height, so it scales to the WebView
        // width under the single-column layout.
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        Log.d("VACK", doc.toString());
        return doc.toString();
    }

    /**
     * Created as the activity is built, so messages are handled on the thread that built it. Empty
     * HTML is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADWEBVIEWURL:
                    String htmltext = msg.getData().getString("data");
                    if(!TextUtils.isEmpty(htmltext))
                        webView.loadDataWithBaseURL(null, htmltext, "text/html", "utf-8", null);
                    break;
                case CHANGE_RETURN_TEXT:
                    return_pre.setText("   ");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_pre:
                finish();
                break;
            case R.id.tv_video:
                Uri uri3 = Uri.parse("http://v.youku.com/v_show/id_XMTYzNTA5ODU2MA==.html?from=s1.8-1-1.2");
                Intent it3 = new Intent(Intent.ACTION_VIEW,uri3);
                startActivity(it3);
                break;
            case R.id.btn_next:
                Intent intent = new Intent(this, ScanQCodeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Posts through mHandler instead of changing the label directly, so callers on any thread can
     * use it.
     */
    public void setHaveMentong(boolean b) {
        haveMentong = b;
        mHandler.sendEmptyMessage(CHANGE_RETURN_TEXT);
    }
}
