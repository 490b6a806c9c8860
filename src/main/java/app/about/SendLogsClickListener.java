/*
 * Opens an email composer prefilled with the newest LogBuffer lines, one per line, with no
 * recipient set.
 */
package app.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import app.map.ota.LogBuffer;

public final class SendLogsClickListener implements View.OnClickListener {
    public final /* synthetic */ DebugFragment f$0;

    public /* synthetic */ SendLogsClickListener(DebugFragment debugFragment) {
        this.f$0 = debugFragment;
    }

    public final void onClick(View view) {
        Context context = this.f$0.getContext();
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.putExtra("android.intent.extra.SUBJECT", "Last 100 Logs");
        intent.setData(Uri.parse("mailto:"));
        StringBuilder sb = new StringBuilder();
        ArrayList<String> arrayList = LogBuffer.entries;
        // At most the last 100 entries are sent: 250 entries give the range 150 to 250, while 40
        // give 0 to 40, because the start is clamped at zero.
        Iterator it = arrayList.subList(Math.max(arrayList.size() - 100, 0), LogBuffer.entries.size()).iterator();
        while (it.hasNext()) {
            sb.append((String) it.next()).append("\n");
        }
        intent.putExtra("android.intent.extra.TEXT", sb.toString());
        // If no app handles the intent, the click does nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
