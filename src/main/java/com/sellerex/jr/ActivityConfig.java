/*
 * Holds constants that other classes read statically: a contact address, the AdMob ids that the
 * activities pass to their ad views, and three parallel arrays that describe the home screen's
 * website tiles.
 */
package com.sellerex.jr;

public class ActivityConfig {

    /**
     * These fields are public, static and not final, so any code can reassign them at run time;
     * ActivityHome and ActivityDownload read the ad unit ids when they build their ads.
     */
    public static String
        EMAIL_ADDRESS           =   "contact@example.com",
        ADMOB_APP_ID            =   "ca-app-pub-0000000000000000~0000000000",
        ADMOB_BANNER            =   "ca-app-pub-0000000000000000/0000000000",
        ADMOB_INTERSTITIAL      =   "ca-app-pub-0000000000000000/0000000001";

    /**
     * Index i of the name, link and image arrays together forms one tile. The home screen loops
     * over the length of the name array, so the other two arrays must be at least as long.
     */
    public static String []
        stringHomeWebsitesName   =   {
            "Google", "YouTube", "Facebook", "Twitter",
            "Instagram", "Amazon", "FlipKart", "SnapDeal",
            "PayTM", "Verge", "MakeMyTrip", "Insider"
    },
        stringHomeWebsitesLink   =   {
            "https://www.google.com", "https://www.youtube.com", "https://www.facebook.com", "https://www.twitter.com",
            "https://www.instagram.com", "https://www.amazon.com", "https://www.flipkart.com", "https://www.snapdeal.com",
            "https://www.paytm.com", "https://www.verge.com", "https://www.makemytrip.com", "https://www.theinsider.com"
    };

    /**
     * Holds drawable resource ids and must keep the same order as the name and link
     * arrays.
     */
    public static int[]
        intHomeWebsitesImage  =   {
            R.drawable.ic_google, R.drawable.ic_youtube, R.drawable.ic_facebook, R.drawable.ic_twitter,
            R.drawable.ic_instagram, R.drawable.ic_amazon, R.drawable.ic_flipkart, R.drawable.ic_snapdeal,
            R.drawable.ic_paytm, R.drawable.ic_verge, R.drawable.ic_makemytrip, R.drawable.ic_insider
    };
}
