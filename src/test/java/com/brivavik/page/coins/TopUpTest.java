/*
 * Walks a bank-transfer top-up from the package list through the invoice, the bank choice and the
 * confirmation to the waiting screen, checking what the backend holds at each step. It then
 * approves the top-up through the admin endpoint and checks the new balance. A second test drives
 * the confirm screen directly and checks that recreating it adds no second pending top-up.
 */
package com.brivavik.page.coins;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.coins.topup.TopUpInvoiceActivity;
import com.brivavik.page.coins.topup.TopUpInvoiceConfirmActivity;
import com.brivavik.page.coins.topup.TopUpProcessActivity;
import com.brivavik.page.coins.topup.TopupActivity;
import com.brivavik.schema.MethodTopUpSchema;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TopUpTest extends SignedInTestCase {

    @Test
    public void transferTopUpIsCreditedWhenTheBackOfficeApproves() throws Exception {
        // One package of 100 coins for 50000, and one bank account to transfer to.
        seed("topup-package", "{'coins':100,'coinsIap':0,'price':50000}");
        seed("bank", "{'accountBank':'BCA','accountBankImg':'http://127.0.0.1/bca.png','accountName':'Kas Kampus',"
                + "'accountNumber':'1234567','type':0}");
        CoinsActivity coins = open(CoinsActivity.class, new Intent().putExtra("_id", rina));
        final ListView packages = (ListView) coins.findViewById(R.id.listview_trip_coins);
        // The test waits for real child views because the click goes to a view inside the first
        // row.
        await(() -> packages.getChildCount() > 0);
        packages.getChildAt(0).findViewById(R.id.linearLayout_coin).performClick();

        final TopUpInvoiceActivity invoice = open(TopUpInvoiceActivity.class, awaitStarted(coins));
        // The amount is the price plus the unique code: 50000 + 1 = 50001, shown as Rp 50.001.
        await(() -> text(invoice, R.id.text_amount).equals("Rp 50.001"));
        assertEquals("1", text(invoice, R.id.text_kode_unik));
        invoice.findViewById(R.id.relativeLayout_confirm_topup).performClick();

        TopupActivity banks = open(TopupActivity.class, awaitStarted(invoice));
        final ListView bankList = (ListView) banks.findViewById(R.id.listview_metode_topup);
        await(() -> bankList.getChildCount() > 0);
        bankList.getChildAt(0).findViewById(R.id.linearLayout_item_topup).performClick();

        final TopUpInvoiceConfirmActivity confirm = open(TopUpInvoiceConfirmActivity.class, awaitStarted(banks));
        await(() -> text(confirm, R.id.text_noPemilikRek).equals("1234567"));
        // The pending top-up already exists once the confirm screen shows the account, before the
        // confirm tap. It holds the amount including the code and the chosen bank.
        JsonObject pending = onProcess();
        assertEquals(50001, pending.getAsJsonObject("topup").get("amountTransferred").getAsInt());
        assertEquals("BCA", pending.getAsJsonObject("topup").get("destinationBank").getAsString());
        confirm.findViewById(R.id.relativeLayout_confirm_topup).performClick();

        Activity waiting = open(TopUpProcessActivity.class, awaitStarted(confirm));
        // The confirm tap is what marks the pending top-up as transferred.
        assertTrue(onProcess().getAsJsonObject("topup").get("hasTransferred").getAsBoolean());
        // All three screens behind the waiting screen are finishing.
        assertTrue(confirm.isFinishing() && invoice.isFinishing() && coins.isFinishing());

        // Approval through the admin endpoint credits the package: 10 + 100 = 110 on the reopened
        // balance.
        backend("POST", "admin/topups/" + pending.get("_id").getAsString() + "/approve", null, null);
        waiting.findViewById(R.id.img_close).performClick();
        final CoinsActivity again = open(CoinsActivity.class, awaitStarted(waiting));
        await(() -> text(again, R.id.coins_tv_coins).equals("110"));
    }

    @Test
    public void turningTheConfirmScreenCreatesNoSecondTopUp() throws Exception {
        // The package id and the bank record fill the same map of fields the bank list passes to
        // the confirm screen.
        String pack = seed("topup-package", "{'coins':100,'coinsIap':0,'price':50000}").get("_id").getAsString();
        JsonObject bank = seed("bank", "{'accountBank':'BCA','accountName':'Kas Kampus','accountNumber':'1234567','type':0}");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", rina);
        map.put("topupPackageId", pack);
        map.put("destinationBank", "BCA");
        map.put("amountTransferred", "50001");
        // A plain Activity is enough to call openInvoice from, and the intent it starts is used to
        // build the confirm screen.
        Activity banks = Robolectric.buildActivity(Activity.class).setup().get();
        TopUpInvoiceConfirmActivity.openInvoice(banks, new Gson().fromJson(bank, MethodTopUpSchema.class), map);
        final ActivityController<TopUpInvoiceConfirmActivity> confirm =
                Robolectric.buildActivity(TopUpInvoiceConfirmActivity.class, awaitStarted(banks)).setup();
        await(() -> text(confirm.get(), R.id.text_noPemilikRek).equals("1234567"));

        // Recreating the screen, as a rotation does, must not repeat the request that created the
        // top-up.
        confirm.recreate();
        // Lets any request started by the new instance finish before the backend is counted.
        settle();
        assertEquals("1234567", text(confirm.get(), R.id.text_noPemilikRek));
        // Exactly one pending top-up shows the recreated screen created no other.
        assertEquals(1, get("transaction/topup?user_id=" + rina + "&onprocess", token(rina)).getAsJsonArray("result").size());
    }

    /**
     * Returns the first top-up still in process for the user, so at least one must exist when it
     * is called.
     */
    private JsonObject onProcess() throws Exception {
        return get("transaction/topup?user_id=" + rina + "&onprocess", token(rina)).getAsJsonArray("result").get(0).getAsJsonObject();
    }
}
