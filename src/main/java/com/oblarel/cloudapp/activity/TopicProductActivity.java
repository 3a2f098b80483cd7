/*
 * Shows the topics tab as a grid built from the BaseActivity infosorts rows, skipping the first
 * FIRST_TOPIC of them. TopicAdapter shifts every grid position by that offset when reading a row,
 * while a tap sends the unshifted grid position to the frame as "position".
 */
package com.oblarel.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.oblarel.cloudapp.appbywta.R;

/**
 * The topics tab (type firstpage): a grid of the myxml rows from index 5 on. Tapping topic k
 * (k = 0 for row 5) opens the frame with First=topicproduce and position=k.
 */
public class TopicProductActivity extends BaseActivity {
	/**
	 * Rows 0 to 4 of infosorts are not shown here; grid position k reads row k + 5.
	 */
	static final int FIRST_TOPIC = 5;
	GridView gridView;
	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic_product);
		// Called before the adapter is attached, because the adapter reads infosorts for its count
		// and rows.
		getXmlInfo();
		bitmapUtils = new BitmapUtils(this);
		gridView = (GridView) findViewById(R.id.topic_grid);
		gridView.setAdapter(new TopicAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TopicProductActivity.this,
						ZitianNewsActivity.class);
				intent.putExtra("First", "topicproduce");
				// The grid position is sent as text and is not offset, so the first topic (row 5)
				// sends "0".
				intent.putExtra("position", String.valueOf(position));
				startActivity(intent);
			}
		});
	}

	class TopicAdapter extends BaseAdapter {
		public int getCount() {
			// With 8 rows the grid holds 3 topics; with fewer than 5 rows max keeps the count at 0
			// instead of negative.
			return Math.max(infosorts.size() - FIRST_TOPIC, 0);
		}

		public Object getItem(int position) {
			return infosorts.get(position + FIRST_TOPIC);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_topic,
						parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.topic_image);
			TextView title = (TextView) convertView.findViewById(R.id.topic_title);
			title.setText(infosorts.get(position + FIRST_TOPIC).getName());
			bitmapUtils.display(image, infosorts.get(position + FIRST_TOPIC).getImgurl());
			return convertView;
		}
	}
}
