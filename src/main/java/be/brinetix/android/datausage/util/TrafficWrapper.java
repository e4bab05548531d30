/*
 * Formats one Traffic for display, choosing volume or time figures by isVolumeBased. The number
 * patterns and unit labels are read from string resources once, at construction.
 */
package be.brinetix.android.datausage.util;

import android.content.Context;

import be.brinetix.android.datausage.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class TrafficWrapper {

    private final Traffic _traffic;

    private final String _volume;
    private final String _time;
    private final String _volumeFormat;
    private final String _timeFormat;
    private final String _bundleFormat;
    private final String _invoiceDateFormat;
    private final String _invoiceDateTimeFormat;
    private final String _invoiceTimeFormat;
    private final Locale _locale;

    /**
     * Every pattern is read here, so a resource change after construction, such as a locale
     * switch, is not seen by this wrapper.
     */
    public TrafficWrapper(Traffic traffic, Context context) {

        _traffic = traffic;
        _volume = context.getString(R.string.usageVolume);
        _time = context.getString(R.string.usageTime);
        _volumeFormat = context.getText(R.string.usage_volume_widget_format).toString();
        _timeFormat = context.getText(R.string.usage_time_format).toString();
        _bundleFormat = context.getText(R.string.usage_bundle_format).toString();
        _invoiceDateFormat = context.getText(R.string.usage_invoice_date_format).toString();
        _invoiceDateTimeFormat = context.getText(R.string.usage_invoice_date_time_format).toString();
        _invoiceTimeFormat = context.getText(R.string.usage_invoice_time_format).toString();
        _locale = new Locale(context.getString(R.string.locale));
    }

    /**
     * Returns the volume unit label or the time unit label, matching the traffic type.
     */
    public String getSuffix() {
        return _traffic.isVolumeBased() ? _volume : _time;
    }

    public int getPercentage() {
        return _traffic.getCurrentPercentage();
    }

    /**
     * Volume values are divided by 1024×1024 and time values by 60 before formatting. For example,
     * a bundle volume of 5242880 becomes 5 and a bundle time of 150 becomes 2.5, each then shaped
     * by its pattern.
     */
    public String getBundleAmount() {
        return _traffic.isVolumeBased() ?
                new DecimalFormat(_volumeFormat).format(_traffic.getBundleVolume() / (1024f * 1024f)) :
                new DecimalFormat(_timeFormat).format(_traffic.getBundleTime() / 60f);
    }

    public String getTotalAmount() {
        return _traffic.isVolumeBased() ?
                new DecimalFormat(_volumeFormat).format(_traffic.getCurrentVolume() / (1024f * 1024f)) :
                new DecimalFormat(_timeFormat).format(_traffic.getDuration() / 60f);
    }

    /**
     * Uses the same scaling as getBundleAmount, applied to the extra volume or the extra time.
     */
    public String getExtraAmount() {
        return _traffic.isVolumeBased() ?
                new DecimalFormat(_volumeFormat).format(_traffic.getExtraVolume() / (1024f * 1024f)) :
                new DecimalFormat(_timeFormat).format(_traffic.getExtraTime() / 60f);
    }

    /**
     * Scales the limits the same way, but formats both kinds with the single bundle pattern.
     */
    public String getBundleIncluded() {
        return _traffic.isVolumeBased() ?
                new DecimalFormat(_bundleFormat).format(_traffic.getVolumeLimit() / (1024f * 1024f)) :
                new DecimalFormat(_bundleFormat).format(_traffic.getDurationLimit() / 60f);
    }

    public boolean isPayu() {
        return _traffic.isPayuFlag();
    }
}
