/*
 * Starts the scan through ScanController and then hands control to the next link, unless the scan
 * history shows the rate limit has been hit. On API 24 and above, five or more history entries
 * with the entry at index 0 under 30 seconds old count as too frequent. In that case the error
 * carries the remaining wait. The scan start runs on the main thread, posted there when execute is
 * called from another thread.
 */
package com.android.scancenter.scan.chain;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.scancenter.scan.api.ScanController;
import com.android.scancenter.scan.exception.ScanTooFrequentException;
import com.android.scancenter.scan.util.ScanUtil;

import java.util.List;

public class ScanFrequencyChain implements ScanChain {

    private final ScanController scanApi;

    public ScanFrequencyChain(ScanController scanApi) {
        this.scanApi = scanApi;
    }

    @Override
    public boolean execute(final ChainState chain) {
        if (!isTooFrequent()) {
            if (ScanUtil.isMainThread()) {
                //触发扫描开始
                chain.getSettings().setScanTag(chain.getScanTag());
                scanApi.startScan(chain.getSettings(), chain.getScanTag(), chain.getCallback());
            } else {
                // 切换到主线程执行
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        //触发扫描开始
                        chain.getSettings().setScanTag(chain.getScanTag());
                        scanApi.startScan(chain.getSettings(), chain.getScanTag(), chain.getCallback());

                    }
                });
            }

            // When the start was posted, it may run after this proceed and the rest of the chain
            // have already returned.
            return chain.proceed();
        } else {
            chain.getCallback().onStarted(false);
            // If the entry at index 0 was made 10000 ms ago, the reported wait is 30000 - 10000 =
            // 20000 ms.
            chain.getCallback().onError(new ScanTooFrequentException(30000 - (SystemClock.elapsedRealtime() - scanApi.getScanHistory().get(0))));
            return false;
        }

    }

    synchronized boolean isTooFrequent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<Long> scanLogs = scanApi.getScanHistory();
            if (scanLogs.size() < 5) {
                return false;
            } else {
                return SystemClock.elapsedRealtime() - scanLogs.get(0) < 30000;
            }
        } else {
            return false;
        }
    }
}
