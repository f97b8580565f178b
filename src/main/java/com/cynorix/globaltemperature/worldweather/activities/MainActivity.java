/*
 * Runs the main screen: it finds the device location, downloads a forecast for it, and shows that
 * forecast in three tabs behind a loading screen. The AirLocation callback in fetchLocation passes
 * coordinates to FetchWeatherData, or opens the Mapbox place picker on failure; a picked place
 * comes back through onActivityResult to fetchPickedPlaceWeather. Both fetches run on an IO thread
 * and deliver on the main thread. There the result goes into the static AppController.mainObject,
 * and setTomorrowHours fills AppController.datum2 before the tab pager is built; HourlyActivity
 * later reads this same shared state. A failed fetch clears the forecast and reopens the picker.
 */
package com.cynorix.globaltemperature.worldweather.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cynorix.globaltemperature.worldweather.R;
import com.cynorix.globaltemperature.worldweather.fragments.TodayFragment;
import com.cynorix.globaltemperature.worldweather.fragments.TomorrowFragment;
import com.cynorix.globaltemperature.worldweather.fragments.WeeklyFragment;
import com.cynorix.globaltemperature.worldweather.jsonmodels.DarkSkyRetrofit.IDarkSkyWeather;
import com.cynorix.globaltemperature.worldweather.jsonmodels.DarkSkyRetrofit.ILocationIQ;
import com.cynorix.globaltemperature.worldweather.jsonmodels.DarkSkyRetrofit.MainObject1;
import com.cynorix.globaltemperature.worldweather.jsonmodels.DarkSkyRetrofit.RetrofitClient;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.MainObject;
import com.cynorix.globaltemperature.worldweather.utils.AppController;
import com.cynorix.globaltemperature.worldweather.utils.CheckConnection;
import com.cynorix.globaltemperature.worldweather.utils.CustomDialogClass;
import com.cynorix.globaltemperature.worldweather.utils.TimeFunction;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import mumayank.com.airlocationlibrary.AirLocation;

import retrofit2.Retrofit;

public class MainActivity extends AppCompatActivity {
    /**
     * LocationIQ service, used only to turn the device coordinates into a place name;
     * fetchLocationName creates it anew on each call.
     */
    ILocationIQ ServiceLocationIQ;
    /**
     * Created in fetchLocation during onCreate. onRequestPermissionsResult and onActivityResult
     * forward to it, so it must exist before either callback arrives.
     */
    private AirLocation airLocation;
    CheckConnection cc;
    ImageView done;
    TextView fetchText;
    /**
     * Last device coordinates from AirLocation. They stay 0.0 until a fix arrives, and a picked
     * place does not change them, so setUpViewPager always names the device location.
     */
    double flat;
    double flon;
    Retrofit iqretrofit;
    ConstraintLayout loadingScreen;
    private AdView mAdView;
    IDarkSkyWeather mDarkSkyWeather;
    private InterstitialAd mInterstitialAd;
    ImageView mainBG;
    LinearLayout mainScreen;
    /**
     * Working values for setTomorrowHours: the day numbers of the current time, of daily entry 1
     * and of the hourly entry being checked.
     */
    String hourDay;
    Retrofit retrofit;
    SpinKitView spin_kit;
    TextView tflocationname;
    String today;
    String tommorow;

