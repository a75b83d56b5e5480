package app.billing;

import util.AppUtils;
/* Left out of the build (see README):
import billing.AppUtils;
import billing.BillingClient;
import billing.BillingFlowParams;
import billing.BillingLogger;
import billing.BillingResult;
import billing.BillingResults;
import billing.BuyIntentTask;
import billing.ExtraParamsBuyIntentTask;
import billing.FailureLogs;
import billing.PricingPhase;
import billing.ProductDetails;
import billing.ProductDetailsParams;
import billing.ProductDetailsResponseListener;
import billing.PurchasesUpdatedListener;
import billing.SubscriptionOfferDetails;
*/

import app.billing2.AppPrefs;
import app.billing2.BillingManager;

import android.app.Activity;
/* Left out of the build (see README):
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
*/

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
/* Left out of the build (see README):
import com.google.android.datatransport.Transformer;
import com.google.android.gms.internal.play_billing.zzaa;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzgh;
*/
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
/* Left out of the build (see README):
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.perf.v1.PerfMetric;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
*/

import kotlin.collections.CollectionsKt;
/* Left out of the build (see README):
import app.tasks.BillingResponder;
import collections.CollectionsKt;
import listeners.ResultCallback;
import params.ProductDetailsParamsBuilder;
import util.Casts;
*/

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
/* Left out of the build (see README):
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
*/
import java.util.List;
/* Left out of the build (see README):
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
*/

// Shared callback implementation; kind selects which behaviour an instance provides.
public final class BillingCallback implements PurchasesResponseListener, ProductDetailsResponseListener, OnCanceledListener, OnFailureListener {
    public final int kind;

