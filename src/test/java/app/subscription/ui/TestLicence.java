package app.subscription.ui;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

/** A licence key pair made by a test, and purchases signed with it the way Play signs them. */
public final class TestLicence {
    public final KeyPair keys;

    public TestLicence() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    /** The public key as the app's licence key resource holds it: the base64 key, base64-encoded again. */
    public String licenceKey() {
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        return Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);
    }

    public Purchase purchase(String sku, boolean autoRenewing) throws Exception {
        JSONObject json = new JSONObject().put("orderId", "GPA.0000-" + sku).put("packageName", "uk.co.mxdata.washingtonmetro")
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", "token-" + sku).put("autoRenewing", autoRenewing).put("acknowledged", true);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.toString().getBytes());
        return new Purchase(json.toString(), Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    /** Play's answer to a purchase flow, through the listener the app gave the BillingClient. */
    public static void deliver(int responseCode, Purchase purchase) {
        BillingResult result = BillingResult.newBuilder().setResponseCode(responseCode).build();
        BillingManager.getInstance().billingHelper.onPurchasesUpdated(result,
                purchase == null ? null : Collections.singletonList(purchase));
    }

    public static final int OK = BillingClient.BillingResponseCode.OK;
}
