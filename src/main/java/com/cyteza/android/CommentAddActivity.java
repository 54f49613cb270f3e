/*
 * Lets the user write a comment of up to `MAXNUM` characters for item `wid` and type `vtype`. It
 * submits the comment through `WebService` on a background thread and reports the outcome on the
 * UI thread via `mUIHandler`. The return button, the back key and a successful submit all leave
 * through `reback`. That method hands `Isupdate` back to the caller as `"isupdate"` with result
 * code 1, so the list screen knows whether to refresh.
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

import com.cyteza.model.CommentInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.WebService;

public class CommentAddActivity extends Activity {
	private Button mbtn_return;
	private Button mbtn_submit;
	private EditText mtxt_content;
	private TextView mtxt_ts;
	private ScreenBrightnessService screenService;
	private CommentInfo info;
	private WebService webService;
	private int wid;
	private int vtype;
	/**
	 * Current text length, shown as `"n/500"` under the input.
	 */
	private int curnum = 0;
	private static final int MAXNUM = 500;
	private static final int WHAT_DID_LOAD_DATA = 1;
	private boolean Isupdate = false;
	public final static int RESULT_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		screenService = new ScreenBrightnessService();
		screenService.setScreen(this);
		webService = new WebService(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		wid = bundle.getInt("wid");
		vtype = bundle.getInt("vtype");
		mbtn_return = (Button) this.findViewById(R.id.btn_return);
		mbtn_submit = (Button) this.findViewById(R.id.btn_submit);
		mtxt_content = (EditText) this.findViewById(R.id.txt_content);
		mtxt_ts = (TextView) this.findViewById(R.id.txt_ts);
		mbtn_return.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				reback();
			}
		});

		mbtn_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String content = mtxt_content.getText().toString().trim();
				// Whitespace-only input is rejected, but the text stored at property 4 is the
				// untrimmed `Editable`.
				if (content.length() == 0) {
					Toast.makeText(CommentAddActivity.this, "请填写评价内容",
							Toast.LENGTH_LONG).show();
				} else {
					info = new CommentInfo();
					// Fills properties 2, 3, 1 and 4 of the new comment with `wid`, 0, `vtype` and
					// the text.
					info.setProperty(2, wid);
					info.setProperty(3, 0);
					info.setProperty(1, vtype);
					info.setProperty(4, mtxt_content.getText());
					new Thread() {
						public void run() {
							try {
								// Written on the worker thread and read by the handler after the
								// message arrives. If `ComitComment` throws, no message is sent,
								// so no toast appears and `Isupdate` keeps its previous value.
								Isupdate = webService.ComitComment(info);
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_LOAD_DATA);
								msg.sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		});
		mtxt_content.addTextChangedListener(watcher);
	}

	/**
	 * The result code is 1 whether or not a comment was sent; the caller looks at `"isupdate"` to
	 * tell them apart.
	 */
	private void reback() {
		Intent intent = new Intent();
		intent.putExtra("isupdate", Isupdate);
		setResult(RESULT_CODE, intent);
		finish();
	}

	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// Success closes the screen; failure keeps the text on screen so the user can
				// submit again.
				if (Isupdate) {
					Toast.makeText(CommentAddActivity.this, "评论已提交！",
							Toast.LENGTH_LONG).show();
					reback();
				} else {
					Toast.makeText(CommentAddActivity.this,
							"评论提交失败,稍后重试！", Toast.LENGTH_LONG).show();
				}
				break;

			}
		}

	};

	private TextWatcher watcher = new TextWatcher() {
		private CharSequence temp;

		private int selectionStart;

		private int selectionEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Updates the counter, then removes the character before the cursor once the length passes
		// `MAXNUM`. For example, a 501st character typed at the end deletes range 500 to 501. The
		// deletion re-enters this watcher, so the counter settles on the shortened length.
		public void afterTextChanged(Editable s) {
			curnum = s.length();
			mtxt_ts.setText(new StringBuilder(String.valueOf(curnum)).append(
					"/").append(MAXNUM).toString());
			selectionStart = mtxt_content.getSelectionStart();
			selectionEnd = mtxt_content.getSelectionEnd();
			if (temp.length() > MAXNUM) {
				s.delete(selectionStart - 1, selectionEnd);
				mtxt_content.setSelection(selectionEnd);
			}
		}
	};

	/**
	 * The back key goes through `reback` so the caller always gets a result; returning true
	 * consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reback();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
