package com.android.xks.activity.map;

/**
 * Reloads the car info and always schedules itself again, even after an exception. Posting stops
 * only when refreshHandler's callbacks are removed.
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

        // The interval is read on every run, so a settings change applies from the next cycle.
        this.activity.refreshHandler.postDelayed(this, this.activity.app.getSettings().getRefreshInterval());
    }
}
