/*
 * Opens a screen that pages through pictures: onCreate parses the "image" extra into parallel
 * titles and urls lists, picks the starting index from "imgurl", and show() draws the picture,
 * title and counter at current. Each tap on the picture moves current forward and calls show()
 * again.
 */
package com.oblarel.cloudapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.oblarel.cloudapp.appbywta.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picture viewer (its own screen). Extra "image": {root:[{title:'..',url:".."},..]}; extra
 * "imgurl" (optional): the picture to show first. A tap on the picture shows the next one.
 */
public class ShowWebImageActivity extends Activity {
	ImageView imageView;
	TextView titleView, indexView;
	List<String> titles = new ArrayList<String>();
	List<String> urls = new ArrayList<String>();
	int current;
	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_image);
		imageView = (ImageView) findViewById(R.id.show_image);
		titleView = (TextView) findViewById(R.id.show_title);
		indexView = (TextView) findViewById(R.id.show_index);
		bitmapUtils = new BitmapUtils(this);
		try {
			// A missing extra or malformed JSON throws and is caught; whatever rows were added
			// before the failure are kept.
			JSONArray root = new JSONObject(getIntent().getStringExtra("image"))
					.getJSONArray("root");
			for (int i = 0; i < root.length(); i++) {
				titles.add(root.getJSONObject(i).optString("title"));
				urls.add(root.getJSONObject(i).getString("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no picture to show the screen closes at once.
		if (urls.isEmpty()) {
			finish();
			return;
		}
		// indexOf gives -1 when "imgurl" is absent or not in the list, and max turns that into 0,
		// so the first picture is shown.
		current = Math.max(urls.indexOf(getIntent().getStringExtra("imgurl")), 0);
		show();
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The index wraps: with 3 pictures, a tap on the third (index 2) goes back to
				// index 0.
				current = (current + 1) % urls.size();
				show();
			}
		});
	}

	void show() {
		bitmapUtils.display(imageView, urls.get(current));
		titleView.setText(titles.get(current));
		// The counter is one-based, so index 0 of 3 reads "1/3".
		indexView.setText((current + 1) + "/" + urls.size());
	}
}
