/*
 * Both consent buttons route to choose, which records the choice in checkData's static fields and
 * in the app's private preferences, passes it to the ad SDK, starts that SDK and closes the
 * screen. The remove-ads button is shown only when checkData reports an incentive country and a
 * push player id is known. It opens the offers page with a flag marking that it came from here.
 */
package hd.crush.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import hd.crush.downloader.offers.OffersPage;

import java.util.Map;

/**
 * Asks a European user to choose personalised or non-personalised ads, stores the choice in the
 * prefs checkData.app_launched reads and initialises the Mintegral SDK with it.
 */
public class Policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        setTitle(R.string.policy_title);

        findViewById(R.id.personalizedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        findViewById(R.id.nonPersonalizedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        if (checkData.isIncentiveCountry() & (checkData.getPlayerId() != null)) {
            Button removeAds = (Button) findViewById(R.id.removeAdsButton);
            removeAds.setVisibility(View.VISIBLE);
            removeAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Policy.this, OffersPage.class);
                    intent.putExtra("From_Policy", true);
                    startActivity(intent);
                }
            });
        }
    }

    private void choose(boolean nonPersonalize) {
        checkData.consentGranted = true;
        checkData.isNonPersonalize = nonPersonalize;
        // commit writes synchronously, so the choice is stored before the SDK is started and the
        // screen finishes.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                .putBoolean("consentGranted", true)
                .putBoolean("isNonPersonalize", nonPersonalize)
                .commit();

        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> map = sdk.getMTGConfigurationMap(getString(R.string.mintegralAppId), getString(R.string.mintegralAppKey));
        // The private-info type is 0 for a non-personalised choice and 1 for a personalised one,
        // and it is set before init starts the SDK.
        sdk.setUserPrivateInfoType(this, "authority_all_info", nonPersonalize ? 0 : 1);
        sdk.init(map, this);
        finish();
    }
}
