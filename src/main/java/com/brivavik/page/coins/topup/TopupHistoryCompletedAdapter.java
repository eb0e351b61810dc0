/*
 * Adapter for the completed top-up history list built by TopupHistoryCompletedTab; it also serves
 * as the IViewBank for a bank lookup. getView draws each transaction by type. Cash transfers show
 * an id, the transferred price in rupiah and respond to taps; giveaways hide the price and show
 * their giveaway text. A tap stores that transaction, creates a PresenterBank and requests the
 * destination bank account. setItems keeps the first account returned, and viewSuccessShowBank
 * then opens a confirmation dialog combining the transaction with that account. A loading dialog
 * covers the request, and errors appear as a toast.
 */
package com.brivavik.page.coins.topup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.presenter.coins.topup.PresenterBank;
import com.brivavik.schema.MethodTopUpSchema;
import com.brivavik.schema.TransactionSchema;
import com.brivavik.webservice.interfaceView.coins.topup.IViewBank;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TopupHistoryCompletedAdapter extends ArrayAdapter<TransactionSchema> implements IViewBank {

    public Context context;
    public Activity act;

    public List<TransactionSchema> values;

    private LayoutInflater inflater;
    /**
     * Popup layouts inflated together with each new row in getView; openDialog fills popupTopup
     * and shows it inside a dialog.
     */
    public LinearLayout popupTopup;
    public LinearLayout popupIAP;

    private MethodTopUpSchema methodTopUpSchema;
    /**
     * The transaction last tapped, kept so that viewSuccessShowBank knows which one to show once
     * the bank request answers.
     */
    private TransactionSchema transactionSchema;

    private PresenterBank presenter;
    private MaterialDialog md;

    public TopupHistoryCompletedAdapter(Activity act, List<TransactionSchema> data) {
        // The -1 layout resource is never used because getView inflates its own row layout.
        super(act.getApplicationContext(), -1, data);
        this.context = act.getApplicationContext();
        this.act = act;
        this.values = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each branch resets visibility, text size, padding and click
        // listener for its type. For a type that neither branch handles, the date and coins end up
        // blank and the price reads "Rp 0".
        View rowView = convertView;
        String createdAt = "";
        String coins = "";
        int price = 0;
        if (rowView == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.coins_listitem_topuphistory, parent, false);
            popupTopup = (LinearLayout) inflater.inflate(
                    R.layout.coins_popup_topuptransfer, parent, false);
            popupIAP = (LinearLayout) inflater.inflate(
                    R.layout.coins_popup_iap, parent, false);
        }

        // This local holds the row being drawn; the field keeps the clicked one.
        TransactionSchema transactionSchema = values.get(position);

        TextView tv_method = (TextView) rowView.findViewById(R.id.tv_method);
        View border_left = (View) rowView.findViewById(R.id.border_left);
        if (transactionSchema.getType() == TransactionSchema.TRANSACTION_TYPE_TOPUP_CASH) {
            ((TextView)rowView.findViewById(R.id.tv_price)).setVisibility(View.VISIBLE);
            (rowView.findViewById(R.id.view_separator)).setVisibility(View.VISIBLE);
            tv_method.setText(R.string.topuphistory_label_transfer);
            border_left.setBackgroundResource(R.color.accentColor1);
            createdAt = transactionSchema.getcreatedAt();
            coins = String.valueOf(transactionSchema.getAmount());
            // A missing topup or a non-numeric amount throws, and the price falls back to 0.
            try {
                price = Integer.parseInt(transactionSchema.getTopup().getAmountTransferred());
            } catch (Exception e) {
                price = 0;
            }
            ((TextView) rowView.findViewById(R.id.tv_id)).setText("#"+transactionSchema.getTopup().getStrId());
            ((TextView) rowView.findViewById(R.id.tv_id)).setTextSize(28);
            ((TextView) rowView.findViewById(R.id.tv_id)).setPadding(0, 0, 0, 0);

            rowView.findViewById(R.id.linearLayout_item).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // the dialog shown after the bank request belongs to the clicked row
                            TopupHistoryCompletedAdapter.this.transactionSchema = values.get(position);
                            Map<String, String> query = new HashMap<String, String>();
                            query.put("account_bank", values.get(position).getTopup().getDestinationBank());
                            // A fresh presenter is created for each tap, with this adapter as the
                            // view that receives the account.
                            presenter = new PresenterBank(act, TopupHistoryCompletedAdapter.this,0);
                            presenter.requestBank(query);
                        }
                    }
            );
        } else if (transactionSchema.getType() == TransactionSchema.TRANSACTION_TYPE_TOPUP_GIVEAWAY) {
            ((TextView)rowView.findViewById(R.id.tv_price)).setVisibility(View.GONE);
            (rowView.findViewById(R.id.view_separator)).setVisibility(View.GONE);
            tv_method.setText(R.string.topuphistory_label_bonus);
            // Clears any click listener left on a recycled view that last showed a cash row.
            rowView.findViewById(R.id.linearLayout_item).setOnClickListener(null);
            border_left.setBackgroundResource(R.color.accentColor1);
            createdAt = transactionSchema.getcreatedAt();
            coins = String.valueOf(transactionSchema.getAmount());
            try {
                price = Integer.parseInt(transactionSchema.getTopup().getAmountTransferred());
            } catch (Exception e) {
                price = 0;
            }
            ((TextView) rowView.findViewById(R.id.tv_id)).setText(transactionSchema.getTopup().getGiveawayText());
            ((TextView) rowView.findViewById(R.id.tv_id)).setTextSize(16);
            ((TextView) rowView.findViewById(R.id.tv_id)).setPadding(0, 0, 20, 0);
        }

        // createdAt is parsed by Joda as an ISO date-time in the UTC+7 zone; an empty value leaves
        // the date blank.
        MyDateTimeConverter dtc = "".equals(createdAt) ? null : new MyDateTimeConverter(new DateTime(createdAt, DateTimeZone.forOffsetHours(7)));

        ((TextView) rowView.findViewById(R.id.tv_price)).setText("Rp "+String.format(Locale.US, "%,d", (int) price).replace(',', '.'));
        ((TextView) rowView.findViewById(R.id.tv_coins)).setText(""+coins);
        ((TextView) rowView.findViewById(R.id.tv_since)).setText(dtc == null ? "" : dtc.getShortDate());

        return rowView;
    }

    /**
     * Needs methodTopUpSchema set by setItems and popupTopup inflated by getView. A status other
     * than pending or success leaves both labels as they were last set, because the popup view is
     * reused.
     */
    public void openDialog(TransactionSchema transactionSchema) {
        if (transactionSchema.getType() == TransactionSchema.TRANSACTION_TYPE_TOPUP_CASH
                || transactionSchema.getType() == TransactionSchema.TRANSACTION_TYPE_TOPUP_GIVEAWAY) {
            ((TextView) popupTopup.findViewById(R.id.tv_id)).setText("#"+transactionSchema.getTopup().getStrId());
            if (transactionSchema.getStatus() == TransactionSchema.STATUS_PENDING) {
                popupTopup.findViewById(R.id.label_pending).setVisibility(View.VISIBLE);
                popupTopup.findViewById(R.id.label_accepted).setVisibility(View.GONE);
            } else if (transactionSchema.getStatus() == TransactionSchema.STATUS_SUCCESS) {
                popupTopup.findViewById(R.id.label_pending).setVisibility(View.GONE);
                popupTopup.findViewById(R.id.label_accepted).setVisibility(View.VISIBLE);
            }
            ((TextView) popupTopup.findViewById(R.id.tv_coins)).setText(""+transactionSchema.getAmount());
            int price = 0;
            try {
                price = Integer.parseInt(transactionSchema.getTopup().getAmountTransferred());
            } catch (Exception e) {
                price = 0;
            }
            ((TextView) popupTopup.findViewById(R.id.tv_price)).setText("Rp "+String.format(Locale.US, "%,d", (int) price).replace(',', '.'));
            ((TextView)popupTopup.findViewById(R.id.tv_raccountname)).setText(methodTopUpSchema.getAccountName());
            ((TextView)popupTopup.findViewById(R.id.tv_raccountbank)).setText(methodTopUpSchema.getAccountBank());
            ((TextView)popupTopup.findViewById(R.id.tv_raccountnumber)).setText(methodTopUpSchema.getAccountNumber());

            // A confirmation dialog built around the filled popup, with a close button and an
            // empty second label.
            MaterialDialog dialog = MyMaterialDialog.createConfirmation(act, popupTopup,
                            act.getResources().getString(R.string.confirmation_close), "")
                    .build();
            MyMaterialDialog.show(dialog);
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showProgressDialog() {
        // Blocking loading dialog; the presenter is expected to call this before
        // hideProgressDialog, which dismisses the same md.
        md = MyMaterialDialog.createLoading(act, act.getResources().getString(R.string.loading_text), false)
                .build();
        MyMaterialDialog.show(md);
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void hideProgressDialog() {
        md.dismiss();
    }

    @Override
    public void setItems(Object items) {
        List<MethodTopUpSchema> methodTopUpSchemas = (List<MethodTopUpSchema>) items;
        // Only the first returned account is used. An empty list leaves it null.
        methodTopUpSchema = methodTopUpSchemas.isEmpty() ? null : methodTopUpSchemas.get(0);
    }

    @Override
    public void viewSuccessShowBank() {
        // If no account came back, nothing is shown and no message is given.
        if (methodTopUpSchema != null) {
            openDialog(transactionSchema);
        }
    }

    @Override
    public void viewErrorShowBank(String message) {
        // Uses the application context because the adapter keeps no other context for toasts.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void viewFailureShowBank() {

    }

}
