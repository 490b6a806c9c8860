/*
 * Composes a support email prefilled with diagnostics and opens it in a mail app. run takes the
 * recipient from the remote "support_email" string, falling back to a resource. It picks a VIP
 * subject when the billing manager reports purchases. It then fills the body template with app and
 * map versions, device and OS names, the session label, root status, purchases, application key,
 * consent dates, local time and locale. The intent is started only if some activity can handle it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.android.billingclient.api.Purchase;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import h.j.ads.GdprConsent;
import app.subscription.ui.BillingManager;
import app.config.EventBus;
import app.map.ota.MapManager;
import uk.co.mxdata.washingtonmetro.R;

public final class SupportEmailSender implements Runnable
{
    public final Context context;
    public final String appCode;
    public final String sessionLabel;
    public final String extraInfo;

    public SupportEmailSender(Context context, String appCode, String sessionLabel, String extraInfo)
    {
        this.context = context;
        this.appCode = appCode;
        this.sessionLabel = sessionLabel;
        this.extraInfo = extraInfo;
    }

    @Override
    public void run()
    {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        String email = EventBus.getInstance().getString("support_email");
        // An empty remote value falls back to the bundled address resource.
        if (email.length() == 0)
        {
            email = context.getString(R.string.support_email);
        }
        String[] emailFields = new String[]{email};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailFields);

        if (BillingManager.getInstance().hasPurchases())
        {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.support_email_header_vip, context.getString(R.string.app_name)));
        }
        else
        {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.support_email_header, context.getString(R.string.app_name)));
        }

        // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps; the recipient
        // travels in EXTRA_EMAIL instead of the URI.
        emailIntent.setData(Uri.parse("mailto:"));

        String applicationKey = appCode;
        if (applicationKey == null) applicationKey = "";
        // Keeps only the text before the first colon, e.g. "abc:123" becomes "abc"; null becomes
        // empty.
        applicationKey = applicationKey.contains(":") ? applicationKey.substring(0, applicationKey.indexOf(":")) : applicationKey;

        StringBuilder purchases = new StringBuilder();
        List<Purchase> _purchases = BillingManager.getInstance().purchases;
        // Writes the count, then ": " and each order ID followed by a newline and its purchase
        // time in GMT form. A null list gives just "0", and an empty list gives "0" without the
        // colon.
        if (_purchases != null)
        {
            purchases.append(_purchases.size());
            if (_purchases.size() > 0)
            {
                purchases.append(": ");
            }
            for (Purchase purchase : _purchases)
            {
                purchases.append(purchase.getOrderId());
                purchases.append("\n");
                Calendar purchaseTime = Calendar.getInstance();
                purchaseTime.setTimeInMillis(purchase.getPurchaseTime());
                purchases.append(purchaseTime.getTime().toGMTString());
            }
        }
        else
        {
            purchases.append("0");
        }

        // Each part is added only when it differs from the identifier before it. For example,
        // manufacturer "acme", brand "acme", model "X1", product "x1p", device "x1p" and hardware
        // "hw" give "acme X1 (x1p) hw ".
        String deviceName = "";
        deviceName += Build.MANUFACTURER + " ";
        if (Build.MANUFACTURER != null)
        {
            if (!Build.MANUFACTURER.equals(Build.BRAND))
            {
                deviceName += "(" + Build.BRAND + ") ";
            }
        }
        deviceName += Build.MODEL + " ";
        deviceName += "(" + Build.PRODUCT + ") ";
        if (Build.PRODUCT != null)
        {
            if (!Build.PRODUCT.equals(Build.DEVICE))
            {
                deviceName += Build.DEVICE + " ";
            }
        }
        if (Build.DEVICE != null)
        {
            if (!Build.DEVICE.equals(Build.HARDWARE))
            {
                deviceName += Build.HARDWARE + " ";
            }
        }

        StringBuilder deviceVersionNameBuilder = new StringBuilder();
        deviceVersionNameBuilder.append("Android ").append(Build.VERSION.RELEASE);

        // Finds by reflection each VERSION_CODES constant whose value equals the running SDK
        // level, e.g. level 30 yields "Android 11 R (30)". The object passed to getInt is ignored
        // for static fields. A field that cannot be read keeps -1 and so never matches.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields)
        {
            String fieldName = field.getName();
            int fieldValue = -1;
            try
            {
                fieldValue = field.getInt(new Object());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT)
            {
                deviceVersionNameBuilder.append(" ").append(fieldName).append(" ").append("(").append(fieldValue).append(")");
            }
        }
        String deviceVersionName = deviceVersionNameBuilder.toString();

        Date now = Calendar.getInstance().getTime();
        // The fixed UK locale keeps this 24-hour time format independent of the device locale; no
        // date or time zone is included.
        SimpleDateFormat localFmt = new SimpleDateFormat("HH:mm:ss", Locale.UK);
        String currentTime = localFmt.format(now);
        String locale = Locale.getDefault().toString();

        String consentDates = GdprConsent.getInstance().getConsentDate(context);
        // Splitting an empty string still yields one element, so the count is at least 1; it
        // selects the plural form of the consent label.
        int consent_count = consentDates.split(",").length;
        String consent = context.getResources().getQuantityString(R.plurals.support_dates, consent_count);

        // Puts each consent date on its own line in the body.
        consentDates = consentDates.replace(", ", "\n");

        // The sixteen arguments must stay in the order of the placeholders in support_email_body.
        String body = context.getString(R.string.support_email_body,
                context.getString(R.string.app_name), AppUtils.getVersionName(context), String.valueOf(AppUtils.getVersionCode(context)), deviceName,
                deviceVersionName, MapManager.getInstance().getCurrentVersion(context), context.getString(R.string.sps_cid), sessionLabel, extraInfo,
                String.valueOf(rootCheck()), purchases.toString(), applicationKey, consent, consentDates, currentTime, locale);

        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        // Starting with no matching activity would throw ActivityNotFoundException, so the email
        // is skipped instead.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null)
        {
            context.startActivity(emailIntent);
        }

    }

    // Rooted if the build is test-signed, a su binary exists, or "which su" finds one
    private static boolean rootCheck()
    {
        String buildTags = android.os.Build.TAGS;
        if ((buildTags != null && buildTags.contains("test-keys")))
        {
            return true;
        }

        // Known su binary and superuser package locations; any one that exists marks the device as
        // rooted.
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"};

        boolean rooted = false;
        for (String path : paths)
        {
            if (new File(path).exists()) rooted = true;
        }

        // Only when no file was found does it run "which su". Any output line counts as rooted,
        // and any error counts as not rooted.
        if (!rooted)
        {
            Process su = null;
            try
            {
                su = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                BufferedReader in = new BufferedReader(new InputStreamReader(su.getInputStream()));
                rooted = in.readLine() != null;
            }
            catch (Throwable e)
            {
                rooted = false;
            }
            finally
            {
                // The child process is destroyed on every path, including after an exception.
                if (su != null)
                {
                    su.destroy();
                }
            }
        }

        return rooted;
    }
}
