/*
 * Holds the keyword and level.
 */
package com.amap.api.services.district;

/**
 * Stand-in for AMap's search SDK (a search server): a district search's keyword and the level it
 * is looked for at (country = any level).
 */
public class DistrictSearchQuery {
    public static final String KEYWORDS_COUNTRY = "country";

    private String keywords = "";
    private String keywordsLevel = KEYWORDS_COUNTRY;
    private boolean showBoundary;

    public void setKeywords(String keywords) {
        this.keywords = keywords == null ? "" : keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywordsLevel(String keywordsLevel) {
        this.keywordsLevel = keywordsLevel;
    }

    public String getKeywordsLevel() {
        return keywordsLevel;
    }

    public void setShowBoundary(boolean showBoundary) {
        // Ignored here; with true, AMap's SDK returns district boundaries.
        this.showBoundary = showBoundary;
    }
}
