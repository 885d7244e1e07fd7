/*
 * Binds a list of Table models to cards from desk_item. Each card's capacity bar is coloured by
 * the table's status, and one card is highlighted as the chosen table. The constructor keeps the
 * caller's list for display and looks up the table that matches the given id. onBindViewHolder
 * paints each row and installs a click listener that moves the highlight. The static tableSelected
 * position and the instance's lastClick view must change together, or more than one card can show
 * as selected.
 */
package com.galrebex.pos.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.common.ProjectInfo;
import com.galrebex.pos.model.Getdata.GetDataRespose.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the tables as cards and lets one be selected. The selected position lives in the static
 * field tableSelected, so every instance shares it and it lasts beyond one adapter; the highlighted
 * view lastClick belongs to this adapter's list.
 */
public class DeskAdapter extends RecyclerView.Adapter<DeskAdapter.ViewHolder> {
    private List<Table> tables;
    private Table table;
    private LayoutInflater mInflater;
    View lastClick;
    static RecyclerView mRecycler;
    public static int tableSelected;
    /**
     * Holds the same elements as tables had at construction; later additions or removals on the
     * caller's list are not reflected here.
     */
    private ArrayList<Table> arrayOriginal = new ArrayList<>();
    public Context mContext;
    int position = 0;
    public long id;

    /**
     * Keeps tables by reference, so a rebind shows whatever the caller's list holds at that time.
     * The loop keeps the first table whose id equals id; if none matches, table stays null.
     */
    public DeskAdapter(List<Table> tables, Context mContext, long id) {
        this.tables = tables;
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.id = id;
        arrayOriginal.addAll(tables);
        for (Table ta : arrayOriginal) {
            if (ta.getId() == this.id) {
                table = ta;
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.desk_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Read on every bind. The array must hold at least three colour strings that
        // Color.parseColor accepts, because indices 0 to 2 are used below and a malformed string
        // throws IllegalArgumentException.
        String[] colors = mContext.getResources().getStringArray(R.array.table_status);
        holder.mTableName.setText(tables.get(position).getName());
        // Capacity is shown as its number followed by a fixed suffix string.
        holder.mCapacity.setText(String.valueOf(tables.get(position).getCapacity()) + " نفره");
        // background color of the capacity bar follows the table status
        switch (tables.get(position).getStatus()) {
            // SELECTED maps to colour 0, RESERVED to 1 and Free to 2; any other status leaves the
            // bar's background as it was.
            case ProjectInfo.Free:
                holder.llTableCapacity.setBackgroundColor(Color.parseColor(colors[2]));
                break;
            case ProjectInfo.SELECTED:
                holder.llTableCapacity.setBackgroundColor(Color.parseColor(colors[0]));
                break;
            case ProjectInfo.RESERVED:
                holder.llTableCapacity.setBackgroundColor(Color.parseColor(colors[1]));
                break;
        }

        // Rebinding the selected position re-applies the highlight, which keeps the selection
        // after scrolling. Only one highlighted view is tracked, so the old one is deselected
        // first; any other position is bound unselected, as a reused row may carry a highlight.
        if (position == tableSelected) {
            if (lastClick != null) {
                clearBack(lastClick);
            }
            holder.llItemTable.setSelected(true);
            holder.llItemTable.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_connect_style));
            lastClick = holder.llItemTable;
        } else {
            clearBack(holder.llItemTable);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previously highlighted view before this one takes over, so two cards
                // do not stay selected together.
                if (lastClick != null) {
                    if (lastClick != v)
                        clearBack(lastClick);
                }
                // getAdapterPosition gives the row's position at click time rather than the
                // position captured at bind time, which can be stale after items are inserted or
                // removed.
                tableSelected = holder.getAdapterPosition();
                holder.llItemTable.setSelected(true);
                holder.llItemTable.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_connect_style));
                lastClick = holder.llItemTable;
            }
        });
    }

    /**
     * Resets only the selected state; the table_connect_style background set when highlighting
     * stays on the view.
     */
    private void clearBack(View view) {
        view.setSelected(false);
    }


    @Override
    public int getItemCount() {
        return tables.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTableName;
        public TextView mCapacity;
        public LinearLayout llitem;
        public LinearLayout llTableCapacity;
        public LinearLayout llItemTable;

        /**
         * Views are looked up once per created holder and reused on every bind; name and capacity
         * get the numeric typeface BaseActivity.DEFAULT_FONT_NUM.
         */
        ViewHolder(View view) {
            super(view);
            llItemTable = view.findViewById(R.id.llItemTable);
            mTableName = view.findViewById(R.id.tableName);
            mCapacity = view.findViewById(R.id.tableCapacity);
            llitem = view.findViewById(R.id.llitem);
            llTableCapacity = view.findViewById(R.id.llTableCapacity);
            mTableName.setTypeface(BaseActivity.DEFAULT_FONT_NUM);
            mCapacity.setTypeface(BaseActivity.DEFAULT_FONT_NUM);
        }
    }
}
