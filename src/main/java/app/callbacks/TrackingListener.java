/*
 * Four callbacks receiving an Ad on display, click, revenue and hide.
 */
package app.callbacks;

import app.capping.Ad;

public interface TrackingListener {
    void onDisplay(Ad adUnit);

    void onClick(Ad adUnit);

    void onRevenue(Ad adUnit);

    void onHide(Ad adUnit);
}
