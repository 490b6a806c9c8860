/*
 * Fills one tier card from its SkuDetails: the store price, a period subtitle, an optional
 * per-month price derived from price micros, a description with fallback text, and selected or
 * unselected styling. bind compares the SKU passed in with the card's own details to decide
 * selection, so details and itemView must be set first. formatPrice turns a micros amount and a
 * currency code into a localized currency string and produces the per-month figure.
 * showMonthlyPrice is cleared for periods without a month count or when formatting fails.
 */
package app.subscription.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;

import app.core.AppUtils;
import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

public class TierBinder {

    public static final String TAG = TierBinder.class.getSimpleName();

    public View itemView;
    public String skuTitle;
    public String priceText;
    /**
     * bind sets this to false for weekly or unrecognised periods and on formatting errors; nothing
     * in this class sets it back to true, so it stays off for later binds.
     */
    public boolean showMonthlyPrice = true;
    public boolean isPopular;
    public boolean isSelected;
    public SkuDetails details;
    public LottieAnimationView animationView;

    /**
     * Divides micros by one million, rounds half up to the currency's default fraction digits, and
     * formats with the default locale's currency format. EUR with 12990000 micros gives 12.99, and
     * JPY with zero fraction digits rounds 1200500000 to 1201. A null code returns an empty
     * string, and an unknown code makes Currency.getInstance throw.
     */
    public static String formatPrice(final String currencyCode, final long price) {
        if (currencyCode == null) {
            return "";
        }
        AppLogger.debug(TAG, "currency code[" + currencyCode + "] price[" + price + "]");

        final Currency currency = Currency.getInstance(currencyCode);

        AppLogger.debug(TAG, "currency matched[" + currency.getDisplayName() + "] symbol[" + currency.getSymbol() + "]");
        final int decimals = currency.getDefaultFractionDigits();
        AppLogger.debug(TAG, "currency decimals[" + currency.getDefaultFractionDigits() + "]");

        final BigDecimal adjustedPrice = new BigDecimal(price);
        final BigDecimal originalPrice = new BigDecimal(1000000);
        final DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance();
        formatter.setCurrency(currency);

        final BigDecimal result = adjustedPrice.divide(originalPrice, decimals, RoundingMode.HALF_UP);
        AppLogger.debug(TAG, "currency result[" + formatter.format(result) + "]");

        return formatter.format(result);
    }

