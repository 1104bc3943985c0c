/*
 * Both buttons share one onClick that starts MainActivity. Resume differs from Start only by
 * adding the resume action and the saved lastPage extra, so MainActivity can tell them apart. The
 * check box writes straight to the default shared preferences, the same store the saved page is
 * read from.
 */
package com.eldador.deeniyat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Launcher screen. Start opens the book at page 1, Resume at the "lastPage" that MainActivity
 * saved, and the check box sets "prefNight", which MainActivity reads for night mode.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.startBtn).setOnClickListener(this);
        findViewById(R.id.resumeBtn).setOnClickListener(this);
        CheckBox nightMode = (CheckBox) findViewById(R.id.nightModeCheck);
        // The box is set from the stored value before the listener is attached, so restoring it
        // does not write the preference back.
        nightMode.setChecked(sharedPref.getBoolean("prefNight", false));
        nightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                sharedPref.edit().putBoolean("prefNight", isChecked).apply();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(HomeActivity.this, MainActivity.class);
        if (v.getId() == R.id.resumeBtn) {
            i.setAction("com.eldador.deeniyat.resume");
            i.putExtra("lastPage", sharedPref.getInt("lastPage", 0));
        }
        startActivity(i);
    }
}
