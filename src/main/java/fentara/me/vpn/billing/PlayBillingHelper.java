/*
 * Wraps the Play Billing client for one auto-renewing subscription and hands validated purchases
 * to the app's backend. getInstance keeps one shared helper and rebinds it to the calling
 * activity, while the billing client is built once in the constructor. startConnection connects
 * and either reports the subscription price or launches the purchase flow. Completed purchases
 * arrive through purchasesUpdatedListener, and restorePurchase looks up existing ones; both paths
 * go through handlePurchase and notifyServer, which posts the purchase token, reports a valid
 * response to the delegate and then acknowledges the purchase. setDelegate must be called before a
 * price or a validated receipt arrives, since both are passed to it.
 */
package fentara.me.vpn.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fentara.me.vpn.network.ApiUtils;
import fentara.me.vpn.network.models.ValidationResponse;
import fentara.me.vpn.util.UiHelper;
import fentara.me.vpn.util.Util;

public class PlayBillingHelper {

    /**
     * Shared across callers; it keeps a reference to the activity passed in last.
     */
    private static PlayBillingHelper singleton;
    private Activity activity;
    private BillingClient billingClient;
    private PlayBillingHelperCallback delegate;

    /**
     * The only product ID this helper queries or sells.
     */
    private static String SUBSCRIPTION_ID = "com.fentara.pty.ltd.auto_renewable_monthy";
    private static String LOG = "fentara.me.vpn.billing.PlayBillingHelper";

