/*
 * Exercises member registration from the menu through Login to Register, checking the server's
 * members table and the local MemberHelper store. Each test calls openRegister first, and it
 * returns only once the CheckView holds the screen's checkNum array, so submit can read the digits
 * to type. The first test opens and closes the agreement screen, registers, and follows the
 * hand-off to the courses screen. The second runs every rejected form through one Register
 * instance and ends with a name the server already has.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.cyteza.dbo.MemberHelper;
import com.quatevo.view.CheckView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

	/** Menu 在线课件 (mid 10) opens Login; its 注册 opens Register, once the captcha is drawn. */
	private Register openRegister() {
		MenuActivity menu = start(MenuActivity.class, new Intent().putExtra("cid", 1).putExtra("ocid", 1));
		tapItem((GridView) menu.findViewById(R.id.mainlist), 9);
		Login login = next(menu, Login.class);
		login.findViewById(R.id.btn_register).performClick();
		final Register reg = next(login, Register.class);
		// == compares array references, so the view must hold the very array the activity keeps in
		// checkNum, not just equal digits.
		waitFor("captcha", () -> ((CheckView) reg.findViewById(R.id.checkView)).getCheckNum() == reg.checkNum);
		return reg;
	}

	/** Fills the form, typing the captcha's digits as drawn by the CheckView, and taps 注册. */
	private static void submit(Register reg, String name, String pwd, String qrpwd, String email, boolean rightCode) {
		String code = "";
		for (int d : ((CheckView) reg.findViewById(R.id.checkView)).getCheckNum()) {
			// Each digit is appended as its decimal text, so digits 3, 0, 7 give the code 307.
			code += d;
		}
		((EditText) reg.findViewById(R.id.txt_name)).setText(name);
		((EditText) reg.findViewById(R.id.txt_pwd)).setText(pwd);
		((EditText) reg.findViewById(R.id.txt_qrpwd)).setText(qrpwd);
		((EditText) reg.findViewById(R.id.txt_email)).setText(email);
		((EditText) reg.findViewById(R.id.txt_code)).setText(rightCode ? code : "x" + code);
		reg.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void registersTheNewMemberAndOpensItsCourses() throws Exception {
		final Register reg = openRegister();
		reg.findViewById(R.id.txt_content).performClick();
		AgreementActivity agreement = next(reg, AgreementActivity.class);
		agreement.findViewById(R.id.btn_return).performClick();
		// The agreement screen's return button finishes that screen, leaving Register underneath
		// with its form.
		assertTrue(agreement.isFinishing());

		submit(reg, "newbie", "secret1", "secret1", "newbie@mail.example", true);
		// Register finishing is the sign that the registration succeeded and the screen moved on.
		waitFor("courses screen", () -> reg.isFinishing());
		Intent courses = shadowOf(reg).getNextStartedActivity();
		assertEquals(CurriculumActivity.class.getName(), courses.getComponent().getClassName());
		assertEquals("newbie", courses.getStringExtra("uaccount"));
		assertEquals(1, courses.getIntExtra("ocid", 0));
		JSONArray members = server.table("members");
		// The new member is taken to be the table's last row.
		JSONObject added = members.getJSONObject(members.length() - 1);
		assertEquals("newbie", added.getString("uaccount"));
		assertEquals("newbie@mail.example", added.getString("uemail"));
		// Finding the same uid in the local member store shows the registration also saved the
		// member on the phone.
		assertEquals("newbie", new MemberHelper(reg).find(added.getInt("uid")).uaccount);
	}

	@Test
	public void eachFieldCheckAndATakenNameGiveTheirToasts() {
		Register reg = openRegister();
		String[][] cases = {
				{ "", "secret1", "secret1", "a@b.example", "会员名为必填项" },
				{ "ab", "secret1", "secret1", "a@b.example", "会员名长度为3-20位" },
				{ "abcdefghijklmnopqrstu", "secret1", "secret1", "a@b.example", "会员名长度为3-20位" },
				{ "newbie", "", "", "a@b.example", "密码为必填项" },
				{ "newbie", "12345", "12345", "a@b.example", "密码长度为6-16位" },
				{ "newbie", "12345678901234567", "12345678901234567", "a@b.example", "密码长度为6-16位" },
				{ "newbie", "secret1", "secret2", "a@b.example", "两次输入的密码不一致" },
				{ "newbie", "secret1", "secret1", "", "邮箱为必填项" },
				{ "newbie", "secret1", "secret1", "a@b", "邮箱格式不正确" } };
		for (String[] c : cases) {
			submit(reg, c[0], c[1], c[2], c[3], true);
			// The message joins name, password and email so a failing case can be identified; each
			// case must leave its own toast as the latest one.
			assertEquals(c[0] + "/" + c[1] + "/" + c[3], c[4], ShadowToast.getTextOfLatestToast());
		}
		// Valid fields with a wrong code isolate the captcha check.
		submit(reg, "newbie", "secret1", "secret1", "a@b.example", false);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// The table still holds its single row, so none of the rejected forms was sent through;
		// the taken-name case below reuses that existing account.
		assertEquals(1, server.table("members").length());

		submit(reg, "student", "secret1", "secret1", "a@b.example", true);
		waitForToast("该用户名已被注册");
		assertEquals(1, server.table("members").length());
		// A taken name must start no activity, unlike the successful case that opens the courses
		// screen.
		assertNull(shadowOf(reg).getNextStartedActivity());
	}
}
