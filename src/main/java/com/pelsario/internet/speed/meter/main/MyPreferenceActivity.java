/*
 * Shows the preference screen built from R.xml.preferences; the values it saves go to the default
 * SharedPreferences that AppSettings reads.
 */
package com.pelsario.internet.speed.meter.main;

import android.os.Bundle;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.utility.AppCompatPreferenceActivity;

//Settings screen: the options that AppSettings reads
public class MyPreferenceActivity extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
