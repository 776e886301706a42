// Stand-in for the MiMo ad SDK's error report.
package com.xiaomi.ad.mediation;

public class MMAdError
{
    public String errorMessage;

    public MMAdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError: " + errorMessage;
    }
}
