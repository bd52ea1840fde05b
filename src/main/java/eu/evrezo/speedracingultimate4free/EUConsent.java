/*
 * Runs the UMP consent flow and records in m_PersonalizedAds whether ads may be requested.
 * InitConsent starts an asynchronous consent info update. When it succeeds, the consent form is
 * loaded and shown if required. Every callback path, success or error, ends in
 * MainActivity.ContinueActivityPlayInit.
 */
package eu.evrezo.speedracingultimate4free;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class EUConsent
{
    static ConsentInformation consentInformation;

    /**
     * Stays true unless consent gathering finishes with canRequestAds false; the error paths leave
     * it unchanged.
     */
    public  static boolean m_PersonalizedAds = true;

    /**
     * Returns true only when setting up the request throws. Otherwise it returns false, and the
     * outcome arrives later through the callbacks.
     */
    public static boolean InitConsent( ActivityPlay MainActivity )
    {
        try
        {
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            consentInformation = UserMessagingPlatform.getConsentInformation( MainActivity );
            consentInformation.requestConsentInfoUpdate(
                    MainActivity,
                    params,
                    () ->
                    { // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                MainActivity,
                                formError ->
                                {
                                    if (formError != null)
                                    {
                                        // Consent gathering failed.
                                        MainActivity.ContinueActivityPlayInit();
                                        return ;
                                    }
                                    // Consent has been gathered.
                                    if ( consentInformation.canRequestAds() )
                                    {
                                        m_PersonalizedAds = true;
                                    }
                                    else
                                    {
                                        m_PersonalizedAds = false;
                                    }
                                    MainActivity.ContinueActivityPlayInit();
                                }
                        );
                    },
                    formError ->
                    {
                        // Handle the error.
                        MainActivity.ContinueActivityPlayInit();
                    }
            );
        }
        catch ( Throwable e )
        {
            return true;
        }
        return ( false );
    }
}
