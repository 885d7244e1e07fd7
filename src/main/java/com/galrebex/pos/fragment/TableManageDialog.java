/*
 * Lets the user free, reserve or, for orders, select a table from a right-to-left grid of three
 * columns. Each button first reloads the table list from the server in checkTableStatus.
 * SaveTableStatus then sends the requested change for the table at DeskAdapter.tableSelected. On
 * success it writes that table's new status to memory, the adapter and the local database. The
 * tables list is shared by the adapter and by both network callbacks, and it is refilled in place.
 * checkToken signs in again and repeats a save.
 */
package com.galrebex.pos.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.LoginActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.adapter.DeskAdapter;
import com.galrebex.pos.apiHelper.ApiClient;
import com.galrebex.pos.apiHelper.ApiInterface;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.model.Authorise.AuthoriseBody;
import com.galrebex.pos.model.Authorise.AuthoriseResult;
import com.galrebex.pos.model.Getdata.GetDataBody.GetDataBody;
import com.galrebex.pos.model.Getdata.GetDataRespose.GetDataResponse;
import com.galrebex.pos.model.Getdata.GetDataRespose.Table;
import com.galrebex.pos.model.savedata.FreeTable;
import com.galrebex.pos.model.savedata.ReserveTable;
import com.galrebex.pos.model.savedata.SaveDataBody;
import com.galrebex.pos.model.savedata.SelectTable;
import com.galrebex.pos.model.savedata.saveDataResponse.SaveDataResponse;
import com.galrebex.pos.storage.DbAdapter;
import com.galrebex.pos.view.ReceiptViewFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TableManageDialog extends DialogFragment implements
        DialogInterface.OnShowListener {

    /**
     * A ReceiptViewFragment created together with this dialog; a successful select passes it the
     * selected index.
     */
    private final ReturnTable returnTable = new ReceiptViewFragment();
    /**
     * These ints share names with the imported FreeTable and SelectTable model classes. In
     * expressions and case labels the names mean these fields; in type positions such as
     * ArrayList<FreeTable> they mean the classes.
     */
    private final int FreeTable = 0;
    private final int SelectTable = 1;
    private final int Reserve_Table = 2;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout btnFree, btnReserve, btnSelect;
    private TextView empty_list_inform;
    private DeskAdapter deskAdapter;
    private RecyclerView lstTableState;
    private DbAdapter dba;
    private List<Table> tables = new ArrayList<>();
    /**
     * type is read with getInt and widened to long; id is the customer id handed to DeskAdapter.
     */
    private long type, id;
    int selected = -1;

    public static TableManageDialog newInstance(int type, long customerId, List<Table> tables) {
        TableManageDialog dialog = new TableManageDialog();
        // The list is held only in this field, not in the bundle, and by reference, so the clear
        // and refill in checkTableStatus also change the caller's list.
        dialog.tables = tables;
        Bundle bundle = new Bundle();
        bundle.putLong("id", customerId);
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.desk, container, false);
        initView(view);
        initDB();

        type = getArguments().getInt("type");
        id = getArguments().getLong("id");
        // btnSelect is made visible here only for Type_Order; for any other type its visibility
        // stays as the layout sets it.
        if (type == ProjectInfo.Type_Order)
            btnSelect.setVisibility(View.VISIBLE);
        // With no tables, deskAdapter stays null; checkTableStatus uses that null to decide
        // whether to show the list instead of saving.
        if (tables.size() > 0) {
            deskAdapter = new DeskAdapter(tables, getActivity(), id);
            lstTableState.setAdapter(deskAdapter);
        } else {
            lstTableState.setVisibility(View.GONE);
            empty_list_inform.setVisibility(View.VISIBLE);
        }
        // No button saves directly; each one passes its action code to checkTableStatus, which
        // reloads the tables first.
        btnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTableStatus(FreeTable);
            }
        });
        btnReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTableStatus(Reserve_Table);
            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTableStatus(SelectTable);
            }
        });

        return view;
    }

    private void initDB() {
        if (dba == null) {
            dba = new DbAdapter(getActivity());
        }
    }

    /**
     * Re-authenticates with the stored profile id and password, saves the new token, then retries
     * the save. Network failure shows an error.
     */
    public void checkToken(int tableStatus) {
        ApiInterface apiInterface = ApiClient.setTokenRetrofit(BaseActivity.getServerAddress()).create(ApiInterface.class);
        AuthoriseBody authoriseBody = new AuthoriseBody();
        // The credentials are the profile id and password held by BaseActivity from the last
        // login.
        authoriseBody.setUserId(BaseActivity.getSelected_profile_id());
        authoriseBody.setPassword(BaseActivity.getInput_pass());

        apiInterface.Authorise(authoriseBody).enqueue(new Callback<AuthoriseResult>() {
            @Override
            public void onResponse(Call<AuthoriseResult> call, Response<AuthoriseResult> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // The new token is stored before the save is repeated with the same action
                        // code. A successful reply with an empty body does neither.
                        BaseActivity.setPrefUserToken(response.body().getToken());
                        SaveTableStatus(tableStatus);
                    }
                } else {
                    // Only a 401 (Unauthorized) reply offers logout, whatever its reason phrase;
                    // any other error shows nothing.
                    if (response.code() == 401) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setMessage("لطفا از حساب خود خارج شده و دوباره وارد شوید!");
                        dialog.setPositiveButton(getActivity().getString(R.string.str_accept), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the stored user id before opening LoginActivity and
                                // closing the current activity.
                                BaseActivity.setUserId(0L);
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                        dialog.setNegativeButton(getActivity().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthoriseResult> call, Throwable t) {
                // A network failure only shows a toast; no save is attempted.
                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Requested before the content is set, as window features must be.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    private void initView(View view) {
        btnSelect = view.findViewById(R.id.btnSelect);
        btnReserve = view.findViewById(R.id.btnReserve);
        btnFree = view.findViewById(R.id.btnFree);
        lstTableState = view.findViewById(R.id.tableStateRecycler);
        empty_list_inform = view.findViewById(R.id.empty_list_inform);
        // Vertical, with three spans, and laid out right to left whatever the locale, so the first
        // table is in the rightmost column.
        gridLayoutManager = new RtlGridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        lstTableState.setLayoutManager(gridLayoutManager);
    }


    /**
     * Reloads the tables from the server first, so the status check in SaveTableStatus sees
     * current server state. The save runs only if the reloaded list is non-empty and tables were
     * already shown to pick from.
     */
    public void checkTableStatus(int tableStatus) {
        ApiInterface apiInterface = ApiClient.orderRetrofitClient(BaseActivity.getServerAddress()).create(ApiInterface.class);
        GetDataBody getDataBody = new GetDataBody();
        // Only the tables are requested from GetData.
        getDataBody.setTables(true);

        apiInterface.GetData(getDataBody).enqueue(new Callback<GetDataResponse>() {
            @Override
            public void onResponse(Call<GetDataResponse> call, Response<GetDataResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Cleared and refilled in place, so the field keeps pointing at the same
                        // list object that newInstance stored and the adapter was built with.
                        tables.clear();
                        tables.addAll(response.body().getTables());
                        // An empty reply list saves nothing and leaves the current views as they
                        // are.
                        if (tables.size() > 0) {
                            if (deskAdapter == null) {
                                // Opened with no tables: they are shown now for the user to pick
                                // one, and nothing is saved for a table not picked.
                                deskAdapter = new DeskAdapter(tables, getActivity(), id);
                                lstTableState.setAdapter(deskAdapter);
                                lstTableState.setVisibility(View.VISIBLE);
                                empty_list_inform.setVisibility(View.GONE);
                                return;
                            }
                            // The grid is refreshed before the save, so the status check in
                            // SaveTableStatus and the grid both use the reloaded data.
                            deskAdapter.notifyDataSetChanged();
                            SaveTableStatus(tableStatus);
                        }
                    }
                } else {
                    // A failed HTTP reply shows its reason phrase and saves nothing.
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetDataResponse> call, Throwable t) {
                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onShow(DialogInterface dialog) {
    }

    /**
     * Has the same name as the SaveTableStatus method. A plain call such as
     * SaveTableStatus(tableStatus) goes to the method, and only new SaveTableStatus(...) would
     * create this task.
     */
    public class SaveTableStatus extends AsyncTask<String, String, Boolean> {
        private ProgressDialog mDialog;
        private String json = "null";
        private int dataType;
        private boolean confirm, hasPrint;

        public SaveTableStatus(int dataType) {
            this.dataType = dataType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... values) {
            ContentValues cv = new ContentValues();
            boolean result = false;
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * Builds a save request for one table and applies the result locally once the server accepts
     * it.
     */
    public void SaveTableStatus(int dataType) {
        SaveDataBody saveDataBody = new SaveDataBody();
        // DeskAdapter.tableSelected is a static index into tables. It is read here and again in
        // the response callback, so it must still point to the same table when the reply arrives.
        int tableStatus = tables.get(DeskAdapter.tableSelected).getStatus();
        switch (dataType) {
            // Freeing does no status check, so a table in any state can be freed.
            case FreeTable:
                ArrayList<FreeTable> freeTableArrayList = new ArrayList<>();
                FreeTable freeTable = new FreeTable();
                freeTable.setTableId(tables.get(DeskAdapter.tableSelected).getId());
                freeTableArrayList.add(freeTable);
                saveDataBody.setFreeTables(freeTableArrayList);
                break;
            case SelectTable:
                // A reserved or selected table cannot be selected. For example, a status of
                // RESERVED shows the toast and returns before any request is built or sent.
                if (tableStatus == ProjectInfo.RESERVED || tableStatus == ProjectInfo.SELECTED) {
                    Toast.makeText(getActivity(), "قبلا رزرو یاانتخاب شده است!", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<SelectTable> selectTableArrayList = new ArrayList<>();
                SelectTable select = new SelectTable();
                select.setTableId(tables.get(DeskAdapter.tableSelected).getId());
                selectTableArrayList.add(select);
                saveDataBody.setSelectTables(selectTableArrayList);
                break;
            case Reserve_Table:
                if (tableStatus == ProjectInfo.RESERVED || tableStatus == ProjectInfo.SELECTED) {
                    Toast.makeText(getActivity(), "قبلا رزرو یاانتخاب شده است!", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ReserveTable> reserveTableArrayList = new ArrayList<>();
                ReserveTable reserveTable = new ReserveTable();
                reserveTable.setTableId(tables.get(DeskAdapter.tableSelected).getId());
                // Every reserve request is sent with force set to true.
                reserveTable.setForce(true);
                reserveTableArrayList.add(reserveTable);
                saveDataBody.setReserveTables(reserveTableArrayList);
                break;
            // An unknown action code still sends a body that holds no table lists.
            default:
                break;
        }


        ApiInterface apiInterface = ApiClient.orderRetrofitClient(BaseActivity.getServerAddress()).create(ApiInterface.class);
        apiInterface.SaveData(saveDataBody).enqueue(new Callback<SaveDataResponse>() {
            @Override
            public void onResponse(Call<SaveDataResponse> call, Response<SaveDataResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // dataType is the method parameter captured by the callback, so each reply
                        // is handled for the action that sent it.
                        switch (dataType) {
                            case FreeTable:
                                // The order is: set the status in memory, refresh the grid, then
                                // write the same Table object to the database. The connection is
                                // opened and closed around this one update.
                                dba.open(DbAdapter.WRITABLE_DATABASE);
                                tables.get(DeskAdapter.tableSelected).setStatus(ProjectInfo.Free);
                                deskAdapter.notifyDataSetChanged();
                                dba.updateTable(tables.get(DeskAdapter.tableSelected));
                                dba.close();
                                break;
                            case SelectTable:
                                dba.open(DbAdapter.WRITABLE_DATABASE);
                                tables.get(DeskAdapter.tableSelected).setStatus(ProjectInfo.SELECTED);
                                deskAdapter.notifyDataSetChanged();
                                dba.updateTable(tables.get(DeskAdapter.tableSelected));
                                dba.close();
                                // The value passed on is the list index of the table, not its id.
                                returnTable.returnTableNumber(DeskAdapter.tableSelected);
                                dismiss();
                                break;
                            case Reserve_Table:
                                dba.open(DbAdapter.WRITABLE_DATABASE);
                                tables.get(DeskAdapter.tableSelected).setStatus(ProjectInfo.RESERVED);
                                deskAdapter.notifyDataSetChanged();
                                dba.updateTable(tables.get(DeskAdapter.tableSelected));
                                dba.close();
                                // Reserving dismisses the dialog without reporting the table
                                // through returnTable.
                                dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // On an HTTP error the local status and the database stay unchanged.
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            // On network failure no local state changes and an error is shown.
            @Override
            public void onFailure(Call<SaveDataResponse> call, Throwable t) {
                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Grid manager whose layout direction is always right to left.
     */
    public class RtlGridLayoutManager extends GridLayoutManager {
        public RtlGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        protected boolean isLayoutRTL() {
            return true;
        }
    }
}
