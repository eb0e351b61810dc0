/*
 * Tests the top-up history reached from the coin screen's info banner, with one approved and one
 * pending transfer seeded. The banner counts one in process. The pending tab lists that top-up,
 * and its popup shows the bank to transfer to. The completed tab lists the approved top-up with
 * its coins.
 */
package com.brivavik.page.coins;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.coins.topup.TopupHistoryActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TopupHistoryTest extends SignedInTestCase {

    @Test
    public void pendingAndCompletedTopUpsWithTheBankToTransferTo() throws Exception {
        String pack = seed("topup-package", "{'coins':100,'coinsIap':0,'price':50000}").get("_id").getAsString();
        // Two bank accounts are seeded, so the popup must show the one named in the pending top-up
        // and not simply the first.
        seed("bank", "{'items':[{'accountBank':'BNI','accountName':'Kas BNI','accountNumber':'999','type':0},"
                + "{'accountBank':'BCA','accountName':'Kas BCA','accountNumber':'1234567','type':0}]}");
        // The two top-ups differ in amount and bank, so each tab's row can be told apart.
        String approved = topUp(pack, "50001", "BNI");
        backend("POST", "admin/topups/" + approved + "/approve", null, null);
        topUp(pack, "50002", "BCA");

        final CoinsActivity coins = open(CoinsActivity.class, new Intent().putExtra("_id", rina));
        await(() -> coins.findViewById(R.id.linearLayout_info).getVisibility() == View.VISIBLE);
        // Only the second top-up is still in process, so the banner counts 1.
        assertEquals("1 transaksi isi koin sedang diproses", text(coins, R.id.text_info));
        coins.findViewById(R.id.linearLayout_info).performClick();

        TopupHistoryActivity history = open(TopupHistoryActivity.class, awaitStarted(coins));
        ViewPager pager = (ViewPager) history.findViewById(R.id.pager);
        // Page 0 of the pager holds the pending list and page 1 the completed list.
        final ListView pending = (ListView) pager.getChildAt(0).findViewById(R.id.listview);
        await(() -> pending.getChildCount() == 1);
        assertEquals("Rp 50.002", text(pending.getChildAt(0), R.id.tv_price));
        pending.getChildAt(0).findViewById(R.id.linearLayout_item).performClick();
        // The popup is a dialog whose custom view holds the bank details.
        await(() -> dialog().getCustomView() != null);
        View popup = dialog().getCustomView();
        assertEquals("BCA", text(popup, R.id.tv_raccountbank));
        assertEquals("1234567", text(popup, R.id.tv_raccountnumber));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.label_pending).getVisibility());

        // Switches to the completed tab before its list on page 1 is read.
        pager.setCurrentItem(TopupHistoryActivity.TAB_SELESAI);
        final ListView completed = (ListView) pager.getChildAt(1).findViewById(R.id.listview);
        await(() -> completed.getChildCount() == 1);
        assertEquals("Rp 50.001", text(completed.getChildAt(0), R.id.tv_price));
        assertEquals("100", text(completed.getChildAt(0), R.id.tv_coins));
    }

    /**
     * Creates a top-up through the backend as the user and returns its id; the amount is sent as a
     * string.
     */
    private String topUp(String pack, String amount, String bank) throws Exception {
        return call("transaction/topup/create", token(rina), "{'userId':'" + rina + "','topupPackageId':'" + pack
                + "','destinationBank':'" + bank + "','amountTransferred':'" + amount + "'}").get("_id").getAsString();
    }
}
