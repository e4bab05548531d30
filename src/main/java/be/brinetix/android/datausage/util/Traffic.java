/*
 * Describes a subscriber's usage period parsed from a JSON object by asTraffic, which fills in
 * defaults and scales the limits before the constructor stores the fields. The derived getters
 * split usage into a bundle part and an extra part: with the payu flag set, all usage counts as
 * extra and none as bundle; otherwise usage up to the limit is bundle and the rest is extra.
 * Volume and time follow the same scheme, and the subscription type "V" or "T" decides which one
 * hasExtraTraffic checks. Every stored field except the pay-per-day and free-bundle ones can be
 * changed through a setter.
 */
package be.brinetix.android.datausage.util;

import java.io.Serializable;

import org.json.JSONObject;

public class Traffic implements Serializable
{
    private static final long serialVersionUID = 5105761538750540122L;

    private int _currentPercentage;
    private String _trafficFlag;
    /**
     * When built through asTraffic, this value has already been multiplied by 1024 * 1024, and it
     * is compared directly with _currentVolume.
     */
    private long _volumeLimit;
    private long _currentVolume;
    private long _startDate;
    private long _endDate;
    private String _customerSegment;
    /**
     * When true, every bundle getter returns 0 and every extra getter returns the full usage.
     */
    private boolean _payuFlag;
    private String _warningType;
    private String _mobileInternetOption;
    private String _languageCode;
    private String _subscriptionType;
    private long _duration;
    /**
     * When built through asTraffic, this value has already been multiplied by 60, and it is
     * compared directly with _duration.
     */
    private long _durationLimit;
    private boolean _payPerDay;
    private int _payPerDayAmount;
    private boolean _freeBundle;

    /**
     * Stores the values as given except for two. currentPercentage is narrowed to int, so only its
     * low 32 bits are kept. payPerDayRecType becomes a flag that is true only for "D", and null
     * gives false.
     */
    public Traffic(String trafficFlag,
                   long volumeLimit,
                   long currentVolume,
                   long currentPercentage,
                   long startDate,
                   long endDate,
                   String customerSegment,
                   boolean payuFlag,
                   String warningType,
                   String mobileInternetOption,
                   String languageCode,
                   String subscriptionType,// "T" or "V"   ; T = Time-based, V = Volume-based
                   long duration,
                   long durationLimit,
                   String payPerDayRecType, // "D" means pay per day
                   int payPerDayAmount,
                   boolean freeBundle)
    {
        _trafficFlag = trafficFlag;
        _volumeLimit = volumeLimit;
        _currentVolume = currentVolume;
        _currentPercentage = (int)currentPercentage;
        _startDate = startDate;
        _endDate = endDate;
        _customerSegment = customerSegment;
        _payuFlag = payuFlag;
        _warningType = warningType;
        _mobileInternetOption = mobileInternetOption;
        _languageCode = languageCode;
        _subscriptionType = subscriptionType;
        _duration = duration;
        _durationLimit = durationLimit;
        _payPerDay = "D".equals(payPerDayRecType);
        _payPerDayAmount = payPerDayAmount;
        _freeBundle = freeBundle;
    }

    public static Traffic asTraffic(JSONObject current)
    {
        // Missing numeric keys read as 0 and missing strings as empty strings. volumeLimit is
        // multiplied by 1,048,576 (500 becomes 524,288,000) and durationLimit by 60 (30 becomes
        // 1800), while currentVolume and duration are kept as sent. A missing payuFlag defaults to
        // true. A missing payPerDayRecType defaults to "M", which leaves isPayPerDay false. Absent
        // noOfPayPerDays and freeUsageFlag give 0 and false.
        return new Traffic(current.optString("trafficFlag"), current.optLong("volumeLimit") * 1024 * 1024, current.optLong("currentVolume"),
                current.optLong("currentPercentage"), current.optLong("startDate"), current.optLong("endDate"), current.optString("customerSegment"),
                current.optBoolean("payuFlag", true), current.optString("warningType"), current.optString("mobileInternetOption"), current.optString("languageCode"),
                current.optString("subscriptionType"), current.optLong("duration"), current.optLong("durationLimit") * 60, current.optString("payPerDayRecType", "M"),
                current.optInt("noOfPayPerDays", 0), current.optBoolean("freeUsageFlag", false));
    }

    public String getSubscriptionType()
    {
        return _subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType)
    {
        _subscriptionType = subscriptionType;
    }

