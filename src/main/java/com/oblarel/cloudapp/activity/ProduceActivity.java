/*
 * Shows the product list of one block: onCreate starts ProductTask, which fetches and parses the
 * rows off the main thread, then onPostExecute replaces mDatas and tells ProductAdapter to redraw.
 * The adapter and the click listener both index the same mDatas, so a tapped position maps
 * straight to its product. A tap packs the product's fields into a map and hands it to
 * TopicNews1.openDetail, which opens the detail page.
 */
package com.oblarel.cloudapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.HttpDataUtils;
import com.oblarel.cloudapp.utility.NetUtil;
import com.oblarel.cloudapp.utility.Products;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product list of block News_Blocks_id (type produces), fetched from the server and kept in
 * memory. A tap opens the product's detail page in the frame.
 */
public class ProduceActivity extends BaseActivity {
	ListView listView;
	List<Products> mDatas = new ArrayList<Products>();
	ProductAdapter adapter;
	BitmapUtils bitmapUtils;
	String bid;
	String resolution;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_produce_list);
		// The block id comes from BaseActivity's News_Blocks_id and is fixed for the life of this
		// screen.
		bid = News_Blocks_id;
		// Read on the UI thread so the background task can build detail addresses without touching
		// views.
		resolution = "width=" + getScreenWidth() + "&height=" + getScreenHeight();
		bitmapUtils = new BitmapUtils(this);
		listView = (ListView) findViewById(R.id.produce_list);
		adapter = new ProductAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onProductClick(mDatas.get(position));
			}
		});
		// Without a network only the toast appears and the list stays empty.
		if (NetUtil.isNetworkConnected(this)) {
			new ProductTask().execute();
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * discuss is fixed at "0" for products; prices become text by concatenation, so a price of
	 * 12.5f is sent as "12.5".
	 */
	void onProductClick(Products p) {
		String id = String.valueOf(p.get_id());
		String price = p.getPrice() + "";
		String disprice = p.getDiscount_price() + "";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("info", p.getCrawl_url());
		map.put("title", p.getTitle());
		map.put("discuss", "0");
		map.put("imagelurl", p.getImageurl());
		map.put("conabstract", p.getCon_abstract());
		map.put("mykind", "produce");
		map.put("price", price);
		map.put("disprice", disprice);
		TopicNews1.openDetail(this, map, positions);
	}

	class ProductTask extends AsyncTask<Void, Void, List<Products>> {
		@Override
		protected List<Products> doInBackground(Void... params) {
			List<Products> list = new ArrayList<Products>();
			String json = HttpDataUtils.getJsonData(getString(R.string.serveripaddress)
					+ "?type=Products&bid=" + bid + "&count="
					+ getString(R.string.producescount));
			// A failed request yields an empty list, which onPostExecute then shows as an empty
			// screen.
			if (json == null) {
				return list;
			}
			// A row without an id or with a price that is not a number throws and stops the loop;
			// rows parsed before it are still returned and shown. A price of " 12.50 " is trimmed
			// and parsed to 12.5.
			try {
				JSONArray rows = new JSONObject(json).getJSONArray("Table");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					Products p = new Products();
					p.set_id(row.getInt("id"));
					p.setTitle(row.optString("title"));
					p.setCon_abstract(row.optString("abstract"));
					p.setImageurl(row.optString("imageurl"));
					p.setCrawl_url("http://api3.appservice.example:8282/163/ProductsDetial.aspx?"
							+ resolution + "&pid=" + row.getInt("id"));
					p.setPrice(Float.parseFloat(row.getString("price").trim()));
					p.setDiscount_price(Float.parseFloat(row.getString(
							"discount_price").trim()));
					list.add(p);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Products> result) {
			// mDatas is only changed here, on the UI thread, because the adapter reads it during
			// layout.
			mDatas.clear();
			mDatas.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}

	class ProductAdapter extends BaseAdapter {
		public int getCount() {
			return mDatas.size();
		}

		public Object getItem(int position) {
			return mDatas.get(position);
		}

		public long getItemId(int position) {
			// The server's product id doubles as the list item id.
			return mDatas.get(position).get_id();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; every field below is set again so no old values remain.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_product,
						parent, false);
			}
			Products p = mDatas.get(position);
			((TextView) convertView.findViewById(R.id.product_title)).setText(p
					.getTitle());
			((TextView) convertView.findViewById(R.id.product_price))
					.setText("价格：" + p.getPrice());
			((TextView) convertView.findViewById(R.id.product_disprice))
					.setText("优惠价：" + p.getDiscount_price());
			// BitmapUtils loads the picture from its address into the row's image view.
			bitmapUtils.display(
					(ImageView) convertView.findViewById(R.id.product_image),
					p.getImageurl());
			return convertView;
		}
	}
}
