/*
 * Shown when content could not be loaded; its refresh button reopens the screen named by the
 * "keyActivity" extra and closes this one. "MainActivity" is reopened without extras, while
 * "DetailPlantActivity" gets its post id, title and thumbnail URL passed through so it can load
 * the same item again.
 */
package com.belnotra.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.belnotra.app.R;

public class OfflineActivity extends AppCompatActivity {

    private Button refresh_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        // set right to left
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLayoutDirection exists only from API 17, so older devices keep the default
            // direction.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        refresh_btn = (Button) findViewById(R.id.refresh_btn);
        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read on each click from the intent that opened this screen.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    switch (extras.getString("keyActivity")) {
                        case "MainActivity":
                            Intent home = new Intent(getApplicationContext(), MainActivity.class);
                            // finish removes this screen, so back from the reopened screen does
                            // not return here.
                            finish();
                            startActivity(home);
                            break;
                        case "DetailPlantActivity":
                            Intent detailPlant = new Intent(getApplicationContext(), DetailPlantActivity.class);
                            // The three extras are copied unchanged; any keyActivity value other
                            // than the two cases does nothing on click.
                            detailPlant.putExtra("keyPostId", extras.getString("keyPostId"));
                            detailPlant.putExtra("keyTitle", extras.getString("keyTitle"));
                            detailPlant.putExtra("keyImgThumbUrl", extras.getString("keyImgThumbUrl"));
                            finish();
                            startActivity(detailPlant);
                            break;
                    }
                }
            }

        });
    }
}
