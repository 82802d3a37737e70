/*
 * Static helpers that build the app's dialogs and route the user to screens through OpenFragment.
 * The plant filter is a two-step loop. filterCategoryTypePlant shows six fixed taxonomy rows;
 * "all" and "fav_list" open FragmentPlantList directly, and any other row fetches its terms with
 * APIService.getTermsResponse and hands the list to filterCategoryPlant. Choosing a term opens
 * FragmentPlantList with a Bundle, and the negative button goes back to the type dialog. The
 * static pb and pDialog fields hold the current spinner and login prompt so that callbacks created
 * later can dismiss them. The remaining methods handle an offline reload prompt, an app-update
 * prompt, terms acceptance and a store rating intent.
 */
package com.belnotra.app.services.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belnotra.app.R;
import com.belnotra.app.activity.FragmentLogin;
import com.belnotra.app.activity.FragmentPlantList;
import com.belnotra.app.database.AcceptTbl;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.model.TermModel;
import com.belnotra.app.services.FragmentManager.OpenFragment;
import com.belnotra.app.services.adapter.RecyclerAdapterPlantCategory;
import com.belnotra.app.services.adapter.RecyclerAdapterPlantCategoryType;
import com.belnotra.app.services.adapter.RecyclerItemClickListener;
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.api.RetroClient;
import com.belnotra.app.services.response.TermsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ShowDialogs {

    /**
     * Application id that goes into the store details URI in both updateApp and commentApp.
     */
    private static final String PACKAGE_NAME = "com.belnotra.app";
    /**
     * Spinner for the terms request. It is static so the Retrofit callback can dismiss it on both
     * the success and failure paths.
     */
    private static ProgressDialog pb;
    /**
     * Holds the login prompt so that the prompt's own button listeners can dismiss it. Each guest
     * tap on the favourites row replaces it.
     */
    public static SweetAlertDialog pDialog;


    /**
     * Non-cancelable prompt whose only way out is the reload button. The button calls
     * OpenFragment.showFragment with the given fragment and transaction, and passes the inflated
     * dialog view as the view argument.
     */
    public static void offlineNetwork(final Context context, final Fragment fragment, final FragmentTransaction fragmentTransaction) {
        LayoutInflater li = LayoutInflater.from(context);
        final View promptsView = li.inflate(R.layout.dialog_reload, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(R.string.reload_action_btn_name, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        OpenFragment.showFragment(promptsView, fragment, fragmentTransaction);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    public static void filterCategoryTypePlant(final Context context, final View v, final FragmentTransaction fragmentTransaction) {
        LayoutInflater li = LayoutInflater.from(context);
        final View promptsView = li.inflate(R.layout.dialog_filter_plant_category_type, null);

        // Six fixed rows with ids 0 to 5, each marked by a taxonomy key. Only "all" and "fav_list"
        // are handled locally. The other four keys, "mazaj", "features", "effective_treatment" and
        // "contraindications", are sent to the server as the TermModel whose terms are requested.
        final ArrayList<TermModel> termModels = new ArrayList<>();
        termModels.add(new TermModel(0, "\u0647\u0645\u0647 \u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc \u0647\u0627", "all", 0, ""));
        termModels.add(new TermModel(1, "\u0641\u0647\u0631\u0633\u062a \u0645\u0648\u0631\u062f \u0639\u0644\u0627\u0642\u0647 \u0647\u0627", "fav_list", 0, ""));
        termModels.add(new TermModel(2, "\u0637\u0628\u06cc\u0639\u062a \u06af\u06cc\u0627\u0647", "mazaj", 0, ""));
        termModels.add(new TermModel(3, "\u0648\u06cc\u0698\u06af\u06cc \u0647\u0627", "features", 0, ""));
        termModels.add(new TermModel(4, "\u0645\u0641\u06cc\u062f \u062f\u0631 \u062f\u0631\u0645\u0627\u0646 \u0628\u06cc\u0645\u0627\u0631\u06cc \u0647\u0627", "effective_treatment", 0, ""));
        termModels.add(new TermModel(5, "\u0645\u0636\u0631 \u0628\u0631\u0627\u06cc \u0628\u06cc\u0645\u0627\u0631\u06cc \u0647\u0627", "contraindications", 0, ""));

        final RecyclerView recycler = promptsView.findViewById(R.id.dialog_filter_plant_category_type_recyclerview);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        // The adapter only draws the rows. Taps are handled by the RecyclerItemClickListener added
        // after the dialog is shown.
        recycler.setAdapter(new RecyclerAdapterPlantCategoryType(context, termModels));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("\u0628\u06cc\u062e\u06cc\u0627\u0644", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // close the dialog box
                        dialog.cancel();
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        recycler.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped row's taxonomy picks the branch. For example, position 0 ("all")
                // opens the full plant list with no Bundle, and position 2 ("mazaj") goes to the
                // server branch.
                if (termModels.get(position).getTaxonomy() == "all") {
                    OpenFragment.showFragment(v, new FragmentPlantList(), fragmentTransaction);
                } else if (termModels.get(position).getTaxonomy() == "fav_list") {
                    // Reads the user row with id 1. An email of "not_register" marks a guest, who
                    // gets a login prompt instead of the favourites list.
                    UserTbl userTbl = UserTbl.findById(UserTbl.class, 1);
                    if (userTbl.useremail.equals("not_register")) {
                        pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("\u0646\u06cc\u0627\u0632 \u0628\u0647 \u0648\u0631\u0648\u062f")
                                .setConfirmText("\u0648\u0631\u0648\u062f \u0648 \u062b\u0628\u062a \u0646\u0627\u0645")
                                .setCancelText("\u0628\u06cc \u062e\u06cc\u0627\u0644")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        OpenFragment.showFragment(v, new FragmentLogin(), fragmentTransaction);
                                        pDialog.dismiss();
                                    }
                                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Declining login reopens a fresh type dialog, because the
                                        // original one is cancelled at the end of onItemClick.
                                        filterCategoryTypePlant(context, v, fragmentTransaction);
                                        pDialog.dismiss();
                                    }
                                }).setContentText("\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u0634\u0645\u0627 \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u0627\u0645\u06a9\u0627\u0646 \u0646\u06cc\u0627\u0632 \u0628\u0647 \u0648\u0631\u0648\u062f \u062f\u0631 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0645\u06cc \u0628\u0627\u0634\u06cc\u062f");
                        pDialog.show();
                        // Set after show so the prompt can only be closed through its confirm or
                        // cancel button.
                        pDialog.setCancelable(false);

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("tax", "fav");
                        // The favourites list has no real term, so the Bundle uses tax "fav" and
                        // term_id -1, with the same four keys as a normal term selection.
                        bundle.putInt("term_id", -1);
                        bundle.putString("tax_name", "\u0641\u0647\u0631\u0633\u062a \u0645\u0648\u0631\u062f \u0639\u0644\u0627\u0642\u0647 \u0647\u0627");
                        bundle.putString("term_name", "\u0647\u0645\u0647");
                        OpenFragment.showFragment(v, new FragmentPlantList(), fragmentTransaction, bundle);
                    }
                } else {
                    loadTemsOnNet(termModels.get(position));
                }
                // Runs for every branch, so the type dialog is gone even while a server request is
                // still pending. For the server branch, the next dialog is opened later from the
                // callback.
                alertDialog.cancel();
            }


         // Method of the anonymous click listener. It uses the captured context, v and
         // fragmentTransaction so the follow-up dialog can open FragmentPlantList the same way.
         private void loadTemsOnNet(final TermModel termModel) {
            APIService service = RetroClient.getApiService();
            // the server expects its access key in the error field
            termModel.setError("YOUR_APP_ACCESS_KEY");
            Call<TermsResponse> serviceNewsModels = service.getTermsResponse(termModel);
            // A new spinner is created for each request and stored in the static field. It is not
            // cancelable by outside touch, so it stays until the callback dismisses it.
            pb = new ProgressDialog(context, R.style.dialog);
            pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pb.show();
            pb.setCanceledOnTouchOutside(false);

                // enqueue runs the request off the main thread. On Android, Retrofit delivers
                // onResponse and onFailure on the main thread, which is why the dialogs can be
                // touched there.
                serviceNewsModels.enqueue(new Callback<TermsResponse>() {
                @Override
                public void onResponse(Call<TermsResponse> call, Response<TermsResponse> response) {
                    // A missing body, for example on a non-2xx status, is routed to onFailure.
                    // That only dismisses the spinner, so no term dialog appears.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    pb.dismiss();
                    TermsResponse newsModelResponse = response.body();
                    final ArrayList<TermModel> termModels = newsModelResponse.getTermsResponse();

                    // The chosen row's name becomes the title of the term dialog and later the
                    // tax_name in the Bundle.
                    ShowDialogs.filterCategoryPlant(context, termModels, termModel.getName(), v, fragmentTransaction);

                }

                @Override
                public void onFailure(Call<TermsResponse> call, Throwable t) {

                    // Failure only dismisses the spinner. Because the type dialog was already
                    // cancelled, the user is left with no dialog and no message.
                    pb.dismiss();
                }
            });
        }

        }));
    }

    /**
     * term is the list returned by the server, and parentTremName is used as both the dialog title
     * and the tax_name passed on. An empty list shows only the title and the two buttons.
     */
    public static void filterCategoryPlant(final Context context, final ArrayList<TermModel> term, final String parentTremName, final View v, final FragmentTransaction fragmentTransaction) {
        LayoutInflater li = LayoutInflater.from(context);
        final View promptsView = li.inflate(R.layout.dialog_filter_plant_category, null);

        TextView title = promptsView.findViewById(R.id.dialog_filter_plant_category_type_title);
        title.setText(parentTremName);

        RecyclerView recycler = promptsView.findViewById(R.id.dialog_filter_plant_category_type_recyclerview);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(new RecyclerAdapterPlantCategory(context, term));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("\u0628\u06cc\u062e\u06cc\u0627\u0644", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // close the dialog box
                        dialog.cancel();
                    }
                });

        // The negative button rebuilds the type dialog from scratch, so the user can move back and
        // forth between the two levels any number of times.
        alertDialogBuilder.setCancelable(false)
                .setNegativeButton("\u0628\u0631\u06af\u0634\u062a \u0628\u0647 \u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc \u0647\u0627", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        filterCategoryTypePlant(context, v, fragmentTransaction);
                        dialog.cancel();
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        recycler.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses the same keys as the favourites branch (tax, term_id, tax_name, term_name),
                // so FragmentPlantList receives one Bundle shape from both paths. Here the tax and
                // term_id come from the tapped server term.
                Bundle bundle = new Bundle();
                bundle.putString("tax", term.get(position).getTaxonomy());
                bundle.putInt("term_id", term.get(position).getTerm_id());
                bundle.putString("tax_name", parentTremName);
                bundle.putString("term_name", term.get(position).getName());
                OpenFragment.showFragment(v, new FragmentPlantList(), fragmentTransaction, bundle);
                alertDialog.cancel();
            }
        }));
    }

    /**
     * Non-cancelable, and both buttons finish the given activity. The positive button first opens
     * the store details page for PACKAGE_NAME, limited to the store package set on the intent.
     */
    public static void updateApp(final Context context, final Activity activity) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.dialog_update_app, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("\u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("bazaar://details?id=" + PACKAGE_NAME));
                        intent.setPackage("com.farsitel.bazaar");
                        context.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton("\u062e\u0631\u0648\u062c \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // close the dialog box
                        dialog.cancel();
                        activity.finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Not cancelable. Agree saves an AcceptTbl(true), so the dialog shows no more, and the button
     * press closes the dialog by default. Disagree finishes the activity, so the screen is never used without accepting.
     */
    public static void firstAccept(final Context context, final Activity activity) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.dialog_accept, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("\u0645\u0648\u0627\u0641\u0642\u0645", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new AcceptTbl(true).save();
                    }
                })
                .setNegativeButton("\u0645\u062e\u0627\u0644\u0641\u0645", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // close the dialog box
                        dialog.cancel();
                        activity.finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Uses ACTION_EDIT on the same details URI and store package as updateApp. Unlike updateApp,
     * it shows no dialog and leaves the calling activity running.
     */
    public static void commentApp(final Context context) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("bazaar://details?id=" + PACKAGE_NAME));
        intent.setPackage("com.farsitel.bazaar");
        context.startActivity(intent);
    }

}
