/*
 * Shows one install-guide step with a next button, a return item and a tutorial item. Next and
 * return are reported to the host through InstallVideoListener as step 1 and step 2, so the host
 * activity decides the navigation. The tutorial item opens a fixed web address with ACTION_VIEW.
 * Returning also clears ECApplication.mIsFastAdd.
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

import com.eltelix.user.ECApplication;
import com.eltelix.user.R;

public class InstallVideoFragment extends Fragment implements View.OnClickListener {
    private View mFragmentView;
    private InstallVideoListener listener;

    private Button btn_next;
    private TextView return_pre;
    private TextView tv_video;

    public static final String TAG = InstallVideoFragment.class.getSimpleName();

    /**
     * Nothing in this class sets this field to null, so getInstance keeps returning this first
     * instance.
     */
    private static InstallVideoFragment mFragmentHome = new InstallVideoFragment();

    public InstallVideoFragment() {

    }

    public static InstallVideoFragment getInstance() {
        if (mFragmentHome == null) {
            mFragmentHome = new InstallVideoFragment();
        }
        return mFragmentHome;
    }
    public interface InstallVideoListener{
        public void InstallVideo(int step);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.activity_intsall_video,null);
        initView();
        return mFragmentView;
    }

    public void initView() {
        // Throws ClassCastException if the host does not implement InstallVideoListener.
        listener = (InstallVideoListener) getActivity();
        btn_next = (Button) mFragmentView.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        return_pre = (TextView) mFragmentView.findViewById(R.id.return_pre);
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
                    listener.InstallVideo(2);
                    // Cleared after the host is notified, and only when a listener is set.
                    ECApplication.mIsFastAdd = false;
                }
                break;
            case R.id.tv_video: //视频教程
                Uri uri3 = Uri.parse("http://v.youku.com/v_show/id_XMTYzNTA5ODU2MA==.html?from=s1.8-1-1.2");
                // Any installed app that handles the view action may open it; startActivity throws
                // ActivityNotFoundException if none does.
                Intent it3 = new Intent(Intent.ACTION_VIEW,uri3);
                startActivity(it3);
                break;
            case R.id.btn_next:
                if (listener != null) {
                    // The number is all the host receives to tell the buttons apart: 1 means next
                    // and 2 means return.
                    listener.InstallVideo(1);
                }
                break;
        }
    }
}
