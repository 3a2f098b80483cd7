// Stand-in for the share SDK's one-key share (not available here): hands the title, text and
// url to the system share chooser. The fields the chooser has no place for are accepted and
// ignored.
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	private static final int ACTION_SHARE = 9;

	private String title;
	private String text;
	private String url;
	private String platform;
	private PlatformActionListener callback;

	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	// The chooser is always shown.
	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		String body = text == null ? "" : text;
		if (url != null && !body.contains(url)) {
			body = body + " " + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Platform target = new Platform(platform == null ? "system" : platform);
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			if (callback != null) {
				callback.onError(target, ACTION_SHARE, e);
			}
			return;
		}
		// Unlike the ShareSDK one-key share, which reports completion only after a platform
		// confirms the share, this stub calls onComplete as soon as the chooser opens, whether or
		// not anything is sent, and never calls onCancel.
		if (callback != null) {
			callback.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
