// Stand-in for the AdMob SDK: the request configuration (child-directed, under-age and rating tags).
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;
    public static final String MAX_AD_CONTENT_RATING_G = "G";
    public static final String MAX_AD_CONTENT_RATING_PG = "PG";
    public static final String MAX_AD_CONTENT_RATING_T = "T";
    public static final String MAX_AD_CONTENT_RATING_MA = "MA";

    private final int m_nChildDirected;
    private final int m_nUnderAge;
    private final String m_strMaxRating;

    private RequestConfiguration(int nChildDirected, int nUnderAge, String strMaxRating) {
        m_nChildDirected = nChildDirected;
        m_nUnderAge = nUnderAge;
        m_strMaxRating = strMaxRating;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.m_nChildDirected = m_nChildDirected;
        builder.m_nUnderAge = m_nUnderAge;
        builder.m_strMaxRating = m_strMaxRating;
        return builder;
    }

    public static class Builder {
        private int m_nChildDirected = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
        private int m_nUnderAge = TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED;
        private String m_strMaxRating = "";

        public Builder setTagForChildDirectedTreatment(int nTag) {
            m_nChildDirected = nTag;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int nTag) {
            m_nUnderAge = nTag;
            return this;
        }

        public Builder setMaxAdContentRating(String strRating) {
            m_strMaxRating = strRating;
            return this;
        }

        /**
         * Unlike the SDK's RequestConfiguration, which has getters for the tags and the rating,
         * the object built here offers none, so callers cannot read these values back.
         */
        public RequestConfiguration build() {
            return new RequestConfiguration(m_nChildDirected, m_nUnderAge, m_strMaxRating);
        }
    }
}
