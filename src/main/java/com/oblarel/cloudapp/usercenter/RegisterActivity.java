/*
 * Shows one form for registering or for resetting a password, chosen by the "findpassword" extra.
 * After local checks on the fields, RegisterTask sends the request through LoginActivity.member
 * with type "register" or "findpassword" and reads the server's reply text. "Success" opens the
 * login page in the frame; any other text, or a default message when the reply cannot be read, is
 * shown as a toast.
 */
package com.oblarel.cloudapp.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblarel.cloudapp.activity.ZitianNewsActivity;
import com.oblarel.cloudapp.appbywta.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Register page, or find password when the "findpassword" extra is present. Success opens the
 * login page; a failure shows the server's text.
 */
public class RegisterActivity extends Activity {
	TextView title;
	EditText telephone, password, repassword;
	Button submit;
	/**
	 * Sent as the request type; onCreate switches it to "findpassword" when that extra is present.
	 */
	String type = "register";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		title = (TextView) findViewById(R.id.register_title);
		telephone = (EditText) findViewById(R.id.register_telephone);
		password = (EditText) findViewById(R.id.register_password);
		repassword = (EditText) findViewById(R.id.register_repassword);
		submit = (Button) findViewById(R.id.register_submit);

		// Only the presence of the extra matters, not its value.
		if (getIntent().hasExtra("findpassword")) {
			type = "findpassword";
			title.setText("找回密码");
		} else {
			title.setText("注册");
		}
		// Prefills the telephone passed from the login page, if any.
		if (getIntent().getStringExtra("telephone") != null) {
			telephone.setText(getIntent().getStringExtra("telephone"));
		}

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String tel = telephone.getText().toString().trim();
				String pwd = password.getText().toString();
				String pwd2 = repassword.getText().toString();
				// Empty fields are reported before a password mismatch, and no request is sent
				// unless both checks pass.
				if (tel.length() == 0 || pwd.length() == 0 || pwd2.length() == 0) {
					Toast.makeText(RegisterActivity.this, "请填写手机号和密码",
							Toast.LENGTH_SHORT).show();
				} else if (!pwd.equals(pwd2)) {
					Toast.makeText(RegisterActivity.this, "两次输入的密码不一致",
							Toast.LENGTH_SHORT).show();
				} else {
					new RegisterTask(tel, pwd).execute();
				}
			}
		});
	}

	class RegisterTask extends AsyncTask<Void, Void, String> {
		String tel, pwd;

		RegisterTask(String tel, String pwd) {
			this.tel = tel;
			this.pwd = pwd;
		}

		@Override
		protected String doInBackground(Void... params) {
			return LoginActivity.member(RegisterActivity.this, type, tel, pwd);
		}

		@Override
		protected void onPostExecute(String result) {
			// Kept when the reply is missing or does not have the expected shape.
			String text = "提交失败，请稍后再试";
			try {
				// "error" holds a JSON array written as a string, so it is parsed a second time;
				// for example {"error":"[{\"Text\":\"Success\"}]"} gives the text "Success".
				JSONArray array = new JSONArray(new JSONObject(result)
						.getString("error"));
				text = array.getJSONObject(0).getString("Text");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The match ignores case, so "success" also counts.
			if (text.equalsIgnoreCase("Success")) {
				Intent intent = new Intent(RegisterActivity.this,
						ZitianNewsActivity.class);
				intent.putExtra("First", "login");
				startActivity(intent);
			} else {
				Toast.makeText(RegisterActivity.this, text, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
