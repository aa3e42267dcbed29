package com.android.objects;

/**
 * Service data of the update broadcast: status 1/2 (available), 3 (stopped), the ads switch and
 * the update offer.
 */
public class ResponceData {
    public int statuscode;
    public int disabled_ad;
    public MetaValues meta_values;

    public static class MetaValues {
        public int update_app;
        public int current_version_code;
        public String update_url;
    }
}
