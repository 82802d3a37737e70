/*
 * Shows the profile of the user stored in local UserTbl row 1 and lets them change first name,
 * last name and password, or sign out. Every time the view is built, a password prompt appears.
 * The entered password goes with the stored email to the login endpoint: on success the server's
 * user record overwrites row 1; on failure this fragment is replaced by a fresh copy, so the
 * prompt comes back. Name and password edits go through postUpdateProfileUser, which posts the
 * whole profile and writes the server's reply into row 1. The pb and userTbl fields are shared by
 * both network paths.
 */
package com.belnotra.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotra.app.R;
import com.belnotra.app.database.PlantListItemTbl;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.model.UserModel;
import com.belnotra.app.model.helper.CheckValid;
import com.belnotra.app.services.FragmentManager.OpenFragment;
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.api.RetroClient;
import com.belnotra.app.services.response.UserModelResponse;
import com.belnotra.app.services.response.UserUpdateResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Holds no user data of its own beyond the views; all persistent state lives in UserTbl row 1 and
 * PlantListItemTbl.
 */
public class FragmentProfile extends Fragment {
    public View rootView;
    /**
     * Progress dialog of the request in flight, reassigned by loginUser and postUpdateProfileUser
     * and dismissed only in their callbacks.
     */
    ProgressDialog pb = null;
    /**
     * Cached copy of row 1, reloaded by postUpdateProfileUser before each request and by loginUser
     * on success; the update callback writes into this same object.
     */
    private UserTbl userTbl;
    /**
     * Receives the new FragmentProfile that replaces this one after a failed login.
     */
    private Fragment fragment;
    TextView email_txt, name_txt, family_txt;
    ImageButton edit_name_btn, edit_family_btn, edit_pass_btn;
    Button logout_btn, home_btn, change_pass_btn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        email_txt = (TextView) rootView.findViewById(R.id.profile_fragment_email);

        name_txt = (TextView) rootView.findViewById(R.id.profile_fragment_name);
        family_txt = (TextView) rootView.findViewById(R.id.profile_fragment_family);

        edit_name_btn = (ImageButton) rootView.findViewById(R.id.profile_fragment_change_edit_name_button);
        edit_family_btn = (ImageButton) rootView.findViewById(R.id.profile_fragment_change_edit_family_button);

        change_pass_btn = (Button) rootView.findViewById(R.id.profile_fragment_change_pass_button);

        home_btn = (Button) rootView.findViewById(R.id.profile_fragment_change_home_button);

