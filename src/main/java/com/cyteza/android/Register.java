/*
 * Runs the member registration screen: it validates the form, shows a four-digit captcha, and
 * submits the registration on a background thread. The screen reads cid and ocid from the
 * launching intent and passes them on to every screen it opens. Each job runs on a new WorkThread
 * whose kind comes from workType. The thread posts a message to mUIHandler, which does every view
 * update on the UI thread. workState is false while a job's result is still pending, and onResume
 * and onPause read it to decide whether to start or stop a thread.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.CheckGetUtil;
import com.quatevo.helper.ConvertHelper;
import com.quatevo.helper.NetworkHelper;
import com.quatevo.view.CheckView;
import com.cyteza.dbo.MemberHelper;
import com.cyteza.model.MemberInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity {
	private Context mContext;
	private ScreenBrightnessService screenService;
	private WebService webService;
	private MemberHelper helper;
	private int cid;
	private int ocid;
	private CheckView mCheckView;
	private ImageView imgsave;
	private TextView txtsave;
	private EditText txtuname;
	private EditText txtupwd;
	private EditText txtqrpwd;
	private EditText txtcode;
	private EditText txtemail;
	private TextView txtxy;
	private Button btnlogin;
	private Button btnRegister;
	/**
	 * Flipped by savelistener, which also swaps the checkbox image to match; it starts checked.
	 */
	private boolean Issave = true;
	/**
	 * Set false whenever a job is started and true by mUIHandler once that job's message is
	 * handled, whatever the outcome.
	 */
	private Boolean workState = false;
	/**
	 * 1 loads a new captcha and 2 submits the registration; it must be set before the WorkThread
	 * starts, because run reads it only once.
	 */
	private int workType = 1;
	private WorkThread mWorkThread;
	/**
	 * The captcha digits shown in mCheckView; registerlistener joins them and compares the result
	 * with the typed code, so {3,0,7,1} must be entered as "3071".
	 */
	int[] checkNum = new int[4];
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_SAVE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		mContext = this;
		screenService = new ScreenBrightnessService();
		screenService.setScreen(mContext);
		checkNet();
		webService = new WebService(mContext);
		helper = new MemberHelper(mContext);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getInt returns 0 when the extra is absent, and that 0 is then forwarded to every screen
		// opened from here and to the register call.
		cid = bundle.getInt("cid");
		ocid = bundle.getInt("ocid");
		mCheckView = (CheckView) findViewById(R.id.checkView);
		// Tapping the captcha starts a load job, which draws a fresh set of digits.
		mCheckView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
		txtuname = (EditText) findViewById(R.id.txt_name);
		txtupwd = (EditText) findViewById(R.id.txt_pwd);
		txtqrpwd = (EditText) findViewById(R.id.txt_qrpwd);
		txtcode = (EditText) findViewById(R.id.txt_code);
		txtemail = (EditText) findViewById(R.id.txt_email);
		imgsave = (ImageView) findViewById(R.id.ckb_box);
		imgsave.setOnClickListener(savelistener);
		txtsave = (TextView) findViewById(R.id.txt_ts);
		txtsave.setOnClickListener(savelistener);
		txtxy = (TextView) findViewById(R.id.txt_content);
		txtxy.setOnClickListener(xylistener);
		btnlogin = (Button) findViewById(R.id.btn_submit);
		// Switches to Login with the same cid and ocid, and closes this screen.
		btnlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, Login.class);
				intent.putExtra("cid", cid);
				intent.putExtra("ocid", ocid);
				startActivity(intent);
				finish();
			}
		});
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(registerlistener);
	}

	/**
	 * Updates a view, so it is only called from mUIHandler on the UI thread.
	 */
	public void initCheckNum() {
		checkNum = CheckGetUtil.getCheckNum();
		mCheckView.setCheckNum(checkNum);
		mCheckView.invaliChenkNum();
	}

	@Override
	protected void onResume() {
		screenService.setScreen(mContext);
		// Starts a captcha load until a job result has been handled, so the first resume draws the
		// digits and later resumes keep them.
		if (workState == false) {
			mWorkThread = new WorkThread();
			mWorkThread.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (workState == false) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		super.onPause();
	}

	/**
	 * Interrupts and drops any earlier thread before starting a load (type 1) job.
	 */
	public void onLoad() {
		if (mWorkThread != null) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		workState = false;
		workType = 1;
		mWorkThread = new WorkThread();
		mWorkThread.start();
	}

	/**
	 * Reached only from registerlistener after every form check passes.
	 */
	public void onSave() {
		if (mWorkThread != null) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		workState = false;
		workType = 2;
		mWorkThread = new WorkThread();
		mWorkThread.start();
	}

	/**
	 * run reads workType once when it starts; any value other than 1 or 2 does nothing and posts
	 * no message.
	 */
	private class WorkThread extends Thread {
		public void load() {
			Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			msg.sendToTarget();
		}

		/**
		 * GetData does the network and database work on this worker thread, and the response
		 * string travels to the handler in msg.obj.
		 */
		public void save() {
			Message msg = mUIHandler.obtainMessage(WHAT_ON_SAVE);
			msg.obj = GetData();
			msg.sendToTarget();
		}

		@Override
		public void run() {
			switch (workType) {
			case 1:
				load();
				break;
			case 2:
				save();
				break;
			}
		}
	}

	/**
	 * This Handler is built during the activity's construction, so it is tied to the main looper
	 * and runs handleMessage on the UI thread.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA: {
				initCheckNum();
				workState = true;
				break;
			}
			case WHAT_ON_SAVE: {
				if (msg.obj != null) {
					String result = (String) msg.obj;
					try {
						// An empty or non-JSON response throws here and shows the second failure
						// toast.
						JSONObject rsJson = new JSONObject(result);
						if (rsJson != null) {
							// The "isok" value is read as a string: only "true" (any case) counts
							// as success, and any other value shows the server's "ts" message.
							Boolean isok = Boolean.valueOf(rsJson
									.getString("isok"));
							String ts = rsJson.getString("ts");
							if (isok) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										CurriculumActivity.class);
								intent.putExtra("cid", cid);
								// The account passed on is the name as typed, not a value from the
								// server.
								intent.putExtra("uaccount", txtuname.getText().toString());
								intent.putExtra("ocid", ocid);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(mContext, ts, Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(mContext, "注册失败1！",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(mContext, "注册失败2！", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "注册失败3！", Toast.LENGTH_SHORT)
							.show();
				}
				// Set whatever the outcome, so resuming the screen does not start the job again.
				workState = true;
				break;
			}
			}
		}
	};
	private OnClickListener savelistener = new OnClickListener() {
		public void onClick(View v) {
			if (Issave) {
				Issave = false;
				imgsave.setImageResource(android.R.drawable.checkbox_off_background);
			} else {
				Issave = true;
				imgsave.setImageResource(android.R.drawable.checkbox_on_background);
			}
		}
	};
	/**
	 * Opens the agreement screen on top of this one without closing it.
	 */
	private OnClickListener xylistener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, AgreementActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("ocid", ocid);
			startActivity(intent);
		}
	};
	private OnClickListener registerlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String uname = txtuname.getText().toString();
			String upwd = txtupwd.getText().toString();
			String qrpwd = txtqrpwd.getText().toString();
			String code = txtcode.getText().toString();
			String email = txtemail.getText().toString();
			// the expected captcha text is the check digits joined together
			String checkcodeString = "";
			for (int i = 0; i < checkNum.length; i++) {
				checkcodeString += checkNum[i];
			}
			// The checks run in order and only the first failure is reported: name 3-20
			// characters, password 6-16 characters and matching its confirmation, email present
			// and valid per ConvertHelper.isEmail, then the captcha. For example, the name "ab"
			// stops at the length toast.
			if (uname.equals("")) {
				Toast.makeText(mContext, "会员名为必填项", Toast.LENGTH_SHORT).show();
			} else if (uname.length() < 3 || uname.length() > 20) {
				Toast.makeText(mContext, "会员名长度为3-20位", Toast.LENGTH_SHORT).show();
			} else if (upwd.equals("")) {
				Toast.makeText(mContext, "密码为必填项", Toast.LENGTH_SHORT).show();
			} else if (upwd.length() < 6 || upwd.length() > 16) {
				Toast.makeText(mContext, "密码长度为6-16位", Toast.LENGTH_SHORT)
						.show();
			} else if (!upwd.equals(qrpwd)) {
				Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else if (email.equals("")) {
				Toast.makeText(mContext, "邮箱为必填项", Toast.LENGTH_SHORT).show();
			} else if (ConvertHelper.isEmail(email) == false) {
				Toast.makeText(mContext, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
			} else if (!code.equals(checkcodeString)) {
				Toast.makeText(mContext, "验证码不正确", Toast.LENGTH_SHORT).show();
			} else {
				onSave();
			}
		}
	};

	/**
	 * Only warns when no network is available; the screen still loads and lets the user submit.
	 */
	private void checkNet() {
		final Boolean isnetwork = NetworkHelper.isNetworkAvailable(mContext);
		if (isnetwork == false) {
			Toast.makeText(
					mContext,
					getResources().getString(R.string.network_null),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the raw register response, or "" if the call throws. On an "isok" true response it
	 * fetches the member using the MD5 of the password, sets property 8 to 0 and property 3 to the
	 * encrypted password, then stores it locally. Any exception in these steps is swallowed, so a
	 * failed local save leaves the returned string unchanged.
	 */
	private String GetData() {
		String result = "";
		String uname = txtuname.getText().toString();
		String upwd = txtupwd.getText().toString();
		String email = txtemail.getText().toString();
		try {
			result = webService.Register(ocid, uname, upwd, email);
			JSONObject rsJson = new JSONObject(result);
			if (rsJson != null) {
				Boolean isok = Boolean.valueOf(rsJson.getString("isok"));
				if (isok) {
					MemberInfo info = webService.GetMember(uname,
							ConvertHelper.MD5(upwd));
					if (info != null) {
						info.setProperty(8, 0);
						info.setProperty(3, ConvertHelper.encrypt(upwd));
						// Updates the row whose uid matches property 0 if one exists, and inserts
						// it otherwise.
						if (helper.getCount(
								" and uid=" + info.getProperty(0)) > 0) {
							helper.update(info);
						}else{
							helper.add(info);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
}
