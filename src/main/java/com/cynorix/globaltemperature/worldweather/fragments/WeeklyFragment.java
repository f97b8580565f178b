/*
 * Shows the whole week's forecast: a summary line from AppController.mainObject.daily.summary
 * above a vertical RecyclerView whose WeeklyAdapter is built from the same daily block. Everything
 * is read from the static mainObject when the view is created, so the forecast must be loaded
 * before this fragment is shown.
 */
package com.cynorix.globaltemperature.worldweather.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.globaltemperature.worldweather.R;
import com.cynorix.globaltemperature.worldweather.adapters.WeeklyAdapter;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.MainObject;
import com.cynorix.globaltemperature.worldweather.utils.AppController;

public class WeeklyFragment extends Fragment {
    RecyclerView weeklyRecyclerView;
    WeeklyAdapter Weeklyadapter;
    TextView tf_weekly_summary;

    public WeeklyFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekly, container, false);
        weeklyRecyclerView = view.findViewById(R.id.weeklyRecylerView);
        tf_weekly_summary = view.findViewById(R.id.tf_weekly_summary);
        // Set right after binding and before the adapter is attached; both read the same shared
        // mainObject.
        tf_weekly_summary.setText(AppController.mainObject.daily.summary);
        setUpRecyclerView(AppController.mainObject);

        return view;
    }

    private void setUpRecyclerView(MainObject mainObject) {
        // The adapter receives the whole daily block rather than a list, so the rows are taken
        // from it inside WeeklyAdapter.
        Weeklyadapter = new WeeklyAdapter(getContext(), mainObject.daily);
        weeklyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        weeklyRecyclerView.setAdapter(Weeklyadapter);
    }
}
