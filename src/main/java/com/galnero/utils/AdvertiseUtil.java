/*
 * Preloads ad images through Glide and picks one ad to show. Glide caches the fetched source data
 * on disk, so a later load of the same URL can be served from that cache. getADURL keeps the ads
 * whose time window contains the current server time, shuffles them, sorts them by priority in
 * ascending order and returns the last one. That gives the highest priority, chosen at random
 * among ties, or null when the parser, its list or the filtered list is empty.
 */
package com.galnero.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.AdvertiseInfo;
import com.galnero.network.parser.AdListParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 广告图片加载
 */
public class AdvertiseUtil {
    /*下载图片
    *  */
    public static void downloadImage(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // preload only fetches into the cache and delivers nothing; a null or empty URL is
            // skipped.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }
    }

    public static void downloadImage(Context context, String url, final ImageDownloadListener listener) {
        if (!TextUtils.isEmpty(url)) {
            // The listener hears only onResourceReady; it is not called for an empty URL.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    listener.downloadSuccess();
                }
            });
        }
    }

    /*获得广告图片
     * */

    public static AdvertiseInfo getADURL(AdListParser adListParser) {
        if (adListParser != null && adListParser.imgList != null && adListParser.imgList.size() != 0) {
            List<AdvertiseInfo> imageLists = new ArrayList<>();
            for (int i = 0; i < adListParser.imgList.size(); i++) {
                // Start and end times are parsed per entry with server-time parsing.
                Date startDate = TimeUtil.getServerDate(adListParser.imgList.get(i).getStartTime());
                Date endDate = TimeUtil.getServerDate(adListParser.imgList.get(i).getEndTime());
                // Entries whose start or end fails to parse are left out.
                if (startDate != null && endDate != null) {
                    long time = TimeUtil.getServerTime();
                    // The window is half-open: with start 1000 and end 2000, the ad is kept for
                    // times 1000 through 1999.
                    if (startDate.getTime() <= time && endDate.getTime() > time) {
                        imageLists.add(adListParser.imgList.get(i));
                    }
                }
            }
            if (imageLists.size() > 0) {
                if (imageLists.size() > 1) {
                    Collections.shuffle(imageLists, new Random());
                    Collections.sort(imageLists, new AdvertiseCompator());
                }
                // The ascending sort puts the highest priority last; for priorities 1, 3 and 3 the
                // result is one of the two 3s.
                return imageLists.get(imageLists.size() - 1);
            }
        }
        return null;
    }

    /**
     * Sorts ads by priority in ascending order.
     */
    public static class AdvertiseCompator implements Comparator<AdvertiseInfo> {
        @Override
        public int compare(AdvertiseInfo o1, AdvertiseInfo o2) {
            if (o1.getPriority() > o2.getPriority())
                // 优先级高的返回
                return 1;
            else if (o1.getPriority()==o2.getPriority()) {
                // Equal priorities compare as equal; the list is shuffled before the stable sort,
                // so which tied ad wins can differ from call to call.
                return 0;
            }
            return -1;
        }
    }

    public interface ImageDownloadListener {
        void downloadSuccess();

        void downloadFailure();
    }
}