    void initBanner() {
        this.mAdView = findViewById(R.id.adView);
        this.mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the interstitial and keeps one loaded: the listener requests a fresh ad each time one
     * is closed, so a later showInterstitial has something to show.
     */
    void initInterstial() {
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.admob_ad_interstitial_id));
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                MainActivity.this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad only once one has finished loading and otherwise does nothing, so callers never
     * wait on an ad.
     */
    private void showInterstitial() {
        if (this.mInterstitialAd != null && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission answer to AirLocation so that it can go on to get a location after
        // the user responds.
        this.airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void removeToolbar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting FEATURE_NO_TITLE after the content is
        // set throws.
        removeToolbar();
        setContentView(R.layout.activity_main);
        initInterstial();
        this.loadingScreen = findViewById(R.id.loadingScreen);
        // The loading screen covers everything until a forecast arrives.
        this.loadingScreen.setVisibility(View.VISIBLE);
        this.mainScreen = findViewById(R.id.mainScreen);
        this.mainScreen.setVisibility(View.GONE);
        this.done = findViewById(R.id.done);
        this.tflocationname = findViewById(R.id.tf_currentLocation);
        this.fetchText = findViewById(R.id.textView);
        this.mainBG = findViewById(R.id.mainBg);
        this.spin_kit = findViewById(R.id.spin_kit);
        // Mapbox has to be set up with the key before OpenSearchLocation reads
        // Mapbox.getAccessToken() for the picker.
        Mapbox.getInstance(this, getApplicationContext().getString(R.string.mapbox_api_key));
        this.retrofit = RetrofitClient.getInstanceDarkSky();
        this.mDarkSkyWeather = this.retrofit.create(IDarkSkyWeather.class);
        // Starts the location lookup; it leads asynchronously either to a forecast fetch or to the
        // place picker.
        fetchLocation();
        this.cc = new CheckConnection(getApplicationContext());
        // If the device is offline at start, the loading screen stays up with this text. The
        // shared forecast is cleared, so HourlyActivity finishes instead of showing stale hours.
        if (!this.cc.isNetworkAvailable()) {
            this.fetchText.setText("No Internet Available");
            AppController.mainObject = null;
        }
    }

    void fetchLocation() {
        // A fix stores the coordinates for the later name lookup and requests their forecast; a
        // failure of any kind goes to the place picker.
        this.airLocation = new AirLocation(this, true, true, new AirLocation.Callbacks() {
            @Override
            public void onSuccess(Location location) {
                MainActivity.this.flat = location.getLatitude();
                MainActivity.this.flon = location.getLongitude();
                MainActivity.this.FetchWeatherData(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onFailed(AirLocation.LocationFailedEnum locationFailedEnum) {
                // Without a device location, the user picks a place instead.
                MainActivity.this.OpenSearchLocation(null);
            }
        });
    }

    private void FetchWeatherData(double lat, double lon) {
        // The coordinates go as strings, so 51.5 becomes "51.5". The request runs on an IO thread
        // and each callback below runs on the main thread, which lets them change views.
        this.mDarkSkyWeather.getWeatherInformation("" + lat, "" + lon).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<MainObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Runs at subscription, before any response, so the loading screen shows for the
                // whole request.
                MainActivity.this.mainScreen.setVisibility(View.GONE);
                MainActivity.this.loadingScreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(MainObject mainObject) {
                // Swaps the spinner for the done mark and shows the forecast, then stores it and
                // builds the tabs. getWeatherInfo must come after the store because it reads
                // AppController.mainObject.
                MainActivity.this.spin_kit.setVisibility(View.GONE);
                MainActivity.this.done.setVisibility(View.VISIBLE);
                MainActivity.this.mainScreen.setVisibility(View.VISIBLE);
                MainActivity.this.loadingScreen.setVisibility(View.GONE);
                AppController.mainObject = mainObject;
                MainActivity.this.getWeatherInfo();
                MainActivity.this.showInterstitial();
            }

            @Override
            public void onError(Throwable ignored) {
                // Cleared so that HourlyActivity finishes rather than showing an older forecast.
                AppController.mainObject = null;
                MainActivity.this.showFetchFailed();
            }
        });
    }

    /**
     * A failed forecast request leaves the loading screen up: it says so, unless it already says
     * the device is offline, and the place picker opens so that the user can try again.
     */
    void showFetchFailed() {
        // The connectivity check below keeps the offline text set in onCreate from being replaced.
        this.spin_kit.setVisibility(View.GONE);
        if (this.cc.isNetworkAvailable()) {
            this.fetchText.setText("Could not fetch the weather");
        }
        OpenSearchLocation(null);
    }

    void getWeatherInfo() {
        // Order matters: AppController.datum2 is filled for the new forecast before the tabs are
        // created.
        setTomorrowHours();
        setUpViewPager();
    }

    void setTomorrowHours() {
        this.today = TimeFunction.getDayNumber(AppController.mainObject.currently.time);
        // Index 1 of the daily list is taken as tomorrow, so the response needs at least two daily
        // entries. Each hourly entry whose day number equals tomorrow's is appended to
        // AppController.datum2, which is emptied first so that it holds only this forecast's hours.
        this.tommorow = TimeFunction.getDayNumber(AppController.mainObject.daily.data.get(1).time);
        AppController.datum2.clear();
        for (int i = 0; i < AppController.mainObject.hourly.data.size(); i++) {
            // For example, if TimeFunction.getDayNumber gives "15" for daily entry 1, an hourly
            // entry giving "14" is skipped and one giving "15" is kept. The day numbers are
            // compared as strings.
            this.hourDay = TimeFunction.getDayNumber(AppController.mainObject.hourly.data.get(i).time);
            if (this.tommorow.equals(this.hourDay)) {
                AppController.datum2.add(AppController.mainObject.hourly.data.get(i));
            }
        }
    }

    void setUpViewPager() {
        // Reached only after a device-location forecast, so this path also looks up the name for
        // flat/flon and loads the banner; the picked-place path through refreshViewpager does
        // neither.
        this.mainScreen.setVisibility(View.VISIBLE);
        this.loadingScreen.setVisibility(View.GONE);
        fetchLocationName(this.flat, this.flon);
        ChangeBG();
        ViewPager viewPager = findViewById(R.id.viewpager);
        // Three tabs, in the order TODAY, TOMORROW and THIS WEEK, each backed by the fragment
        // class given; the tab strip is then bound to this pager.
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this).add("TODAY", TodayFragment.class).add("TOMORROW", TomorrowFragment.class).add("THIS WEEK", WeeklyFragment.class).create()));
        ((SmartTabLayout) findViewById(R.id.viewpagertab)).setViewPager(viewPager);
        initBanner();
    }

    public void OpenSearchLocation(View view) {
        // Opens the Mapbox place picker in card mode with up to 10 results, and the choice returns
        // to onActivityResult under request code 11. Callers in this class pass null as the view.
        startActivityForResult(new PlaceAutocomplete.IntentBuilder().accessToken(Mapbox.getAccessToken()).placeOptions(PlaceOptions.builder().backgroundColor(Color.parseColor("#EEEEEE")).limit(10).build(PlaceOptions.MODE_CARDS)).build(this), 11);
    }

    private void refreshViewpager() {
        // Waits 2000 ms on a Handler of the calling thread, which is the main thread because the
        // caller is an Rx callback observed there. It then rebuilds the tabs like setUpViewPager,
        // but with no name lookup or banner, because onActivityResult already set the picked
        // place's name.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.mainScreen.setVisibility(View.VISIBLE);
                        MainActivity.this.loadingScreen.setVisibility(View.GONE);
                        MainActivity.this.ChangeBG();
                        ViewPager viewPager = MainActivity.this.findViewById(R.id.viewpager);
                        viewPager.setAdapter(new FragmentPagerItemAdapter(MainActivity.this.getSupportFragmentManager(), FragmentPagerItems.with(MainActivity.this.getApplicationContext()).add("TODAY", TodayFragment.class).add("TOMORROW", TomorrowFragment.class).add("THIS WEEK", WeeklyFragment.class).create()));
                        ((SmartTabLayout) MainActivity.this.findViewById(R.id.viewpagertab)).setViewPager(viewPager);
                    }
                });
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AirLocation needs the answer to its location-settings request to carry on.
        this.airLocation.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code that OpenSearchLocation starts the place picker with. A cancelled
        // picker changes nothing.
        if (resultCode == RESULT_OK && requestCode == 11) {
            // Shows an ad, puts the picked place's name on screen at once, and fetches the
            // forecast for the feature's center point.
            CarmenFeature feature = PlaceAutocomplete.getPlace(data);
            showInterstitial();
            this.tflocationname.setText(feature.text());
            fetchPickedPlaceWeather(feature.center().latitude(), feature.center().longitude());
        }
    }

    private void fetchLocationName(double latt, double lont) {
        // Makes a new Retrofit client and service on each call; the API key comes from string
        // resources, and the last argument asks for the json format.
        this.iqretrofit = RetrofitClient.getInstanceLocationSky();
        this.ServiceLocationIQ = this.iqretrofit.create(ILocationIQ.class);
        this.ServiceLocationIQ.getLocationName(getApplicationContext().getString(R.string.locationiq_api_key), String.valueOf(latt), String.valueOf(lont), "json").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<MainObject1>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(MainObject1 mainObject) {
                // display_name is split on commas; setLocationName decides which parts are shown.
                MainActivity.this.setLocationName(mainObject.display_name.split(","));
            }

            // A failed lookup leaves the label with whatever name it already held.
            @Override
            public void onError(Throwable ignored) {
            }
        });
    }

    private void setLocationName(String[] loc) {
        // With three or more parts the first two are shown: "Paris, Ile-de-France, France" gives
        // "Paris,  Ile-de-France" with two spaces, because each later part keeps its leading
        // space. With one or two parts only the first is shown, so "Paris, France" gives "Paris".
        if (loc.length > 2) {
            this.tflocationname.setText(loc[0] + ", " + loc[1]);
            return;
        }
        this.tflocationname.setText(loc[0]);
    }

    private void fetchPickedPlaceWeather(double lat, double lon) {
        // Same request as FetchWeatherData, but for the picked coordinates, which are not stored
        // in flat/flon.
        this.mDarkSkyWeather.getWeatherInformation("" + lat, "" + lon).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<MainObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                MainActivity.this.mainScreen.setVisibility(View.GONE);
                MainActivity.this.loadingScreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(MainObject mainObject) {
                // Unlike FetchWeatherData, this leaves the spinner and done mark as they are and
                // rebuilds the tabs only after refreshViewpager's delay. Until then, the loading
                // screen shown at subscription stays up.
                AppController.mainObject = mainObject;
                MainActivity.this.setTomorrowHours();
                MainActivity.this.refreshViewpager();
                MainActivity.this.showInterstitial();
            }

            @Override
            public void onError(Throwable ignored) {
                AppController.mainObject = null;
                MainActivity.this.showFetchFailed();
            }
        });
    }

    public void ShowSettingDialog(View view) {
        new CustomDialogClass(this).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set each time the activity returns to the foreground; this class never reads
        // AppController.isUpdate.
        AppController.isUpdate = true;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves at once, because super.onBackPressed is not called. The dialog asks
        // first, and only YES finishes the activity.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialog));
        alertDialogBuilder.setTitle("WEATHER UPDATE");
        alertDialogBuilder.setMessage("Your words are very Important to us, Please RATE us & give us your feedback. \n \n Do you want to Exit?");
        alertDialogBuilder.setPositiveButton("Give Feedback", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int i) {
                // Opens this app's store page, found by package name through the store's market
                // scheme; the activity itself stays open.
                MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.getApplicationContext().getPackageName())));
            }
        });
        // The dialog closes on its own when a button is pressed, so NO only dismisses it.
        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.setNeutralButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mdialogColor)));
    }

    public void ChangeBG() {
        // Reads the current icon of the shared forecast, so AppController.mainObject must be set;
        // both callers run just after a forecast is stored.
        String ss = AppController.mainObject.currently.icon;
        // -1 marks an icon name that is not listed below.
        int c = -1;
        switch (ss) {
            case "partly-cloudy-night":
                c = 8;
                break;
            case "thunderstorm":
                c = 10;
                break;
            case "cloudy":
                c = 5;
                break;
            case "clear-day":
                c = 7;
                break;
            case "fog":
                c = 4;
                break;
            case "rain":
                c = 0;
                break;
            case "snow":
                c = 1;
                break;
            case "wind":
                c = 3;
                break;
            case "sleet":
                c = 2;
                break;
            case "clear-night":
                c = 9;
                break;
            case "partly-cloudy-day":
                c = 6;
                break;
        }
        // rain, snow, sleet and thunderstorm (10) use bbg5; wind and fog use bbg3;
        // partly-cloudy-day and clear-day use bgg. cloudy, partly-cloudy-night, clear-night and
        // any unlisted name (-1) fall through to bbg7.
        if (c == 0 || c == 1 || c == 2) {
            Glide.with(this).load(R.drawable.bbg5).into(this.mainBG);
        } else if (c == 3 || c == 4) {
            Glide.with(this).load(R.drawable.bbg3).into(this.mainBG);
        } else if (c == 6 || c == 7) {
            Glide.with(this).load(R.drawable.bgg).into(this.mainBG);
        } else if (c == 10) {
            Glide.with(this).load(R.drawable.bbg5).into(this.mainBG);
        } else {
            Glide.with(this).load(R.drawable.bbg7).into(this.mainBG);
        }
    }
}
