package com.elnetra.core.password.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads the app list shipped in assets/apps.json: an array of objects with title, package and
 * icon (a path under assets).
 */
public class AppLoader {
    private static final String APPS_ASSET = "apps.json";

    public interface AppLoadCallback {
        void onAppsLoaded(List<AppItem> apps);
    }

    public static class AppItem {
        private final String title;
        private final String packageName;
        private final String iconUrl;

        AppItem(String title, String packageName, String iconUrl) {
            this.title = title;
            this.packageName = packageName;
            this.iconUrl = iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getPackageName() {
            return packageName;
        }

        /**
         * An assets:// URL that Universal Image Loader reads.
         */
        public String getIconUrl() {
            return iconUrl;
        }
    }

    /**
     * Parses off the main thread and calls back on it. A missing or broken list gives an empty
     * one.
     */
    public static void loadApps(Context context, final AppLoadCallback callback) {
        // The thread keeps only the application context, so it holds no reference to the calling
        // activity while it runs.
        final Context appContext = context.getApplicationContext();
        // The callback is posted through this handler, so onAppsLoaded always runs on the UI
        // thread and may touch views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Items are added as they parse. A JSONException on a later entry leaves the
                // earlier entries in the list that is delivered.
                final List<AppItem> apps = new ArrayList<>();
                try (InputStream in = appContext.getAssets().open(APPS_ASSET);
                     Scanner scanner = new Scanner(in, "UTF-8")) {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole file as one string.
                    JSONArray array = new JSONArray(scanner.useDelimiter("\\A").next());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject app = array.getJSONObject(i);
                        // getString throws JSONException when title, package or icon is missing,
                        // which ends the loop at that entry.
                        apps.add(new AppItem(app.getString("title"), app.getString("package"),
                                "assets://" + app.getString("icon")));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // The post also runs after a caught IOException or JSONException, so the caller
                // still gets a list, which may be empty.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppsLoaded(apps);
                    }
                });
            }
        }).start();
    }
}
