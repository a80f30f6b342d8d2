/*
 * Shows two checkboxes bound to the SPUtils keys rightHand and autoSave and writes each change at
 * once, so leaving by the back button needs no save step.
 */
package com.renberio.camtechfpv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.zenvevan.utils.SPUtils;

/**
 * Settings read by NewControlActivity in onCreate: "rightHand" swaps the sticks and the vertical
 * trim to the other side, "autoSave" keeps the trim values between visits.
 */
public class SetActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox rightHand;
    private CheckBox autoSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        rightHand = findViewById(R.id.set_right_hand);
        autoSave = findViewById(R.id.set_auto_save);
        ImageView mBack = findViewById(R.id.set_back);

        rightHand.setChecked((Boolean) SPUtils.get(this, "rightHand", false));
        autoSave.setChecked((Boolean) SPUtils.get(this, "autoSave", false));
        // Listeners are attached only after the saved values are set, so restoring them does not
        // write them back.
        rightHand.setOnCheckedChangeListener(this);
        autoSave.setOnCheckedChangeListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any button other than rightHand is stored as autoSave; only these two buttons are
        // registered here.
        SPUtils.put(this, buttonView == rightHand ? "rightHand" : "autoSave", isChecked);
    }
}
