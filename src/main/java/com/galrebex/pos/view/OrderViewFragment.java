/*
 * Shows the product catalogue as a category list beside a product grid, and turns product taps
 * into order quantities. initData loads each category's products from DbAdapter into productObjs.
 * The static selectedProducts and originalProducts lists then hold the current category; the grid
 * draws selectedProducts, which the search filter replaces with a subset of originalProducts. A
 * tap runs the negative-inventory check in canOrderProduct, and if it passes, increaseOrderProduct
 * raises the count, updates the badge and registers the product with the host's receipt fragment.
 * The host must be an OrderActivity, because onAttach casts to it and initData reads its order and
 * mode.
 */
package com.galrebex.pos.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.galrebex.pos.BaseActivity;
import com.galrebex.pos.OrderActivity;
import com.galrebex.pos.R;
import com.galrebex.pos.common.OrderDetail;
import com.galrebex.pos.common.ServiceTools;
import com.galrebex.pos.common.negativeInventoryType;
import com.galrebex.pos.model.Getdata.GetDataRespose.Category;
import com.galrebex.pos.model.Getdata.GetDataRespose.Extra;
import com.galrebex.pos.model.Getdata.GetDataRespose.Product;
import com.galrebex.pos.model.Getdata.GetDataRespose.Setting;
import com.galrebex.pos.storage.DbAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderViewFragment extends Fragment {

    /**
     * Static, so every instance of this fragment shares this list and it outlives any one view. It
     * is what the grid draws and what tap positions index: either a category list taken from
     * productObjs or the filter's result subset.
     */
    private static List<Product> selectedProducts = new ArrayList<Product>();
    /**
     * Unfiltered products of the selected category, which the search filter selects from; when
     * this list is empty the filter uses selectedProducts instead.
     */
    private static List<Product> originalProducts = new ArrayList<Product>();
    public GridView grvProducts;
    public ListView lstCategories;
    /**
     * Maps category position to that category's products and is rebuilt by initData. After
     * synchronizeProductData, a product code listed in several categories points at one shared
     * Product, so its count and badge agree in every category.
     */
    public Map<Integer, List<Product>> productObjs;
    /**
     * Created lazily in initData and reused by initDataExtra, which therefore relies on initData
     * having run first.
     */
    private DbAdapter dba;
    private Context mContext;
    private List<Category> categories;
    /**
     * The last tapped product, which the extras button names. It is kept as the product itself,
     * since a category change or a search replaces the list on screen. Null means no product has
     * been tapped yet; initDataExtra then returns an empty list without querying the database.
     */
    private Product selectedProduct;
    /**
     * Indexes both categories and the productObjs keys by position.
     */
    private int selectedCategory = 0;
    private LinearLayout btnExtra;
    private TextView btnExtraText;
    private ProductAdapter productAdapter;
    private OrderActivity orderActivity;
    /**
     * Copied from OrderActivity.searchView when the view is built; while it is null, category
     * changes and reloads apply no filter.
     */
    SearchView searchView = null;

    public static OrderViewFragment getInstance() {
        return new OrderViewFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the grid whenever the fragment becomes visible, so badge counts changed while it
        // was hidden appear; before the view exists the null checks skip this.
        if (isVisibleToUser) {
            if (grvProducts != null && grvProducts.getAdapter() != null)
                ((BaseAdapter) grvProducts.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The cast requires the host to be an OrderActivity, otherwise attaching throws
        // ClassCastException; initData and the tap handlers read order, mode and
        // receiptViewFragment through this reference.
        this.orderActivity = (OrderActivity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_order_view, null);

        grvProducts = view.findViewById(R.id.grvProducts);
        lstCategories = view.findViewById(R.id.lstCategories);
        btnExtra = view.findViewById(R.id.btnExtra);
        btnExtraText = view.findViewById(R.id.btnExtraText);
        // initData runs before productAdapter exists. On the first build searchView is still null
        // at this point, so initData's filter branch is not reached.
        initData();
        productAdapter = new ProductAdapter();
        lstCategories.setAdapter(getCategoryAdapter());
        grvProducts.setAdapter(productAdapter);

        searchView = OrderActivity.searchView;

        if (searchView != null) {

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Each keystroke filters originalProducts, which covers the current category
                    // only, and publishResults swaps the result into the grid. Returning false
                    // leaves the SearchView's own handling in place.
                    productAdapter.getFilter().filter(query);
                    return false;
                }
            });

        }

        btnExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remainWithOutExtra grows by one with each unit added in increaseOrderProduct, so
                // zero or less means no ordered unit is left to take extras and only a message is
                // shown.
                if (selectedProduct.getRemainWithOutExtra() <= 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.str_full_extra), Toast.LENGTH_LONG).show();
                } else {
                    OrderActivity.ExtraDialogAccept dialogAccept = new OrderActivity.ExtraDialogAccept() {
                        @Override
                        public void onAcceptClick(List<Extra> selectedextras, String additionalDescription) {
                            orderActivity.acceptAndSaveExtras(additionalDescription, selectedextras, selectedProduct, null);
                        }
                    };
                    // initDataExtra queries the extras for the selected product's code before the
                    // dialog opens, and the accept callback saves the choice against
                    // selectedProduct.
                    orderActivity.showDialogExtra(initDataExtra(), dialogAccept);
                }
            }
        });
        lstCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = position;
                // Switching category resets both lists to the new category, then reapplies the
                // current query, so an active search carries over to the new category.
                selectedProducts = productObjs.get(selectedCategory);
                originalProducts = productObjs.get(selectedCategory);
                if (searchView != null) {
                    productAdapter.getFilter().filter(searchView.getQuery());
                }
                ((BaseAdapter) lstCategories.getAdapter()).notifyDataSetChanged();
                ((BaseAdapter) grvProducts.getAdapter()).notifyDataSetChanged();
            }
        });
        grvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // In view mode the grid is read-only and taps do nothing.
                if (orderActivity.mode == OrderActivity.MODE_VIEW) {
                    return;
                }
                // position indexes selectedProducts, which may be a filtered subset; the size
                // check drops a tap that points past a list shortened by the filter.
                if (selectedProducts != null && selectedProducts.size() > position) {
                    final Product product = selectedProducts.get(position);
                    selectedProduct = product;
                    // The extras button appears only for products with at least one extra and is
                    // labelled with that product's name; otherwise it is hidden.
                    if (ServiceTools.toInt(product.getExtraCount()) > 0) {
                        btnExtraText.setText(product.getName());
                        btnExtra.setVisibility(View.VISIBLE);
                    } else
                        btnExtra.setVisibility(View.GONE);

                    // The increase is passed as a callback because in Prompt mode it runs only
                    // after the user accepts the stock dialog.
                    canOrderProduct(product, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            increaseOrderProduct(view, product);
                        }
                    });

                }
            }
        });
        return view;
    }

    /**
     * Applies the negative-inventory setting before a unit is added. Example: with stock 3 and 3
     * already selected, Prompt asks (unless this product was already accepted) and RejectAlways
     * shows a toast and adds nothing. With stock 5 and 2 selected, both settings go straight to
     * increaseOk, as does every other setting.
     */
    public void canOrderProduct(final Product product, View.OnClickListener increaseOk) {
        final double productStock = product.getStock();
        if (BaseActivity.getConfigsObj().getNegativeInventory() == negativeInventoryType.Prompt
                && productStock <= product.getSelectedForOrder() && !product.isDoAskPromptStock()) {
            showDialogFinishStockProduct(product, getString(R.string.str_ask_finish_stock_product), increaseOk);
        } else if (BaseActivity.getConfigsObj().getNegativeInventory() == negativeInventoryType.RejectAlways
                && (productStock <= 0 || productStock <= product.getSelectedForOrder())) {
            Toast.makeText(mContext, mContext.getString(R.string.str_finish_stock_product), Toast.LENGTH_SHORT).show();
        } else {
            // increaseOk receives a null View; the grid's callback ignores its argument and uses
            // the cell it captured.
            increaseOk.onClick(null);
        }
    }

    /**
     * Raises the count directly on the Product and updates only the tapped cell's badge rather
     * than notifying the adapter. The same Product instance goes into the receipt's map, so later
     * increments show there without another put.
     */
    private void increaseOrderProduct(View view, Product product) {
        product.setSelectedForOrder(product.getSelectedForOrder() + 1);
        product.setRemainWithOutExtra(product.getRemainWithOutExtra() + 1);

        TextView tvBadgeNumber = view.findViewById(R.id.tvBadgeNumber);
        if (product.getSelectedForOrder() > 0) {
            tvBadgeNumber.setVisibility(View.VISIBLE);
            tvBadgeNumber.setText(ServiceTools.formatCount(product.getSelectedForOrder()));
        } else
            tvBadgeNumber.setVisibility(View.GONE);

        if (orderActivity != null && orderActivity.receiptViewFragment != null) {
            if (orderActivity.receiptViewFragment.selectedProductObjs == null) {
                orderActivity.receiptViewFragment.selectedProductObjs = new LinkedHashMap<>();
            }

            // The map is keyed by product code and keeps insertion order, so each product is
            // registered once, at its first unit, and keeps its place.
            if (!orderActivity.receiptViewFragment.selectedProductObjs.containsKey(product.getGoodInfCode())) {
                orderActivity.receiptViewFragment.selectedProductObjs.put(product.getGoodInfCode(), product);
            }
        }

        // Only the step from 0 to 1, a product newly on the order, calls changeTabBarMessage;
        // further units of the same product do not.
        if (product.getSelectedForOrder() == 1) {
            if (orderActivity != null && orderActivity.receiptViewFragment != null) {
                orderActivity.receiptViewFragment.changeTabBarMessage();
            }
        }
    }

    public void showDialogFinishStockProduct(final Product product, String message, final View.OnClickListener increaseOk) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setMessage(message);

        alertDialog.setPositiveButton(mContext.getString(R.string.str_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (product != null) {
                    // Marking the product as asked makes canOrderProduct skip the prompt on later
                    // taps of this same Product instance. Cancel leaves the flag unset and adds
                    // nothing.
                    product.setDoAskPromptStock(true);
                }
                increaseOk.onClick(null);
            }
        });

        alertDialog.setNegativeButton(mContext.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();

    }

    /**
     * Reloads from the database and redraws both lists; the null checks let it run before the view
     * has been built.
     */
    public void refreshData() {
        initData();
        if (lstCategories != null && lstCategories.getAdapter() != null)
            ((BaseAdapter) lstCategories.getAdapter()).notifyDataSetChanged();
        if (grvProducts != null && grvProducts.getAdapter() != null)
            ((BaseAdapter) grvProducts.getAdapter()).notifyDataSetChanged();

    }

    /**
     * Rebuilds productObjs from the database on every call, keyed by category position 0..n-1.
     * When an order exists outside view mode, products are loaded together with the order id.
     * Otherwise plain category products are loaded, and in view mode the order quantities are added
     * afterwards.
     */
    private void initData() {
        if (dba == null)
            dba = new DbAdapter(mContext);
        // Keys are positions i, not category ids, so they match positions in categories and in the
        // category list view.
        productObjs = new HashMap<>();
        dba.open(DbAdapter.READABLE_DATABASE);
        categories = dba.getAllCategories();
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                long categoryId = categories.get(i).getId();
                if (orderActivity.order != null && orderActivity.mode != OrderActivity.MODE_VIEW) {
                    // Outside view mode, an existing order's products are loaded with the order id
                    // as well as the category id.
                    productObjs.put(i, dba.getAllProductByOrderIdAndCategoryId(categoryId, orderActivity.order.getId()));
                } else {
                    productObjs.put(i, dba.getAllProductsByCategoryId(categoryId));
                }
            }
            // selectedCategory is kept across reloads while that category still exists; otherwise
            // the first one is shown. When no categories exist, both lists keep their previous
            // contents.
            if (selectedCategory >= categories.size())
                selectedCategory = 0;
            selectedProducts = productObjs.get(selectedCategory);
            originalProducts = productObjs.get(selectedCategory);

            if (searchView != null) {
                productAdapter.getFilter().filter(searchView.getQuery());
            }
        }
        dba.close();

        // This runs before synchronizeProductData, while a product listed in two categories is
        // still two objects. Each copy gets the quantity added, so whichever copy is kept after
        // sharing already carries it.
        if (orderActivity.mode == OrderActivity.MODE_VIEW && orderActivity.order != null) {
            initProductQuantityInModeView();
        }

        synchronizeProductData();

    }

    /**
     * For each order detail, every product with a matching code in every category gets that
     * detail's quantity added. Example: details A×2 and A×1 give A a count of 3 in each category
     * that lists A.
     */
    private void initProductQuantityInModeView() {
        OrderDetail orderDetail;
        for (int i = 0; i < orderActivity.order.getOrderDetails().size(); i++) {
            orderDetail = orderActivity.order.getOrderDetails().get(i);
            for (int j = 0; j < categories.size(); j++) {
                List<Product> products = productObjs.get(j);
                for (int k = 0; k < products.size(); k++) {
                    Product product = products.get(k);
                    if (product.getGoodInfCode().equals(orderDetail.getGoodInfCode())) {
                        product.setSelectedForOrder(product.getSelectedForOrder() + orderDetail.getQuantity());
                    }
                }
            }
        }
        if (lstCategories != null && lstCategories.getAdapter() != null)
            ((BaseAdapter) lstCategories.getAdapter()).notifyDataSetChanged();
        if (grvProducts != null && grvProducts.getAdapter() != null)
            ((BaseAdapter) grvProducts.getAdapter()).notifyDataSetChanged();
        // Only selectedProducts is reset here; originalProducts already points at this same
        // category list from initData.
        selectedProducts = productObjs.get(selectedCategory);
    }

    // Makes products that appear in several categories share one instance. It runs on the
    // calling thread, so the lists are settled before the grid, a tap or the receipt reads them.
    private void synchronizeProductData() {
        new Thread() {
            public void run() {
                // Maps each product code to the first instance met while iterating the categories.
                Map<String, Product> tempProductObjs = new HashMap<>();
                for (Map.Entry<Integer, List<Product>> objEntry : productObjs.entrySet()) {
                    List<Product> products = objEntry.getValue();
                    for (int k = 0; k < products.size(); k++) {
                        Product product = products.get(k);
                        if (tempProductObjs.containsKey(product.getGoodInfCode())) {
                            Product item = tempProductObjs.get(product.getGoodInfCode());
                            // Replaces the duplicate in place inside the category list.
                            // selectedProducts and originalProducts are these same list objects,
                            // so the grid also sees the shared instance.
                            products.set(k, tempProductObjs.get(item.getGoodInfCode()));

                        } else {
                            tempProductObjs.put(product.getGoodInfCode(), product);
                        }
                    }
                }
            }
        }.run();
    }

    private BaseAdapter getCategoryAdapter() {
        return new BaseAdapter() {

            @Override
            public int getCount() {
                // Returns zero before categories are loaded, so the list draws nothing.
                return categories == null ? 0 : categories.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Holder holder = new Holder();
                if (convertView == null) {

                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.item_list_category, parent, false);
                    holder.tvName = convertView.findViewById(R.id.tvName);
                    holder.tvNumber = convertView.findViewById(R.id.tvNumber);
                    holder.rlPanelNumber = convertView.findViewById(R.id.panelNumber);
                    holder.llPanelMain = convertView.findViewById(R.id.panelMain);
                    convertView.setTag(holder);
                } else
                    holder = (Holder) convertView.getTag();
                Category category = categories.get(position);
                holder.tvName.setText(category.getName());
                // Categories are numbered from 1 by their position.
                holder.tvNumber.setText(String.valueOf(position + 1));
                try {
                    // An unparsable color string is logged and leaves the number panel's
                    // background unchanged, which on a recycled row can be another category's
                    // color.
                    holder.rlPanelNumber.setBackgroundColor(Color.parseColor(category.getColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Marks the row matching selectedCategory; the category click handler notifies
                // this adapter, so the mark moves with the selection.
                if (position == selectedCategory) {
                    holder.llPanelMain.setSelected(true);
                } else
                    holder.llPanelMain.setSelected(false);
                return convertView;
            }
        };
    }

    class ProductAdapter extends BaseAdapter implements Filterable {

        private CustomFilterList mFilter = new CustomFilterList();

        @Override
        public int getCount() {
            return selectedProducts == null ? 0 : selectedProducts.size();
        }

        @Override
        public Product getItem(int position) {
            // Positions index selectedProducts, the filtered list when a search is active.
            return selectedProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_grid_product, parent, false);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvPrice = convertView.findViewById(R.id.tvPrice);
                holder.tvBadgeNumber = convertView.findViewById(R.id.tvBadgeNumber);
                holder.llPanelPrice = convertView.findViewById(R.id.panelPrice);
                convertView.setTag(holder);
            } else
                holder = (Holder) convertView.getTag();
            Product product = getItem(position);
            holder.tvName.setText(product.getName());
            holder.tvPrice.setText(ServiceTools.formatPrice(product.getSellingPrice()));
            if (product.getSelectedForOrder() > 0) {
                holder.tvBadgeNumber.setVisibility(View.VISIBLE);
                holder.tvBadgeNumber.setText(ServiceTools.formatCount(product.getSelectedForOrder()));
            } else
                holder.tvBadgeNumber.setVisibility(View.GONE);

            // The price panel starts grey and takes the selected category's color only when the
            // product is in stock or the setting is AllowAlways. Example: stock 0 under Prompt
            // stays grey. The color comes from selectedCategory, not the product's own category,
            // and an unparsable color keeps the grey.
            holder.llPanelPrice.setBackgroundColor(Color.parseColor("#DDDDDD"));
            Setting setting = BaseActivity.getConfigsObj();
            if (categories != null && categories.size() > selectedCategory) {
                try {
                    Category category = categories.get(selectedCategory);
                    int color = Color.parseColor(category.getColor());
                    if (product.getStock() > 0) {
                        holder.llPanelPrice.setBackgroundColor(color);
                    } else {

                        if (setting != null && setting.getNegativeInventory() == negativeInventoryType.AllowAlways) {
                            holder.llPanelPrice.setBackgroundColor(color);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        class CustomFilterList extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs performFiltering on a worker thread and publishResults on the UI
                // thread. The query is lowercased before matching.
                CharSequence filterString = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();
                List<Product> resultList;
                // An empty originalProducts, for example after initData found no categories, falls
                // back to whatever the grid currently shows.
                if (originalProducts.size() == 0) {
                    originalProducts = selectedProducts;
                }
                final List<Product> tempList = originalProducts;
                int count = tempList.size();

                final ArrayList<Product> tempNameList = new ArrayList<Product>(count);
                Product product;
                // A non-empty query keeps products whose name or code matches
                // CheckContainsWithSimillar, in their original order. An empty query returns
                // originalProducts itself, which restores the whole category.
                if (filterString.toString().length() > 0) {

                    for (int i = 0; i < count; i++) {
                        product = tempList.get(i);
                        if (ServiceTools.CheckContainsWithSimillar(product.getName(), filterString.toString()) || ServiceTools.CheckContainsWithSimillar(product.getGoodInfCode(), filterString.toString())) {
                            tempNameList.add(product);
                        }
                    }
                    resultList = tempNameList;
                    results.values = resultList;
                    results.count = resultList.size();
                } else {
                    synchronized (this) {
                        results.values = originalProducts;
                        results.count = originalProducts.size();
                    }
                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    // Grid positions refer to this filtered list rather than originalProducts.
                    selectedProducts = (ArrayList<Product>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }
        }
    }

    /**
     * Returns an empty list without touching the database when no product has been tapped;
     * otherwise it uses the dba created by initData.
     */
    private List<Extra> initDataExtra() {
        List<Extra> extras = new ArrayList<>();
        if (selectedProduct != null) {
            dba.open(DbAdapter.READABLE_DATABASE);
            extras = dba.getAllExtrasByProductId(selectedProduct.getGoodInfCode());
            dba.close();
        }
        return extras;
    }

    /**
     * Both adapters share this holder. Category rows fill tvName, tvNumber, rlPanelNumber and
     * llPanelMain, and product cells fill tvName, tvPrice, tvBadgeNumber and llPanelPrice.
     */
    class Holder {
        TextView tvName;
        TextView tvNumber;
        TextView tvPrice;
        TextView tvBadgeNumber;
        LinearLayout llPanelPrice;
        LinearLayout llPanelMain;
        RelativeLayout rlPanelNumber;
    }


}
