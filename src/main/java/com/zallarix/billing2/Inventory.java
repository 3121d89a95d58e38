/*
 * Collects verified purchases by sku in insertion order; adding the same sku again replaces the
 * earlier purchase but keeps its position. getAllOwnedSkus returns a new list each time.
 */
package com.zallarix.billing2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The owned purchases one query found, by sku. */
public class Inventory {
	Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(purchases.keySet());
	}

	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}
}
