/*
 * Binds a list of installed-app items to RecyclerView rows and runs a multi-select mode over them.
 * The adapter keeps the full list in allApps and shows items, which starts as the same list and
 * can be swapped through setItems. selectedCount decides the mode: at zero, a tap on the row asks
 * the listener to extract that app and a tap on the more icon asks for a popup menu; above zero,
 * every tap toggles the row. Long presses always toggle, and each toggle adjusts selectedCount,
 * redraws rows and tells the listener.
 */
package com.dalmerix.apkextractor.extractor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.dailyapptech.apkextractor.R;
import com.dalmerix.apkextractor.ApkInfoHandler;
import com.dalmerix.apkextractor.f.AppItem;

import java.util.List;

public final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final Context context;
    private final List<AppItem> allApps;
    private final ApkInfoHandler clickListener;
    /**
     * Null when the adapter was built without a context; it is still handed to AppItem.getIcon for
     * every bound row.
     */
    private PackageManager packageManager;
    /**
     * Number of rows currently marked selected; any value above zero puts every row in selection
     * mode. Only toggleSelection and setSelectedCount change it.
     */
    private int selectedCount;
    /**
     * Rows on screen; positions from RecyclerView index this list, not allApps. It starts as the
     * same list object as allApps.
     */
    private List<AppItem> items;

    public AppListAdapter(Context context, List<AppItem> list, ApkInfoHandler clickListener) {
        super();
        this.context = context;
        Intrinsics.checkNotNullParameter(list, "list");
        this.allApps = list;
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        this.clickListener = clickListener;
        Context context2 = this.context;
        this.packageManager = (context2 != null ? context2.getPackageManager() : null);
        this.items = this.allApps;
    }

    @Override
    public Filter getFilter() {
        return new AppFilter(this);
    }

    @Override
    public int getItemCount() {
        List<AppItem> list = this.items;
        // The list must be set before RecyclerView asks for a count; a null list ends in a
        // NullPointerException rather than a count of zero.
        if (list == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        List<AppItem> list = this.items;
        if (list != null) {
            // The id comes from the AppItem, which AppsLoadTask sets to the package's index in the
            // installed list, so it stays with the app after the list is replaced.
            return list.get(i).getId();
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        List<AppItem> list = this.items;
        if (list == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        AppItem appItem = list.get(i);
        // The cast holds because onCreateViewHolder only ever creates AppViewHolder rows.
        TextView nameText = ((AppViewHolder) viewHolder).getNameText();
        nameText.setText(appItem.getAppName());
        TextView packageText = ((AppViewHolder) viewHolder).getPackageText();
        packageText.setText(appItem.getPackageName());
        ImageView iconView = ((AppViewHolder) viewHolder).getIconView();
        iconView.setImageDrawable(appItem.getIcon(this.packageManager));
        // In selection mode the checkbox mirrors the item's flag and the more icon turns
        // INVISIBLE, which still takes up its space; outside selection mode the checkbox is GONE.
        if (this.selectedCount > 0) {
            CheckBox selectBox = ((AppViewHolder) viewHolder).getSelectBox();
            selectBox.setChecked(appItem.isSelected());
            ((AppViewHolder) viewHolder).getSelectBox().setVisibility(View.VISIBLE);
            ((AppViewHolder) viewHolder).getMoreButton().setVisibility(View.INVISIBLE);
            return;
        }
        ((AppViewHolder) viewHolder).getSelectBox().setVisibility(View.GONE);
        ((AppViewHolder) viewHolder).getMoreButton().setVisibility(View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.list_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new AppViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        ((AppViewHolder) viewHolder).getIconView().setImageDrawable(null);
        super.onViewRecycled(viewHolder);
    }

    public final List<AppItem> getAllApps() {
        return this.allApps;
    }

    public final int getSelectedCount() {
        return this.selectedCount;
    }

    public final void setItems(List<AppItem> list) {
        this.items = list;
    }

    public final List<AppItem> getItems() {
        return this.items;
    }

    /**
     * Sets the count without redrawing or touching any item's selected flag, so the caller has to
     * keep those in step and notify the adapter.
     */
    public final void setSelectedCount(int i) {
        this.selectedCount = i;
    }

    /**
     * Holds one row's views and routes its clicks; the row and the more icon share this listener
     * and are told apart by view id.
     */
    private final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView iconView;
        private final TextView nameText;
        private final TextView packageText;
        private final CheckBox selectBox;
        private final ImageView moreButton;

        public AppViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");

            View findViewById = view.findViewById(R.id.txtAppName);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.txtAppName)");
            this.nameText = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.imgIcon);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.imgIcon)");
            this.iconView = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.txtPackageName);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.txtPackageName)");
            this.packageText = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.ivMore);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.ivMore)");
            this.moreButton = (ImageView) findViewById4;
            View findViewById5 = view.findViewById(R.id.cbSelect);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.cbSelect)");
            this.selectBox = (CheckBox) findViewById5;
            this.moreButton.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        public final TextView getNameText() {
            return this.nameText;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getPackageText() {
            return this.packageText;
        }

        public final ImageView getMoreButton() {
            return this.moreButton;
        }

        public final CheckBox getSelectBox() {
            return this.selectBox;
        }

        @Override
        public void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            // NO_POSITION means the row is no longer bound to a position, so the click is ignored.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // Once anything is selected, every tap, including one on the more icon, toggles
                // this row instead of opening a menu or extracting.
                if (AppListAdapter.this.getSelectedCount() != 0) {
                    onItemClick(AppListAdapter.this, getAdapterPosition());
                } else if (view.getId() == R.id.ivMore) {
                    ApkInfoHandler apkInfoHandler = AppListAdapter.this.clickListener;
                    List<AppItem> items = AppListAdapter.this.getItems();
                    if (items != null) {
                        // A null item list or a null PackageInfo for the row throws
                        // NullPointerException instead of opening the menu.
                        PackageInfo packageInfo = items.get(adapterPosition).getPackageInfo();
                        if (packageInfo != null) {
                            apkInfoHandler.showPopupMenu(packageInfo, view);
                            return;
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                    Intrinsics.throwNpe();
                    throw null;
                } else {
                    ApkInfoHandler apkInfoHandler2 = AppListAdapter.this.clickListener;
                    List<AppItem> items2 = AppListAdapter.this.getItems();
                    if (items2 != null) {
                        PackageInfo packageInfo2 = items2.get(adapterPosition).getPackageInfo();
                        if (packageInfo2 != null) {
                            // The fixed value 100 is passed to extractApp as is.
                            apkInfoHandler2.extractApp(packageInfo2, 100);
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press toggles selection in either mode, so it is how selection mode starts;
            // NO_POSITION is left to toggleSelection, which ignores it. Returning true consumes
            // the press, so no click follows.
            onItemClick(AppListAdapter.this, getAdapterPosition());
            return true;
        }
    }

    // Entering or leaving selection mode redraws every row so the checkboxes show or hide.
    private final void toggleSelection(int i) {
        if (i != RecyclerView.NO_POSITION) {
            List<AppItem> list = this.items;
            if (list != null) {
                // Flips the flag on the AppItem in the displayed list, so the next bind of that
                // row shows the new state.
                list.get(i).setSelected(!list.get(i).isSelected());
                List<AppItem> list2 = this.items;
                if (list2 != null) {
                    if (list2.get(i).isSelected()) {
                        // Trace: going from 0 to 1 enters selection mode, so notifyDataSetChanged
                        // redraws all rows with checkboxes; going from 1 to 2 only needs the
                        // tapped row rebound.
                        this.selectedCount++;
                        if (this.selectedCount > 1) {
                            notifyItemChanged(i);
                        } else {
                            notifyDataSetChanged();
                        }
                    } else {
                        // Trace: going from 2 to 1 rebinds just this row; going from 1 to 0 leaves
                        // selection mode and redraws all rows with the more icon back.
                        this.selectedCount--;
                        if (this.selectedCount != 0) {
                            notifyItemChanged(i);
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                    // The listener hears onSelectionChanged after every toggle, whether selection
                    // grew or shrank.
                    this.clickListener.onSelectionChanged();
                    return;
                }
            }
            // Reached only when items is null, so a valid position with no list throws.
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Static bridge the holder uses to reach the private toggleSelection.
     */
    public static final void onItemClick(AppListAdapter appListAdapter, int i) {
        appListAdapter.toggleSelection(i);
    }

    public static final ApkInfoHandler getClickListener(AppListAdapter appListAdapter) {
        return appListAdapter.clickListener;
    }
}
