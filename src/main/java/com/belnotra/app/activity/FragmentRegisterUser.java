/*
 * Collects an email, a Persian first and last name and a password typed twice, checks each field
 * locally, and only when all four pass posts a UserModel to the registration endpoint through the
 * Retrofit service. The click listener fills the public string fields and the four flags, and
 * postRegisterUser reads those strings when it builds the request. While the call runs, a progress
 * dialog that cannot be dismissed covers the screen. On success the callback writes the returned
 * user into the stored UserTbl row with id 1, finishes the host activity and opens MainActivity;
 * otherwise it shows the server's message or a connection error.
 */
package com.belnotra.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnotra.app.R;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.model.UserModel;
import com.belnotra.app.model.helper.CheckValid;
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.api.RetroClient;
import com.belnotra.app.services.response.UserRegisterResponse;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentRegisterUser extends Fragment {
    EditText email_txt, name_txt, family_txt, pass_txt, pass_again_txt;
    Button register_btn;
    /**
     * Filled on every click of the register button and read later by postRegisterUser, so they
     * hold the values from the most recent click.
     */
    public String email, name, family, pass, pass_again;
    boolean cheack_mail, cheack_name, cheack_family, cheack_pass;
    /**
     * Created in postRegisterUser and dismissed only by the request callback, which skips the
     * dismiss once the fragment is detached.
     */
    ProgressDialog pb = null;

    private UserTbl userTbl;

    @Override
    @Nullable
    public View
    onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        final View rootView = inflater.inflate(R.layout.fragment_register_user, container, false);
        email_txt = (EditText) rootView.findViewById(R.id.register_fragment_email);
        name_txt = (EditText) rootView.findViewById(R.id.register_fragment_name);
        family_txt = (EditText) rootView.findViewById(R.id.register_fragment_family);
        pass_txt = (EditText) rootView.findViewById(R.id.register_fragment_password);
        pass_again_txt = (EditText) rootView.findViewById(R.id.register_fragment_password_again);
        register_btn = (Button) rootView.findViewById(R.id.register_fragment_register_button);
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset at the start of each click so a field that passed on an earlier click
                // cannot carry its result over.
                cheack_mail = false;
                cheack_name = false;
                cheack_family = false;
                cheack_pass = false;

                email = email_txt.getText().toString();
                pass = pass_txt.getText().toString();
                pass_again = pass_again_txt.getText().toString();
                name = name_txt.getText().toString();
                family = family_txt.getText().toString();
                // Uses the platform email pattern with matches(), so the whole string must be an
                // address; surrounding spaces or an empty field fail.
                if (!validEmail(email)) {
                    cheack_mail = false;
                    email_txt.setError("ایمیل را صحیح وارد کنید.");
                } else {
                    cheack_mail = true;

                }
                // The length is checked only after the Persian pattern passes, and lengths 2 to 19
                // inclusive are accepted: a 1-character or a 20-character name gets the error.
                if (!CheckValid.REGEX.VALID_PERSIAN_STRING(name)) {
                    cheack_name = false;
                    name_txt.setError("نام را فارسی وارد کنید.");
                } else {
                    if (name.length() <= 19 && name.length() >= 2) {
                        cheack_name = true;
                    } else {
                        cheack_name = false;
                        name_txt.setError("نام را فارسی بین 2 تا 20 کاراکتر وارد کنید.");
                    }
                }

                if (!CheckValid.REGEX.VALID_PERSIAN_STRING(family)) {
                    cheack_family = false;
                    family_txt.setError("نام خانوادگی را فارسی وارد کنید.");
                } else {
                    if (family.length() <= 19 && family.length() >= 2) {
                        cheack_family = true;
                    } else {
                        cheack_family = false;
                        family_txt.setError("نام را فارسی بین 2 تا 20 کاراکتر وارد کنید.");
                    }
                }

                // Only equality is checked, so two empty password fields count as a match.
                if (pass.equals(pass_again)) {
                    cheack_pass = true;
                } else {
                    cheack_pass = false;
                    pass_txt.setError("رمز عبورها با یکسان نیستند.");
                    pass_again_txt.setError("رمز عبورها با یکسان نیستند.");
                }



                // Each check runs without short-circuiting, so every failing field shows its error
                // in the same pass before the request is skipped.
                if (cheack_pass && cheack_name && cheack_family && cheack_mail) {
                    postRegisterUser(rootView);
                }
            }
        });
        return rootView;
    }

    /* Email Validation Method
    */
    private boolean validEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }


        /* Http Request Methods
    */

    private void postRegisterUser(final View view) {

        // Get the API service.
        APIService service = RetroClient.getApiService();

        // Build the registration request.
        UserModel postItmsUser = new UserModel();
        postItmsUser.setError("YOUR_APP_ACCESS_KEY");
        postItmsUser.setUser_email(email);
        postItmsUser.setFirst_name(name);
        postItmsUser.setLast_name(family);
        // The email is sent as both the address and the login name.
        postItmsUser.setUser_login(email);
        postItmsUser.setUser_pass(pass);
        Call<UserRegisterResponse> serviceUserModels = service.getUserRegisterResponse(postItmsUser);

        // The dialog is shown only after the call is built and before it is enqueued, so it is
        // visible while the request is pending.
        pb = ProgressDialog.show(getActivity(), "بروزرسانی", "در حال دریافت داده ها از سرور");
        pb.setCanceledOnTouchOutside(false);
        pb.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consuming Back, together with setCanceledOnTouchOutside(false), leaves the
                // callback as the only path that dismisses the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // Consumed
                } else {
                    return false; // Not consumed
                }
            }
        });

        serviceUserModels.enqueue(new Callback<UserRegisterResponse>() {

            @Override
            public void onResponse(Call<UserRegisterResponse> call, Response<UserRegisterResponse> response) {
                // A missing body or an empty user list is routed through onFailure, so the dialog
                // is dismissed and the connection-error toast appears as for a network failure.
                if (response.body() == null || response.body().getUserRegisterResponse().isEmpty()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                UserRegisterResponse userResponse = response.body();
                UserModel userModel = userResponse.getUserRegisterResponse().get(0);
                // The first returned user's error field carries the status; only
                // "register_success" counts as success, and any other text is shown to the user as
                // HTML.
                if (userModel.getError().equals("register_success")) {
                    // Overwrites the stored row with id 1 instead of inserting a new one, so the
                    // app keeps one local user record.
                    userTbl = UserTbl.findById(UserTbl.class, 1);
                    userTbl.userid = userModel.getUser_id();
                    userTbl.useremail = userModel.getUser_email();
                    userTbl.userpass =userModel.getUser_pass();
                    userTbl.firstname = userModel.getFirst_name();
                    userTbl.lastname = userModel.getLast_name();
                    userTbl.save();

                    // The row is saved before this check, so the account is stored even if the
                    // fragment has been detached; in that case the dialog stays and no navigation
                    // happens.
                    if (!isAdded()) return;
                    pb.dismiss();

                    Toast.makeText(view.getContext(), "درود\n" +  userModel.getFirst_name() + " " + userModel.getLast_name() + "\n وارد حساب کاربری خود شدید.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(view.getContext(), MainActivity.class);
                    // Finishing the host activity before starting MainActivity removes the
                    // registration screen, so Back from MainActivity does not return to it.
                    getActivity().finish();
                    startActivity(intent);
                } else {
                    if (!isAdded()) return;
                    pb.dismiss();
                    Toast.makeText(view.getContext(), Html.fromHtml(userModel.getError()), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UserRegisterResponse> call, Throwable t) {
                if (!isAdded()) return;
                pb.dismiss();
                Toast.makeText(view.getContext(), "ارتباط با سرور مقدور نمیباشد", Toast.LENGTH_LONG).show();
            }
        });
    }
}
