package com.belnotra.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.belnotra.app.R;
import com.belnotra.app.services.FragmentManager.OpenFragment;

public class FragmentAbout extends Fragment {
    Button email_btn;
    Button home_btn;
    public View rootView;
    Button telegram_btn;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        email_btn = (Button) rootView.findViewById(R.id.about_fragment_email_button);
        email_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setType("plain/text");
                    sendIntent.setData(Uri.parse("contact@support-team.example"));
                    // Naming the Gmail compose activity explicitly means other mail apps are never
                    // offered. On a device without Gmail, startActivity throws and the catch below
                    // shows the toast.
                    sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@support-team.example"});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "رزومه جهت همکاری با موبوطب");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "برنامه Gmail برروی دستگاه شما نصب نیست", Toast.LENGTH_LONG).show();
                }
            }
        });
        telegram_btn = (Button) rootView.findViewById(R.id.about_fragment_telegram_button);
        telegram_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Unlike the banner on the home screen, this launch does not check
                    // resolveActivity first. A device with no handler for the tg scheme reaches
                    // the catch instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_admin")));
                } catch (Exception e) {
                    Toast.makeText(getContext(), "برنامه Telegram برروی دستگاه شما نصب نیست", Toast.LENGTH_LONG).show();
                }
            }
        });
        home_btn = (Button) rootView.findViewById(R.id.about_fragment_home_button);
        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFragment.showHome(rootView);
            }
        });
        return rootView;
    }
}
