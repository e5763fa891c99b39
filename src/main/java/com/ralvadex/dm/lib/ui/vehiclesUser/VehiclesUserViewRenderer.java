/*
 * Inflates item_vehicles_user rows and binds a VehiclesUser to them. Name and phone are set, and
 * the remove button shows for every access type except MASTER. The positional bindView delegates
 * to the two-argument one, so both produce the same row. Taps on the remove button go to the
 * listener given at construction, which is annotated as non-null.
 */
package com.ralvadex.dm.lib.ui.vehiclesUser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ViewRenderer;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.VehiclesUser;

/**
 * A row of a car's users: name and phone; a guest can be removed, the owner cannot.
 */
public class VehiclesUserViewRenderer extends ViewRenderer<VehiclesUser, VehiclesUserViewRenderer.VehiclesUserViewHolder> {

    /** Told when the remove button of a row is tapped. */
    public interface OnDeleteListener {
        void onDelete(VehiclesUser user);
    }

    @NonNull
    private final OnDeleteListener listener;

    public VehiclesUserViewRenderer(int type, @NonNull Context context, @NonNull OnDeleteListener listener) {
        super(type, context);
        this.listener = listener;
    }

    @Override
    public void bindView(@NonNull VehiclesUser user, @NonNull VehiclesUserViewHolder holder, int position) {
        bindView(user, holder);
    }

    @Override
    public void bindView(@NonNull VehiclesUser user, @NonNull VehiclesUserViewHolder holder) {
        holder.name.setText(user.getName());
        holder.phone.setText(user.getPhone());
        boolean guest = user.getAccessType() != UserVehicle.AccessType.MASTER;
        holder.delete.setVisibility(guest ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind, so a recycled holder reports the user it now
        // shows, not the one it first held.
        holder.delete.setOnClickListener(v -> listener.onDelete(user));
    }

    @Override
    @NonNull
    public VehiclesUserViewHolder createViewHolder(@Nullable ViewGroup parent) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView; parent
        // may be null, and then it supplies no layout params.
        return new VehiclesUserViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_vehicles_user, parent, false));
    }

    public static class VehiclesUserViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView phone;
        final View delete;

        public VehiclesUserViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.VehiclesUser_Name);
            phone = itemView.findViewById(R.id.VehiclesUser_Phone);
            delete = itemView.findViewById(R.id.VehiclesUser_Delete);
        }
    }
}
