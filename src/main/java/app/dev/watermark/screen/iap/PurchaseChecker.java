/*
 * Answers whether either purchase flag is set in preferences, through one lazily created shared
 * instance.
 */
package app.dev.watermark.screen.iap;

import android.content.Context;

import app.dev.watermark.util.PrefsHelper;

/**
 * Checks whether the user has purchased the lifetime or the monthly plan.
 */

public class PurchaseChecker {
    private static PurchaseChecker instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PurchaseChecker getInstance() {
        if (instance == null)
            instance = new PurchaseChecker();
        return instance;
    }

    /**
     * If user has purchased return true. Otherwise return false.
     *
     * @param context get context.
     * @return boolean
     */
    public boolean hasPurchased(Context context) {
        // A flag that was never written reads false, so a fresh install counts as not purchased;
        // either flag alone is enough.
        boolean isPurchaseLifeTime = PrefsHelper.getInstance(context).getBoolean("PRE_BUY_LIFE_TIME", false);
        boolean isPurchaseMonthlyPlan = PrefsHelper.getInstance(context).getBoolean("PRE_BUY_MONTHLY_PLAN", false);
        return isPurchaseLifeTime || isPurchaseMonthlyPlan;
    }

}
