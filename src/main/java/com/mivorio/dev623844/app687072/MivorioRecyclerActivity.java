/*
 * Builds a grid from a list of activity class names. Each tile is resolved to its activity by
 * name, labelled from the manifest, and starts that activity when tapped. The names are read once
 * per layout and captured by the adapter.
 */
package com.mivorio.dev623844.app687072;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the screens of getClassNames() as a grid of tiles titled with their manifest labels.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    /**
     * The span count the layout manager is given to start from.
     */
    private static final int MIN_SPAN_COUNT = 2;

    String[] getDashboardActivityNames() {
        return getClassNames();
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.dashboard_main);
        // Captured final so the anonymous adapter reads the same array for both count and binding.
        final String[] names = getDashboardActivityNames();
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, MIN_SPAN_COUNT));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return names.length;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The tile layout's root must be a TextView, since binding casts itemView to one.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.dashboard_tile, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Names are relative to the package: Gallery218365 becomes the package name, a
                // dot, then Gallery218365.
                final Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this, getPackageName() + '.' + names[position]);
                ((TextView) holder.itemView).setText(intent.resolveActivityInfo(getPackageManager(), 0).loadLabel(getPackageManager()));
                // Each bind sets a new listener, so a recycled tile starts the activity of its
                // current position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.start(MivorioRecyclerActivity.this, intent);
                    }
                });
            }
        });
    }
}
