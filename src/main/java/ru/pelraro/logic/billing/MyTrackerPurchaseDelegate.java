/*
 * Forwards completed in-app purchases to MyTracker purchase events, enriched with product details
 * cached earlier. Callers must pass the product list to cacheSkuDetails before tracking, because
 * trackPurchase looks each purchase's SKU up in that shared map. A purchase whose SKU was never
 * cached, or whose original JSON does not parse, is logged as an error and skipped without sending
 * anything. For each tracked purchase it builds the product JSON, parses the purchase receipt,
 * attaches the configured behavior name and, after the tracker call, records a successful result
 * in the app analytics.
 */
package ru.pelraro.logic.billing;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.my.tracker.MyTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;

@LogConfig(logLevel = Level.D, logTag = "MyTrackerPurchaseDelegate")
public class MyTrackerPurchaseDelegate {

    private static final Log logger = Log.getLog(MyTrackerPurchaseDelegate.class);

    private final Context context;
    /**
     * Keyed by SKU string; a list that repeats a SKU keeps the last entry, and entries are never
     * removed, so later cacheSkuDetails calls add to or overwrite earlier ones.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private final ConfigurationRepository configRepository;

    public MyTrackerPurchaseDelegate(Context context) {
        this.context = context;
        this.configRepository = Locator.from(context).locate(ConfigurationRepository.class);
    }

    /**
     * An empty list leaves the cache unchanged; a null list throws NullPointerException from the
     * loop.
     */
    public void cacheSkuDetails(List<SkuDetails> skuDetailsList) {
        for (SkuDetails skuDetails : skuDetailsList) {
            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
        }
    }

    public void trackPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            trackPurchase(purchase);
        }
    }

    /**
     * All inputs are computed first even when one lookup already failed; the event is sent only
     * when both JSON objects exist, and the signature is passed on as is.
     */
    public void trackPurchase(Purchase purchase) {
        JSONObject skuDetailsJson = getSkuDetailsJson(purchase);
        JSONObject originalJson = parseOriginalJson(purchase);
        String signature = purchase.getSignature();
        Map<String, String> behaviorParams = createBehaviorParams();
        if (skuDetailsJson != null && originalJson != null) {
            MyTracker.trackPurchaseEvent(skuDetailsJson, originalJson, signature, behaviorParams);
            logPurchaseTracked(context, purchase.getSku());
        }
    }

    private void logPurchaseTracked(Context context, String id) {
        logger.i("Track purchase event (subscription_id=" + id);
        // Records only a true result, because this is reached only after the tracker call;
        // failures in the helpers are logged but not reported here.
        MailAppDependencies.analytics(context).logTrackPurchaseResult(id, true);
    }

    private JSONObject getSkuDetailsJson(Purchase purchase) {
        SkuDetails details = skuDetailsMap.get(purchase.getSku());
        if (details != null) {
            try {
                return skuDetailsToJson(details);
            } catch (JSONException e) {
                logger.e("Unable to convert SkuDetails object to json", e);
                return null;
            }
        }
        logger.e("Unable to find sku details");
        return null;
    }

    /**
     * The four trial and introductory keys are added only when non-empty, so a product without
     * them carries just the base keys; price_amount_micros is millionths of a currency unit, e.g.
     * 990000 for a price of 0.99.
     */
    private JSONObject skuDetailsToJson(SkuDetails details) throws JSONException {
        JSONObject result = new JSONObject()
                .put("productId", details.getSku())
                .put("type", details.getType())
                .put("price", details.getPrice())
                .put("price_amount_micros", details.getPriceAmountMicros())
                .put("price_currency_code", details.getPriceCurrencyCode())
                .put("title", details.getTitle())
                .put("description", details.getDescription())
                .put("subscriptionPeriod", details.getSubscriptionPeriod());

        if (!TextUtils.isEmpty(details.getFreeTrialPeriod())) {
            result.put("freeTrialPeriod", details.getFreeTrialPeriod());
        }

        if (!TextUtils.isEmpty(details.getIntroductoryPrice())) {
            result.put("introductoryPrice", details.getIntroductoryPrice());
        }

        if (!TextUtils.isEmpty(details.getIntroductoryPriceAmountMicros())) {
            result.put("introductoryPriceAmountMicros", details.getIntroductoryPriceAmountMicros());
        }

        if (!TextUtils.isEmpty(details.getIntroductoryPriceCycles())) {
            result.put("introductoryPriceCycles", details.getIntroductoryPriceCycles());
        }

        return result;
    }

    /**
     * Returns null on malformed JSON, so trackPurchase skips the purchase instead of throwing.
     */
    private JSONObject parseOriginalJson(Purchase purchase) {
        try {
            return new JSONObject(purchase.getOriginalJson());
        } catch (JSONException e) {
            logger.e("Unable to parse purchase original json", e);
            return null;
        }
    }

    /**
     * A fresh map per call with one "behaviorname" entry read from the current configuration, so a
     * configuration change shows up on the next tracked purchase.
     */
    private Map<String, String> createBehaviorParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("behaviorname", configRepository.getConfiguration().getBehaviorName());
        return params;
    }
}
