/*
 * Edits the single note tied to the wid and vtype passed in the launching Intent. onCreate loads
 * any existing note on a worker thread and hands it to the UI thread through mUIHandler, which
 * fills the editor and the character counter. Submit either updates the loaded NoteInfo or adds a
 * new one and re-reads it, so later submits update that record instead of adding another. The
 * return button and the back key both go through reback, which reports IsNoteupdate to the caller.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteza.dbo.NoteHelper;
import com.cyteza.model.NoteInfo;
import com.cyteza.service.ScreenBrightnessService;

/**
 * 笔记编辑页面
 */
public class NoteActivity extends Activity{

	// 声明变量
	private Button mbtn_return,mbtn_submit;
	private EditText mtxt_content;
	private NoteHelper helper;
	private NoteInfo info;
	private ScreenBrightnessService screenService;

	private TextView mtxt_ts;// 统计字数
	private final static int MAXNUM = 500;// 限制最大字数
	private int curnum = 0;// 当前字数
	
	private int wid;
	private int vtype;
	public final static int RESULT_CODE = 1;//请求代码
	private boolean IsNoteupdate = false;//当前笔记记录是否修改
	private static final int WHAT_DID_LOAD_DATA = 1;//加载数据
	/**
	 * Built on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread and may touch views, which the loader thread must not do.
	 */
	private Handler mUIHandler = new Handler() {// 其对应的Looper是本线程的
		/** Subclasses must implement this to receive messages. */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA: // 加载数据
				if (msg.obj != null) {
					info = (NoteInfo) msg.obj;
					if (info != null) {
						// Property 2 holds the note text; setting it fires the watcher, which is
						// registered before this message can be handled because onCreate holds the
						// main thread until it returns.
						mtxt_content.setText(info.getProperty(2).toString());
						curnum = info.getProperty(2).toString().length();
					}
					mtxt_ts.setText(curnum + "/" + MAXNUM);
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note);
		//1.设置屏幕
		screenService = new ScreenBrightnessService();
		screenService.setScreen(this);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must supply both extras; getInt yields 0 for a missing key.
		wid=bundle.getInt("wid");//得到wid
		vtype=bundle.getInt("vtype");//得到vtype
		//2.获得UI资源
		mbtn_return=(Button)this.findViewById(R.id.btn_return);
		mbtn_submit=(Button)this.findViewById(R.id.btn_submit);
		mtxt_content=(EditText)this.findViewById(R.id.txt_content);
		mtxt_ts=(TextView)this.findViewById(R.id.txt_ts);
		helper=new NoteHelper(NoteActivity.this);
		new Thread() {
			@Override
			public void run() {
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				// GetInfo queries the database off the UI thread and returns null when no note
				// matches, which leaves the editor empty.
				msg.obj = GetInfo();
				msg.sendToTarget();
			}
		}.start();
		//3.设置监听事件
		mbtn_return.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reback();
			}
		});
		mbtn_submit.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String notecontent=mtxt_content.getText().toString().trim();
				if(notecontent.length()==0){
					Toast.makeText(NoteActivity.this, "请填写笔记内容", Toast.LENGTH_LONG).show();
				}else{
					// Null info means no stored note for this wid and vtype, so the else branch
					// creates one.
					if (info != null) {
						info.setProperty(2, mtxt_content.getText());
						helper.update(info);
					} else {
						info = new NoteInfo();
						info.setProperty(1, wid);
						info.setProperty(2, mtxt_content.getText());
						info.setProperty(3, vtype);
						helper.add(info);
						// Re-reading after add means the next submit takes the update branch
						// instead of inserting a duplicate.
						info = GetInfo();
					}
					IsNoteupdate=true;
					Toast.makeText(NoteActivity.this, "笔记已提交", Toast.LENGTH_LONG).show();
				}
			}
		});
		mtxt_content.addTextChangedListener(watcher);
	}
	private TextWatcher watcher = new TextWatcher() {

		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void afterTextChanged(Editable s) {
			curnum = s.length();
			mtxt_ts.setText(curnum + "/" + MAXNUM);
			selectionStart = mtxt_content.getSelectionStart();
			selectionEnd = mtxt_content.getSelectionEnd();
			// Example: with 500 characters, typing one more makes the length 501 with the cursor
			// at 501, so the range 500 to 501 is deleted and the cursor set to 500; that deletion
			// re-runs the watcher at length 500, which removes nothing more.
			if (temp.length() > MAXNUM) {
				// 超出字数限制时删除刚输入的字符
				s.delete(selectionStart-1, selectionEnd);
				mtxt_content.setSelection(selectionStart - 1);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	};

	/**
	 * 返回并带回笔记是否修改的结果
	 */
	private void reback() {
		Intent intent=new Intent();
		// The caller reads this flag to know whether any submit happened during this visit.
		intent.putExtra("IsNoteupdate", IsNoteupdate);
		this.setResult(RESULT_CODE, intent);
		this.finish();
	}

	/**
	 * 监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Intercepting back routes it through reback, so the result carries the flag.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 限制返回操作
			reback();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * 
	 * @方法描述：获取笔记内容信息
	 * @Return NoteInfo 笔记内容信息
	 */
	private NoteInfo GetInfo() {
		// Passes a filter fragment starting with " and " for the helper to add to its query.
		return helper.find(" and wid=" + wid +" and vtype=" +vtype);
	}

}
