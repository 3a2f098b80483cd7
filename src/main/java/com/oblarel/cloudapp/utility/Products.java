package com.oblarel.cloudapp.utility;

/**
 * One product: an item like a news item, with its price and discount price.
 */
public class Products extends News {
	/**
	 * Float here, while collectinfo stores price and discount_price as text.
	 */
	private float price;
	private float discount_price;

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(float discount_price) {
		this.discount_price = discount_price;
	}
}
