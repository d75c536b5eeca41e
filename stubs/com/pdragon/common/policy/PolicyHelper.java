package com.pdragon.common.policy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the framework's policy pages: opens the page whose address the string resource
 * dbt_terms_url or dbt_privacy_url holds.
 */
public class PolicyHelper {

    public static void gotoTermsServiceStatic(Activity activity) {
        open(activity, "dbt_terms_url");
    }

    public static void gotoPrivacyPolicyStatic(Activity activity) {
        open(activity, "dbt_privacy_url");
    }

    private static void open(Activity activity, String urlName) {
        int id = activity.getResources().getIdentifier(urlName, "string", activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(id))));
    }
}
