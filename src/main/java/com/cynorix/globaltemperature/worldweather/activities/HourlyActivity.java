/*
 * Shows hourly forecast rows in a vertical RecyclerView, reading the forecast that MainActivity
 * stores in the static AppController fields rather than getting it through the intent. onCreate
 * first checks that a forecast is held. setUpRecyclerView then picks the rows: with
 * AppController.option set it shows AppController.datum2, the hours MainActivity matched to
 * tomorrow, and otherwise every hourly entry.
 */
package com.cynorix.globaltemperature.worldweather.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.globaltemperature.worldweather.R;
import com.cynorix.globaltemperature.worldweather.adapters.HourlyAdapter;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.Datum2;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.MainObject;
import com.cynorix.globaltemperature.worldweather.utils.AppController;
import com.cynorix.globaltemperature.worldweather.utils.CustomDialogClass;

import java.util.ArrayList;
import java.util.List;

public class HourlyActivity extends AppCompatActivity {
    HourlyAdapter Hourlyadapter;
    RecyclerView hourlyRecylerView;

    void removeToolbar() {
        // The feature request must come before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        removeToolbar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourly);
        this.hourlyRecylerView = findViewById(R.id.hourlyRecylerView);
        // MainActivity sets AppController.mainObject to null when offline or when a fetch fails,
        // and a restarted process starts without it; then there are no hours to show.
        if (AppController.mainObject == null) {
            finish();
            return;
        }
        setUpRecyclerView(AppController.mainObject);
    }

    private void setUpRecyclerView(MainObject mainObject) {
        // Copies the hourly entries into a new list, so the adapter gets a list of its own; an
        // empty hourly list gives an empty view.
        List<Datum2> datumList = new ArrayList<>();
        for (int i = 0; i < mainObject.hourly.data.size(); i++) {
            datumList.add(mainObject.hourly.data.get(i));
        }
        // The two branches differ only in the list and in the last argument given to HourlyAdapter
        // (0 for tomorrow's hours, 1 for all hours). Both use the same vertical, non-reversed
        // layout.
        if (AppController.option) {
            this.Hourlyadapter = new HourlyAdapter(this, AppController.datum2, 1, 0);
            this.hourlyRecylerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            this.hourlyRecylerView.setAdapter(this.Hourlyadapter);
            return;
        }
        this.Hourlyadapter = new HourlyAdapter(this, datumList, 1, 1);
        this.hourlyRecylerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.hourlyRecylerView.setAdapter(this.Hourlyadapter);
    }

    /**
     * Goes through onBackPressed, so this handler and the back button act the same.
     */
    public void BackPress(View view) {
        onBackPressed();
    }

    /**
     * Opens the same settings dialog that MainActivity's handler of the same name opens.
     */
    public void ShowSettingDialog(View view) {
        new CustomDialogClass(this).show();
    }
}
