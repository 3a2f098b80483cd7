/*
 * Shows the about screen with the installed app's versionName. The layout depends on comparing the
 * banquaninfo string resource, ignoring case, with a fixed text: a match uses layout_guanyu,
 * anything else uses guanyu. Both branches then fill info_version and make a tap on iv_title close
 * the screen, so both layouts must contain those two view ids.
 */
package com.oblarel.cloudapp.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.cloudapp.appbywta.R;

/**
 * @类作用：关于页面
 *  
 */
public class GuanyuActivity extends Activity {
	String banquaninfo;
	TextView info_version;
	ImageView iv_title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		banquaninfo = this.getResources().getString(R.string.banquaninfo);
		// Only the layout resource differs between the branches; the ids looked up afterwards are
		// the same.
		if (banquaninfo.equalsIgnoreCase("云打包提供技术支持")) {
			setContentView(R.layout.layout_guanyu);
			iv_title = (ImageView) findViewById(R.id.iv_title);
			info_version = (TextView) findViewById(R.id.info_version);
			// Asking for this app's own package with flags 0 returns its versionName; if the call
			// throws, info_version keeps whatever text the layout gives it.
			try {
				PackageInfo pi = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				info_version.setText(pi.versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			iv_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			setContentView(R.layout.guanyu);
			// 显示版本信息
			info_version = (TextView) findViewById(R.id.info_version);
			iv_title = (ImageView) findViewById(R.id.iv_title);

			try {
				PackageInfo pi = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				info_version.setText(pi.versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			iv_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
