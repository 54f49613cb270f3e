/*
 * Shows contact details for id `cid`, read through `XMLService`, and links to `NavigationActivity`
 * and `CourseActivity`. Both child screens are started with `REQUEST_CODE`. When one returns
 * result 1 with `"back"` equal to 1, this screen closes too, so a chain of screens unwinds
 * together.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyteza.model.ContactInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.XMLService;

public class ContactActivity extends Activity {
	private Button mbtn_return;
	private Button mbtn_navigation;
	private TextView mtxt_foot;
	private TextView mtxt_free;
	private TextView mtxt_tel;
	private TextView mtxt_fax;
	private TextView mtxt_email;
	private TextView mtxt_address;
	private TextView mtxt_code;
	private ContactInfo info;
	private XMLService xmlService;
	/** The screen service. */
	private ScreenBrightnessService screenService;
	/**
	 * All three ids come from the launching intent and are passed on to `NavigationActivity`. Only
	 * `cid` is used to load the contact and to open `CourseActivity`.
	 */
	private int cid;
	private int ocid;
	private int mid;
	protected static final int REQUEST_CODE = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		screenService = new ScreenBrightnessService();
		screenService.setScreen(this);
		xmlService = new XMLService();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must be present; a missing key reads as 0.
		cid = bundle.getInt("cid");
		ocid = bundle.getInt("ocid");
		mid = bundle.getInt("mid");
		mbtn_return = (Button) this.findViewById(R.id.btn_return);
		mbtn_return.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		mbtn_navigation = (Button) this.findViewById(R.id.btn_navigation);
		mbtn_navigation.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ContactActivity.this, NavigationActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("ocid", ocid);
				intent.putExtra("mid", mid);
				startActivityForResult(intent, REQUEST_CODE);

			}
		});
		mtxt_foot = (TextView) this.findViewById(R.id.txt_foot);
		mtxt_foot.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ContactActivity.this, CourseActivity.class);
				intent.putExtra("cid", cid);
				startActivityForResult(intent, REQUEST_CODE);

			}
		});
		mtxt_free = (TextView) this.findViewById(R.id.txt_free);
		mtxt_tel = (TextView) this.findViewById(R.id.txt_tel);
		mtxt_fax = (TextView) this.findViewById(R.id.txt_fax);
		mtxt_email = (TextView) this.findViewById(R.id.txt_email);
		mtxt_address = (TextView) this.findViewById(R.id.txt_address);
		mtxt_code = (TextView) this.findViewById(R.id.txt_code);
		// A `null` result or an exception leaves every field with its layout text; the exception
		// is only printed.
		try {
			info = xmlService.GetContact(this, cid);
			if (info != null) {
				mtxt_address.setText(info.getAddress());
				mtxt_code.setText(info.getCode());
				mtxt_email.setText(info.getEmail());
				mtxt_fax.setText(info.getFax());
				mtxt_free.setText(info.getFree());
				mtxt_tel.setText(info.getTel());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Reapplies the brightness each time the screen returns to the front, not only when it is
		// created.
		screenService.setScreen(this);
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the code matches, the returned intent must carry extras, since `"back"` is read
		// from them directly.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			int back = data.getExtras().getInt("back");
			if (back == 1) {
				finish();
			}
		}
	}
}
