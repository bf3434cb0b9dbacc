/*
 * Backs a ViewPager2 with one full-size page per DeviceLeaderBoardItem. Each page shows the rank
 * unless ranks are hidden, the first name, and a photo fetched on every bind through ImageService.
 * The host supplies items with updateData and reports the pager's current page with
 * setSelectedItem, which also fades every on-screen page except the selected one.
 * getSelectedDevice reads that position back. The attached RecyclerView is kept only between
 * attach and detach, so that setSelectedItem can reach the visible pages.
 */
package com.ralsato.ui.leaderboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsato.RalsaToApplication;
import com.ralsato.databinding.RowItemLeaderboardv3Binding;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.ImageService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager2, one per device: rank, photo and first name. The selected page is shown
 * in full, the others faded. Photo requests go into the host's CompositeDisposable.
 */
public class DeviceLeaderboardAdapter extends RecyclerView.Adapter<DeviceLeaderboardAdapter.ViewHolder> {

    private static final float UNSELECTED_ALPHA = 0.5f;

    /**
     * Owned by the host. Each bound page's photo subscription is added here and removed when its
     * holder is bound again.
     */
    private final CompositeDisposable compositeDisposable;
    private final ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();
    private final List<DeviceLeaderBoardItem> items = new ArrayList<>();
    private boolean ranksHidden;
    /**
     * Starts at 0, the first page, until setSelectedItem is called. It is not checked against the
     * item count.
     */
    private int selectedItem;
    private RecyclerView recyclerView;

    public DeviceLeaderboardAdapter(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    /**
     * Replaces all items but leaves selectedItem unchanged, so the selection may point past the
     * new list. getSelectedDevice turns that case into null.
     */
    public void updateData(List<DeviceLeaderBoardItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void hideRanks(boolean hide) {
        ranksHidden = hide;
        notifyDataSetChanged();
    }

    /**
     * Restyles the pages on screen directly: the pager may report a page change while it is laying
     * out, when a data-set change is not allowed.
     */
    public void setSelectedItem(int position) {
        selectedItem = position;
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View page = recyclerView.getChildAt(i);
                // A page that is being removed can report NO_POSITION (-1), which never equals a
                // valid selection, so such a page is faded.
                int pagePosition = recyclerView.getChildViewHolder(page).getBindingAdapterPosition();
                page.setAlpha(pagePosition == selectedItem ? 1f : UNSELECTED_ALPHA);
            }
        }
    }

    /**
     * Null while there is no device at the selected position.
     */
    public Device getSelectedDevice() {
        if (selectedItem >= 0 && selectedItem < items.size()) {
            return items.get(selectedItem).getDevice();
        }
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RowItemLeaderboardv3Binding binding = RowItemLeaderboardv3Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // ViewPager2 requires its pages to fill it.
        binding.getRoot().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceLeaderBoardItem item = items.get(position);
        Device device = item.getDevice();

        // The rank is written even when hidden, so changing hideRanks only needs a rebind.
        holder.binding.tvRank.setText(String.valueOf(item.getRank()));
        holder.binding.tvRank.setVisibility(ranksHidden ? View.GONE : View.VISIBLE);
        holder.binding.tvFirstName.setText(device.getFirstName());
        // Alpha is also set on bind, because a recycled page keeps the alpha of whatever it showed
        // before.
        holder.binding.getRoot().setAlpha(position == selectedItem ? 1f : UNSELECTED_ALPHA);

        // Clears the previous device's photo at once, so a recycled page does not show it while
        // the new one loads.
        holder.binding.ivPhoto.setImageBitmap(null);
        if (holder.photoRequest != null) {
            // CompositeDisposable.remove also disposes the request. That cancels the old request,
            // so a late photo for another device cannot land on this page.
            compositeDisposable.remove(holder.photoRequest);
        }
        // A failed load is ignored and leaves the image empty.
        holder.photoRequest = imageService.getDevicePicture(device.getId())
                .subscribe(holder.binding.ivPhoto::setImageBitmap, throwable -> { });
        compositeDisposable.add(holder.photoRequest);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RowItemLeaderboardv3Binding binding;
        Disposable photoRequest;

        ViewHolder(RowItemLeaderboardv3Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
