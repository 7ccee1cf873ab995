/*
 * Binds a list of login-type items to a RecyclerView. Each row shows the item's drawable and name.
 * A tap passes the row's current adapter position to one optional listener, and the caller maps
 * that position back to an item. The layout and view ids are looked up by name through JallaRenRes
 * when the code runs.
 */
package com.jallaren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.model.JallaRenLoginTypeItem;
import com.jallaren.tools.JallaRenRes;

import java.util.List;

/** The row of login-type buttons (icon and name); a tap reports the item's position. */
public class JallaRenLoginTypeAdapter extends RecyclerView.Adapter<JallaRenLoginTypeAdapter.Holder> {
    private final Context context;
    private final List<JallaRenLoginTypeItem> list;
    /**
     * May stay null; taps are then ignored. It can be set or replaced after binding, because the
     * click handler reads the field at tap time.
     */
    private JallaRenOnItemClickListener listener;

    public JallaRenLoginTypeAdapter(Context context, List<JallaRenLoginTypeItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(JallaRenOnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is looked up by resource name through the stored context, so that name
        // must exist in the host app's resources.
        return new Holder(LayoutInflater.from(context).inflate(JallaRenRes.getLayoutId(context, "jallaren_login_type_item"), parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        JallaRenLoginTypeItem item = list.get(position);
        // drawable_id must be a drawable resource id in the app.
        holder.icon.setImageResource(item.drawable_id);
        holder.name.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row is bound, so it
                // follows later moves of the row.
                if (listener != null) listener.onClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner (non-static) class, so the constructor can use the adapter's context to look up the
     * view ids by name.
     */
    public class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(JallaRenRes.getId(context, "jallaren_login_type_view"));
            name = (TextView) v.findViewById(JallaRenRes.getId(context, "jallaren_login_type_item_tv"));
        }
    }
}
