/*
 * Binds each payment method in a list to a row showing the bank logo, account holder name and
 * account number, and turns a tap on a row into the start of a top-up. The tap builds a string map
 * from the user, package and transfer amount given to the constructor plus the tapped method's
 * bank. It passes the map and the method to TopUpInvoiceConfirmActivity, then finishes the hosting
 * activity.
 */
package com.brivavik.page.coins.topup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.schema.MethodTopUpSchema;
import com.brivavik.schema.TopupPackageSchema;
import com.brivavik.schema.UserSchema;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopUpAdapter extends ArrayAdapter<MethodTopUpSchema> {

    private Activity activity;
    private List<MethodTopUpSchema> methodTopUpSchemas;
    private TopupPackageSchema topupPackageSchema;
    private MethodTopUpSchema methodTopUpSchema;
    private UserSchema userSchema;
    private String amountTrasnfer;

    public TopUpAdapter(Activity activity, List<MethodTopUpSchema> methodTopUpSchemas, TopupPackageSchema topupPackageSchema, UserSchema userSchema, String amountTrasnfer) {
        // The resource id -1 is not used for rows here because getView inflates topup_coin_adapter
        // itself.
        super(activity, -1, methodTopUpSchemas);
        this.activity = activity;
        this.methodTopUpSchemas = methodTopUpSchemas;
        this.topupPackageSchema = topupPackageSchema;
        this.userSchema = userSchema;
        this.amountTrasnfer = amountTrasnfer;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row view is reused; only a null one is inflated. Every field below is
        // rebound, so no value from the row's previous position remains.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.topup_coin_adapter, parent, false);
        }

        // This field is overwritten on every bind and holds whichever row was bound last, so the
        // click handler looks the method up again by position instead of reading it.
        methodTopUpSchema = methodTopUpSchemas.get(position);

        ImageView imgBank = (ImageView) view.findViewById(R.id.img_bank);
        Picasso.with(activity).load(methodTopUpSchema.getAccountBankImg()).into(imgBank);

        TextView textNamaPemilikRek = (TextView) view.findViewById(R.id.text_namaPemilikRek);
        textNamaPemilikRek.setText(methodTopUpSchema.getAccountName());

        TextView textNoPemilikRek = (TextView) view.findViewById(R.id.text_noPemilikRek);
        textNoPemilikRek.setText(methodTopUpSchema.getAccountNumber());

        LinearLayout linearLayoutItem = (LinearLayout) view.findViewById(R.id.linearLayout_item_topup);
        linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String,String> mapConfirmTopup = new HashMap<>();
                mapConfirmTopup.put("userId", userSchema.getId());
                mapConfirmTopup.put("topupPackageId", topupPackageSchema.get_id());
                mapConfirmTopup.put("destinationBank", methodTopUpSchemas.get(position).getAccountBank());
                mapConfirmTopup.put("amountTransferred", amountTrasnfer);
                TopUpInvoiceConfirmActivity.openInvoice(activity, methodTopUpSchemas.get(position), mapConfirmTopup);
                // Finishing here takes the method list off the back stack, so going back from the
                // confirm screen does not return to it.
                activity.finish();
            }
        });

        return view;
    }
}
