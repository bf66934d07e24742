/*
 * Shows a list of Product values as RecyclerView rows that are built in code, with no layout
 * inflation. Each row is a vertical LinearLayout holding three TextViews, filled with the
 * product's name, price and description when the row is bound. Tapping a row opens the store page
 * for that product's package name. The adapter keeps the list it was given rather than a copy, so
 * the item count follows that list's current size.
 */
package com.BeltaTia.zombieinvasion.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BeltaTia.zombieinvasion.Model.Product;

import java.util.ArrayList;

/**
 * Rows of the "more characters" sheet: each shows a product's name, price and description, and a
 * tap opens the product's store page.
 */
public class Product_buy_Adapter extends RecyclerView.Adapter<Product_buy_Adapter.ProductHolder> {

    /**
     * Used only to start the store intents; the rows are built with the parent's context instead.
     */
    private final Context context;
    private final ArrayList<Product> products;

    public Product_buy_Adapter(Context context, ArrayList<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // Converts 8 dp to pixels, and the cast truncates: a density of 2.0 gives 16 px, and 1.5
        // gives 12 px.
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        // The row takes the full width of the list and is as tall as its three lines of text.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProductHolder(row);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        // Final so that the click listener can capture it. Each bind sets a new listener, so a
        // recycled row opens the product it now shows, not the one it showed before.
        final Product product = products.get(position);
        holder.name.setText(product.getName());
        holder.price.setText(product.getPrice());
        holder.description.setText(product.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same package name is used in both the market URI and the web URI.
                openStorePage(product.getPackageName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Tries the store app first and falls back to the web page when no activity handles the
     * market scheme.
     */
    private void openStorePage(String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The holder creates its three views in the order name, price, description, and that order is
     * the order they stack in the row.
     */
    static class ProductHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView description;

        ProductHolder(LinearLayout row) {
            super(row);
            name = addText(row);
            price = addText(row);
            description = addText(row);
        }

        /**
         * Appends the text view to the end of the row, so the order of calls sets the order on
         * screen.
         */
        private static TextView addText(LinearLayout row) {
            TextView text = new TextView(row.getContext());
            row.addView(text);
            return text;
        }
    }
}
