/*
 * Shows a login form whose login button sends the typed email and password, plus a fixed key
 * string, through the Retrofit API service while a modal progress dialog waits. The asynchronous
 * callback reads the first user in the reply. A "login_success" status copies that user's id,
 * email, password and names into the local user row with id 1, then opens MainActivity. Any other
 * status is shown as toast text, and a missing or empty body goes down the same failure path as a
 * network error. The register button swaps in the registration fragment on the back stack.
 */
package com.belnotra.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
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
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.api.RetroClient;
import com.belnotra.app.services.response.UserModelResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentLogin extends Fragment {

    private View rootView;
    Button register_btn, login_btn;
    EditText email_txt, pass_txt;
    /**
     * Created on each login press and kept as a field so the asynchronous callback or goToMain can
     * dismiss it later.
     */
    ProgressDialog pb = null;
    private Fragment fragment;
    /**
     * Copied from the text fields at click time, so they hold the last submitted values rather
     * than live input.
     */
    public String email, pass;

    /**
     * Assigned only after a successful login, from the stored row with id 1.
     */
    private UserTbl userTbl;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        email_txt = (EditText) rootView.findViewById(R.id.login_fragment_email);
        pass_txt = (EditText) rootView.findViewById(R.id.login_fragment_password);
        email_txt.requestFocus();

            login_btn = (Button) rootView.findViewById(R.id.login_fragment_login_button);
            login_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    email = email_txt.getText().toString();
                    pass = pass_txt.getText().toString();


                    //send request user and Pass to API services
                    APIService service = RetroClient.getApiService();

                    UserModel postItmsUser = new UserModel();
                    // The request model's error field carries the fixed key string to the server.
                    postItmsUser.setError("YOUR_APP_KEY");
                    postItmsUser.setUser_login(email);
                    postItmsUser.setUser_pass(pass);
                    Call<UserModelResponse> serviceUserModels = service.getUserModelsResponse(postItmsUser);
                    // Shown before enqueue, so the dialog already exists when either callback
                    // runs.
                    pb = ProgressDialog.show(getActivity(), "بروزرسانی", "در حال دریافت داده ها از سرور");
                    pb.setCanceledOnTouchOutside(false);
                    pb.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {

                            // Returning true consumes Back so it cannot cancel the dialog;
                            // together with the outside-touch setting, only the callback code
                            // closes it.
                            return keyCode == KeyEvent.KEYCODE_BACK; // Capture only Back Event.
                        }
                    });

                    serviceUserModels.enqueue(new Callback<UserModelResponse>() {
                        @Override
                        public void onResponse(Call<UserModelResponse> call, Response<UserModelResponse> response) {
                            // A null body or an empty user list is forwarded to onFailure, so it
                            // gets the same dismissal and fixed message as a transport error.
                            if (response.body() == null || response.body().getUserModelsResponse().isEmpty()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            UserModelResponse userResponse = response.body();

                            // Only the first user is used; the server reports its status through
                            // that user's error field.
                            UserModel userModel = userResponse.getUserModelsResponse().get(0);
                            if (userModel.getError().equals("login_success")) {
                                // Updates the existing row with id 1 instead of inserting, so the
                                // app keeps a single local user record.
                                userTbl = UserTbl.findById(UserTbl.class, 1);
                                userTbl.userid = userModel.getUser_id();
                                userTbl.useremail = userModel.getUser_email();
                                userTbl.userpass = userModel.getUser_pass();
                                userTbl.firstname = userModel.getFirst_name();
                                userTbl.lastname = userModel.getLast_name();
                                userTbl.save();
                                Toast.makeText(rootView.getContext(),
                                        "درود\n" + userModel.getFirst_name() + " " + userModel.getLast_name() + "\n" + " وارد حساب کاربری خود شدید.", Toast.LENGTH_LONG).show();
                                goToMain();

                            } else {
                                // Any status other than success is parsed as HTML, so server
                                // markup shows as styled toast text.
                                Toast.makeText(rootView.getContext(), Html.fromHtml(userModel.getError()), Toast.LENGTH_LONG).show();
                                if (!isAdded()) return;
                                pb.dismiss();
                            }

                        }

                        @Override
                        public void onFailure(Call<UserModelResponse> call, Throwable t) {
                            // Reached both from Retrofit and from onResponse; it stops here once
                            // the fragment is detached.
                            if (!isAdded()) return;
                            pb.dismiss();
                            Toast.makeText(rootView.getContext(), "ارتباط با سرور مقدور نمیباشد", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });

        register_btn = (Button) rootView.findViewById(R.id.login_fragment_register_button);
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new instance is built on each press, and the back-stack entry lets Back return
                // to this login screen.
                fragment = new FragmentRegisterUser();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                ft.replace(R.id.relativeLayout, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        return rootView;
    }

    /**
     * Returns early when the fragment is no longer attached, since getActivity would then give
     * nothing to finish. Otherwise it finishes the host activity, starts MainActivity and closes
     * the progress dialog.
     */
    private void goToMain() {
        if (!isAdded()) return;
        Intent intent = new Intent(rootView.getContext(), MainActivity.class);
        getActivity().finish();
        startActivity(intent);
        pb.dismiss();
    }

}
