/*
 * Binds each top-up package to a list row showing its coin amount, its price and, once
 * CoinsActivity has a fare, the maximum number of trips it covers; tapping a row opens the invoice
 * screen for that package.
 */
package com.brivavik.page.coins;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.page.coins.topup.TopUpInvoiceActivity;
import com.brivavik.schema.TopupPackageSchema;

import java.util.List;
import java.util.Locale;

public class CoinsActivityAdapter extends ArrayAdapter<TopupPackageSchema> {

	public Activity act;
	public List<TopupPackageSchema> listtopupPackageSchema;
	public Context context;


	public CoinsActivityAdapter(Activity activity, List<TopupPackageSchema> listtopupPackageSchema) {
		super(activity.getApplicationContext(), -1,listtopupPackageSchema );
		this.act = activity;
		this.listtopupPackageSchema = listtopupPackageSchema;
		this.context =activity.getApplicationContext();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TopupPackageSchema topupPackageSchema = listtopupPackageSchema.get(position);
		// Rows are inflated only when no view is recycled; every field is rebound below, so a
		// reused row never keeps old values.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.coins_listitem_coins, parent, false);
		}

		// Reads the static fare: 0 (the value showDataCoin sets) hides the trip line, and any
		// other fare shows getCoinsUse, which CoinsActivity sets to coins divided by fare.
		if(CoinsActivity.fare == 0)
			((TextView) convertView.findViewById(R.id.text_max_use)).setVisibility(View.GONE);
		else{
			((TextView) convertView.findViewById(R.id.text_max_use)).setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.text_max_use)).setText(act.getString(
					R.string.coins_use_trip_max,
					topupPackageSchema.getCoinsUse()));
		}

		((TextView) convertView.findViewById(R.id.tv_coin)).setText(String.valueOf(topupPackageSchema.getCoins()));
		// Groups thousands with commas under Locale.US, then turns them into dots; a price of
		// 1500000 gives "Rp 1.500.000".
		String price = "Rp "+String.format(Locale.US,"%,d",topupPackageSchema.getPrice()).replace(',','.') ;
		((TextView) convertView.findViewById(R.id.tv_price_coin)).setText(price);

		((LinearLayout) convertView.findViewById(R.id.linearLayout_coin)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the package from the shared list at click time, so in-place updates to the
				// list are honored.
				TopUpInvoiceActivity.openInvoice(act,listtopupPackageSchema.get(position));
			}
		});

		return convertView;
	}



}
