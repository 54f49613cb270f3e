/*
 * Shows a static about screen: it loads the about layout, makes the return button close the
 * activity, and renders a fixed HTML snippet into the content text view.
 */
package com.cyteza.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends Activity {

	private TextView mcontent;
	private Button mbtn_return;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		mbtn_return = (Button) findViewById(R.id.btn_return);
		mbtn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});

		mcontent = (TextView) this.findViewById(R.id.txt_code);
		String txtcode = "本软件由“示例学堂”开发打包。<br/>";
		txtcode += "“示例学堂”是一个云端有机结合的终身学习平台，能够快速地建立起其在线培训专区。<br/>";
		txtcode += "其下有多个网站：<br/>";
		txtcode += "www.site-a.example<br/>";
		txtcode += "www.site-b.example<br/>";
		txtcode += "www.site-c.example<br/>";
		txtcode += "www.site-d.example<br/>";
		txtcode += "客服热线：<br/>400-000-0001、400-000-0002";
		// Html.fromHtml turns the <br/> tags into real line breaks; passing the raw string to
		// setText would show the tags as literal text.
		mcontent.setText(Html.fromHtml(txtcode));
	}

}