    /**
     * The first call's activity becomes the billing client's context. Every later call only swaps
     * the activity used for dialogs, toasts and the purchase flow.
     */
    public static PlayBillingHelper getInstance(Activity activity) {
        if (singleton == null) {
            singleton = new PlayBillingHelper(activity);
        }
        singleton.setActivity(activity);
        return singleton;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDelegate(PlayBillingHelperCallback delegate) {
        this.delegate = delegate;
    }

    private PlayBillingHelper(Activity activity) {
        this.activity = activity;
        setUpBillingClient();
    }

    /**
     * purchasesUpdatedListener is a field initializer, which Java runs before the constructor
     * body, so it is already set when the constructor reaches this builder. enablePendingPurchases
     * lets the listener receive purchases that are not yet paid, and handlePurchase treats those
     * as failed.
     */
    private void setUpBillingClient() {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Shows a progress dialog and connects, checks that the purchase history query succeeds, then
     * passes each subscription the store currently reports to handlePurchase. A setup result other
     * than OK shows nothing further.
     */
    public void restorePurchase() {

        UiHelper.getInstance(activity).displayProgressDialog("Please wait");

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(LOG, "onBillingSetupFinished ");
                    billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                String message = "Query purchase history failed. " + billingResult.getResponseCode();
                                Log.d(LOG, message);
                                activity.runOnUiThread(() -> {
                                    UiHelper.getInstance(activity).displayDialog("Restore purchase failed. No subscription found");
                                });
                                return;
                            }
                            // The history records are not read. The history query only gates this
                            // current-purchases query, whose list decides the outcome.
                            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                    // An empty list means no subscription is currently owned,
                                    // which is shown as a restore failure.
                                    if (list.size() == 0) {
                                        activity.runOnUiThread(() -> {
                                            UiHelper.getInstance(activity).displayDialog("Restore purchase failed. No subscription found");
                                        });

                                    } else {
                                        for (Purchase purchase : list) {
                                            handlePurchase(purchase);
                                        }
                                    }

                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(LOG, "onBillingServiceDisconnected ");
                UiHelper.getInstance(activity).showToast("Error occurred. Please try again.");
            }
        });
    }


    /**
     * A price value of true fetches and reports the price, and false starts the purchase. Any
     * setup result other than OK ends here with no message.
     */
    public void startConnection(boolean price) {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(LOG, "onBillingSetupFinished ");
                    queryProducts(price);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(LOG, "onBillingServiceDisconnected ");
                UiHelper.getInstance(activity).showToast("Error occurred. Please try again.");
            }
        });
    }

    /**
     * Looks up details for the single subscription ID. Success is judged by the list holding at
     * least one entry, not by the result code, and the first entry is used in both branches.
     */
    private void queryProducts(boolean price) {

        List<String> skuList = new ArrayList<>();
        skuList.add(SUBSCRIPTION_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        Log.d(LOG, "onSkuDetailsResponse ");
                        if (skuDetailsList != null && skuDetailsList.size() >= 1) {
                            if (price) {
                                activity.runOnUiThread(() -> {
                                    // getPrice is the store's formatted price text, passed to the
                                    // delegate on the UI thread.
                                    delegate.onPriceRetrieved(skuDetailsList.get(0).getPrice());
                                });
                            } else {
                                BillingFlowParams billingFlowParams = BillingFlowParams
                                        .newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                // A result other than OK means the purchase screen did not open.
                                // On OK, the outcome arrives later in purchasesUpdatedListener.
                                BillingResult billingResult1 = billingClient.launchBillingFlow(activity, billingFlowParams);
                                if (billingResult1.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    UiHelper.getInstance(activity).showToast("Error occurred. Please try again.");
                                }
                            }
                        } else {
                            Log.d(LOG, "onSkuDetailsResponse no products");
                            UiHelper.getInstance(activity).showToast("Error occurred querying products");
                        }
                    }
                });
    }


    /**
     * Routes each purchase update. OK with a non-null list handles every purchase, and
     * USER_CANCELED shows a cancel message. Any other code, or OK with a null list, shows a
     * failure.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.d(LOG, "onPurchasesUpdated ");
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                UiHelper.getInstance(activity).displayDialog("Purchase cancelled.");
            } else {
                UiHelper.getInstance(activity).displayDialog("Purchase failed. Please try again.");
            }
        }
    };

    /**
     * Only PURCHASED purchases are sent to the server. A pending one shows the failure dialog and
     * is not retried here.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            notifyServer(purchase);
        } else {
            Log.d("", "handlePurchase not purchased");
            UiHelper.getInstance(activity).displayDialog("Purchase failed. Please try again");
        }
    }

    /**
     * Sends the token with a fixed vpn_id to the backend. enqueue is asynchronous, and Retrofit on
     * Android delivers the callback on the main thread.
     */
    private void notifyServer(Purchase purchase) {

        activity.runOnUiThread(() -> {
            UiHelper.getInstance(activity).displayProgressDialog("Please wait");
        });

        HashMap<String, String> details = new HashMap<String, String>();
        details.put("purchaseToken", purchase.getPurchaseToken());
        details.put("vpn_id", "104");

        ApiUtils.getAPIService(activity)
                .sendBillingInfo(details)
                .enqueue(new Callback<ValidationResponse>() {
                    @Override
                    public void onResponse(Call<ValidationResponse> call, Response<ValidationResponse> response) {
                        Log.d("", "handlePurchase Purchase token validated ");
                        // Validation passes when the body and its data exist and at least one of
                        // username and password is non-empty. For example, username "a" with
                        // password "" passes, while both empty fails.
                        if (response.body() == null || response.body().getData() == null
                                || (Util.isNullOrEmpty(response.body().getData().getUsername()) && Util.isNullOrEmpty(response.body().getData().getPassword()))) {
                            UiHelper.getInstance(activity).displayDialog("Subscription validation failed");
                        } else {
                            // The delegate is told before the purchase is acknowledged, and the
                            // acknowledgement result is not used.
                            delegate.receiptValidated(response.body());
                            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                }
                            };
                            // Only unacknowledged purchases are acknowledged. Google Play refunds
                            // subscriptions left unacknowledged, and here acknowledgement happens
                            // only after the backend has accepted the token.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                        acknowledgePurchaseResponseListener);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ValidationResponse> call, Throwable t) {
                        Log.d("", "handlePurchase onFailure ");
                        // Network or conversion failures land here and show the same message as a
                        // rejected receipt.
                        UiHelper.getInstance(activity).displayDialog("Subscription validation failed");
                    }
                });
    }


    /**
     * Implemented by the screen set through setDelegate. receiptValidated gets the backend
     * response that passed the username and password check, and onPriceRetrieved gets the store's
     * formatted price.
     */
    public interface PlayBillingHelperCallback {

        void receiptValidated(ValidationResponse resp);

        void onPriceRetrieved(String price);

    }
}
