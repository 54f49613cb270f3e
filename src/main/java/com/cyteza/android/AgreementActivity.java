/*
 * Shows the registration agreement layout; its only behavior is a return button that finishes the
 * activity and goes back to the screen that started it.
 */
package com.cyteza.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 用户注册协议
 */
public class AgreementActivity extends Activity {

	private Button mbtn_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);

		mbtn_return = (Button) findViewById(R.id.btn_return);
		mbtn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AgreementActivity.this.finish();
			}
		});
	}

}
