package com.huawei.agconnect.appmessaging.display.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.agconnect.appmessaging.display.ActivityDisplayController;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Set;

/**
 * Preloads message pictures and takes deleted messages off the screen.
 */
public class DisplayManager {
    private static final DisplayManager instance = new DisplayManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public static DisplayManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Fetches the pictures into Picasso's cache, so that a message shows at once.
     */
    public void preloadPictures(final Set<String> urls) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    Picasso.with(context).load(url).fetch();
                }
            }
        });
    }

    /**
     * A waiting or shown message whose id is listed goes away.
     */
    public void removeMessages(final List<Long> ids) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityDisplayController.getInstance().removeMessages(ids);
            }
        });
    }
}
