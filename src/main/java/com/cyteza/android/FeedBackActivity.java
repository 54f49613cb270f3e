/*
 * Lets the user send feedback text plus optional contact details. On submit, both fields are
 * trimmed and their =, ' and ; characters are replaced with full-width look-alikes. If the network
 * is available and the content is not empty, WebService.AddFeedback runs on a worker thread. Its
 * result reaches mUIHandler, which shows a toast and closes the screen on success. A TextWatcher
 * keeps a "count/500" label current and cuts input beyond 500 characters.
 */
package com.cyteza.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.NetworkHelper;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.WebService;

public class FeedBackActivity extends Activity {

	private static final int WHAT_DID_LOAD_DATA = 1;
	private Button mbtn_return;
	private Button mbtn_submit;
	private EditText mtxt_content;
	private TextView mtxt_ts;
	private EditText mtxt_email;
	private TextView mtxt_titlebar;
	private int curnum = 0;
	private static final int MAXNUM = 500;
	private WebService webService;
	private ScreenBrightnessService screenService;
	/**
	 * A Handler built with no arguments binds to the thread that creates the activity, so toasts
	 * and finish() run on the UI thread.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				int rel = msg.arg1;
				// Only 0 counts as failure, and any non-zero value closes the screen as a success;
				// the screen stays open after a failure so the user can retry.
				if (rel == 0) {
					Toast.makeText(FeedBackActivity.this, "提交失败，请稍后重试",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					Toast.makeText(
							FeedBackActivity.this,
							"您的问题已成功提交，感谢你关注"
									+ getString(R.string.app_name) + "！",
							Toast.LENGTH_LONG).show();
					FeedBackActivity.this.finish();
				}
				break;

			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_yjfk);
		
		screenService=new ScreenBrightnessService();
		screenService.setScreen(this);
		
		webService = new WebService(this);
		mbtn_return = (Button) findViewById(R.id.btn_return);
		mbtn_submit = (Button) findViewById(R.id.btn_submit);
		mtxt_titlebar = (TextView) findViewById(R.id.txt_titlebar);
		mtxt_titlebar.setText(getString(R.string.more_yjfk));
		mtxt_content = (EditText) findViewById(R.id.txt_content);
		mtxt_ts = (TextView) findViewById(R.id.txt_ts);
		mtxt_ts.setText(String.valueOf(curnum) + "/" + MAXNUM);
		mtxt_email = (EditText) findViewById(R.id.txt_email);

		mbtn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});

		mbtn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Example: "a=b;c" becomes "a＝b；c". Trimming happens before the replacements.
				String content = mtxt_content.getText().toString().trim()
						.replace("=", "＝").replace("'", "‘").replace(";", "；");
				String lxfs = mtxt_email.getText().toString().trim()
						.replace("=", "＝").replace("'", "‘").replace(";", "；");
				// 检查网络
				boolean isnetwork = NetworkHelper.isNetworkAvailable(FeedBackActivity.this);
				if (isnetwork) {
					// Only the content is required; the contact field may be empty.
					if (content.length() == 0) {
						Toast.makeText(FeedBackActivity.this, "请填写内容", Toast.LENGTH_LONG)
								.show();
					} else {
						// Final copies let the anonymous Thread capture the values.
						final String strcontent = content;
						final String strlxfs = lxfs;
						new Thread() {
							public void run() {
								int rel = 0;
								try {
									rel = webService.AddFeedback(strcontent, strlxfs);
								} catch (Exception e) {
									// Any exception from the web call is reported as the failure
									// result 0.
									rel = 0;
								}
								Message msg = mUIHandler.obtainMessage();
								msg.what = WHAT_DID_LOAD_DATA;
								msg.arg1 = rel;
								mUIHandler.sendMessage(msg);
							}
						}.start();
					}
				} else {
					Toast.makeText(FeedBackActivity.this,
							getResources().getString(R.string.network_null),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		mtxt_content.addTextChangedListener(watcher);
	}

	/**
	 * onTextChanged stores the new text in temp before afterTextChanged runs, so temp is set by
	 * the time the length check reads it.
	 */
	private TextWatcher watcher = new TextWatcher() {
		private CharSequence temp;
		private int selectionEnd;
		private int selectionStart;

		public void afterTextChanged(Editable s) {
			curnum = s.length();
			mtxt_ts.setText(String.valueOf(curnum) + "/" + MAXNUM);
			selectionStart = mtxt_content.getSelectionStart();
			selectionEnd = mtxt_content.getSelectionEnd();
			// Example: typing a 501st character at the end leaves the cursor at 501, and
			// delete(500, 501) removes that character. Editing s here fires the watcher again,
			// which refreshes the counter.
			if (temp.length() > MAXNUM) {
				s.delete(selectionStart - 1, selectionEnd);
				mtxt_content.setSelection(selectionEnd);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	};
}
