/*
 * Splash screen that shows the installed version name and a spinner that cannot be dismissed, then
 * asks the server for the newest version code. If the installed code is lower, an update dialog is
 * shown; otherwise, after a one-second wait, MainActivity is started and the splash closes. A
 * network failure also leads to MainActivity, while a reply that cannot be read shows a toast and
 * closes the splash without going on.
 */
package com.belnotra.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotra.app.R;
import com.belnotra.app.database.PlantListItemTbl;
import com.belnotra.app.model.AppVerModel;
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.dialogs.ShowDialogs;
import com.belnotra.app.services.response.AppVerModelResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends AppCompatActivity {

    public PackageInfo info;
    ProgressDialog pb;
    public TextView counter_planat;
    public ProgressDialog progress;
    ImageView imgLogo;
    PlantListItemTbl plantListItem = PlantListItemTbl.findById(PlantListItemTbl.class, 1);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        counter_planat = (TextView) findViewById(R.id.splash_activity_textview_count);

        PackageManager manager = this.getPackageManager();
        // versionName is shown below, and versionCode is compared with the server value in the
        // callback.
        info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        TextView verTxt = (TextView) findViewById(R.id.plash_activity_textview_ver);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile_Medium.ttf");
        verTxt.setTypeface(tf);

        verTxt.setText("نسخه  " + version);

        TextView descTxt = (TextView) findViewById(R.id.splash_activity_textview_desc);
        Typeface tf_descTxt = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile_Medium.ttf");
        descTxt.setTypeface(tf_descTxt);

        // The dialog stays up until goMain's timer or the error path dismisses it.
        pb = new ProgressDialog(this, R.style.dialogSplash);
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.show();
        pb.setCanceledOnTouchOutside(false); // not closed for touch on back screen
        pb.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so the dialog stays up; all other keys are
                // not consumed.
                return keyCode == KeyEvent.KEYCODE_BACK; // not closed for back button
            }
        });

        // check versionCode update app or not
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://app.example/appver/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // The version check uses its own Retrofit instance with its own base URL and a Gson
            // converter.
            APIService service = retrofit.create(APIService.class);

            Call<AppVerModelResponse> serviceNewsModels = service.getAppVerModelResponse();
            serviceNewsModels.enqueue(new Callback<AppVerModelResponse>() {
                @Override
                public void onResponse(Call<AppVerModelResponse> call, Response<AppVerModelResponse> response) {
                    AppVerModelResponse newsModelResponse = response.body();

                    try {
                        ArrayList<AppVerModel> appVerModelArrayList = newsModelResponse.getAppVerModelResponse();

                        // Only the first server entry counts: with an installed code of 12, a
                        // server value of 13 shows the update dialog, and 12 or lower goes to
                        // goMain.
                        int verNum = info.versionCode;
                        if (verNum < appVerModelArrayList.get(0).getVer()) {
                            ShowDialogs.updateApp(SplashActivity.this, SplashActivity.this);
                        } else {
                            goMain();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply, such as a null body or an empty
                        // list, ends here: a toast, then the dialog and the splash both close.
                        Toast.makeText(SplashActivity.this, "در حال بروز رسانی سور هستیم لطفا چند دقیقه دیگر دوباره امتحان کنید.", Toast.LENGTH_LONG).show();
                        pb.dismiss();
                        finish();
                    }

                }

                @Override
                public void onFailure(Call<AppVerModelResponse> call, Throwable t) {
                    // A failed request does not block startup; the app simply goes on to the main
                    // screen.
                    goMain();
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request also falls through to the main
            // screen.
            goMain();
        }


    }

    // apply the default font to the activity
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    // if versionCode app newest then go Main , one second wait then move to mainActivity
    private void goMain() {
        // Both the total and the interval are 1000 ms, so onFinish fires after about one second
        // and onTick does nothing.
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Starts the main screen, then closes the splash so back does not return to it,
                // and dismisses the spinner.
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                pb.dismiss();
            }
        }.start();
    }


}
