/*
 * Fills four picker views from the not_disturb layout, two for a start time and two for an end
 * time, with two-digit hour and minute labels; no chosen values are read back or saved here.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.os.Bundle;

import com.eltelix.user.R;
import com.eltelix.user.fragment.PickerView;

import java.util.ArrayList;
import java.util.List;

public class SetPattemActivity extends Activity{

    PickerView pickerView1,pickerView2,pickerView3,pickerView4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_disturb);

        pickerView1 = (PickerView) findViewById(R.id.start_hour_pickerview);
        pickerView2 = (PickerView) findViewById(R.id.start_minute_pickerview);
         pickerView3 = (PickerView) findViewById(R.id.end_hour_pickerview);
        pickerView4 = (PickerView) findViewById(R.id.end_minute_pickerview);

        List<String> data1 = new ArrayList<>();
        List<String> data2 = new ArrayList<>();
        // Hours run 00 to 23 and minutes 00 to 59; single digits get a leading zero, so 7 becomes
        // "07" while 15 stays "15".
        for(int i = 0;i < 24;i++){
            data1.add(i < 10 ? "0" + i : "" + i);
        }
        for(int i = 0;i < 60;i++){
            data2.add(i < 10 ? "0" + i : "" + i);
        }
        // The start and end pickers share the same two list objects.
        pickerView1.setData(data1);
        pickerView2.setData(data2);
        pickerView3.setData(data1);
        pickerView4.setData(data2);
    }
}
