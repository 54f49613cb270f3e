/*
 * Opens the MenuBaseActivity screen with the return button shown and the navigation button hidden.
 * It then calls setVtype(0) after the base onCreate has set up the views.
 */
package com.cyteza.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyteza.baseActivity.MenuBaseActivity;

public class MenuActivity extends MenuBaseActivity
{
	private Button mbtn_navigation, mbtn_return;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mbtn_return = (Button) this.findViewById(R.id.btn_return);
		mbtn_navigation = (Button) this.findViewById(R.id.btn_navigation);
		mbtn_return.setVisibility(View.VISIBLE);
		mbtn_navigation.setVisibility(View.GONE);
		super.setVtype(0);
	}
}
