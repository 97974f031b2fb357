/*
 * Gives each policy button a Supplier whose getValue opens one legal page on
 * LegalPoliciesActivity. The index selects a page key, a heading read from string resources at
 * call time, and a fixed summary text, and the call returns Unit.
 */
package app.legal;

import com.example.aiiptvviewer.R;
import com.example.aiiptvviewer.ui.legal.LegalPoliciesActivity;

import app.functional.Supplier;

import kotlin.Unit;

/**
 * The policy-page buttons of LegalPoliciesActivity. The index picks the page: 0 copyright and
 * takedown policy, 1 cookie consent, 2 mandatory links, 3 DMCA policy, 4 account deletion.
 */
public final class LegalLinkListener implements Supplier {
    public final LegalPoliciesActivity activity;
    public final int index;

    public LegalLinkListener(LegalPoliciesActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final Object getValue() {
        LegalPoliciesActivity activity = this.activity;
        // Every case passes the page key first, then the heading, then the summary; only these
        // strings differ between the cases.
        switch (index) {
            case 0:
                activity.openLegalPage("copyright", activity.getString(R.string.legal_takedown_policy_heading),
                        "Report copyright, attribution, unauthorized-source or broken-stream concerns with Report Content on a details screen. Reports reach the connected AIIPTV Hub, whose operators can disable affected sources.");
                break;
            case 1:
                activity.openLegalPage("cookies", activity.getString(R.string.legal_cookie_consent_subtitle),
                        "The app itself sets no advertising cookies. Web pages opened in the in-app browser may store cookies under their own policies.");
                break;
            case 2:
                activity.openLegalPage("links", activity.getString(R.string.legal_mandatory_links_title),
                        "Privacy, terms, copyright and account deletion pages are published by the AIIPTV Hub under /legal/.");
                break;
            case 3:
                activity.openLegalPage("dmca", activity.getString(R.string.legal_dmca_policy),
                        "Send DMCA notices through the AIIPTV Hub support form. Include the work, the location of the material and your contact details.");
                break;
            // default serves index 4 and also any value other than 0 to 3, so an unknown index
            // opens the account deletion page.
            default:
                activity.openLegalPage("account/delete", activity.getString(R.string.legal_delete_account_title),
                        "You can delete the connected AIIPTV Hub account from the Hub's public deletion form, or from Settings when the Hub is connected.");
                break;
        }
        // Nothing but Unit is returned; opening the page is the only effect of getValue.
        return Unit.INSTANCE;
    }
}
