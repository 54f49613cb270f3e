/*
 * Builds a course page for the company number cid from three lists that XMLService returns: intro
 * items go into the answer layout, course rows into a table, and a second set of intro items into
 * the sz layout. A section is hidden when its list is null or empty. The navigation button is
 * hidden when mid is 0; otherwise it opens NavigationActivity for a result, and a result code of 1
 * with back equal to 1 finishes this page too. The screen setting from ScreenBrightnessService is
 * applied in onCreate and again on each resume.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cyteza.model.CourseInfo;
import com.cyteza.model.CourseIntroInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.XMLService;

import java.util.List;

public class CourseActivity extends Activity {
	
	/**
	 * Request code for the NavigationActivity launch; onActivityResult acts only on results that
	 * carry this code.
	 */
	private static final int REQUEST_CODE = 1;
	private ScreenBrightnessService screenService; //亮屏服务
	private XMLService xmlService;
	private TableLayout mcontent_layout; //课件布局
	private LinearLayout mwxlayout;  //问吸布局
	private LinearLayout mszlayout; //实赚布局
	private int cid; //公司编号
	/**
	 * Stays 0 when the starting intent has no mid, because Bundle.getInt returns 0 for a missing
	 * key; 0 hides the navigation button.
	 */
	private int mid = 0; //会员编号
	private Button mbtn_return; //返回按钮
	private Button mbtn_navigation; //导航按钮
	private List<CourseInfo> list;
	/**
	 * One holder object is pointed at each newly inflated course row's views before that row's
	 * text is set, and the same object is set as every row's tag.
	 */
	private ViewHolder holder;
	List<CourseIntroInfo> list_wx;
	List<CourseIntroInfo> list_sz;
    private LayoutInflater inflater; //用来找layout文件夹下的xml布局文件，并且实例化
    private ViewHolder_intro holder_wx; //用于控制控件显示的内容
    private ViewHolder_intro holder_sz;
    private TextView mtxt_jx; //讲席
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.courselist);
        
        screenService = new ScreenBrightnessService();
        screenService.setScreen(CourseActivity.this);       
        xmlService = new XMLService(); 
        holder_wx = new ViewHolder_intro();
        holder =  new ViewHolder();  
        holder_sz = new ViewHolder_intro();
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
		Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        cid = bundle.getInt("cid");
        mid = bundle.getInt("mid");
        
        //实例化Button控件
        mbtn_return = (Button)findViewById(R.id.btn_return);
        mbtn_navigation = (Button)findViewById(R.id.btn_navigation);
        
        // Example: when opened from the curriculum footer, which sends only cid, mid reads as 0
        // and the button is removed from the layout with GONE.
        if(mid==0)
        	mbtn_navigation.setVisibility(View.GONE);
        
        //返回按钮事件
        mbtn_return.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	
            	finish();	
            }
        });
        
        mbtn_navigation.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	
            	Intent intent = new Intent();
            	intent.setClass(CourseActivity.this, NavigationActivity.class);
            	intent.putExtra("cid", cid);
            	intent.putExtra("mid", mid);
            	// The reply arrives in onActivityResult, which may close this page as well.
            	startActivityForResult(intent,REQUEST_CODE);
            }
        });
        
        mwxlayout = (LinearLayout)this.findViewById(R.id.answer_layout);
        mcontent_layout = (TableLayout)this.findViewById(R.id.content_layout);
        mtxt_jx = (TextView)this.findViewById(R.id.txt_jx);
        mszlayout = (LinearLayout)this.findViewById(R.id.sz_layout);
        
        //加载问吸列表
        try {
	        // Each of the three sections loads in its own try block, so an exception in one still
	        // lets the later sections build.
	        list_wx = xmlService.GetCourseWxList(CourseActivity.this, cid);
	        if(list_wx!=null)
	        {
	        	if(list_wx.size()>0)
	        	{
			        for (CourseIntroInfo info : list_wx) {
	            
		                // Inflated with no parent, then appended to the section container, giving
		                // one row per list item in list order.
		                View convertView =inflater.inflate(R.layout.course_intro_item, null);       
		                holder_wx.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
		                holder_wx.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
		                convertView.setTag(holder);// 给View添加一个格外的数据
			            holder_wx.txt_title.setText(info.getName());
			            holder_wx.txt_content.setText(info.getIntro());
			            mwxlayout.addView(convertView);                
			        }
	        	}
	        	else
	        	{
	        		mwxlayout.setVisibility(View.GONE);
	        	}
	        }
	        else
	        {
	        	mwxlayout.setVisibility(View.GONE);
	        }
        } catch (Exception e1) {
			e1.printStackTrace();
		}
        
        //加载课件列表
        try {
			list = xmlService.GetCourseList(CourseActivity.this, cid);
			// Holds the last count that was not "0"; it stays "0" only if every row's count is
			// "0".
			String num ="0";
			if(list!=null)
	        {
	        	if(list.size()>0)
	        	{
					for (CourseInfo info : list) {
		            
						
		                View convertView =inflater.inflate(R.layout.course_kc_item, null);                
		                holder.txt_title = (TextView) convertView.findViewById(R.id.txt_know);
		                holder.txt_num = (TextView) convertView.findViewById(R.id.txt_topic);
		                holder.txt_price = (TextView) convertView.findViewById(R.id.txt_note);
		
		                convertView.setTag(holder);// 给View添加一个格外的数据
			            holder.txt_title.setText(info.getName());
			            // A count of "0" is shown as empty text rather than as the digit.
			            if("0".equals(info.getNum()))
			            	holder.txt_num.setText("");
			            else
			            {
			            	num = info.getNum();
			            	holder.txt_num.setText(info.getNum());
			            }
			            holder.txt_price.setText(info.getPrice());
			            mcontent_layout.addView(convertView);	                
			        }
					// Example: rows with counts "0" and "0" leave num at "0", so table column 1 is
					// collapsed; if any row has "5", num becomes "5" and the column stays visible.
					if(num.equals("0"))
					{
						Log.i("LNYDtest","num="+num);
						mcontent_layout.setColumnCollapsed(1, true);
					}
	        	}
	        	else
	        	{
	        		// With no course rows, both the table and its heading text are hidden.
	        		mcontent_layout.setVisibility(View.GONE);
	        		mtxt_jx.setVisibility(View.GONE);
	        	}
	        }
	        else
	        {
	        	mcontent_layout.setVisibility(View.GONE);
	        	mtxt_jx.setVisibility(View.GONE);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        //加载实赚列表
        try {
	        list_sz = xmlService.GetCourseSzList(CourseActivity.this, cid);
	        if(list_sz!=null)
	        {
	        	if(list_sz.size()>0)
	        	{
			        for (CourseIntroInfo info : list_sz) {
	            
		                View convertView =inflater.inflate(R.layout.course_intro_item, null);       
		                holder_sz.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
		                holder_sz.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
		                convertView.setTag(holder);// 给View添加一个格外的数据
			            holder_sz.txt_title.setText(info.getName());
			            holder_sz.txt_content.setText(info.getIntro());
			            mszlayout.addView(convertView);                
			        }
	        	}
	        	else
	        	{
	        		mszlayout.setVisibility(View.GONE);
	        	}
	        }
	        else
	        {
	        	mszlayout.setVisibility(View.GONE);
	        }
        } catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	@Override   
    protected void onResume() {   
  	  
    	// Reapplied on every resume, for example after coming back from NavigationActivity.
    	screenService.setScreen(CourseActivity.this);
      
        super.onResume();   
    }
	
	private class ViewHolder{
		TextView txt_title;
		TextView txt_num;
		TextView txt_price;
	}
    
    /**
     * Holds the title and content views of a course_intro_item row; each intro section has its own
     * instance.
     */
    private class ViewHolder_intro{
		TextView txt_title;
		TextView txt_content;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
       // The result code 1 is the value NavigationActivity is expected to set.
       if (requestCode == REQUEST_CODE && resultCode == 1)  
       {
            Bundle bundle = data.getExtras();
            int backValue = bundle.getInt("back");
            // A back value of 1 finishes this activity as well; any other value, or a different
            // result code, leaves it open.
            if(backValue==1)
            {
            	finish();
            }
       }
    }
}
