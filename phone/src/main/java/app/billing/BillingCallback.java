package app.billing;

import util.AppUtils;

import app.billing2.AppPrefs;
import app.billing2.BillingManager;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;

import kotlin.collections.CollectionsKt;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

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
                                    BillingClient client = BillingManager.billingClient;
                                    Activity activity = BillingManager.activity;
                                    // Starts the purchase flow; the result comes back to BillingManager.onPurchasesUpdated.
                                    BillingResult launchResult = client.launchBillingFlow(activity, flowParams);
                                    AppUtils.log("responseCode: " + launchResult.getResponseCode());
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
}
