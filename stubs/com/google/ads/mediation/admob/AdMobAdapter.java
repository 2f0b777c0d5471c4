// Stand-in for the AdMob mediation adapter: ads are not rebuilt here. The class only names the
// adapter that an ad request's network extras are meant for.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