    public BillingCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        switch (this.kind) {
            case 9:
                {
                    AppUtils.log("Transactions");
                    if (billingResult.getResponseCode() == 0) {
                        AppUtils.log("ResponseCode.Ok / List: " + productDetailsList.size());
                        for (ProductDetails productDetails : productDetailsList) {
                            List offers = productDetails.getSubscriptionOfferDetails();
                            if (offers != null && !offers.isEmpty()) {
                                List pricingPhases = ((SubscriptionOfferDetails) CollectionsKt.first(offers)).getPricingPhases().getPricingPhaseList();
                                PricingPhase pricingPhase = (PricingPhase) CollectionsKt.first(pricingPhases);
                                AppUtils.log(productDetails.getTitle() + "\n");
                                AppUtils.log(new StringBuilder().append(pricingPhase.getFormattedPrice()).append(" | ").append(pricingPhase.getBillingPeriod()).toString());
                                AppPrefs.spareString1 = pricingPhase.getFormattedPrice();
                                // the yearly product needs no extra handling here
                                if ("activitytracker.pro_yearly".equals(productDetails.getProductId())) {
                                }
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    ProductDetails productDetails = (ProductDetails) CollectionsKt.firstOrNull(productDetailsList);
                    if (productDetails != null) {
                        List offers = productDetails.getSubscriptionOfferDetails();
                        if (offers != null) {
                            SubscriptionOfferDetails offer = (SubscriptionOfferDetails) offers.get(0);
                            if (offer != null) {
                                String offerToken = offer.getOfferToken();
                                if (offerToken != null) {
                                    BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                                    paramsBuilder.setProductDetails(productDetails);
                                    paramsBuilder.setOfferToken(offerToken);
                                    List paramsList = CollectionsKt.listOf(paramsBuilder.build());
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramsList).build();
                                    /* Left out of the build (see README):
                                    ProductDetailsParamsBuilder paramsBuilder = new ProductDetailsParamsBuilder();
                                    paramsBuilder.productDetails = productDetails;
                                    if (productDetails.a() != null) {
                                        String defaultToken = productDetails.a().a;
                                        if (defaultToken != null) {
                                            paramsBuilder.offerToken = defaultToken;
                                        }
                                    }
                                    paramsBuilder.offerToken = offerToken;
                                    zzaa.zzc((ProductDetails) paramsBuilder.productDetails,
                                            "ProductDetails is required for constructing ProductDetailsParams.");
                                    if (((ProductDetails) paramsBuilder.productDetails).i != null) {
                                        zzaa.zzc((String) paramsBuilder.offerToken,
                                                "offerToken is required for constructing ProductDetailsParams for subscriptions.");
                                    }
                                    List paramsList = AppUtils.listOf(new ProductDetailsParams(paramsBuilder));
                                    ArrayList params = new ArrayList<>(paramsList);
                                    boolean hasParams = !params.isEmpty();
                                    if (!hasParams) {
                                        throw new IllegalArgumentException("Details of the products must be provided.");
                                    }
                                    ProductDetailsParams firstParams = (ProductDetailsParams) params.get(0);
                                    for (int index = 0; index < params.size(); index++) {
                                        ProductDetailsParams current = (ProductDetailsParams) params.get(index);
                                        if (current == null) {
                                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                                        }
                                        if (index != 0) {
                                            ProductDetails currentDetails = current.a;
                                            if (!currentDetails.d.equals(firstParams.a.d) && !currentDetails.d.equals("play_pass_subs")) {
                                                throw new IllegalArgumentException("All products should have same ProductType.");
                                            }
                                        }
                                    }
                                    String packageName = firstParams.a.b.optString("packageName");
                                    for (ProductDetailsParams current : (ArrayList<ProductDetailsParams>) params) {
                                        if (!firstParams.a.d.equals("play_pass_subs") && !current.a.d.equals("play_pass_subs")
                                                && !packageName.equals(current.a.b.optString("packageName"))) {
                                            throw new IllegalArgumentException("All products must have the same package name.");
                                        }
                                    }
                                    BillingFlowParams flowParams = new BillingFlowParams();
                                    flowParams.a = hasParams && !((ProductDetailsParams) params.get(0)).a.b.optString("packageName").isEmpty();
                                    flowParams.b = null;
                                    flowParams.c = null;
                                    int hasOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                                    boolean hasExternalId = !TextUtils.isEmpty(null);
                                    if (hasOldPurchase != 0 && hasExternalId) {
                                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                                    }
                                    androidx.activity.result.j_2 updateParams = new androidx.activity.result.j_2();
                                    updateParams.c = null;
                                    updateParams.a = 0;
                                    updateParams.b = 0;
                                    updateParams.d = null;
                                    flowParams.d = updateParams;
                                    flowParams.f = new ArrayList<>();
                                    flowParams.g = false;
                                    flowParams.e = zzai.zzj(params);
                                    */
                                    BillingClient client = BillingManager.billingClient;
                                    Activity activity = BillingManager.activity;
                                    // Starts the purchase flow; the result comes back to BillingManager.onPurchasesUpdated.
                                    BillingResult launchResult = client.launchBillingFlow(activity, flowParams);
                                    AppUtils.log("responseCode: " + launchResult.getResponseCode());
                                    /* Left out of the build (see README):
                                    // Starts the purchase flow, reporting every failure to the client's logger.
                                    BillingResult launchResult;
                                    launch: {
                                        if (client.d != null && client.d.b != null) {
                                            BillingLogger logger;
                                            zzgh failure;
                                            if (client.a()) {
                                                ArrayList skuDetailsList = new ArrayList<>();
                                                skuDetailsList.addAll(flowParams.f);
                                                List productParams = flowParams.e;
                                                Casts.checkCast(zzan.zza(skuDetailsList, null));
                                                ProductDetailsParams launchParams = (ProductDetailsParams) zzan.zza(productParams, null);
                                                ProductDetails launchDetails = launchParams.a;
                                                String productId = launchDetails.c;
                                                String productType = launchDetails.d;
                                                if (productType.equals("subs") && !client.i) {
                                                    zzb.zzk("BillingClient",
                                                            "Current client doesn't support subscriptions.");
                                                    BillingLogger subsLogger = client.f;
                                                    launchResult = BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED;
                                                    zzgh subsFailure = FailureLogs.create(9, 2, launchResult);
                                                    ((BillingResponder) subsLogger).log(subsFailure);
                                                    client.f(launchResult);
                                                } else {
                                                    androidx.activity.result.j_2 subscriptionUpdate;
                                                    BillingLogger flowLogger;
                                                    zzgh flowFailure;
                                                    int flowReason;
                                                    if ((flowParams.b != null || flowParams.c != null || (String) (subscriptionUpdate = flowParams.d).d != null
                                                            || subscriptionUpdate.a != 0 || subscriptionUpdate.b != 0 || flowParams.a || flowParams.g) && !client.k) {
                                                        zzb.zzk("BillingClient",
                                                                "Current client doesn't support extra params for buy intent.");
                                                        flowLogger = client.f;
                                                        launchResult = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED;
                                                        flowReason = 18;
                                                        flowFailure = FailureLogs.create(flowReason, 2, launchResult);
                                                        ((BillingResponder) flowLogger).log(flowFailure);
                                                        client.f(launchResult);
                                                    } else {
                                                        failed: {
                                                            int reason;
                                                            if (skuDetailsList.size() > 1 && !client.o) {
                                                                zzb.zzk("BillingClient",
                                                                        "Current client doesn't support multi-item purchases.");
                                                                logger = client.f;
                                                                launchResult = BillingResults.MULTI_ITEM_NOT_SUPPORTED;
                                                                reason = 19;
                                                            } else {
                                                                if (productParams.isEmpty() || client.p) {
                                                                    Future future;
                                                                    int errorReason;
                                                                    if (client.k) {
                                                                        boolean enablePendingPurchases = client.l;
                                                                        boolean enableAlternativeBilling = client.t;
                                                                        String libraryVersion = client.b;
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putString("playBillingLibraryVersion",
                                                                                libraryVersion);
                                                                        androidx.activity.result.j_2 replacement = flowParams.d;
                                                                        int replacementMode = replacement.b;
                                                                        if (replacementMode != 0) {
                                                                            bundle.putInt("prorationMode", replacementMode);
                                                                        } else {
                                                                            int prorationMode = replacement.a;
                                                                            if (prorationMode != 0) {
                                                                                bundle.putInt("prorationMode", prorationMode);
                                                                            }
                                                                        }
                                                                        if (!TextUtils.isEmpty(flowParams.b)) {
                                                                            bundle.putString("accountId", flowParams.b);
                                                                        }
                                                                        if (!TextUtils.isEmpty(flowParams.c)) {
                                                                            bundle.putString("obfuscatedProfileId", flowParams.c);
                                                                        }
                                                                        if (flowParams.g) {
                                                                            bundle.putBoolean("isOfferPersonalizedByDeveloper",
                                                                                    true);
                                                                        }
                                                                        if (!TextUtils.isEmpty(null)) {
                                                                            bundle.putStringArrayList("skusToReplace",
                                                                                    new ArrayList<>(Arrays.asList(new String[]{null})));
                                                                        }
                                                                        if (!TextUtils.isEmpty((String) flowParams.d.c)) {
                                                                            bundle.putString("oldSkuPurchaseToken",
                                                                                    (String) flowParams.d.c);
                                                                        }
                                                                        if (!TextUtils.isEmpty(null)) {
                                                                            bundle.putString("oldSkuPurchaseId", null);
                                                                        }
                                                                        if (!TextUtils.isEmpty((String) flowParams.d.d)) {
                                                                            bundle.putString("originalExternalTransactionId",
                                                                                    (String) flowParams.d.d);
                                                                        }
                                                                        if (!TextUtils.isEmpty(null)) {
                                                                            bundle.putString("paymentsPurchaseParams", null);
                                                                        }
                                                                        if (enablePendingPurchases) {
                                                                            bundle.putBoolean("enablePendingPurchases",
                                                                                    true);
                                                                        }
                                                                        if (enableAlternativeBilling) {
                                                                            bundle.putBoolean("enableAlternativeBilling",
                                                                                    true);
                                                                        }
                                                                        if (!skuDetailsList.isEmpty()) {
                                                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                                            new ArrayList<>();
                                                                            new ArrayList<>();
                                                                            new ArrayList<>();
                                                                            new ArrayList<>();
                                                                            Iterator iterator = skuDetailsList.iterator();
                                                                            if (iterator.hasNext()) {
                                                                                Casts.checkCast(iterator.next());
                                                                                throw null;
                                                                            }
                                                                            if (!skuDetailsTokens.isEmpty()) {
                                                                                bundle.putStringArrayList("skuDetailsTokens",
                                                                                        skuDetailsTokens);
                                                                            }
                                                                            if (skuDetailsList.size() > 1) {
                                                                                ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size()
                                                                                        - 1);
                                                                                ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size()
                                                                                        - 1);
                                                                                if (1 < skuDetailsList.size()) {
                                                                                    Casts.checkCast(skuDetailsList.get(1));
                                                                                    throw null;
                                                                                }
                                                                                bundle.putStringArrayList("additionalSkus",
                                                                                        additionalSkus);
                                                                                bundle.putStringArrayList("additionalSkuTypes",
                                                                                        additionalSkuTypes);
                                                                            }
                                                                        } else {
                                                                            ArrayList<String> additionalSkus = new ArrayList<>(productParams.size()
                                                                                    - 1);
                                                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(productParams.size()
                                                                                    - 1);
                                                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                                            ArrayList<String> offerIdTokens = new ArrayList<>();
                                                                            ArrayList<String> serializedDocIds = new ArrayList<>();
                                                                            for (int productIndex = 0; productIndex < productParams.size(); productIndex++) {
                                                                                ProductDetailsParams entry = (ProductDetailsParams) productParams.get(productIndex);
                                                                                ProductDetails entryDetails = entry.a;
                                                                                if (!entryDetails.g.isEmpty()) {
                                                                                    skuDetailsTokens.add(entryDetails.g);
                                                                                }
                                                                                offerIdTokens.add(entry.b);
                                                                                if (!TextUtils.isEmpty(entryDetails.h)) {
                                                                                    serializedDocIds.add(entryDetails.h);
                                                                                }
                                                                                if (productIndex > 0) {
                                                                                    additionalSkus.add(((ProductDetailsParams) productParams.get(productIndex)).a.c);
                                                                                    additionalSkuTypes.add(((ProductDetailsParams) productParams.get(productIndex)).a.d);
                                                                                }
                                                                            }
                                                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST",
                                                                                    offerIdTokens);
                                                                            if (!skuDetailsTokens.isEmpty()) {
                                                                                bundle.putStringArrayList("skuDetailsTokens",
                                                                                        skuDetailsTokens);
                                                                            }
                                                                            if (!serializedDocIds.isEmpty()) {
                                                                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST",
                                                                                        serializedDocIds);
                                                                            }
                                                                            if (!additionalSkus.isEmpty()) {
                                                                                bundle.putStringArrayList("additionalSkus",
                                                                                        additionalSkus);
                                                                                bundle.putStringArrayList("additionalSkuTypes",
                                                                                        additionalSkuTypes);
                                                                            }
                                                                        }
                                                                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST")
                                                                                && !client.m) {
                                                                            flowLogger = client.f;
                                                                            launchResult = BillingResults.OFFER_TOKENS_NOT_SUPPORTED;
                                                                            flowFailure = FailureLogs.create(21, 2, launchResult);
                                                                            ((BillingResponder) flowLogger).log(flowFailure);
                                                                            client.f(launchResult);
                                                                            break launch;
                                                                        }
                                                                        int hasSkuPackage;
                                                                        if (!TextUtils.isEmpty(launchParams.a.b.optString("packageName"))) {
                                                                            bundle.putString("skuPackageName",
                                                                                    launchParams.a.b.optString("packageName"));
                                                                            hasSkuPackage = 1;
                                                                        } else {
                                                                            hasSkuPackage = 0;
                                                                        }
                                                                        if (!TextUtils.isEmpty(null)) {
                                                                            bundle.putString("accountName", null);
                                                                        }
                                                                        Intent callerIntent = activity.getIntent();
                                                                        if (callerIntent == null) {
                                                                            zzb.zzk("BillingClient",
                                                                                    "Activity's intent is null.");
                                                                        } else if (!TextUtils.isEmpty(callerIntent.getStringExtra("PROXY_PACKAGE"))) {
                                                                            String proxyPackage = callerIntent.getStringExtra("PROXY_PACKAGE");
                                                                            bundle.putString("proxyPackage", proxyPackage);
                                                                            try {
                                                                                bundle.putString("proxyPackageVersion",
                                                                                        client.e.getPackageManager()
                                                                                        .getPackageInfo(proxyPackage, 0).versionName);
                                                                            } catch (PackageManager.NameNotFoundException notFound) {
                                                                                bundle.putString("proxyPackageVersion",
                                                                                        "package not found");
                                                                            }
                                                                        }
                                                                        int apiVersion = client.p && !productParams.isEmpty() ? 17
                                                                                : client.n && hasSkuPackage != 0 ? 15 : client.l ? 9 : 6;
                                                                        future = client.i(new ExtraParamsBuyIntentTask(client, apiVersion, productId, productType, flowParams,
                                                                                bundle), 5000L, null, client.c);
                                                                        errorReason = 78;
                                                                    } else {
                                                                        future = client.i(new BuyIntentTask(client, productId, productType, 2), 5000L,
                                                                                null, client.c);
                                                                        errorReason = 80;
                                                                    }
                                                                    Exception timeoutError;
                                                                    timedOut: {
                                                                        try {
                                                                            try {
                                                                                if (future == null) {
                                                                                    BillingLogger futureLogger = client.f;
                                                                                    launchResult = BillingResults.SERVICE_DISCONNECTED;
                                                                                    zzgh futureFailure = FailureLogs.create(25, 2, launchResult);
                                                                                    ((BillingResponder) futureLogger).log(futureFailure);
                                                                                    client.f(launchResult);
                                                                                    break launch;
                                                                                }
                                                                                Bundle buyIntentBundle = (Bundle) future.get(5000L,
                                                                                        TimeUnit.MILLISECONDS);
                                                                                int responseCode = zzb.zzb(buyIntentBundle, "BillingClient");
                                                                                String debugMessage = zzb.zzg(buyIntentBundle, "BillingClient");
                                                                                if (responseCode != 0) {
                                                                                    zzb.zzk("BillingClient",
                                                                                            "Unable to buy item, Error response code: "
                                                                                            + responseCode);
                                                                                    launchResult = BillingResults.of(responseCode, debugMessage);
                                                                                    BillingLogger responseLogger = client.f;
                                                                                    zzgh responseFailure = FailureLogs.create(buyIntentBundle != null ? 23 : errorReason, 2,
                                                                                            launchResult);
                                                                                    ((BillingResponder) responseLogger).log(responseFailure);
                                                                                    client.f(launchResult);
                                                                                    break launch;
                                                                                }
                                                                                Activity starter;
                                                                                Intent buyIntent = new Intent(starter = activity,
                                                                                        ProxyBillingActivity.class);
                                                                                buyIntent.putExtra("BUY_INTENT",
                                                                                        (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                                                                starter.startActivity(buyIntent);
                                                                            } catch (TimeoutException timeout) {
                                                                                timeoutError = timeout;
                                                                                break timedOut;
                                                                            } catch (CancellationException cancellation) {
                                                                                timeoutError = cancellation;
                                                                                break timedOut;
                                                                            }
                                                                        } catch (Exception exception) {
                                                                            zzb.zzl("BillingClient",
                                                                                    "Exception while launching billing flow. Try to reconnect",
                                                                                    exception);
                                                                            flowLogger = client.f;
                                                                            launchResult = BillingResults.SERVICE_DISCONNECTED;
                                                                            flowReason = 5;
                                                                            break failed;
                                                                        }
                                                                        launchResult = BillingResults.OK;
                                                                        break launch;
                                                                    }
                                                                    zzb.zzl("BillingClient",
                                                                            "Time out while launching billing flow. Try to reconnect",
                                                                            timeoutError);
                                                                    flowLogger = client.f;
                                                                    launchResult = BillingResults.SERVICE_TIMEOUT;
                                                                    flowReason = 4;
                                                                    break failed;
                                                                }
                                                                zzb.zzk("BillingClient",
                                                                        "Current client doesn't support purchases with ProductDetails.");
                                                                logger = client.f;
                                                                launchResult = BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED;
                                                                reason = 20;
                                                            }
                                                            failure = FailureLogs.create(reason, 2, launchResult);
                                                            ((BillingResponder) logger).log(failure);
                                                            client.f(launchResult);
                                                            break launch;
                                                        }
                                                        flowFailure = FailureLogs.create(flowReason, 2, launchResult);
                                                        ((BillingResponder) flowLogger).log(flowFailure);
                                                        client.f(launchResult);
                                                    }
                                                }
                                            } else {
                                                logger = client.f;
                                                launchResult = BillingResults.SERVICE_DISCONNECTED;
                                                failure = FailureLogs.create(2, 2, launchResult);
                                                ((BillingResponder) logger).log(failure);
                                                client.f(launchResult);
                                            }
                                        } else {
                                            BillingLogger logger = client.f;
                                            launchResult = BillingResults.LISTENER_NOT_SET;
                                            zzgh failure = FailureLogs.create(12, 2, launchResult);
                                            ((BillingResponder) logger).log(failure);
                                        }
                                    }
                                    AppUtils.log("responseCode: " + launchResult.a);
                                    */
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
        for (Purchase purchase : purchaseList) {
            LocalDateTime purchaseTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(purchase.getPurchaseTime()),
                    ZoneId.systemDefault());
            for (String product : purchase.getProducts()) {
                int state = purchase.getPurchaseState();
                AppUtils.log(product + " @ " + purchaseTime + " & state: " + state);
                if ("activitytracker.pro_yearly".equals(product) && state == 1) {
                    AppUtils.log("Yearly Subscription found, so it's Valid.");
                    BillingManager.INSTANCE.setPurchased(true);
                }
            }
        }
        BillingManager.INSTANCE.applyEntitlement();
        /* Left out of the build (see README):
        BillingManager.applyEntitlement();
    }

    @Override
    public final int countLength(Editable text) {
        return TextInputLayout.b(text);
    }

    @Override
    public final String extract(Object p) {
        int i = kind;
        Context context = (Context) p;
        switch (i) {
            case 19:
                return FirebaseCommonRegistrar.c(context);
            case 20:
                return FirebaseCommonRegistrar.b(context);
            case 21:
                return FirebaseCommonRegistrar.d(context);
            default:
                return FirebaseCommonRegistrar.a(context);
        }
        */
    }

    @Override
    public final void onCanceled() {
        switch (kind) {
            case 12:
                AppUtils.log("MotionService.SendStepsToWatch. Failed to send data");
                return;
            default:
                AppUtils.log("MotionService.UpdateWatchSettings. Failed to send data");
                return;
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        switch (kind) {
            case 14:
                AppUtils.log("ActivityRecognition removal failed");
                return;
            default:
                AppUtils.log("ActivityRecognition request failed");
                return;
        }
    }
    /* Left out of the build (see README):

    @Override
    public final Task then(Object p) {
        switch (kind) {
            case 25:
                return FirebaseRemoteConfig.c((ConfigContainer) p);
            case 26:
                return FirebaseRemoteConfig.e((ConfigFetchHandler.FetchResponse) p);
            default:
                return FirebaseRemoteConfig.f((ConfigFetchHandler.FetchResponse) p);
        }
    */
}

    /* Left out of the build (see README):
    @Override
    public final Object apply(Object p) {
        switch (kind) {
            case 23:
                return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) p);
            default:
                return ((PerfMetric) p).toByteArray();
        }
    }
}

    */