    public String getLanguageCode()
    {
        return _languageCode;
    }

    public void setLanguageCode(String languageCode)
    {
        _languageCode = languageCode;
    }

    public String getMobileInternetOption()
    {
        return _mobileInternetOption;
    }

    public void setMobileInternetOption(String mobileInternetOption)
    {
        this._mobileInternetOption = mobileInternetOption;
    }

    public String getWarningType()
    {
        return _warningType;
    }

    public void setWarningType(String warningType)
    {
        _warningType = warningType;
    }

    /**
     * Boxes the primitive flag. hasBundle below is its negation, so a subscriber has a bundle
     * exactly when payu is off.
     */
    public Boolean isPayuFlag()
    {
        return _payuFlag;
    }

    public Boolean hasBundle()
    {
        return !isPayuFlag();
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setPayuFlag(Boolean payuFlag)
    {
        _payuFlag = payuFlag;
    }

    public String getCustomerSegment()
    {
        return _customerSegment;
    }

    public void setCustomerSegment(String customerSegment)
    {
        _customerSegment = customerSegment;
    }

    public long getEndDate()
    {
        return _endDate;
    }

    public void setEndDate(long endDate)
    {
        _endDate = endDate;
    }

    public long getStartDate()
    {
        return _startDate;
    }

    public void setStartDate(long startDate)
    {
        _startDate = startDate;
    }

    public int getCurrentPercentage()
    {
        return _currentPercentage;
    }

    public void setCurrentPercentage(int currentPercentage)
    {
        _currentPercentage = currentPercentage;
    }

    public long getCurrentVolume()
    {
        return _currentVolume;
    }

    public void setCurrentVolume(long currentVolume)
    {
        _currentVolume = currentVolume;
    }

    public long getVolumeLimit()
    {
        return _volumeLimit;
    }

    public void setVolumeLimit(long volumeLimit)
    {
        _volumeLimit = volumeLimit;
    }

    public String getTrafficFlag()
    {
        return _trafficFlag;
    }

    public void setTrafficFlag(String trafficFlag)
    {
        _trafficFlag = trafficFlag;
    }

    public long getDuration()
    {
        return _duration;
    }

    public void setDuration(long duration)
    {
        this._duration = duration;
    }

    public long getDurationLimit()
    {
        return _durationLimit;
    }

    public void setDurationLimit(long durationLimit)
    {
        this._durationLimit = durationLimit;
    }

    /**
     * Returns 0 under payu, otherwise the whole current volume without the cap that
     * getBundleVolume applies.
     */
    public long getVolume()
    {
        return _payuFlag ? 0 : _currentVolume;
    }

    public long getBundleVolume()
    {
        // Returns the smaller of usage and limit: with limit 100, usage 130 gives 100 and usage 80
        // gives 80. Under payu it returns 0.
        return _payuFlag ? 0 : _currentVolume > _volumeLimit ? _volumeLimit : _currentVolume;
    }

    public long getExtraVolume()
    {
        // Complements getBundleVolume, so the two always add up to _currentVolume. With limit 100,
        // usage 130 gives 30 extra and usage 80 gives 0. Under payu all 130 is extra.
        return _payuFlag ? _currentVolume : _currentVolume > _volumeLimit ? _currentVolume - _volumeLimit : 0;
    }

    public long getCurrentTime()
    {
        // Returns the duration even under payu, unlike getTime.
        return _duration;
    }

    public long getTime()
    {
        return _payuFlag ? 0 : _duration;
    }

    public long getBundleTime()
    {
        // Same split as getBundleVolume, against the limit scaled in asTraffic: limit 1800 and
        // duration 2000 give 1800 here.
        return _payuFlag ? 0 : _duration > _durationLimit ? _durationLimit : _duration;
    }

    public long getExtraTime()
    {
        // Mirrors getExtraVolume: limit 1800 and duration 2000 give 200, and under payu the whole
        // 2000 is extra.
        return _payuFlag ? _duration : _duration > _durationLimit ? _duration - _durationLimit : 0;
    }

    public boolean isVolumeBased()
    {
        return "V".equals(_subscriptionType);
    }

    public boolean isTimeBased()
    {
        return "T".equals(_subscriptionType);
    }

    public boolean hasExtraTraffic()
    {
        // && binds tighter than ||, so only the measure that matches the subscription type is
        // checked. A type other than "V" or "T", including null, gives false.
        return isTimeBased() && getExtraTime() > 0 || isVolumeBased() && getExtraVolume() > 0;
    }

    public boolean isPayPerDay()
    {
        return _payPerDay;
    }

    public int getPayPerDayAmount()
    {
        return _payPerDayAmount;
    }

    public boolean isFreeBundle()
    {
        return _freeBundle;
    }

    @Override
    public String toString()
    {
        return "Traffic{" +
                "_currentPercentage=" + _currentPercentage +
                ", _trafficFlag='" + _trafficFlag + '\'' +
                ", _volumeLimit=" + _volumeLimit +
                ", _currentVolume=" + _currentVolume +
                ", _startDate=" + _startDate +
                ", _endDate=" + _endDate +
                ", _customerSegment='" + _customerSegment + '\'' +
                ", _payuFlag=" + _payuFlag +
                ", _warningType='" + _warningType + '\'' +
                ", _mobileInternetOption='" + _mobileInternetOption + '\'' +
                ", _languageCode='" + _languageCode + '\'' +
                ", _subscriptionType='" + _subscriptionType + '\'' +
                ", _duration=" + _duration +
                ", _durationLimit=" + _durationLimit +
                ", _payPerDay=" + _payPerDay +
                ", _freeBundle=" + _freeBundle +
                ", _payPerDayAmount=" + _payPerDayAmount +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares every field except _freeBundle, so two objects that differ only in that flag
        // are equal. hashCode leaves it out too, which keeps the two consistent.
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Traffic traffic = (Traffic)o;

        if (_currentPercentage != traffic._currentPercentage)
            return false;
        if (_currentVolume != traffic._currentVolume)
            return false;
        if (_duration != traffic._duration)
            return false;
        if (_durationLimit != traffic._durationLimit)
            return false;
        if (_endDate != traffic._endDate)
            return false;
        if (_payPerDay != traffic._payPerDay)
            return false;
        if (_payPerDayAmount != traffic._payPerDayAmount)
            return false;
        if (_payuFlag != traffic._payuFlag)
            return false;
        if (_startDate != traffic._startDate)
            return false;
        if (_volumeLimit != traffic._volumeLimit)
            return false;
        if (_customerSegment != null ? !_customerSegment.equals(traffic._customerSegment) : traffic._customerSegment != null)
            return false;
        if (_languageCode != null ? !_languageCode.equals(traffic._languageCode) : traffic._languageCode != null)
            return false;
        if (_mobileInternetOption != null ? !_mobileInternetOption.equals(traffic._mobileInternetOption) : traffic._mobileInternetOption != null)
            return false;
        if (_subscriptionType != null ? !_subscriptionType.equals(traffic._subscriptionType) : traffic._subscriptionType != null)
            return false;
        if (_trafficFlag != null ? !_trafficFlag.equals(traffic._trafficFlag) : traffic._trafficFlag != null)
            return false;
        if (_warningType != null ? !_warningType.equals(traffic._warningType) : traffic._warningType != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = _trafficFlag != null ? _trafficFlag.hashCode() : 0;
        // Each long field is folded by XOR-ing its high 32 bits into its low 32 bits before being
        // multiplied in with 31.
        result = 31 * result + (int)(_volumeLimit ^ (_volumeLimit >>> 32));
        result = 31 * result + (int)(_currentVolume ^ (_currentVolume >>> 32));
        result = 31 * result + (_currentPercentage ^ (_currentPercentage >>> 32));
        result = 31 * result + (int)(_startDate ^ (_startDate >>> 32));
        result = 31 * result + (int)(_endDate ^ (_endDate >>> 32));
        result = 31 * result + (_customerSegment != null ? _customerSegment.hashCode() : 0);
        result = 31 * result + (_payuFlag ? 1 : 0);
        result = 31 * result + (_warningType != null ? _warningType.hashCode() : 0);
        result = 31 * result + (_mobileInternetOption != null ? _mobileInternetOption.hashCode() : 0);
        result = 31 * result + (_languageCode != null ? _languageCode.hashCode() : 0);
        result = 31 * result + (_subscriptionType != null ? _subscriptionType.hashCode() : 0);
        result = 31 * result + (int)(_duration ^ (_duration >>> 32));
        result = 31 * result + (int)(_durationLimit ^ (_durationLimit >>> 32));
        result = 31 * result + (_payPerDay ? 1 : 0);
        result = 31 * result + _payPerDayAmount;
        return result;
    }
}
