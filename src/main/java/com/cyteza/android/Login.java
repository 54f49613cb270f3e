/*
 * Login screen that pre-fills the last stored account and checks the entered credentials on a
 * WorkThread. On resume, a load job reads the most recent member by logintime and posts it to
 * mUIHandler. mUIHandler fills in the name, and also the decrypted password when the remember flag
 * is set. Login runs onSave, which starts a save job. That job sends the name and the MD5 of the
 * password to WebService.GetMember, stores the result locally, and posts it back. The handler then
 * opens CurriculumActivity or shows an error. The shared flag workState stays false while a job is
 * pending and becomes true once the handler has processed the job's message.
 */
package com.cyteza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.ConvertHelper;
import com.quatevo.helper.NetworkHelper;
import com.cyteza.dbo.MemberHelper;
import com.cyteza.model.MemberInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.WebService;

import java.util.List;

public class Login extends Activity
{
	private ImageView imgsave;
	private TextView txtsave;
	private EditText txtuname, txtupwd;
	/**
	 * Issave holds the remember-password choice and starts as true. Isok records whether the
	 * current network was accepted.
	 */
	private boolean Issave = true, Isok = false;
	private Dialog netdialog;
	private Context mContext;
	private Button btnlogin, btnRegister;
	private int cid, ocid;
	private WebService webService;
	private MemberHelper helper;
	private ScreenBrightnessService screenService;
	private final static int WHAT_DID_LOAD_DATA = 1;
	private final static int WHAT_ON_SAVE = 2;
	/**
	 * Set to false before a job starts and back to true only in mUIHandler, so it tells onResume
	 * and onPause whether a job is still pending.
	 */
	private Boolean workState = false;
	private WorkThread mWorkThread;
	/**
	 * Chooses what WorkThread.run does: 1 loads, 2 saves. onSave sets it to 2 and nothing sets it
	 * back, so a thread started later from onResume runs save.
	 */
	private int workType = 1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mContext = this;
		screenService = new ScreenBrightnessService();
		screenService.setScreen(mContext);
		checkNet();
		webService = new WebService(mContext);
		helper = new MemberHelper(mContext);
		Intent intent = getIntent();// 获取前一个activity传递过来的数据
		Bundle bundle = intent.getExtras();
		cid = bundle.getInt("cid");
		ocid = bundle.getInt("ocid");
		txtuname = (EditText) this.findViewById(R.id.txt_name);
		txtupwd = (EditText) this.findViewById(R.id.txt_pwd);
		imgsave = (ImageView) findViewById(R.id.ckb_box);
		imgsave.setOnClickListener(savelistener);
		txtsave = (TextView) findViewById(R.id.txt_ts);
		txtsave.setOnClickListener(savelistener);
		btnlogin = (Button) this.findViewById(R.id.btn_submit);
		btnlogin.setOnClickListener(loginlistener);
		btnRegister = (Button) this.findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(Login.this, Register.class);// 切换Activity
				intent.putExtra("cid", cid);
				intent.putExtra("ocid", ocid);
				Login.this.startActivity(intent);
				Login.this.finish();
			}
		});
	}

	@Override
	protected void onResume()
	{
		screenService.setScreen(mContext);
		// A new thread is started only while no job has finished yet. After the handler sets
		// workState, resuming does not reload.
		if (!workState)
		{
			mWorkThread = new WorkThread();
			mWorkThread.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Interrupts the pending job when leaving the screen. run() never checks the interrupt, so
		// a job already running still posts its message.
		if (!workState)
		{
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		super.onPause();
	}

	private View.OnClickListener savelistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (Issave)
			{ // 当前为开启状态
				Issave = false;
				imgsave.setImageResource(android.R.drawable.checkbox_off_background);
			}
			else
			{ // 当前为关闭状态
				Issave = true;
				imgsave.setImageResource(android.R.drawable.checkbox_on_background);
			}
		}
	};
	private View.OnClickListener loginlistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String uname = txtuname.getText().toString();
			String upwd = txtupwd.getText().toString();
			if (uname.equals(""))
			{
				Toast.makeText(mContext, "账号为必填项", Toast.LENGTH_SHORT).show();
			}
			else if (upwd.equals(""))
			{
				Toast.makeText(mContext, "密码为必填项", Toast.LENGTH_SHORT).show();
			}
			else
			{
				onSave();
			}
		}
	};

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; the worker threads reach
	 * the views only through it.
	 */
	private Handler mUIHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case WHAT_DID_LOAD_DATA:
					if (msg.obj != null)
					{
						MemberInfo model = (MemberInfo) msg.obj;
						txtuname.setText(model.getProperty(1).toString());
						// Property 8 is the stored remember flag and property 3 the encrypted
						// password, both written by GetData.
						Issave = model.getProperty(8).toString().equals("1") == true ? true
								: false;
						if (Issave)
						{
							txtupwd.setText(ConvertHelper.decrypt(model.getProperty(3)
									.toString()));
							imgsave.setImageResource(android.R.drawable.checkbox_on_background);
						}
						else
						{
							imgsave.setImageResource(android.R.drawable.checkbox_off_background);
						}
					}
					// Marks the load job done even when no stored member exists.
					workState = true;
					break;
				case WHAT_ON_SAVE:
					if (msg.obj != null)
					{
						MemberInfo mm = (MemberInfo) msg.obj;
						Intent intent = new Intent();
						intent.setClass(Login.this, CurriculumActivity.class);// 切换Activity
						intent.putExtra("cid", cid);
						intent.putExtra("uaccount", mm.uaccount);
						intent.putExtra("ocid", ocid);
						Login.this.startActivity(intent);
					}
					else
					{
						Toast.makeText(mContext,
								"用户名或密码不正确，请重新输入！",
								Toast.LENGTH_SHORT).show();
					}
					// Marks the save job done whether login succeeded or not, so a later resume
					// does not start another job.
					workState = true;
					break;
			}
		}
	};

	/**
	 * 工作线程
	 */
	private class WorkThread extends Thread
	{
		public void load()
		{
			// obtainMessage binds the message to mUIHandler, so sendToTarget hands the result to
			// the UI thread.
			Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			msg.obj = initData();
			msg.sendToTarget();
		}

		public void save()
		{
			Message msg = mUIHandler.obtainMessage(WHAT_ON_SAVE);
			msg.obj = GetData();
			msg.sendToTarget();
		}

		@Override
		public void run()
		{
			// Any workType other than 1 or 2 makes the thread end without posting anything, which
			// leaves workState false.
			switch (workType)
			{
				case 1:// 加载数据
					load();
					break;
				case 2:// 保存数据
					save();
					break;
			}
		}
	}

	public void onSave()
	{
		// Drops any earlier thread before starting the save job, so one reference at most is kept
		// in mWorkThread.
		if (mWorkThread != null)
		{
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		workState = false;
		workType = 2;
		mWorkThread = new WorkThread();
		mWorkThread.start();
	}

	/**
	 * With no connection, Isok is false and the dialog is shown with type 0. Otherwise, if not yet
	 * accepted, a GetNetwork value of 2 is accepted. Any other value opens the dialog with that
	 * value as its type.
	 */
	private void checkNet()
	{
		Boolean isnetwork = NetworkHelper.isNetworkAvailable(mContext);
		if (!isnetwork)
		{
			Isok = false;
			CreateDialog(0);
		}
		else if (Isok == false)
		{
			int network = NetworkHelper.GetNetwork(mContext);
			if (network == 2)
			{
				Isok = true;
			}
			else
			{
				Isok = false;
				CreateDialog(network);
			}
		}
	}

	private void CreateDialog(int type)
	{
		netdialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.nonet, (ViewGroup) findViewById(R.id.prog_layout));
		Button btn_continue = (Button) v.findViewById(R.id.btn_continue);
		Button btn_submit = (Button) v.findViewById(R.id.btn_submit);
		Button btn_exit = (Button) v.findViewById(R.id.btn_exit);
		TextView txt_ts = (TextView) v.findViewById(R.id.txt_ts);
		builder.setTitle(getResources().getString(R.string.net_noexit));
		builder.setCancelable(false);
		// Type 0 hides the continue button and type 1 shows it; other types keep the layout's
		// default text and visibility.
		if (type == 0)
		{
			txt_ts.setText(getResources().getString(R.string.net_no));
			btn_continue.setVisibility(View.GONE);
		}
		else if (type == 1)
		{
			txt_ts.setText(getResources().getString(R.string.net_3G));
			btn_continue.setVisibility(View.VISIBLE);
		}
		builder.setView(v);
		btn_continue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Continue closes the dialog and accepts the current network.
				netdialog.cancel();
				Isok = true;
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				netdialog.cancel();
			}
		});
		btn_exit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				netdialog.cancel();
				Login.this.finish();
			}
		});
		netdialog = builder.create();
		if (netdialog != null)
		{
			netdialog.show();
		}
	}

	private MemberInfo initData()
	{
		MemberInfo model = null;
		// Sorting by logintime descending puts the most recently stored member first.
		List<MemberInfo> list = helper.getData(" order by logintime desc");
		if (list != null)
		{
			model = list.get(0);
		}
		return model;
	}

	private MemberInfo GetData()
	{
		MemberInfo model = null;
		String uname = txtuname.getText().toString();
		String upwd = txtupwd.getText().toString();
		try
		{
			// Runs on the worker thread. The password goes to the web service as an MD5 hash.
			model = webService.GetMember(uname, ConvertHelper.MD5(upwd));
			if (model != null)
			{
				// Stores the remember choice as 1 or 0, and the password encrypted so the load
				// path can decrypt it.
				model.setProperty(8, Issave == true ? 1 : 0);
				model.setProperty(3, ConvertHelper.encrypt(upwd));
				// Updates the local row when a member with this uid exists and adds one otherwise,
				// so each uid is kept once.
				long count = helper.getCount(" and uid="
						+ model.getProperty(0));
				if (count > 0)
					helper.update(model);
				else
					helper.add(model);
			}
			else
			{
				Toast.makeText(mContext,
						"用户名或密码不正确1，请重新输入！",
						Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception err)
		{
		}
		return model;
	}
}
