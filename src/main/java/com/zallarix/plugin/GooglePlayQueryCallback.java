/*
 * Converts a billing query result into four parallel string arrays (skus, titles, prices and
 * receipts) and hands them to IAPGooglePlay.googlePlayQueryCallback. The arrays start empty, so a
 * failure or an empty result still passes non-null arrays. The fields are replaced on each call,
 * which means a reused instance carries state from earlier calls.
 */
package com.zallarix.plugin;

import java.util.ArrayList;

import com.zallarix.billing.QueryListener;
import com.zallarix.billing2.IabResult;
import com.zallarix.billing2.Purchase;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONObject;

class GooglePlayQueryCallback implements QueryListener {
	
	String[] skus = new String[0];
	String[] titles = new String[0];
	String[] prices = new String[0];
	String[] receipts = new String[0];
	
	GooglePlayQueryCallback() {
		
	}

	@Override
	public void onQueryFailed(int errCode, Object obj) {
		// obj must be non-null; for -4 it must be an IabResult whose own result code and message
		// replace the given ones in the log and in the reported text.
		String errorMsg = obj.toString();
		switch (errCode) {
		case -4:
			IabResult errResult = (IabResult) obj;

			errorMsg = errResult.getMessage();
			errCode = errResult.getResultCode();
			Cocos2dxHelper.LogToEngine("GP:query error:errCode:" + errCode
					+ ";errMsg:" + errorMsg);
			break;
		case -3:
		case -2:
		case -1:
			Cocos2dxHelper.LogToEngine("GP:query error:errCode:" + errCode
					+ ";errMsg:" + errorMsg);
			break;
		default:
			Cocos2dxHelper.LogToEngine("GP:query other error:errCode:" + errCode
					+ ";errMsg:" + errorMsg);
			break;
		}
		// On failure, skus becomes a single entry such as "errCode:-3;errMsg:..." while titles,
		// prices and receipts keep whatever they held before.
		skus = new String[1];
		skus[0] = "errCode:" + errCode + ";errMsg:" + errorMsg;
		IAPGooglePlay.googlePlayQueryCallback(false, skus, titles, prices, receipts);
	}

	@Override
	public void onQuerySucceeded(ArrayList<String> skusList,
			ArrayList<Purchase> inventoryList) {
		// The arrays are sized by skusList, and inventoryList needs at least that many entries
		// because index i is read from both lists.
		if (skusList.size() > 0) {
			skus = new String[skusList.size()];
			titles = new String[skusList.size()];
			prices = new String[skusList.size()];
			receipts = new String[skusList.size()];
		} else {
			Cocos2dxHelper.LogToEngine("google play query success!and no skus!");
		}

		for (int i = 0; i < skusList.size(); i++) {
			skus[i] = skusList.get(i);
			Purchase mPurchase = inventoryList.get(i);
			titles[i] = mPurchase.getTitle();
			prices[i] = mPurchase.getToken();

			String signString = mPurchase.getSignature(); // signature
			String pureData = mPurchase.getData(); // data

			// Each receipt is a JSON object with the signature under "signture" and the data under
			// "data"; a failed put leaves that entry partial.
			JSONObject purchaseInfo = new JSONObject();
			try {
				purchaseInfo.put("signture", signString);
				purchaseInfo.put("data", pureData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			receipts[i] = purchaseInfo.toString();
		}
		
		// Only the count of skus is logged before the arrays are passed on.
		Cocos2dxHelper.LogToEngine("" + skusList.size());
		IAPGooglePlay.googlePlayQueryCallback(true, skus, titles, prices, receipts);
		
	}

}
