package app.shortcuts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import outline.StringConcat;
import uk.co.mxdata.washingtonmetro.R;

/**
 * RecyclerView adapter that shows one card per RemoteMap. Glide loads each card's thumbnail and
 * icon, and the map cache and each map's downloading flag set which badges and spinners are
 * visible. RemoteMapsLoader fills the list; each bind attaches click and touch listeners that cast
 * the listener to ShortcutsFragment. findAndResetMap clears a map's downloading flag by URL and
 * redraws every row.
 */
public class RemoteMapsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * RemoteMapsLoader assigns a new list here; adapter positions index straight into it.
     */
    public ArrayList<RemoteMap> remoteMaps = new ArrayList<>();
    public final Context context;
    public final MapSelectionListener listener;

    /**
     * Declares no methods. The click, touch and loader classes cast the listener to
     * ShortcutsFragment, so any other implementation fails with ClassCastException when they use
     * it.
     */
    public interface MapSelectionListener {
    }

    /**
     * Holds each view a row binds, looked up once for each inflated remote_map_item row.
     */
    public class RemoteMapViewHolder extends RecyclerView.ViewHolder {
        public final ImageView backgroundImage;
        public final ImageView contentImage;
        public final TextView contentText;
        public final ImageView downloadImage;
        public final ImageView downloadBackground;
        public final ImageView loadingBackground;
        public final LottieAnimationView loadingAnimation;
        public final MaterialCardView cardView;

        public RemoteMapViewHolder(View view) {
            super(view);
            this.backgroundImage = (ImageView) view.findViewById(R.id.remote_map_item_bg_image);
            LinearLayout contentView = (LinearLayout) view.findViewById(R.id.remote_map_item_content_view);
            this.contentImage = (ImageView) view.findViewById(R.id.remote_map_item_content_image);
            this.contentText = (TextView) view.findViewById(R.id.remote_map_item_content_text);
            this.downloadImage = (ImageView) view.findViewById(R.id.remote_map_item_download_image);
            this.downloadBackground = (ImageView) view.findViewById(R.id.remote_map_item_download_background);
            this.loadingBackground = (ImageView) view.findViewById(R.id.remote_map_item_bg_loading);
            this.loadingAnimation = (LottieAnimationView) view.findViewById(R.id.remote_map_loading_animation);
            this.cardView = (MaterialCardView) view.findViewById(R.id.remote_map_card_view);
        }
    }

    public RemoteMapsAdapter(Context context2, MapSelectionListener mapSelectionListener) {
        this.context = context2;
        this.listener = mapSelectionListener;
    }

    @Override
    public int getItemCount() {
        return this.remoteMaps.size();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint({"RecyclerView"}) int i2) {
        // A position beyond the current list leaves the row unbound instead of throwing.
        if (this.remoteMaps.size() > i2) {
            if (viewHolder instanceof RemoteMapViewHolder) {
                RemoteMapViewHolder remoteMapViewHolder = (RemoteMapViewHolder) viewHolder;
                final RemoteMap remoteMap = this.remoteMaps.get(i2);
                RequestManager thumbnailManager = Glide.with(this.context);
                String str = remoteMap.thumbnailUrl;
                Objects.requireNonNull(thumbnailManager);
                RequestBuilder<Drawable> thumbnailRequest = thumbnailManager.load(str);
                // The generic loading thumbnail shows until Glide delivers the remote thumbnail
                // into the background image; the icon loads into the content image in the same
                // way.
                thumbnailRequest.placeholder(R.drawable.officialmaps_loading_thumbnail_generic).into(remoteMapViewHolder.backgroundImage);
                RequestManager iconManager = Glide.with(this.context);
                String str2 = remoteMap.iconUrl;
                Objects.requireNonNull(iconManager);
                RequestBuilder<Drawable> iconRequest = iconManager.load(str2);
                iconRequest.placeholder(R.drawable.mw_metro_tint).into(remoteMapViewHolder.contentImage);
                remoteMapViewHolder.contentText.setText(remoteMap.title);
                // The download badge and its background show only for maps not yet cached, so a
                // finished download hides the badge the next time the row binds.
                if (RemoteMapCache.getInstance().isMapCached(this.context, remoteMap.downloadUrl)) {
                    remoteMapViewHolder.downloadImage.setVisibility(8);
                    remoteMapViewHolder.downloadBackground.setVisibility(8);
                } else {
                    remoteMapViewHolder.downloadImage.setVisibility(View.VISIBLE);
                    remoteMapViewHolder.downloadBackground.setVisibility(View.VISIBLE);
                }
                boolean z = true;
                // The badge background is mirrored (scaleX -1) when the default locale's layout
                // direction equals 1, and drawn unmirrored for any other value.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) != 1) {
                    z = false;
                }
                if (z) {
                    remoteMapViewHolder.downloadBackground.setScaleX(-1.0f);
                } else {
                    remoteMapViewHolder.downloadBackground.setScaleX(1.0f);
                }
                // The loading animation and its backdrop follow the downloading flag, which
                // RemoteMapClickListener sets and findAndResetMap clears.
                if (!remoteMap.downloading) {
                    remoteMapViewHolder.loadingAnimation.setVisibility(8);
                    remoteMapViewHolder.loadingBackground.setVisibility(8);
                } else {
                    remoteMapViewHolder.loadingAnimation.setVisibility(View.VISIBLE);
                    remoteMapViewHolder.loadingBackground.setVisibility(View.VISIBLE);
                }
                // Fresh listeners on each bind make a recycled card act on the map now at this
                // position.
                remoteMapViewHolder.cardView.setOnClickListener(new RemoteMapClickListener(this, remoteMap));
                remoteMapViewHolder.cardView.setOnTouchListener(new MapItemTouchListener(this));
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i2) {
        // The view type is ignored; every row inflates remote_map_item.
        View itemView = StringConcat.inflate(viewGroup, R.layout.remote_map_item, viewGroup, false);
        return new RemoteMapViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int i2) {
        return 1;
    }

    /**
     * Returns the first map whose downloadUrl equals str, with its downloading flag cleared, or
     * null if none matches. The adapter is notified either way, so every row rebinds and checks
     * the cache again. Example: with maps at URLs A and B and B downloading, findAndResetMap(B)
     * returns B with the flag false, and findAndResetMap(C) returns null.
     */
    public RemoteMap findAndResetMap(String str) {
        RemoteMap remoteMap;
        Iterator<RemoteMap> it = this.remoteMaps.iterator();
        while (true) {
            if (!it.hasNext()) {
                remoteMap = null;
                break;
            }
            remoteMap = it.next();
            if (remoteMap.downloadUrl.equals(str)) {
                break;
            }
        }
        if (remoteMap != null) {
            remoteMap.downloading = false;
        }
        notifyDataSetChanged();
        return remoteMap;
    }
}
