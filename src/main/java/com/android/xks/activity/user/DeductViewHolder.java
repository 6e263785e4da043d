/*
 * Holds the three text views of one deduct row so DeductAdapter skips repeated lookups.
 */
package com.android.xks.activity.user;

import android.widget.TextView;

final class DeductViewHolder {
    final DeductAdapter adapter;
    TextView yearMonthView;
    TextView numView;
    TextView incomeView;
    
    DeductViewHolder(DeductAdapter adapter) {
        this.adapter = adapter;
    }
}
