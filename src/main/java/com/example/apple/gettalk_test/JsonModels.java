/*
 * Data holder for one offer, filled by Gson from JSON whose keys differ from the Java field names;
 * each @SerializedName gives the JSON key to match. Every value, including Amount and Size, is
 * held as a String, so callers parse numbers themselves. The setters store the value they are
 * given without checks or defaults.
 */
package com.example.apple.gettalk_test;

import com.google.gson.annotations.SerializedName;

public class JsonModels {
    /**
     * Gson matches the JSON key, not the field name, so a field can be renamed freely, but
     * changing an annotation breaks the mapping for that key.
     */
    @SerializedName("Title")
    private String AppName;

    @SerializedName("OfferID")
    private String offerID;
   @SerializedName("Icon")
    private String AppIcon;
    /**
     * MID fills AppID, a different value from OfferID above.
     */
    @SerializedName("MID")
    private String AppID;
    @SerializedName("Description")
    private String OfferDetails;
    /**
     * Kept as text; callers that need arithmetic must parse it and handle a missing or non-numeric
     * value.
     */
    @SerializedName("Amount")
    private String OfferPrice;
    @SerializedName("AppStoreURL")
    private String AppURL;
    @SerializedName("Terms")
    private String OfferTerms;
    @SerializedName("Size")
    private String AppSize;
    @SerializedName("SmallDescription")
    private String SmallOfferDetails;

    /**
     * These accessors keep the field's lower-case "offerID" spelling, unlike the other getters and
     * setters.
     */
    public String getofferID() {
        return offerID;
    }

    public void setofferID(String offerid) {
        this.offerID = offerid;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        this.AppName = appName;
    }

    public String getAppIcon() {
        return AppIcon;
    }

    public void setAppIcon(String appIcon) {
        AppIcon = appIcon;
    }
    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        this.AppID = appID;
    }

    public String getOfferDetails() {
        return OfferDetails;
    }

    public void setOfferDetails(String offerDetails) {
        this.OfferDetails = offerDetails;
    }
    public String getOfferPrice() {
        return OfferPrice;
    }

    public void setOfferPrice(String offerPrice) {
        OfferPrice = offerPrice;
    }
    public String getAppURL() {
        return AppURL;
    }

    public void setAppURL(String appURL) {
        AppURL = appURL;
    }
    public String getOfferTerms() {
        return OfferTerms;
    }

    public void setOfferTerms(String offerterms) {
        OfferTerms = offerterms;
    }
    public String getAppSize() {
        return AppSize;
    }

    public void setAppSize(String appsize) {
        AppSize = appsize;
    }
    public String getSmallOfferDetails() {
        return SmallOfferDetails;
    }

    public void setSmallOfferDetails(String smallofferdetails) {
        SmallOfferDetails = smallofferdetails;
    }
}
