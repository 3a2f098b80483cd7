/*
 * Shows the login form and sends the telephone and password to the member server through member(),
 * which RegisterActivity also uses for register and find password. LoginTask makes the request off
 * the main thread; on a non-empty answer it replaces the CollectCach user with this one and opens
 * the member centre, else it shows an error toast. The register and forgot-password buttons both
 * open the register page, carrying the typed telephone.
 */
package com.oblarel.cloudapp.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblarel.cloudapp.activity.ZitianNewsActivity;
import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.CollectCach;
import com.oblarel.cloudapp.utility.HttpDataUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login page: telephone and password. A good login keeps the user in CollectCach and opens the
 * member centre; register and forgot password open the register page.
 */
public class LoginActivity extends Activity {
	EditText telephone, password;
	Button login, register, forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		telephone = (EditText) findViewById(R.id.login_telephone);
		password = (EditText) findViewById(R.id.login_password);
		login = (Button) findViewById(R.id.login_submit);
		register = (Button) findViewById(R.id.login_register);
		forget = (Button) findViewById(R.id.login_forget);

		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The telephone is trimmed but the password is not, so spaces in a password are
				// sent as typed.
				String tel = telephone.getText().toString().trim();
				String pwd = password.getText().toString();
				if (tel.length() == 0 || pwd.length() == 0) {
					Toast.makeText(LoginActivity.this, "请输入手机号和密码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The request runs in a background task because network calls are not allowed on
				// the main thread.
				new LoginTask(tel, pwd).execute();
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(registerIntent());
			}
		});
		forget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = registerIntent();
				intent.putExtra("findpassword", "findpassword");
				startActivity(intent);
			}
		});
	}

	/**
	 * The typed telephone goes along so the register page can fill it in.
	 */
	Intent registerIntent() {
		Intent intent = new Intent(this, ZitianNewsActivity.class);
		intent.putExtra("First", "register");
		intent.putExtra("telephone", telephone.getText().toString().trim());
		return intent;
	}

	/** Asks the member server (type login, register or findpassword) about a telephone and password. */
	static String member(Context context, String type, String tel, String pwd) {
		try {
			return HttpDataUtils.getJsonData(context.getString(R.string.phoneipaddress)
					+ "?type=" + type + "&appid=" + context.getString(R.string.appsid)
					+ "&telephone=" + URLEncoder.encode(tel, "UTF-8")
					+ "&password=" + URLEncoder.encode(pwd, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	class LoginTask extends AsyncTask<Void, Void, String> {
		String tel, pwd;

		LoginTask(String tel, String pwd) {
			this.tel = tel;
			this.pwd = pwd;
		}

		@Override
		protected String doInBackground(Void... params) {
			return member(LoginActivity.this, "login", tel, pwd);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null or malformed answer throws and ends in the error toast below.
				JSONArray rows = new JSONObject(result).getJSONArray("Table");
				// An empty Table means the server did not accept the telephone and password.
				if (rows.length() > 0) {
					JSONObject row = rows.getJSONObject(0);
					// The cache is cleared first so it holds only the newly logged-in user; a row
					// without userid throws before this and gives the error toast.
					CollectCach.clearAll();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("telephone", tel);
					map.put("userid", row.getString("userid"));
					map.put("SentCost", row.optString("SentCost"));
					map.put("SentTime", row.optString("SentTime"));
					CollectCach.setCache(map);
					Intent intent = new Intent(LoginActivity.this,
							ZitianNewsActivity.class);
					intent.putExtra("First", "UserManage");
					startActivity(intent);
					// Returning here skips the failure toast that follows.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(LoginActivity.this, "手机号或密码错误", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
