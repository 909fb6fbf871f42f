/*
 * Stand-in for the Baidu search SDK 5.x: com.baidu.mapapi.search.geocode.ReverseGeoCodeResult, the address found
 * for a point, its parts and its descriptive text.
 */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    private final AddressComponent addressDetail;
    private final String sematicDescription;

    ReverseGeoCodeResult(AddressComponent addressDetail, String sematicDescription) {
        this.addressDetail = addressDetail;
        this.sematicDescription = sematicDescription;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }
}
