package com.zallarix.billing2;

import org.json.JSONException;
import org.json.JSONObject;

/** One in-app purchase as the billing service reports it (its signed JSON and signature). */
public class Purchase {
	String itemType;
	String sku;
	String token;
	String developerPayload;
	int purchaseState;
	String originalJson;
	String signature;
	/** The sku's title: "" since sku details are never asked for. */
	String title = "";

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		this.sku = o.optString("productId");
		this.purchaseState = o.optInt("purchaseState");
		this.developerPayload = o.optString("developerPayload");
		this.token = o.optString("purchaseToken");
	}

	/** A purchase known only by its sku and token (enough to consume it). */
	public Purchase(String itemType, String sku, String token, String signature) {
		this.itemType = itemType;
		this.sku = sku;
		this.token = token;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	/** The purchase's original JSON, as signed. */
	public String getData() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
