/*
 * Lets the user pick a profile from a cover-flow carousel and enter a PIN to log in against the
 * server. On create, an already authorized user skips straight to the orders list. Otherwise
 * getUsersDataAsync loads the users, fills profiles and builds the carousel adapter, whose
 * selection listener records selected_profile_id. setPinValue, setPinOK and loginAsync are static
 * and depend on static fields holding the last created activity, its views and the PIN, so they
 * only work after onCreate has run. loginAsync sends the selected id and PIN, stores the returned
 * token and opens the orders list, and onDestroy resets the static state.
 */
package com.galrebex.pos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galrebex.pos.apiHelper.ApiClient;
import com.galrebex.pos.apiHelper.ApiInterface;
import com.galrebex.pos.common.ServiceTools;
import com.galrebex.pos.libs.FancyCoverFlow;
import com.galrebex.pos.libs.FancyCoverFlowAdapter;
import com.galrebex.pos.libs.PinPad;
import com.galrebex.pos.libs.SmlRoundedImageView;
import com.galrebex.pos.model.Authorise.AuthoriseBody;
import com.galrebex.pos.model.Authorise.AuthoriseResult;
import com.galrebex.pos.model.Getdata.GetDataRespose.User;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    //region Elements
    private static String input_pass = "";
    private static ProgressBar progressBar;
    private static TextView tvPinCode;
    /**
     * -1 means no profile is selected, and setPinOK refuses to start a login while it holds -1.
     */
    private static long selected_profile_id = -1;
    private static Context mContext;
    private static Activity mActivity;
    /**
     * Kept so the login dialog's cancel listener can reach and cancel the running task.
     */
    private static AsyncTask loginAsync;
    private static PinPad pinPad;
    private Toolbar toolbar;
    private FancyCoverFlow profilesView;
    private ArrayList<User> profiles = new ArrayList<User>();
    private AsyncTask getUsersDataAsync;

    //endregion

    //region Events
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mContext = this;
        mActivity = this;
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The progress spinner is looked up inside the toolbar layout, and both async tasks show
        // and hide it.
        progressBar = toolbar.findViewById(R.id.progress_spinner);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // A non-zero stored user id means a session already exists, so the login screen opens the
        // orders list and closes itself. The user list is loaded only otherwise.
        if (getAuthorizedUserId() != 0) {
            startActivity(new Intent(LoginActivity.this, OrdersListActivity.class));
            finish();
        } else {
            initData();
        }
    }

    public void init() {
        pinPad = findViewById(R.id.pinPad);
        pinPad.show();
        tvPinCode = findViewById(R.id.tvPinCode);

        profilesView = findViewById(R.id.profilesView);

        // Items that are not centered get no rotation and are faded, desaturated and shrunk to 40
        // percent, so the selected profile stands out.
        profilesView.setMaxRotation(0);
        profilesView.setScaleDownGravity(0.5f);
        profilesView.setUnselectedAlpha(0.3f);
        profilesView.setUnselectedSaturation(0.0f);
        profilesView.setUnselectedScale(0.4f);
    }

    public void initData() {
        executeAsyncTask(getUsersDataAsync = new getUsersDataAsync(), new String[0]);
    }

    public void initProfilesData() {

        // A new adapter is set after each successful load. It reads the shared profiles list
        // directly on every call rather than a copy.
        profilesView.setAdapter(new FancyCoverFlowAdapter() {
            @Override
            public User getItem(int position) {
                return profiles.get(position);
            }

            @Override
            public int getCount() {
                return profiles.size();
            }

            @Override
            public long getItemId(int position) {
                // Item ids are the user ids narrowed to int.
                return profiles.get(position).getUserId().intValue();
            }

            @Override
            public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
                Holder holder;

                // A row is inflated only when the carousel has none to reuse. The Holder stored in
                // the view tag spares repeated findViewById calls when a row is reused.
                if (reuseableView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    reuseableView = inflater.inflate(R.layout.item_user_profile, viewGroup, false);

                    holder = new Holder();
                    holder.mImageView = reuseableView.findViewById(R.id.imgAvatar);
                    holder.mUsername = reuseableView.findViewById(R.id.tvUsername);
                    holder.mFullName = reuseableView.findViewById(R.id.tvFullName);

                    reuseableView.setTag(holder);
                } else {
                    holder = (Holder) reuseableView.getTag();
                }

                User item = profiles.get(i);


                holder.mUsername.setText(item.getUsername());
                holder.mFullName.setText(item.getFullName());

                // Users without an image get the bundled default avatar; otherwise the image
                // string is decoded from Base64 into a bitmap.
                if (item.getImage() == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.img_default_user_avatar);
                    holder.mImageView.setImageBitmap(bitmap);
                } else {
                    holder.mImageView.setImageBitmap(ServiceTools.decodeBase64(item.getImage()));
                }


                return reuseableView;
            }

            class Holder {
                TextView mFullName;
                SmlRoundedImageView mImageView;
                TextView mUsername;

            }
        });
        profilesView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected user id is narrowed to int before it is stored in the long field
                // that login sends.
                selected_profile_id = profiles.get(position).getUserId().intValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selected_profile_id = -1;
            }

        });
    }

    public static void setPinValue(String _input_pass) {
        // Masks every character with a black circle, line breaks included because of the (?s)
        // flag, so a PIN of 1234 shows as four circles. The real value is kept in input_pass.
        tvPinCode.setText(_input_pass.replaceAll("(?s).", "\u25CF"));
        input_pass = _input_pass;
    }

    public static void setPinOK() {
        // A login starts only when a profile is selected and the PIN is not empty; each missing
        // piece gets its own toast instead.
        if (selected_profile_id != -1) {
            if (!input_pass.equals("")) {
                executeAsyncTask(loginAsync = new loginAsync(), new String[0]);
            } else {
                Toast.makeText(mContext, R.string.str_input_password_msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.str_not_selected_user_msg, Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    //region Methods
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pad, PIN, text and selection, points the static context and activity at this
        // instance, and swaps loginAsync for a new task that has not been started.
        pinPad.clear();
        input_pass = "";
        mContext = this;
        mActivity = this;
        loginAsync = new LoginActivity.loginAsync();
        tvPinCode.setText("");
        selected_profile_id = -1;
    }
    //endregion

    //region MenuItems

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single item with id 0, shown as a white lock icon when there is room.
        menu.add(0, 0, 0, R.string.str_print)
                .setIcon(new IconicsDrawable(mContext, GoogleMaterial.Icon
                        .gmd_vpn_lock).color(Color.WHITE).sizeDp(24))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            // Item 0 erases both stored server addresses, opens ServiceConfigActivity so they can
            // be entered again, and closes this screen.
            case 0:
                setServerLockAddress("");
                setServerAddress("");
                startActivity(new Intent(LoginActivity.this, ServiceConfigActivity.class));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Async
    public class getUsersDataAsync extends AsyncTask<String, String, boolean[]> {

        //region Elements
        ProgressDialog mDialog;
        private String json = "null";
        //endregion

        //region Events
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            mDialog = new ProgressDialog(LoginActivity.this);
            mDialog.setMessage(getString(R.string.str_try_to_connect_wait));
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog hides the spinner and cancels the task with interruption. That
            // breaks the latch wait in doInBackground, which then cancels the HTTP call.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (getUsersDataAsync != null)
                        getUsersDataAsync.cancel(true);
                }
            });

            mDialog.show();
        }

        //endregion

        //region Methods
        @Override
        protected boolean[] doInBackground(String... params) {

            final boolean[] status = {false};
            // The callbacks run on the main thread; the task waits for one of them, so the dialog
            // stays up until the users have loaded.
            final CountDownLatch answered = new CountDownLatch(1);
            final retrofit2.Call<List<User>> users = ApiClient.orderRetrofitClient(getServerAddress()).create(ApiInterface.class).
                    GetUsers();
            users.enqueue(new Callback<List<User>>() {
                @Override
                public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                    // The latch is released before the response is handled. onPostExecute is
                    // posted to the same main thread that runs this callback, so the dialog closes
                    // only after this method finishes.
                    answered.countDown();
                    if (response.isSuccessful()) {
                        // An empty body still releases the latch but leaves profiles and the
                        // carousel unchanged.
                        if (null == response.body())
                            return;

                        status[0] = true;
                        // The list is cleared and refilled rather than appended to, so reloading
                        // never duplicates profiles.
                        profiles.clear();
                        profiles.addAll(response.body());
                        initProfilesData();
                    } else
                        Toast.makeText(LoginActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<List<User>> call, Throwable t) {
                    answered.countDown();
                    Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
                }
            });
            try {
                // Blocks the background thread until either callback counts the latch down. An
                // interrupt from cancel(true) lands in the catch, which cancels the pending call.
                answered.await();
            } catch (InterruptedException e) {
                users.cancel();
            }

            // onPostExecute does not use the returned status; it only hides the spinner and
            // dialog.
            return status;
        }
        //endregion

        //region Events
        @Override
        protected void onPostExecute(boolean[] data) {
            progressBar.setVisibility(View.INVISIBLE);
            mDialog.dismiss();
        }
        //endregion
    }

    /**
     * Being static, this task reaches the PIN, the selection, the views and the context only
     * through the static fields set by the last onCreate.
     */
    public static class loginAsync extends AsyncTask<String, String, Boolean> {

        //region Elements
        private static ProgressDialog mDialog;
        private String json = "null";
        //endregion

        //region Events
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mContext.getString(R.string.str_try_to_connect_wait));
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (loginAsync != null)
                        loginAsync.cancel(true);
                }
            });

            mDialog.show();
        }

        //endregion

        //region Methods
        @Override
        protected Boolean doInBackground(String... params) {
            final boolean[] status = {false};
            final CountDownLatch answered = new CountDownLatch(1);
            AuthoriseBody body = new AuthoriseBody();
            // Sends the id chosen in the carousel and the raw PIN held in input_pass.
            body.setUserId(selected_profile_id);
            body.setPassword(input_pass);
            // Built with setTokenRetrofit, not with the client used to load users.
            final retrofit2.Call<AuthoriseResult> authoriseResult = ApiClient.setTokenRetrofit(getServerAddress()).create(ApiInterface.class).
                    Authorise(body);
            authoriseResult.enqueue(new Callback<AuthoriseResult>() {
                @Override
                public void onResponse(Call<AuthoriseResult> call, Response<AuthoriseResult> response) {
                    answered.countDown();
                    if (response.isSuccessful()) {
                        if (null == response.body())
                            return;

                        // On success the orders list is started, the returned token, selected id,
                        // PIN and user id are saved through the static setters, and the login
                        // activity is finished.
                        status[0] = true;
                        Intent intent = new Intent(mContext, OrdersListActivity.class);
                        mContext.startActivity(intent);
                        setPrefUserToken(response.body().getToken());
                        setSelected_profile_id(selected_profile_id);
                        setInput_pass(input_pass);
                        setUserId(selected_profile_id);
                        mActivity.finish();
                    } else {
                        // A rejected login clears the pad so the PIN must be typed again, and
                        // shows the server's message.
                        pinPad.clear();
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<AuthoriseResult> call, Throwable t) {
                    answered.countDown();
                    // A transport failure shows a fixed message and leaves the typed PIN in place.
                    Toast.makeText(mContext, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                }
            });
            try {
                answered.await();
            } catch (InterruptedException e) {
                authoriseResult.cancel();
            }
            // The result is false unless a successful response with a body arrived.
            return status[0];
        }
        //endregion

        //region Events
        @Override
        protected void onPostExecute(Boolean data) {
            progressBar.setVisibility(View.INVISIBLE);
            mDialog.dismiss();
        }
        //endregion
    }
    //endregion
}
