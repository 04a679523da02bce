/*
 * Shows the same install-guide step and layout as InstallVideoFragment, but reports through
 * InstallVideoListener2 and blanks the return label. Next reports step 1 and return reports step 2
 * to the host. Unlike the first version, returning leaves ECApplication.mIsFastAdd unchanged. The
 * tutorial item opens the same fixed web address with ACTION_VIEW.
 */
package com.eltelix.user.module.fastadd.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltelix.user.R;

public class InstallVideoFragment2 extends Fragment implements View.OnClickListener{
    private View mFragmentView;
    private InstallVideoListener2 listener;

    private Button btn_next;
    private TextView return_pre;
    private TextView tv_video;

    public static final String TAG = InstallVideoFragment2.class.getSimpleName();

    /**
     * A separate static instance from InstallVideoFragment's. Nothing in this class sets it to
     * null, so getInstance keeps returning it.
     */
    private static InstallVideoFragment2 mFragmentHome = new InstallVideoFragment2();

    public InstallVideoFragment2() {

    }

    public static InstallVideoFragment2 getInstance() {
        if (mFragmentHome == null) {
            mFragmentHome = new InstallVideoFragment2();
        }
        return mFragmentHome;
    }
    public interface InstallVideoListener2{
        public void InstallVideo2(int step);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.activity_intsall_video,null);
        initView();
        return mFragmentView;
    }

    public void initView() {
        // Throws ClassCastException if the host does not implement InstallVideoListener2.
        listener = (InstallVideoListener2) getActivity();
        btn_next = (Button) mFragmentView.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        return_pre = (TextView) mFragmentView.findViewById(R.id.return_pre);
        // Blanks the label with spaces; the view is still clickable and still sends return taps.
        return_pre.setText("      ");
        return_pre.setOnClickListener(this);
        tv_video = (TextView) mFragmentView.findViewById(R.id.tv_video);
        tv_video.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_pre:
                if (listener != null) {
                    // Only the host reacts to return here; unlike InstallVideoFragment, no
                    // fast-add flag changes.
                    listener.InstallVideo2(2);
                }
                break;
            case R.id.tv_video: //视频教程
                Uri uri3 = Uri.parse("http://v.youku.com/v_show/id_XMTYzNTA5ODU2MA==.html?from=s1.8-1-1.2");
                Intent it3 = new Intent(Intent.ACTION_VIEW,uri3);
                // Throws ActivityNotFoundException if no installed app handles the view action.
                startActivity(it3);
                break;
            case R.id.btn_next:
                if (listener != null) {
                    // Step 1 means next and step 2 means return; the host reads nothing else to
                    // tell them apart.
                    listener.InstallVideo2(1);
                }
                break;
        }
    }
}
