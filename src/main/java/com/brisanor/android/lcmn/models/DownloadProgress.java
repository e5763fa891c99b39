/*
 * Holds the downloaded and total counts of one download and limits how often a single listener
 * hears about them. updateProgress accepts new values and notifies the listener only when the
 * total changes, when the new count reaches the stored total, or when more than a second has
 * passed since the last accepted call. Otherwise the stored values stay as they were and only the
 * difference is recorded. getProgress and getProgressText read the last accepted values.
 */
package com.brisanor.android.lcmn.models;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Объект оповестителя о состоянии загрузки
 */
public class DownloadProgress {

    /**
     * Кол-во было загружено
     */
    private int downloaded;

    /**
     * Общее количество
     */
    private int total;

    private long lastUpdateTime = 0;

    /**
     * Дельты, накопленные между оповещениями
     */
    private List<Integer> deltas = new ArrayList<Integer>();

    /**
     * Интерфейс для оповещения вышестоящего объекта о каких-либо изменениях
     */
    public interface DownloadStateListener {
        void downloadStateSignificantlyChanged();
    }

    /**
     * Экземпляр слушателя загрузки
     */
    public DownloadStateListener listener;

    public void updateProgress(int downloaded, int total) {
        long thisTime = System.currentTimeMillis();
        int timeDelta = 1000;
        // The count is compared with the stored total, not the new one. Because lastUpdateTime
        // starts at zero, the one-second test passes on the first call, so the first call is
        // always accepted.
        boolean shouldUpdate = (this.total != total || downloaded >= this.total || thisTime - lastUpdateTime > timeDelta);
        // Measured against the last accepted count, so rejected calls do not move this baseline.
        int lastDelta = downloaded - this.downloaded;
        if (shouldUpdate) {
            this.downloaded = downloaded;
            this.total = total;
            this.lastUpdateTime = thisTime;
            if (listener != null) {
                listener.downloadStateSignificantlyChanged();
            }
        } else {
            deltas.add(lastDelta);
        }
    }


    /**
     * Возвращает отображение статуса загрузки издания
     */
    public String getProgressText() {
        return formatBytes(downloaded, false) + " / " + formatBytes(total, false) + " " + getUnitSuffix();
    }

    /**
     * Возвращает коэффициент загрузки
     */
    public float getProgress() {
        // A total of zero or less yields 0 instead of dividing by zero.
        if (total <= 0) {
            return 0;
        }
        return (float) downloaded / (float) total;
    }


    private String formatBytes(long bytes, boolean removeSuffix) {
        if (bytes == 0 || bytes <= 0) {
            return "0";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        double base = 1024;
        // Picks the 1024-based unit. For example, 1536 gives log10(1536)/log10(1024) ≈ 1.06, so
        // the floor is 1 and the unit is KB; 1536/1024 is formatted as "1.5 KB".
        int floor = (int) (Math.log10(bytes) / Math.log10(base));
        String suffix = (!removeSuffix) ? " " + units[floor] : "";
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(base, floor)) + suffix;
    }

    private String getUnitSuffix() {
        return "";
    }
}
