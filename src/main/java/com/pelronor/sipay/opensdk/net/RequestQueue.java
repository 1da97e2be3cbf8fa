/*
 * Keeps one app-wide queue that runs each added request on a single background thread, in the
 * order added. The request then gets either its parsed result or an ApiException on the main
 * thread. The network call and the parsing both happen off the main thread; only the delivery is
 * posted to the main looper.
 */
package com.pelronor.sipay.opensdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelronor.sipay.opensdk.net.toolbox.BasicNetwork;
import com.pelronor.sipay.opensdk.net.toolbox.DiskCache;
import com.pelronor.sipay.opensdk.net.toolbox.NetworkFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests one by one on a worker thread and delivers their replies on the main thread. */
public class RequestQueue {
    private static RequestQueue instance;

    private final DiskCache cache;
    private final BasicNetwork network;
    private ExecutorService worker;

    public RequestQueue(DiskCache cache, BasicNetwork network) {
        this.cache = cache;
        this.network = network;
    }

    /** The app-wide queue. */
    public static synchronized RequestQueue getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the cached queue is never handed the caller's
            // activity.
            instance = NetworkFactory.newRequestQueue(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        // Creates the thread only once; add must not run before start, because worker stays null
        // until here.
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public void add(final Request request) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Runnable delivery;
                try {
                    // Both the network call and the parsing may throw ApiException; either way the
                    // error delivery is chosen instead.
                    final NetResponse response = request.parseNetworkResponse(network.performRequest(request));
                    delivery = new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(response.result);
                        }
                    };
                } catch (final ApiException e) {
                    delivery = new Runnable() {
                        @Override
                        public void run() {
                            request.deliverError(e);
                        }
                    };
                }
                // Posted from the worker thread, so both delivery callbacks run on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(delivery);
            }
        });
    }
}
