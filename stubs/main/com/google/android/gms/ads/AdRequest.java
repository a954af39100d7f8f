// Stand-in for Google Mobile Ads' AdRequest (legacy API): an empty request, since nothing is
// fetched.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
