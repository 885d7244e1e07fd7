/*
 * Refreshes the locally stored tables from the server and tells a TableData listener once they are
 * saved. doInBackground only enqueues the request and returns false at once, so the real work
 * happens in the callback. The callback replaces every table row in the database and then calls
 * OnTableDataReady. onPostExecute never sees that outcome.
 */
package com.galrebex.pos;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galrebex.pos.apiHelper.ApiClient;
import com.galrebex.pos.apiHelper.ApiInterface;
import com.galrebex.pos.interfaces.TableData;
import com.galrebex.pos.model.Getdata.GetDataBody.GetDataBody;
import com.galrebex.pos.model.Getdata.GetDataRespose.GetDataResponse;
import com.galrebex.pos.model.Getdata.GetDataRespose.Table;
import com.galrebex.pos.storage.DbAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataAsync extends AsyncTask<String, String, Boolean> {

    //region Elements
    private final int GetTable = 1;
    private int dataType;
    private String json = "null";
    private Context mContext;
    private DbAdapter dba;
    TableData tableData;
    //endregion

    //region Constructors(Methods)
    public DataAsync(Context ctx, int dataType, TableData table) {
        this.dataType = dataType;
        this.mContext = ctx;
        this.tableData = table;
    }
    //endregion

    //region Events
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    //endregion

    //region Methods
    @Override
    protected Boolean doInBackground(String... arg0) {
        boolean status = false;

        GetDataBody body = new GetDataBody();
        // Asks the server for the tables part of its data only.
        body.setTables(true);
        final retrofit2.Call<GetDataResponse> get = ApiClient.orderRetrofitClient(BaseActivity.getServerAddress()).create(ApiInterface.class).
                GetData(body);
        get.enqueue(new Callback<GetDataResponse>() {
            @Override
            public void onResponse(Call<GetDataResponse> call, Response<GetDataResponse> response) {
                if (response.isSuccessful()) {
                    // A successful response with no body leaves the database untouched, and the
                    // listener is not called.
                    if (null == response.body())
                        return;
                    // The adapter is created once and reused across responses, and it is opened
                    // for writing each time.
                    if (dba == null) dba = new DbAdapter(mContext);
                    dba.open(DbAdapter.WRITABLE_DATABASE);
                    ArrayList<Table> tableList = new ArrayList<>();
                    tableList.addAll(response.body().getTables());
                    // All existing tables are deleted before the new list is added, so tables
                    // absent from the response disappear locally.
                    dba.deleteAllTables();
                    dba.addTables(tableList);
                    dba.close();
                    tableData.OnTableDataReady();
                } else
                    Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<GetDataResponse> call, Throwable t) {
                Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
            }
        });
        return status;
    }

    @Override
    protected void onPostExecute(Boolean data) {
    }
    //endregion
}