        logout_btn = (Button) rootView.findViewById(R.id.profile_fragment_change_logout_button);
        // Row 1 is the only user row this code reads. The labels are filled before checkPass runs
        // because the prompt copies its email from email_txt.
        userTbl = UserTbl.findById(UserTbl.class, 1);
        email_txt.setText(userTbl.useremail);
        name_txt.setText(userTbl.firstname);
        family_txt.setText(userTbl.lastname);
        // the user has to confirm the password before the profile can be used
        checkPass();

        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFragment.showHome(rootView);
            }
        });
        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });

        edit_name_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNameDialog();
            }
        });
        edit_family_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFamilyDialog();
            }
        });
        change_pass_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPasswordDialog();
            }
        });

        return rootView;
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by back or an outside tap. On
     * confirmation, row 1 is marked as signed out by setting its email to "not_register"; the row
     * is not deleted.
     */
    private void logoutUser() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View promptsView = layoutInflater.inflate(R.layout.dialog_profile_fragment_logout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("خروج از حساب",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Reads row 1 again rather than using the cached userTbl field.
                                UserTbl userLogoutTbl = UserTbl.findById(UserTbl.class, 1);
                                userLogoutTbl.useremail = "not_register";
                                userLogoutTbl.save();
                                // clear all favourites of the logged out user
                                List<PlantListItemTbl> updatePlant = PlantListItemTbl.find(PlantListItemTbl.class, "favpost = ?", "1");

                                // Each matching row is saved one at a time. With no favourites the
                                // list is empty and nothing is written.
                                for(int i=0;i<updatePlant.size();i++){
                                    PlantListItemTbl favUpdate = updatePlant.get(i);
                                    favUpdate.favpost = false;
                                    favUpdate.save();
                                }
                                Toast.makeText(getContext(), "شما از حساب کاربری خود خارج شدید", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(rootView.getContext(), MainActivity.class);
                                // The current activity is finished and MainActivity is started, so
                                // back does not return to this profile screen.
                                getActivity().finish();
                                startActivity(intent);
                            }
                        })
                .setNegativeButton("بیخیال",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. Confirming with text calls
     * loginUser. Confirming empty shows a toast and opens a new prompt. Cancelling goes to the
     * home screen, so the profile cannot be used without passing this step.
     */
    private void checkPass() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View promptsView = layoutInflater.inflate(R.layout.dialog_profile_fragment_get_pass, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);
        final EditText input = (EditText) promptsView.findViewById(R.id.dialog_layout_get_pass_profile);
        TextView email = (TextView) promptsView.findViewById(R.id.dialog_layout_get_email_profile);
        // The email is only displayed here; the user types just the password.
        email.setText(email_txt.getText().toString());
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("تایید",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (!input.getText().toString().isEmpty()) {
                                    loginUser(email_txt.getText().toString(), input.getText().toString());
                                } else {
                                    Toast.makeText(getContext(), "رمز عبوررا وارد کنید", Toast.LENGTH_LONG).show();
                                    // A fresh dialog is built because the pressed button has
                                    // already closed this one.
                                    checkPass();
                                }
                            }
                        })
                .setNegativeButton("بیخیال",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                OpenFragment.showHome(rootView);
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sends the stored email and the typed password to the login endpoint. The reply decides
     * whether row 1 is refreshed or the fragment is rebuilt to ask again.
     */
    private void loginUser(String email, String pass) {

        APIService service = RetroClient.getApiService();

        final UserModel postItmsUser = new UserModel();
        // The request model carries a fixed key in its error field; the server uses the same field
        // in its reply for a status string.
        postItmsUser.setError("YOUR_APP_KEY");
        postItmsUser.setUser_login(email);
        postItmsUser.setUser_pass(pass);

        Call<UserModelResponse> serviceUserModels = service.getUserModelsResponse(postItmsUser);

        // Outside taps cannot close the progress dialog, so it stays up until a callback dismisses
        // it.
        pb = ProgressDialog.show(getActivity(), "بروزرسانی", "در حال دریافت داده ها از سرور");
        pb.setCanceledOnTouchOutside(false);

        serviceUserModels.enqueue(new Callback<UserModelResponse>() {
            @Override
            public void onResponse(Call<UserModelResponse> call, Response<UserModelResponse> response) {

                // The callback can arrive after the fragment is detached; then its context and
                // fragment manager are unusable, so nothing UI-related runs.
                if (!isAdded()) return;
                pb.dismiss();

                // A null body, as on a non-2xx status, or an empty list is routed to onFailure as
                // an HttpException. The user then sees the connection message and the fragment is
                // rebuilt.
                if (response.body() == null || response.body().getUserModelsResponse().isEmpty()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                final UserModelResponse userResponse = response.body();
                // Only the first entry of the reply list is read.
                final UserModel userModel = userResponse.getUserModelsResponse().get(0);

                // Any status other than "login_success" is treated as an error text, which may
                // contain HTML and is rendered with Html.fromHtml.
                if (userModel.getError().equals("login_success")) {

                    // All five fields of row 1 are overwritten with the server's values, so the
                    // server's spelling of name and email wins over what was stored.
                    userTbl = UserTbl.findById(UserTbl.class, 1);
                    userTbl.userid = userModel.getUser_id();
                    userTbl.useremail = userModel.getUser_email();
                    userTbl.userpass = userModel.getUser_pass();
                    userTbl.firstname = userModel.getFirst_name();
                    userTbl.lastname = userModel.getLast_name();
                    userTbl.save();

                    Toast.makeText(rootView.getContext(), userModel.getFirst_name() + " " + userModel.getLast_name() + "\n وارد حساب کاربری خود شدید.", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(rootView.getContext(), Html.fromHtml(userModel.getError()), Toast.LENGTH_LONG).show();
                    // Replacing with a new instance reruns onCreateView and therefore checkPass,
                    // so a rejected password brings the prompt back. Each rejection adds one
                    // back-stack entry.
                    fragment = new FragmentProfile();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    ft.replace(R.id.relativeLayout, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }

            }

            @Override
            public void onFailure(Call<UserModelResponse> call, Throwable t) {

                if (!isAdded()) return;
                pb.dismiss();
                Toast.makeText(rootView.getContext(), "ارتباط با سرور مقدور نمیباشد", Toast.LENGTH_LONG).show();
                // Same rebuild as a rejected password, so a network error also re-asks for the
                // password.
                fragment = new FragmentProfile();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                ft.replace(R.id.relativeLayout, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

    }

    /**
     * Asks for the new password twice. The dialog is not cancelable, so only its buttons close it.
     */
    private void getPasswordDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View promptsView = layoutInflater.inflate(R.layout.dialog_profile_fragment_change_pass, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);
        final EditText pass = (EditText) promptsView.findViewById(R.id.dialog_layout_password);
        final EditText pass_again = (EditText) promptsView.findViewById(R.id.dialog_layout_password_again);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("تایید",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Passes only if both fields match and hold at least 6 characters.
                                // For example, "abc123" twice passes, while "abc12" twice or
                                // "abc123" against "abc124" fails and reopens a fresh dialog.
                                if (pass.getText().toString().equals(pass_again.getText().toString()) && !pass.getText().toString().isEmpty() && pass.getText().toString().length() >= 6) {
                                    // The current label values are sent along, so the update
                                    // request carries the full profile with the new password.
                                    postUpdateProfileUser(name_txt.getText().toString(), family_txt.getText().toString(), pass.getText().toString());
                                } else {
                                    Toast.makeText(getContext(), "رمز عبورهای وارد شده باید با هم یکسان و بیشتر از 6 کاراکتر باشد", Toast.LENGTH_LONG).show();
                                    getPasswordDialog();
                                }
                            }
                        })
                .setNegativeButton("بیخیال",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * The text field is created in code rather than inflated. Confirming with empty input closes
     * the dialog without a request or a message.
     */
    private void getNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("نام جدید");
        final EditText input = new EditText(getContext());
        input.setGravity(Gravity.START);
        builder.setView(input);
        builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (!input.getText().toString().isEmpty()) {
                    // Only text accepted by CheckValid's check is used; otherwise a toast is shown
                    // and nothing changes.
                    if (CheckValid.REGEX.VALID_PERSIAN_STRING(input.getText().toString())) {
                        // The label and the navigation header change before the server replies.
                        // They keep the new value whatever the reply is.
                        name_txt.setText(input.getText().toString());
                        postUpdateProfileUser(name_txt.getText().toString(), family_txt.getText().toString(), null);
                        refresh_nav_user_title(name_txt.getText().toString(), family_txt.getText().toString());
                    } else {
                        Toast.makeText(getContext(), "نام را به صورت فارسی وارد کنید.", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        builder.setNegativeButton("بیخیال", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    /**
     * Mirrors getNameDialog for the last name, sending the current first name unchanged.
     */
    private void getFamilyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("نام خانوادگی جدید");
        final EditText input = new EditText(getContext());
        input.setGravity(Gravity.START);
        builder.setView(input);
        builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (!input.getText().toString().isEmpty()) {
                    if (CheckValid.REGEX.VALID_PERSIAN_STRING(input.getText().toString())) {
                        family_txt.setText(input.getText().toString());
                        postUpdateProfileUser(name_txt.getText().toString(), family_txt.getText().toString(), null);
                        refresh_nav_user_title(name_txt.getText().toString(), family_txt.getText().toString());
                    } else {
                        Toast.makeText(getContext(), "نام خانوادگی را به صورت فارسی وارد کنید.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        builder.setNegativeButton("بیخیال", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    /**
     * Looks up the drawer in the hosting activity, so it needs the fragment to be attached.
     */
    private void refresh_nav_user_title(String name,String family) {
        // refresh menu
        NavigationView navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
        // Header view 0 holds the title. It becomes first and last name joined by one space, e.g.
        // "a" and "b" give "a b".
        View navHeader = navigationView.getHeaderView(0);
        TextView navUserTitle = (TextView) navHeader.findViewById(R.id.nav_header_main_user_title);
        navUserTitle.setText(name+" "+family);
    }

    /**
     * A null pass leaves the password field of the request unset, which is the path used by the
     * name and family dialogs. A non-null pass adds it to the same fields.
     */
    private void postUpdateProfileUser(String name, String family, String pass) {

        APIService service = RetroClient.getApiService();

        // Row 1 is reloaded so the request carries the stored email and user id, and so the
        // success callback writes into the current row.
        userTbl = UserTbl.findById(UserTbl.class, 1);

        final UserModel postItmsUser = new UserModel();
        if (pass != null) {
            postItmsUser.setError("YOUR_APP_KEY");
            postItmsUser.setUser_email(userTbl.useremail);
            postItmsUser.setUser_pass(pass);
            postItmsUser.setUser_id(userTbl.userid);
            postItmsUser.setFirst_name(name);
            postItmsUser.setLast_name(family);
        } else {
            postItmsUser.setError("YOUR_APP_KEY");
            postItmsUser.setUser_email(userTbl.useremail);
            postItmsUser.setUser_id(userTbl.userid);
            postItmsUser.setFirst_name(name);
            postItmsUser.setLast_name(family);
        }

        Call<UserUpdateResponse> serviceUserModels = service.getUserUpdateResponse(postItmsUser);

        pb = ProgressDialog.show(getActivity(), "بروزرسانی", "در حال دریافت داده ها از سرور");
        pb.setCanceledOnTouchOutside(false);

        serviceUserModels.enqueue(new Callback<UserUpdateResponse>() {
            @Override
            public void onResponse(Call<UserUpdateResponse> call, Response<UserUpdateResponse> response) {

                // A null body or an empty list is handled like a network error.
                if (response.body() == null || response.body().getUserUpdateResponse().isEmpty()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                final UserUpdateResponse userResponse = response.body();
                final UserModel userModel = userResponse.getUserUpdateResponse().get(0);

                // Any status other than "update_success" is shown as an error text with
                // Html.fromHtml, and row 1 stays as it was.
                if (userModel.getError().equals("update_success")) {

                    // Row 1 is saved before the isAdded check, so local data is updated even if
                    // the fragment has gone.
                    userTbl.userid = userModel.getUser_id();
                    userTbl.useremail = userModel.getUser_email();
                    // The stored password is taken from the reply in both paths, including
                    // name-only updates that sent no password.
                    userTbl.userpass = userModel.getUser_pass();
                    userTbl.firstname = userModel.getFirst_name();
                    userTbl.lastname = userModel.getLast_name();
                    userTbl.save();

                    if (!isAdded()) return;
                    pb.dismiss();
                    Toast.makeText(rootView.getContext(), "اطلاعات کاربری شما با موفقیت بروز شد.", Toast.LENGTH_LONG).show();

                } else {
                    if (!isAdded()) return;
                    pb.dismiss();
                    Toast.makeText(rootView.getContext(), Html.fromHtml(userModel.getError()), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<UserUpdateResponse> call, Throwable t) {
                // Only the progress dialog and a toast are touched; unlike loginUser, no rebuild
                // follows.
                if (!isAdded()) return;
                pb.dismiss();
                Toast.makeText(rootView.getContext(), "ارتباط با سرور مقدور نمیباشد", Toast.LENGTH_LONG).show();
            }
        });

    }
}
