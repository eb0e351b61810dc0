/*
 * Shows each in-process top-up transaction as a list row with its id, rupiah price, coin amount
 * and short date, and turns a tap on a row into a bank-account lookup. The click stores the tapped
 * transaction and sends its destination bank to a new PresenterBank, which reports back through
 * the IViewBank callbacks on this same adapter. setItems keeps the first returned account, and
 * viewSuccessShowBank then fills the inflated top-up popup with the stored transaction and account
 * and shows it as a confirmation dialog. The dialog only opens if setItems has stored an account
 * before viewSuccessShowBank runs.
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

public class TopupHistoryOnProcessAdapter extends ArrayAdapter<TransactionSchema> implements IViewBank {
    public Activity act;
    public Context context;
    private LayoutInflater inflater;
    public List<TransactionSchema> values;
    private TransactionSchema transactionSchema;
    private TransactionSchema clickedTransactionSchema;
    private MethodTopUpSchema methodTopUpSchema;
    public LinearLayout popupTopup;
    public LinearLayout popupIAP;
    private PresenterBank presenter;
    private MaterialDialog loadingDialog;

    public TopupHistoryOnProcessAdapter(Activity act, List<TransactionSchema> list) {
        // The -1 layout id is never used to build rows, because getView is overridden and inflates
        // its own row layout.
        super(act.getApplicationContext(), -1, list);
        this.context = act.getApplicationContext();
        this.act = act;
        this.values = list;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        String createdAt = "";
        String coins = "";
        int price = 0;
        View rowView = convertView;
        if (rowView == null) {
            // Both popups are inflated again whenever a fresh row is created, so openDialog always
            // fills the popup instances from the most recently inflated row.
            this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            rowView = this.inflater.inflate(R.layout.coins_listitem_topuphistory, parent, false);
            this.popupTopup = (LinearLayout) this.inflater.inflate(R.layout.coins_popup_topuptransfer, parent, false);
            this.popupIAP = (LinearLayout) this.inflater.inflate(R.layout.coins_popup_iap, parent, false);
        }
        // This field is overwritten by every row that gets bound. The click handler keeps its row
        // separately because by click time this holds whichever row was drawn last.
        this.transactionSchema = this.values.get(position);
        TextView tvMethod = (TextView) rowView.findViewById(R.id.tv_method);
        View borderLeft = rowView.findViewById(R.id.border_left);
        // Only cash and giveaway top-ups fill the date, coins and price. Any other type keeps "",
        // "" and 0, so its row shows "Rp 0", no coins and no date.
        if (this.transactionSchema.getType() == TransactionSchema.TRANSACTION_TYPE_TOPUP_CASH || this.transactionSchema.getType() == TransactionSchema.TRANSACTION_TYPE_TOPUP_GIVEAWAY) {
            tvMethod.setText(R.string.topuphistory_label_transfer);
            borderLeft.setBackgroundResource(R.color.accentColor1);
            createdAt = this.transactionSchema.getcreatedAt();
            coins = String.valueOf(this.transactionSchema.getAmount());
            try {
                // The transferred amount arrives as a string. A null top-up, a null string or
                // non-numeric text is swallowed here and leaves price at 0.
                price = Integer.parseInt(this.transactionSchema.getTopup().getAmountTransferred());
            } catch (Exception e) {
            }
        }
        // A blank createdAt gives no converter and an empty date. Otherwise the timestamp string
        // is parsed by Joda into a DateTime at a fixed +7 hour offset.
        MyDateTimeConverter DateTimeConvertFromUTC = "".equals(createdAt) ? null : new MyDateTimeConverter(new DateTime(createdAt, DateTimeZone.forOffsetHours(7)));
        ((TextView) rowView.findViewById(R.id.tv_id)).setText("#" + this.transactionSchema.getTopup().getStrId());
        ((TextView) rowView.findViewById(R.id.tv_price)).setText("Rp " + String.format(Locale.US, "%,d", new Object[]{Integer.valueOf(price)}).replace(',', '.'));
        ((TextView) rowView.findViewById(R.id.tv_coins)).setText("" + coins);
        ((TextView) rowView.findViewById(R.id.tv_since)).setText(DateTimeConvertFromUTC == null ? "" : DateTimeConvertFromUTC.getShortDate());
        // The listener is attached again on every bind, so a recycled row captures the position it
        // currently shows, not the one it was first created for.
        rowView.findViewById(R.id.linearLayout_item).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Remember the clicked row so the dialog shows this transaction
                TopupHistoryOnProcessAdapter.this.clickedTransactionSchema = TopupHistoryOnProcessAdapter.this.values.get(position);
                Map<String, String> fields = new HashMap<>();
                fields.put("account_bank", TopupHistoryOnProcessAdapter.this.values.get(position).getTopup().getDestinationBank());
                // A new presenter is built for each tap, with this adapter as its view, so its
                // callbacks arrive in the methods below.
                TopupHistoryOnProcessAdapter.this.presenter = new PresenterBank(TopupHistoryOnProcessAdapter.this.act,TopupHistoryOnProcessAdapter.this, 0);
                TopupHistoryOnProcessAdapter.this.presenter.requestBank(fields);
            }
        });
        return rowView;
    }

    public void initView() {
    }

    public void showProgress() {
    }

    public void showProgressDialog() {
        // loadingDialog is assigned only here, so hideProgressDialog must only run after this.
        this.loadingDialog = MyMaterialDialog.createLoading(this.act, this.act.getResources().getString(R.string.loading_text), false).build();
        MyMaterialDialog.show(this.loadingDialog);
    }

    public void hideProgress() {
    }

    public void hideProgressDialog() {
        this.loadingDialog.dismiss();
    }

    public void setItems(Object object) {
        // Only the first returned account is kept. An empty list leaves it null.
        this.methodTopUpSchema = ((List) object).isEmpty() ? null : (MethodTopUpSchema) ((List) object).get(0);
    }

    public void viewSuccessShowBank() {
        // With no stored account nothing happens: no dialog and no message.
        if (this.methodTopUpSchema != null) {
            openDialog(this.clickedTransactionSchema);
        }
    }

    public void viewFailureShowBank() {
    }

    public void viewErrorShowBank(String message) {
        // The 1 is Toast.LENGTH_LONG, and the application context is used rather than the
        // activity.
        Toast.makeText(this.context, message, 1).show();
    }

    /**
     * Uses the same type filter as getView, so a transaction of any other type opens nothing. Its
     * caller guarantees methodTopUpSchema is non-null before the account fields are read.
     */
    public void openDialog(TransactionSchema transactionSchema) {
        int price = 0;
        if (transactionSchema.getType() == TransactionSchema.TRANSACTION_TYPE_TOPUP_CASH || transactionSchema.getType() == TransactionSchema.TRANSACTION_TYPE_TOPUP_GIVEAWAY) {
            ((TextView) this.popupTopup.findViewById(R.id.tv_id)).setText("#" + transactionSchema.getTopup().getStrId());
            if (transactionSchema.getStatus() == TransactionSchema.STATUS_PENDING) {
                // 0 is VISIBLE and 8 is GONE. A status that is neither pending nor success leaves
                // both labels as the previous dialog set them.
                this.popupTopup.findViewById(R.id.label_pending).setVisibility(0);
                this.popupTopup.findViewById(R.id.label_accepted).setVisibility(8);
            } else if (transactionSchema.getStatus() == TransactionSchema.STATUS_SUCCESS) {
                this.popupTopup.findViewById(R.id.label_pending).setVisibility(8);
                this.popupTopup.findViewById(R.id.label_accepted).setVisibility(0);
            }
            ((TextView) this.popupTopup.findViewById(R.id.tv_coins)).setText("" + transactionSchema.getAmount());
            try {
                price = Integer.parseInt(transactionSchema.getTopup().getAmountTransferred());
            } catch (Exception e) {
            }
            ((TextView) this.popupTopup.findViewById(R.id.tv_price)).setText("Rp " + String.format(Locale.US, "%,d", new Object[]{Integer.valueOf(price)}).replace(',', '.'));
            ((TextView) this.popupTopup.findViewById(R.id.tv_raccountname)).setText(this.methodTopUpSchema.getAccountName());
            ((TextView) this.popupTopup.findViewById(R.id.tv_raccountbank)).setText(this.methodTopUpSchema.getAccountBank());
            ((TextView) this.popupTopup.findViewById(R.id.tv_raccountnumber)).setText(this.methodTopUpSchema.getAccountNumber());
            // The filled popup becomes the body of a confirmation dialog, with the close string as
            // its button text and an empty second string.
            MyMaterialDialog.show(MyMaterialDialog.createConfirmation(this.act, this.popupTopup, this.act.getResources().getString(R.string.confirmation_close), "").build());
        }
    }
}
