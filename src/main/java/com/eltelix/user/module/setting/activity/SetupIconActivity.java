/*
 * Lets the user assign one of a fixed set of function labels to each of sixteen buttons spread
 * over four swipeable pages. Each choice is saved to a local database keyed by the id from the
 * launching intent. onCreate builds the pages and gives each button a listener that makes a fresh
 * entity carrying its page and position. It then restores earlier choices from the database by
 * positionId. A button tap runs FunctionSelect, then selectRecord, then dialogSelect, whose
 * confirm updates the button and saves the entity; tapping the title image or pressing back sends
 * every stored entry through XmppUiConfig.sendJson_UiConfig.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.eltelix.db.dbManager.MentongUIconfigDBManager;
import com.eltelix.db.entity.MenTongUiConfigEntity;
import com.eltelix.user.R;
import com.eltelix.user.xmpp.PageIndicator;
import com.eltelix.user.xmpp.XmppUiConfig;

import java.util.ArrayList;
import java.util.List;

public class SetupIconActivity extends Activity implements OnClickListener
{
 
	private ViewPager viewPager;
	private ImageView iv_mentong_title;
	/**
	 * Each page is inflated from the same layout, so each holds its own btn_icon1 to btn_icon4.
	 */
	private View view1,view2,view3,view4;
	private Button view1_btn1,view1_btn2,view1_btn3,view1_btn4,view2_btn1,view2_btn2,view2_btn3,view2_btn4,view3_btn1,view3_btn2,view3_btn3,view3_btn4,view4_btn1,view4_btn2,view4_btn3,view4_btn4;
	private long recived_hoocaid;
	PageIndicator indicator;
	String menTongConfigList;
	/**
	 * Replaced in onCreate by the database query result, which is null-checked before use.
	 */
	private List<MenTongUiConfigEntity>mentonguilist = new ArrayList<MenTongUiConfigEntity>();
	String tag="SetupIconActivity";
	public static int positionId=0;
	/**
	 * Pending label and drawable shared between dialogSelect and its dialog listeners; they are
	 * written to the button only when the dialog is confirmed.
	 */
	private String currentstr;
	private int currentsrc;
	
	/**
	 * Labels shown in the selection dialog; index i here pairs with authorsId[i] and
	 * authors_drawable[i], and dialog indexes only run over this array's length.
	 */
	private String[]  authors={"时间","气象","开关","留言","亲情","订水","订菜","医疗救护",
			"维修","订餐","干洗","快递",
			"代购","物业中心","健康关爱"};
	private int[] authorsId={3001,3002,3003,3004,3005,3006,3007,3008,3009,3010,3011,3012,3013,3014,3015};
	/**
	 * Every entry is the same drawable, so any chosen label gives its button the same background;
	 * the id is stored as a decimal string in IconPicUrl and parsed back in onCreate.
	 */
	private int[] authors_drawable={R.drawable.uiconfig_weather,R.drawable.uiconfig_weather,R.drawable.uiconfig_weather,R.drawable.uiconfig_weather,R.drawable.uiconfig_weather
			,R.drawable.uiconfig_weather,R.drawable.uiconfig_weather,R.drawable.uiconfig_weather,R.drawable.uiconfig_weather,R.drawable.uiconfig_weather,
			R.drawable.uiconfig_weather,R.drawable.uiconfig_weather,R.drawable.uiconfig_weather,R.drawable.uiconfig_weather,R.drawable.uiconfig_weather
			,R.drawable.uiconfig_weather,R.drawable.uiconfig_weather};
  
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shouye);
		
		// Without the extra this falls back to 0. That 0 is then used for the database query, for
		// every saved entity's EltelixId and CallId, and for the final send.
		recived_hoocaid = this.getIntent().getLongExtra("friendhoocaid", 0);
		iv_mentong_title=(ImageView) findViewById(R.id.iv_mentong_title);
		iv_mentong_title.setOnClickListener(this);
		viewPager=(ViewPager) this.findViewById(R.id.pager);
		indicator=(PageIndicator) findViewById(R.id.indicator);    
		LayoutInflater mLi = LayoutInflater.from(this);
        view1 = mLi.inflate(R.layout.mentongicon, null);
        view2 = mLi.inflate(R.layout.mentongicon, null);
        view3 = mLi.inflate(R.layout.mentongicon, null);
        view4 = mLi.inflate(R.layout.mentongicon, null);
        // Position id: tens digit is the button slot, units digit is the page
        view1_btn1=(Button) view1.findViewById(R.id.btn_icon1);
        // A new entity is built on each tap, so each dialog edits its own object; 11 means slot 1
        // on page 1, and UiType and Version are 1 for every button.
        view1_btn1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(1);
    			mtuiconfig.setPositionId(11);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view1_btn1,mtuiconfig);
			}
		});
        view1_btn2=(Button) view1.findViewById(R.id.btn_icon2);
        view1_btn2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(1);
    			mtuiconfig.setPositionId(21);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view1_btn2,mtuiconfig);
			}
		});
        view1_btn3=(Button) view1.findViewById(R.id.btn_icon3);
        view1_btn3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(1);
    			mtuiconfig.setPositionId(31);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view1_btn3,mtuiconfig);
			}
		});
        view1_btn4=(Button) view1.findViewById(R.id.btn_icon4);
        view1_btn4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(1);
    			mtuiconfig.setPositionId(41);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view1_btn4,mtuiconfig);
			}
		});
        // Page two repeats page one's wiring with PageCount 2 and positionIds ending in 2 (12, 22,
        // 32, 42).
        view2_btn1=(Button) view2.findViewById(R.id.btn_icon1);
        view2_btn1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(2);
    			mtuiconfig.setPositionId(12);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view2_btn1,mtuiconfig);
			}
		});
        view2_btn2=(Button) view2.findViewById(R.id.btn_icon2);
        view2_btn2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(2);
    			mtuiconfig.setPositionId(22);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view2_btn2,mtuiconfig);
			}
		});
        view2_btn3=(Button) view2.findViewById(R.id.btn_icon3);
        view2_btn3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(2);
    			mtuiconfig.setPositionId(32);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view2_btn3,mtuiconfig);
			}
		});
        view2_btn4=(Button) view2.findViewById(R.id.btn_icon4);
        view2_btn4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(2);
    			mtuiconfig.setPositionId(42);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view2_btn4,mtuiconfig);
			}
		});
        // Page three uses PageCount 3 and positionIds 13, 23, 33 and 43.
        view3_btn1=(Button) view3.findViewById(R.id.btn_icon1);
        view3_btn1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(3);
    			mtuiconfig.setPositionId(13);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view3_btn1,mtuiconfig);
			}
		});
        view3_btn2=(Button) view3.findViewById(R.id.btn_icon2);
        view3_btn2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(3);
    			mtuiconfig.setPositionId(23);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view3_btn2,mtuiconfig);
			}
		});
        view3_btn3=(Button) view3.findViewById(R.id.btn_icon3);
        view3_btn3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(3);
    			mtuiconfig.setPositionId(33);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view3_btn3,mtuiconfig);
			}
		});
        view3_btn4=(Button) view3.findViewById(R.id.btn_icon4);
        view3_btn4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(3);
    			mtuiconfig.setPositionId(43);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view3_btn4,mtuiconfig);
			}
		});
        // Page four uses PageCount 4 and positionIds 14, 24, 34 and 44.
        view4_btn1=(Button) view4.findViewById(R.id.btn_icon1);
        view4_btn1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(4);
    			mtuiconfig.setPositionId(14);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view4_btn1,mtuiconfig);
			}
		});
        view4_btn2=(Button) view4.findViewById(R.id.btn_icon2);
        view4_btn2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(4);
    			mtuiconfig.setPositionId(24);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view4_btn2,mtuiconfig);
			}
		});
        view4_btn3=(Button) view4.findViewById(R.id.btn_icon3);
        view4_btn3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(4);
    			mtuiconfig.setPositionId(34);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view4_btn3,mtuiconfig);
			}
		});
        view4_btn4=(Button) view4.findViewById(R.id.btn_icon4);
        view4_btn4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenTongUiConfigEntity mtuiconfig = new MenTongUiConfigEntity();
    			mtuiconfig.setPageCount(4);
    			mtuiconfig.setPositionId(44);
    			mtuiconfig.setEltelixId(recived_hoocaid);
    			mtuiconfig.setCallId(String.valueOf(recived_hoocaid));
    			mtuiconfig.setUiType(1);
    			mtuiconfig.setVersion(1);
				FunctionSelect(view4_btn4,mtuiconfig);
			}
		});
		// Final so the anonymous adapter can keep reading the same four prebuilt pages.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		// Pages are built once and only attached or detached as the pager asks, so button text,
		// backgrounds and listeners survive swiping away and back.
		PagerAdapter mPagerAdapter = new PagerAdapter()
		{
			@Override
			public boolean isViewFromObject(View view, Object object) 
			{
				return view == object;
			}
			
			@Override
			public int getCount() 
			{
				return views.size();
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) 
			{
				((ViewPager)container).removeView(views.get(position));  
			}

	
			// Returns the page view itself as the item key, which is why isViewFromObject can
			// compare by identity.
			@Override  
	           public Object instantiateItem(View container, int position) 
			{  
				((ViewPager)container).addView(views.get(position));  
	           return views.get(position);  
			}
		};
	    viewPager.setAdapter(mPagerAdapter);
	    
	    // Bound after setAdapter so the pager it receives already has its four pages.
	    indicator.setViewPager(viewPager);
	    
	    Log.e(tag, "menTongConfigList"+menTongConfigList);
	    MentongUIconfigDBManager uiconfigdb = new MentongUIconfigDBManager();
 	    // Loads every saved entry for this id so buttons show what was chosen before.
 	    mentonguilist = uiconfigdb.queryAll(recived_hoocaid);
	    // With a null list no button is restored and each keeps its layout defaults.
	    if(mentonguilist!=null)
	    {
	    	for (MenTongUiConfigEntity mentonguiconfigentity : mentonguilist) {
	    		// Tens digit picks the button, units digit the page: 23 goes to view3_btn2, the
	    		// second button on page three. Unknown ids fall to default and are ignored. If two
	    		// entries share an id, the later one in the list wins.
	    		switch (mentonguiconfigentity.getPositionId())
				{
	    		case 11:
					
					// IconPicUrl must hold a decimal integer as written by dialogSelect; any other
					// text makes parseInt throw NumberFormatException, which nothing here catches.
					view1_btn1.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view1_btn1.setText(mentonguiconfigentity.getIconName());
					break;
				case 12:
					
					view2_btn1.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view2_btn1.setText(mentonguiconfigentity.getIconName());
					break;
				case 13:
					
					view3_btn1.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view3_btn1.setText(mentonguiconfigentity.getIconName());
					break;
				case 14:
					
					view4_btn1.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view4_btn1.setText(mentonguiconfigentity.getIconName());
					break;
				case 21:
					
					view1_btn2.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view1_btn2.setText(mentonguiconfigentity.getIconName());
					break;							
				case 22:
					
					view2_btn2.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view2_btn2.setText(mentonguiconfigentity.getIconName());
					break;
				case 23:
					
					view3_btn2.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view3_btn2.setText(mentonguiconfigentity.getIconName());
					break;
				case 24:
					
					view4_btn2.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view4_btn2.setText(mentonguiconfigentity.getIconName());
					break;							
				case 31:
					
					view1_btn3.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view1_btn3.setText(mentonguiconfigentity.getIconName());
					break;
				case 32:
					
					view2_btn3.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view2_btn3.setText(mentonguiconfigentity.getIconName());
					break;
				case 33:
					
					view3_btn3.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view3_btn3.setText(mentonguiconfigentity.getIconName());
					break;
				case 34:
					
					view4_btn3.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view4_btn3.setText(mentonguiconfigentity.getIconName());
					break;		
				case 41:
					
					view1_btn4.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view1_btn4.setText(mentonguiconfigentity.getIconName());
					break;
				case 42:
					
					view2_btn4.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view2_btn4.setText(mentonguiconfigentity.getIconName());
					break;
				case 43:
					
					view3_btn4.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view3_btn4.setText(mentonguiconfigentity.getIconName());
					break;	
				case 44:
					
					view4_btn4.setBackgroundResource(Integer.parseInt(mentonguiconfigentity.getIconPicUrl()));
					view4_btn4.setText(mentonguiconfigentity.getIconName());
					break;	
				default:
					break;
				}
			}
	    }
	}
  
	/**
	 * Handles only the title image; the sixteen buttons have their own listeners set in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.iv_mentong_title:
			XmppUiConfig s = new XmppUiConfig();
			List<MenTongUiConfigEntity> MenTongUiConfigEntityList = new ArrayList<MenTongUiConfigEntity>();
			MentongUIconfigDBManager mentongUIconfigDBManager = new MentongUIconfigDBManager();
			// Reads the database fresh, so only confirmed dialog choices are sent; the empty list
			// made above is just replaced.
			MenTongUiConfigEntityList = mentongUIconfigDBManager.queryAll(recived_hoocaid);
			s.sendJson_UiConfig(String.valueOf(recived_hoocaid),MenTongUiConfigEntityList);
			// finish() does not go through onBackPressed, so this path sends the list once.
			finish();
			break;

		default:
			break;
		}
	}
	
	 
	   /**
	    * position is the entry pre-checked in the dialog; the shared fields are seeded from it so
	    * confirming without a tap applies that entry.
	    */
	   protected void dialogSelect(int position,final Button butoon,final MenTongUiConfigEntity mtuiconfig) 
	   {
           
           currentsrc = authors_drawable[position];
           currentstr = authors[position];
           
           // Until an item is tapped, the entity holds the pre-checked entry.
           mtuiconfig.setIconName(authors[position]);
           mtuiconfig.setIconId(authorsId[position]);
           mtuiconfig.setIconPicUrl(String.valueOf(authors_drawable[position]));
           // The dialog lists only the labels from authors, with the pre-selected index checked.
           AlertDialog dlg = new AlertDialog.Builder(SetupIconActivity.this)
			 .setTitle(getString(R.string.function_select))
           
			 .setSingleChoiceItems(authors, position, new DialogInterface.OnClickListener() {
               // A tap updates both the pending fields and the entity but leaves the dialog open;
               // nothing is shown or saved until confirm.
               public void onClick(DialogInterface dialog, int which) 
               {
            	   currentstr = authors[which];
                   currentsrc = authors_drawable[which];
                   mtuiconfig.setIconName(authors[which]);
                   mtuiconfig.setIconId(authorsId[which]);
                   mtuiconfig.setIconPicUrl(String.valueOf(authors_drawable[which]));
                  
               }
           })
			 .setPositiveButton(getString(R.string.device_save_dialog_ok), new DialogInterface.OnClickListener() 
           {
               // Confirm first applies the pending label and drawable to the tapped button, then
               // saves the entity, which by now carries the same choice.
               public void onClick(DialogInterface dialog, int whichButton) 
               {
                   

                   	butoon.setText(currentstr);
                   	butoon.setBackgroundResource(currentsrc);
                   	dialog.dismiss();
                   	MentongUIconfigDBManager mtdb=new MentongUIconfigDBManager();
    				mtdb.insertOrUpdate_MenTongUiConfigList(mtuiconfig);
    			 	
    			
               }
           })
			 .setNegativeButton(getString(R.string.device_save_dialog_cancel), new DialogInterface.OnClickListener() {
               	// Cancel leaves the button and the database as they were; the entity may already
               	// be changed, but it is dropped because each tap builds a new one.
               	public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
               }
           })
           .create();
           dlg.show();
       }
	 	/**
	 	 * Linear search for an exact match between the button text and a label, e.g. text equal to
	 	 * authors[3] gives 3. Text restored from the database came from authors, so it matches.
	 	 */
	 	protected int selectRecord(Button button) 
       {
	    	int i;
			String str= button.getText().toString();
			for (i = 0; i < authors.length; i++)
			{
				if (authors[i].equals(str)) 
				{
		            return i;
		            
		        }
			}
			// Unknown text falls back to the first entry
			return 0;
       }
	 	
	 	
	 	/**
	 	 * Links a button tap to the dialog: the button's current label picks the pre-checked
	 	 * entry, and the button and entity are passed on to be updated on confirm.
	 	 */
	 	protected void FunctionSelect(Button button,MenTongUiConfigEntity mtuiconfig) 
		{
	 		int selectedIndex=selectRecord(button);
	 		dialogSelect(selectedIndex,button,mtuiconfig);

		}
	 	/**
	 	 * super.onBackPressed() runs first and finishes the activity, but the rest of this method
	 	 * still runs and sends the saved entries for this id.
	 	 */
	 	@Override
	 	public void onBackPressed() {
	 		super.onBackPressed();
	 		XmppUiConfig s = new XmppUiConfig();
			List<MenTongUiConfigEntity> MenTongUiConfigEntityList = new ArrayList<MenTongUiConfigEntity>();
			MentongUIconfigDBManager mentongUIconfigDBManager = new MentongUIconfigDBManager();
			MenTongUiConfigEntityList = mentongUIconfigDBManager.queryAll(recived_hoocaid);
			s.sendJson_UiConfig(String.valueOf(recived_hoocaid),MenTongUiConfigEntityList);
	 	}
}
