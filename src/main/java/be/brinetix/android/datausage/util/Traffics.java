/*
 * Reduces a list of Traffic entries to at most three picks: the national "Internet" entry, the
 * roaming entry and the pay-per-day roaming entry, each the one with the latest end date. The
 * has/is methods give null-safe checks on these picks.
 */
package be.brinetix.android.datausage.util;

import java.util.List;

public class Traffics {

    private Traffic _national = null;
    private Traffic _roaming = null;
    private Traffic _payPerDay = null;

    public Traffics(List<Traffic> traffic) {

        // The list must not be null. Flags are matched case-sensitively and other flags are
        // ignored. Only a strictly greater end date replaces a pick, so among end dates 100, 200
        // and 200 the first 200 is kept.
        for (Traffic tr : traffic) {
            if ("Internet".equals(tr.getTrafficFlag()) && (_national == null || tr.getEndDate() > _national.getEndDate())) {
                _national = tr;
            }
            if ("Roaming".equals(tr.getTrafficFlag()) && tr.isPayPerDay() && (_payPerDay == null || tr.getEndDate() > _payPerDay.getEndDate())) {
                _payPerDay = tr;
                // Clears the payu flag on the caller's Traffic object itself, not on a copy.
                _payPerDay.setPayuFlag(false);
            }
            if ("Roaming".equals(tr.getTrafficFlag()) && !tr.isPayPerDay() && (_roaming == null || tr.getEndDate() > _roaming.getEndDate())) {
                _roaming = tr;
            }
        }
    }

    /**
     * A pay-per-day entry on its own does not count as traffic.
     */
    public boolean hasTraffic() {
        return _national != null || _roaming != null;
    }

    public Traffic getNational() {
        return _national;
    }

    public Traffic getRoaming() {
        return _roaming;
    }

    public Traffic getPayPerDay() {
        return _payPerDay;
    }

    public boolean hasExtraTrafficNational() {
        return (_national != null && _national.hasExtraTraffic());
    }

    public boolean hasExtraTrafficRoaming() {
        return _roaming != null && _roaming.hasExtraTraffic();
    }

    public boolean isPayuRoaming() {
        return _roaming != null && _roaming.isPayuFlag();
    }

    public boolean hasNationalBundle() {
        return (_national != null && _national.hasBundle());
    }

    public boolean hasRoamingBundle() {
        return _roaming != null && _roaming.hasBundle();
    }

    public boolean hasPayPerDayBundle() {
        return _payPerDay != null && _payPerDay.hasBundle();
    }

    @Override
    public String toString() {
        return "Traffics{" +
                ", _national=" + _national +
                ", _roaming=" + _roaming +
                ", _payPerDay=" + _payPerDay +
                '}';
    }
}
