/*
 * Shows the member centre from the extras it is started with: telephone, SentCost and SentTime. It
 * loads the user's rows from the collectinfo table into collects and their titles into a parallel
 * list, so a tapped position picks the matching row for openCollect. Log out clears CollectCach
 * and opens the login page in the frame.
 */
package com.oblarel.cloudapp.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarel.cloudapp.activity.TopicNews1;
import com.oblarel.cloudapp.activity.ZitianNewsActivity;
import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.CollectCach;
import com.oblarel.cloudapp.utility.DataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Member centre: the logged-in user's telephone, SentCost and SentTime, their collections (a tap
 * opens the detail page) and log out.
 */
public class PersonCenterActivity extends Activity {
	TextView tvTelephone, tvSentCost, tvSentTime;
	ListView collectList;
	Button logout;
	/**
	 * One map per collected row, keyed by column name, in the same order as the list titles.
	 */
	List<HashMap<String, String>> collects = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_person);
		tvTelephone = (TextView) findViewById(R.id.person_telephone);
		tvSentCost = (TextView) findViewById(R.id.person_sentcost);
		tvSentTime = (TextView) findViewById(R.id.person_senttime);
		collectList = (ListView) findViewById(R.id.person_collect_list);
		logout = (Button) findViewById(R.id.person_logout);

		// Without a telephone extra the label reads "null" and no collections are queried.
		String telephone = getIntent().getStringExtra("telephone");
		tvTelephone.setText("手机号：" + telephone);
		tvSentCost.setText("积分：" + getIntent().getStringExtra("SentCost"));
		tvSentTime.setText("时间：" + getIntent().getStringExtra("SentTime"));

		List<String> titles = new ArrayList<String>();
		if (telephone != null) {
			// Only these columns are copied from each row; openCollect reads them by the same
			// names.
			String[] columns = { "server_id", "title", "con_abstract",
					"imageurl", "crawl_url", "price", "discount_price", "flag",
					"mediastate" };
			DataHelper dh = new DataHelper(this);
			Cursor c = dh.getNewsInfo(
					"select * from collectinfo where phone_number=?",
					new String[] { telephone });
			if (c != null) {
				while (c.moveToNext()) {
					HashMap<String, String> row = new HashMap<String, String>();
					for (String col : columns) {
						row.put(col, c.getString(c.getColumnIndex(col)));
					}
					collects.add(row);
					// titles is filled in step with collects so list position i refers to
					// collects.get(i).
					titles.add(row.get("title"));
				}
				c.close();
			}
			dh.close();
		}
		collectList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_collect, R.id.collect_title, titles));
		collectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openCollect(collects.get(position));
			}
		});

		logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the cached user is cleared; the stored collection rows stay in the
				// database.
				CollectCach.clearAll();
				Intent intent = new Intent(PersonCenterActivity.this,
						ZitianNewsActivity.class);
				intent.putExtra("First", "login");
				startActivity(intent);
			}
		});
	}

	/** Opens a collected item; it also becomes the item on show, as the lists do. */
	void openCollect(HashMap<String, String> row) {
		// A flag of "true" in any case means a news item; anything else, including null, is
		// treated as a product.
		String mykind = "true".equalsIgnoreCase(row.get("flag")) ? "news"
				: "produce";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", row.get("server_id"));
		map.put("info", row.get("crawl_url"));
		map.put("title", row.get("title"));
		// discuss is always "0" for collected items.
		map.put("discuss", "0");
		map.put("imagelurl", row.get("imageurl"));
		map.put("conabstract", row.get("con_abstract"));
		map.put("mykind", mykind);
		map.put("mediastate", row.get("mediastate"));
		map.put("price", row.get("price"));
		map.put("disprice", row.get("discount_price"));
		// No Second value is passed, so the detail intent gets no Second extra.
		TopicNews1.openDetail(this, map, null);
	}
}
