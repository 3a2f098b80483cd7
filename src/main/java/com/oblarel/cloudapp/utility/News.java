/*
 * Mutable holder for one article, filled field by field through its setters; the String fields
 * start null and _id starts at 0 until set.
 */
package com.oblarel.cloudapp.utility;

/**
 * One news article (kindid is its comment count).
 */
public class News {
	private int _id;
	private String title;
	private String crawl_url;
	private String con_abstract;
	private String imageurl;
	private String mediaState;
	/**
	 * kindid is kept as text although it counts comments, so code that adds to it must parse it
	 * first.
	 */
	private String kindid;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCrawl_url() {
		return crawl_url;
	}

	public void setCrawl_url(String crawl_url) {
		this.crawl_url = crawl_url;
	}

	public String getCon_abstract() {
		return con_abstract;
	}

	public void setCon_abstract(String con_abstract) {
		this.con_abstract = con_abstract;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getMediaState() {
		return mediaState;
	}

	public void setMediaState(String mediaState) {
		this.mediaState = mediaState;
	}

	public String getKindid() {
		return kindid;
	}

	public void setKindid(String kindid) {
		this.kindid = kindid;
	}
}
