package com.oblarel.cloudapp.jiaoliu;

import android.content.Intent;

import com.oblarel.cloudapp.activity.TopicNews1;
import com.oblarel.cloudapp.activity.ZitianNewsActivity;
import com.oblarel.cloudapp.utility.News;

/**
 * Discussion list (type commcenter): the news of the block with their comment counts, as
 * TopicNews1 shows them; a tap opens the item's comment page.
 */
public class ExchangeActivity extends TopicNews1 {

	/**
	 * Unlike TopicNews1, the item is not put into NewsProColInfoCach.
	 */
	@Override
	protected void onNewsClick(News news) {
		Intent intent = new Intent(this, ZitianNewsActivity.class);
		intent.putExtra("First", "disdetail");
		// Opens the comment page; info keeps the article address and discuss the comment count.
		intent.putExtra("disdetail",
				"http://api3.appservice.example:8282/163/Discuss.aspx?nid="
						+ news.get_id());
		intent.putExtra("info", newsDetailUrl(news.get_id()));
		intent.putExtra("discuss", news.getKindid());
		intent.putExtra("id", String.valueOf(news.get_id()));
		startActivity(intent);
	}
}
