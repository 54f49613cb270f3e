/*
 * Navigation screen built on MenuBaseActivity; after the base onCreate runs, it hides the return
 * button, shows the navigation button and passes view type 1 to the base class.
 */
package com.cyteza.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyteza.baseActivity.MenuBaseActivity;

public class NavigationActivity extends MenuBaseActivity {
	
	private Button mbtn_return;
	private Button mbtn_navigation;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mbtn_return = (Button) findViewById(R.id.btn_return);
		mbtn_navigation = (Button) findViewById(R.id.btn_navigation);
		mbtn_return.setVisibility(View.GONE);
		mbtn_navigation.setVisibility(View.VISIBLE);
		super.setVtype(1);
	}
}
