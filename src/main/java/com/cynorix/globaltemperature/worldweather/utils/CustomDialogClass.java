/*
 * Shows a title-less settings dialog with two toggles, one for temperature unit and one for clock
 * format. onCreate styles both toggles, attaches the Done handler, then sets each toggle from its
 * stored preference, so the dialog opens showing the saved choices. On Done, each toggle's checked
 * state is written back through AppController, isUpdate is raised, a short message is shown and
 * the dialog closes.
 */
package com.cynorix.globaltemperature.worldweather.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.cynorix.globaltemperature.worldweather.R;
import com.mapbox.mapboxsdk.Mapbox;
import com.nightonke.jellytogglebutton.JellyToggleButton;

public class CustomDialogClass extends Dialog {

    public Activity activity;
    public Button done;
    JellyToggleButton temp_j,time_j;
    Boolean isTempF,isTime12;
    public CustomDialogClass(Activity activity){
        super(activity);
        this.activity = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_dialog);
        temp_j = findViewById(R.id.temp_j);
        time_j = findViewById(R.id.time_j);
        // Labels are passed as right then left: "C" and "F" for temperature, "24" and "12" for
        // time.
        readyOption(temp_j,"C","F");
        readyOption(time_j,"24","12");
        done = findViewById(R.id.btnDone);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked maps to 12-hour time and Fahrenheit; unchecked maps to 24-hour time and
                // Celsius.
                if(time_j.isChecked()) {
                    AppController.changeTimeTo12();
                } else {
                    AppController.changeTimeTo24();
                }
                if(temp_j.isChecked()){
                    AppController.changeTempToF();
                }
                else {
                    AppController.changeTempToC();
                }
                Toast.makeText(Mapbox.getApplicationContext(),"Setting Updated",Toast.LENGTH_SHORT).show();
                // Raised only after both settings have been saved.
                AppController.isUpdate = true;
                dismiss();
            }
        });
        // Both stored values default to false, so on first open both toggles start unchecked,
        // meaning Celsius and 24-hour time.
        isTempF =AppController.getTempCheck();
        isTime12 = AppController.getTimeCheck();
        if(isTempF){
            temp_j.setChecked(true);
        } else {
            temp_j.setChecked(false);
        }
        if(isTime12){
            time_j.setChecked(true);
        } else {
            time_j.setChecked(false);
        }
    }

    private void readyOption(JellyToggleButton jl, String right, String left) {
        jl.setRightText(right);
        jl.setThumbColor(Color.parseColor("#111111"));
        jl.setRightBackgroundColor(Color.BLUE);
        jl.setLeftBackgroundColor(Color.BLACK);
        jl.setLeftText(left);
        jl.setTextColor(Color.WHITE);
        jl.setBackgroundColor(getContext().getResources().getColor(R.color.bg_golen));
        jl.setTextSize(30);
    }
}