    public void bind(final SkuDetails skuDetails) {

        // A null argument leaves the card unselected; otherwise the card is selected when its
        // details carry the same SKU id, and those details must not be null.
        isSelected = skuDetails != null && details.getSku().equals(skuDetails.getSku());


        AppLogger.debug(TAG, "price = " + details.getPrice());
        AppLogger.debug(TAG, "priceMicros = " + details.getPriceAmountMicros());

        final String period = details.getSubscriptionPeriod();


        // months stays 0 for P1W and for unrecognised periods, which later turns the per-month
        // price off.
        int months = 0;
        final TextView subtitleText = itemView.findViewById(R.id.tier_subtitle_text);
        if ("P1M".equals(period)) {
            months = 1;
            subtitleText.setText(itemView.getContext().getString(R.string.time_monthly));
        }
        else if ("P3M".equals(period)) {
            months = 3;
            subtitleText.setText(itemView.getContext().getString(R.string.time_quarterly));
        }
        else if ("P6M".equals(period)) {
            months = 6;
            subtitleText.setText(itemView.getContext().getString(R.string.time_twice_yearly));
        }
        else if ("P1Y".equals(period)) {
            months = 12;
            subtitleText.setText(itemView.getContext().getString(R.string.time_yearly));
        }
        else if ("P1W".equals(period)) {
            subtitleText.setText(itemView.getContext().getString(R.string.time_weekly));
        }

        // Non-subscription SKUs get the one-off subtitle, overriding any period text set above.
        if (!BillingClient.SkuType.SUBS.equals(details.getType())) {
            subtitleText.setText(itemView.getContext().getString(R.string.time_one_off));
        }

        /**
         * Apply the price string
         */
        final TextView priceText = itemView.findViewById(R.id.tier_title_text);
        // The full store price string is shown as given, without reformatting; any exception here
        // is only printed.
        try {
            if (details.getPriceCurrencyCode() != null) {
                final String price = details.getPrice();
                priceText.setText(price);
                AppLogger.debug(TAG, "priceString = " + price);
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
        }

        /**
         * Apply the monthly value if possible
         */
        if (showMonthlyPrice && BillingManager.isSubscription(details)) {
            // A period without a month count switches the per-month price off for this bind and
            // every later one.
            if (months == 0) {
                showMonthlyPrice = false;
            } else {
                try {
                    /**
                     * Calculate the prices
                     */
                    final long priceMicros = details.getPriceAmountMicros() / months;
                    if (details.getPriceCurrencyCode() != null) {
                        final String price = formatPrice(details.getPriceCurrencyCode(), priceMicros);
                        final TextView priceMonthlyText = itemView.findViewById(R.id.tier_monthly_price_text);
                        priceMonthlyText.setText(price);
                        AppLogger.debug(TAG, "monthlyPriceString = " + price);
                    }
                } catch (final Exception e) {
                    // A formatting failure, such as an unknown currency code, also switches the
                    // per-month line off.
                    showMonthlyPrice = false;
                    e.printStackTrace();
                }
            }
        }

        AppLogger.debug(TAG, "sku title [" + details.getTitle() + "] desc [" + details.getDescription() + "]");

        final TextView description = itemView.findViewById(R.id.tier_info_description);
        description.setVisibility(View.VISIBLE);
        // Default text replaces a null or empty description, or one the title already contains.
        // The null test comes first, so contains is never given null.
        if (details.getDescription() == null
                || details.getDescription().length() == 0
                || details.getDescription().equals(details.getTitle())
                || (details.getTitle() != null && details.getTitle().contains(details.getDescription()))) {
            if (BillingManager.isSubscription(details)) {
                description.setText(R.string.subscription_default_text);
            }
            else {
                description.setText(R.string.one_off_default_text_android);
            }
        }
        else {
            description.setText(details.getDescription());
        }

        // The popular badge shows only on a card that is both selected and popular.
        if (isSelected) {
            final int visibility = isPopular ? View.VISIBLE : View.GONE;
            itemView.findViewById(R.id.tier_popular_text).setVisibility(visibility);
        } else {
            itemView.findViewById(R.id.tier_popular_text).setVisibility(View.GONE);
        }

        if (isSelected) {
            itemView.findViewById(R.id.tier_info_bottom).setVisibility(View.VISIBLE);

            // On a selected subscription with a per-month price, that price takes the
            // description's place; otherwise the description shows and the per-month views are
            // hidden.
            if (showMonthlyPrice && BillingClient.SkuType.SUBS.equals(details.getType())) {
                description.setVisibility(View.GONE);
                itemView.findViewById(R.id.tier_monthly_just).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tier_monthly_price_text).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tier_per_month).setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.tier_monthly_just).setVisibility(View.GONE);
                itemView.findViewById(R.id.tier_monthly_price_text).setVisibility(View.GONE);
                itemView.findViewById(R.id.tier_per_month).setVisibility(View.GONE);
            }
        } else {
            // Unselected cards hide the whole info block, including the description made visible
            // above.
            itemView.findViewById(R.id.tier_info_bottom).setVisibility(View.GONE);
            itemView.findViewById(R.id.tier_monthly_just).setVisibility(View.GONE);
            itemView.findViewById(R.id.tier_monthly_price_text).setVisibility(View.GONE);
            itemView.findViewById(R.id.tier_per_month).setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        }


        final float scale;
        final float extrascale;
        final Resources res = itemView.getResources();
        final int swdp = res.getConfiguration().smallestScreenWidthDp;

        // On screens whose smallest width exceeds 360dp the selected card grows to 1.05 and the
        // others shrink to 0.95; narrower screens use 1.0 and 0.8.
        if (swdp > 360) {
            extrascale = 1.05f;
            scale = 0.95f;
        }
        else {
            extrascale = 1f;
            scale = 0.8f;
        }

        if (isSelected) {
            itemView.setBackgroundResource(R.drawable.sub_tier_background_selected);
            itemView.setScaleX(extrascale);
            itemView.setScaleY(extrascale);
            // bringToFront draws the enlarged selected card over its scaled-down neighbours.
            itemView.bringToFront();
            // The optional Lottie view plays only on the selected card; on other cards it is
            // cancelled and hidden.
            if (animationView != null) {
                animationView.playAnimation();
                animationView.setVisibility(View.VISIBLE);
            }
        } else {
            itemView.setBackgroundResource(R.drawable.sub_tier_background);
            itemView.setScaleX(scale);
            itemView.setScaleY(scale);
            if (animationView != null) {
                animationView.cancelAnimation();
                animationView.setVisibility(View.GONE);
            }
        }

        itemView.setVisibility(View.VISIBLE);
    }

}
