package com.android.xks.activity.map;

/**
 * Reloads the car info and always schedules itself again, even after an exception. Posting stops
 * only when periodicHandler's callbacks are removed.
 */
final class PeriodicRefreshTask implements Runnable {

    final DriverMapActivity activity;

    PeriodicRefreshTask(DriverMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            this.activity.loadFerryCarInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The interval is the one the screen settled on in onCreate.
        this.activity.periodicHandler.postDelayed(this, this.activity.refreshInterval);
    }
}
