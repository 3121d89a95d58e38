/*
 * Public entry point for in-app billing. It wraps one IabHelper built from the context and public
 * key, and shares its inited flag and billingHelper with the package's listener classes. init must
 * run first; its InitSetupListener sets inited, and purchase, queryAll, queryAllWithoutSkus and
 * consume each check that flag, validate their arguments, then start an async library call whose
 * listener object reports back. Failures found before the library call are reported synchronously
 * through the same listener: -2 for bad arguments, -1 when not inited, -3 when the library throws
 * IllegalStateException. destroy releases the library helper and resets inited.
 */
package com.zallarix.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zallarix.billing2.IabHelper;
import com.zallarix.billing2.Purchase;

import java.util.ArrayList;

public class PayHelper
{
	private boolean logEnabled = false;
	/**
	 * Written only by InitSetupListener and destroy; false until setup succeeds.
	 */
	boolean inited = false;
	/**
	 * Set to null by destroy; InitSetupListener checks it for null to drop setup callbacks that
	 * arrive after destroy.
	 */
	IabHelper billingHelper;

	public PayHelper(Context context, String publickey)
	{
		billingHelper = new IabHelper(context, publickey);
	}

	void log(String msg)
	{
		if (logEnabled)
		{
			Log.d("PayHelper", msg);
		}
	}

	/**
	 * 该对象生命周期结束，请执行此方法进行资源释放。
	 */
	public void destroy()
	{
		log("destroy: " + (billingHelper == null));
		// The null guard makes a second destroy call a no-op.
		if (billingHelper != null)
		{
			billingHelper.dispose();
			billingHelper = null;
			inited = false;
		}
	}

	/**
	 * 发起购买，uniqueKey会在购买完成后用于校验订单。
	 */
	public void purchase(Activity activity, String productId, int requestCode,
			String uniqueKey, PurchaseListener purchaseListener)
	{
		// Errors are concatenated so the caller sees every bad argument at once, e.g. a null
		// activity and an empty sku produce both messages.
		String error = "";
		if (activity == null)
		{
			error += "activity should not be null;";
		}
		if (TextUtils.isEmpty(productId))
		{
			error += "sku should not be empty;";
		}
		if (TextUtils.isEmpty(uniqueKey))
		{
			error += "order should not be empty;";
		}
		log(error);
		// Argument errors are checked before init, so a bad call on an uninitialized helper still
		// reports -2.
		if (!TextUtils.isEmpty(error))
		{
			purchaseListener.onPurchaseFailed(
					-2, error, productId, uniqueKey);
		}
		else if (!inited)
		{
			log("!isInited");
			purchaseListener.onPurchaseFailed(
					-1,
					"payhelper is not inited", productId, uniqueKey);
		} else
		{
			try
			{
				// uniqueKey goes to the library as the developer payload and is also kept in
				// PurchaseFinishedListener, which later compares the two.
				billingHelper.launchPurchaseFlow(activity, productId, requestCode,
						new PurchaseFinishedListener(this, uniqueKey,
								purchaseListener, productId),
						uniqueKey);
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
				purchaseListener.onPurchaseFailed(
						-3, e.toString(), productId, uniqueKey);
			}
		}
	}

	public void init(InitListener listener)
	{
		log("init");
		// After destroy, init only logs and the listener is never called.
		if (null == billingHelper)
		{
			log("null == mHelper");
		}
		else
		{
			log("startSetup");
			billingHelper.startSetup(new InitSetupListener(this, listener));
		}
	}

	/**
	 * 仅用于查询手机中未消耗的订单列表
	 */
	public void queryAllWithoutSkus(QueryListener listener)
	{
		log("queryAllWithoutSkus");
		if (!inited)
		{
			log("!isInited");
			listener.onQueryFailed(-1,
					"payhelper is not inited");
		} else
		{
			try
			{
				billingHelper.queryInventoryAsync(
						false,
						new QueryAllWithoutSkusListener(this, listener));
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
				listener.onQueryFailed(
						-3, e.toString());
			}
		}
	}

	/**
	 * 查询skulist中每个sku对应的购买记录
	 * 
	 * @param skulist 待查询的sku列表
	 */
	public void queryAll(ArrayList<String> skulist, QueryListener listener)
	{
		log("queryAll");
		// Only null is rejected; an empty list is allowed and, on success, yields empty result
		// lists.
		if (skulist == null)
		{
			log("null == skus");
			listener.onQueryFailed(-2,
					"skus should not be null");
		}
		else if (!inited)
		{
			log("!isInited");
			listener.onQueryFailed(-1,
					"payhelper is not inited");
		} else
		{
			try
			{
				billingHelper.queryInventoryAsync(false,
						new QueryAllListener(this, listener, skulist));
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
				listener.onQueryFailed(
						-3, e.toString());
			}
		}
	}

	/**
	 * 批量消耗，与skus的size一致的resutls将被返回，若位置i出的skus[i]被正常消耗了消耗，则results[i]==null，若未被正常消耗则非null。
	 * 
	 * @param productIds sku列表
	 * @param orderInfos 与sku对应的orderInfo列表
	 */
	public void consume(ArrayList<String> productIds,
			ArrayList<String> orderInfos, ConsumeListener listener)
	{
		log("consume");
		String error = "";
		if (productIds == null)
		{
			error += "skus should not be null;";
		}
		if (orderInfos == null)
		{
			error += "tokens should not be null;";
		}
		// Size is compared only when both lists exist, since each null already has its own
		// message; e.g. 3 skus and 2 tokens yield -2 with the size message.
		if (productIds != null && orderInfos != null
				&& productIds.size() != orderInfos.size())
		{
			error += "skus.size is not equal to tokens.size;";
		}
		log(error);
		if (!TextUtils.isEmpty(error))
		{
			listener.onConsumeFailed(-2, error);
		}
		else if (!inited)
		{
			log("!isInited");
			listener.onConsumeFailed(-1,
					"payhelper is not inited");
		} else
		{
			try
			{
				ArrayList<Purchase> purchases = new ArrayList<Purchase>();
				int size = productIds.size();
				log("size: " + size);
				// The sku and token at each index form one Purchase of type inapp, which is why
				// the two sizes must match.
				for (int i = 0; i < size; i++)
				{
					purchases.add(new Purchase("inapp", productIds.get(i),
							orderInfos.get(i),null));
				}
				billingHelper.consumeAsync(purchases, new ConsumeMultiListener(
						this, listener, productIds, orderInfos));
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
				listener.onConsumeFailed(-3,
						e.toString());
			}
		}
	}

	/**
	 * @param enabled 日志开关
	 */
	public void setLogEnabled(boolean enabled)
	{
		this.logEnabled = enabled;
		// Also turns on the library helper's own debug logging, not just this class's log output.
		billingHelper.enableDebugLogging(enabled);
	}

	
	/**
	 * 用在需要回调至Activity时，譬如购买时的回传
	 * @return true：的确是商店插件回调，并且处理了该回调。 false：没有被处理
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// Returns false after destroy; otherwise the library helper's own answer is returned.
		boolean result = false;
		log("handleActivityResult");
		if (billingHelper == null)
		{
			log("null == mHelper");
		}
		else
			result= billingHelper.handleActivityResult(requestCode, resultCode, data);
		return result;
	}
}
