/*
 * Controls MessageService with two buttons that share one explicit intent: continue starts the
 * service while ismessagepush is true, and exit stops it.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyteza.service.MessageService;

public class MessageActivity extends Activity
{
	private Intent intent_service;
	/**
	 * Only set here, so continue starts the service on each press; startService on a running
	 * service delivers the intent again instead of creating a second instance.
	 */
	boolean ismessagepush = true;
	private Button mbtn_continue, mbtn_exit;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message);
		intent_service = new Intent(MessageActivity.this,
				MessageService.class);
		mbtn_continue = (Button) this.findViewById(R.id.btn_continue);
		mbtn_continue.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (ismessagepush == true)
				{
					MessageActivity.this.startService(intent_service);
				}
			}
		});
		mbtn_exit = (Button) this.findViewById(R.id.btn_exit);
		mbtn_exit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				MessageActivity.this.stopService(intent_service);
			}
		});
	}
}
