/*
 * Exercises the reward catalogue, food counters, redemption and redeem history against seeded
 * backend data. Each test seeds rewards that share the REWARD fields and opens a screen with an
 * intent like the one the app would send. It then follows each started intent by opening it in
 * turn, since Robolectric only records it. The refusals test fixes the coin arithmetic: a 100-coin
 * reward is 75 short after verifiedDriverOfThreeRides, so that helper leaves Rina 25 coins, and
 * the other tests' balances of 5 and 17 build on that.
 */
package com.brivavik.page.reward;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.brivavik.R;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.reward.food.RewardFoodActivity;
import com.brivavik.page.reward.food.RewardFoodSuccessActivity;
import com.brivavik.page.reward.redeem.RedeemHistoryActivity;
import com.brivavik.schema.MyRewardSchema;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RewardsTest extends SignedInTestCase {

    /**
     * Fields every seeded reward shares; the refusals test swaps the exact text 'stock':10 for
     * 'stock':0, so that substring must stay as written.
     */
    private static final String REWARD = "'image':'http://127.0.0.1/hadiah.png','description':'Tukar koinmu',"
            + "'stock':10,'purchased':0,'expirationDate':'2030-01-01T23:59:00.000+07:00'";

    @Test
    public void browseRewardsFoodCounterAndVoucher() throws Exception {
        verifiedDriverOfThreeRides();
        String pulsa = seed("reward", "{'title':'Pulsa-10rb','price':20,'fields':['Nomor HP']," + REWARD + "}").get("_id").getAsString();
        // Redeeming the 20-coin reward leaves 25 − 20 = 5 coins and puts the reward into
        // processing, which the list shows below.
        call("transaction/redeem/create", token(rina), "{'userId':'" + rina + "','rewardId':'" + pulsa + "','note':'- Nomor HP: 0812\\n'}");
        String kantin = seed("food-counter", "{'title':'Kantin Fasilkom','priceRange':'5-10'," + REWARD + "}").get("_id").getAsString();
        seed("reward", "{'title':'Nasi Ayam','subtitle':'#makansiang','price':8,'foodCounterId':'" + kantin + "'," + REWARD + "}");
        // Rina's own stock of 2 on the voucher is what its row hands on as the voucher extra.
        seed("voucher", "{'title':'Voucher Kopi','eligibleUsers':[{'_id':'" + rina + "','stock':2}]," + REWARD + "}");

        final RewardActivity rewards = open(RewardActivity.class, new Intent().putExtra("_id", rina));
        final ListView list = (ListView) rewards.findViewById(R.id.gridview_rewards);
        // Three rows are expected: the voucher, the food counter and the pulsa reward; Nasi Ayam
        // belongs to the counter and does not appear at top level.
        await(() -> list.getChildCount() == 3);
        assertEquals("5", text(rewards, R.id.coins_tv_coins));
        assertEquals("Voucher Kopi", text(list.getChildAt(0), R.id.textview_title));
        assertEquals("5-10", text(list.getChildAt(1), R.id.textview_price));
        assertEquals("Penukaran hadiah ini sedang diproses.", text(list.getChildAt(2), R.id.text_info));

        list.getChildAt(0).findViewById(R.id.linearLayout_item).performClick();
        assertEquals(2, awaitStarted(rewards).getIntExtra(RewardFoodActivity.KEY_BUNDLE_REWARD_VOUCHER, 0));
        list.getChildAt(1).findViewById(R.id.linearLayout_item).performClick();
        Intent food = awaitStarted(rewards);
        assertEquals(MyRewardSchema.REWARD_FOOD_FASILKOM, food.getIntExtra(RewardFoodActivity.KEY_BUNDLE_REWARD_TYPE, 0));

        // The intent the list started is opened by hand, carrying the counter type into the food
        // screen.
        final RewardFoodActivity counter = open(RewardFoodActivity.class, food);
        final ListView items = (ListView) counter.findViewById(R.id.list_rewards);
        await(() -> items.getChildCount() == 1);
        assertEquals("Kantin Fasilkom", text(counter, R.id.text_reward_title));
        assertEquals("Nasi Ayam", text(items.getChildAt(0), R.id.text_name_counter));
        items.getChildAt(0).findViewById(R.id.linearLayout_item).performClick();
        Intent detail = awaitStarted(counter);
        assertEquals(RewardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(MyRewardSchema.REWARD_FOOD_FASILKOM, detail.getIntExtra(RewardDetailActivity.KEY_BUNDLE_REWARD_TYPE, 0));
    }

    @Test
    public void redeemAFoodRewardShowsTheVoucherAndItsHistory() throws Exception {
        verifiedDriverOfThreeRides();
        String kantin = seed("food-counter", "{'title':'Kantin Fasilkom','priceRange':'5-10'," + REWARD + "}").get("_id").getAsString();
        seed("reward", "{'title':'Nasi Ayam','price':8,'foodCounterId':'" + kantin + "'," + REWARD + "}");
        // The reward is read back from the server, so the detail screen receives the stored JSON
        // with its _id.
        JsonObject nasi = get("reward?food_counter_id=" + kantin, token(rina)).getAsJsonArray("result").get(0).getAsJsonObject();

        RewardDetailActivity detail = open(RewardDetailActivity.class, detail(nasi, MyRewardSchema.REWARD_FOOD_FASILKOM));
        assertEquals("Tukar 8 koin", text(detail, R.id.button_redeem));
        detail.findViewById(R.id.linearLayout_redeem).performClick();
        confirm();

        RewardFoodSuccessActivity voucher = open(RewardFoodSuccessActivity.class, awaitStarted(detail));
        assertTrue(detail.isFinishing());
        // The server balance drops by the price: 25 − 8 = 17.
        assertEquals(17, get("user/" + rina, token(rina)).get("coins").getAsInt());
        JsonObject redeem = get("transaction/redeem?user_id=" + rina, token(rina)).getAsJsonArray("result")
                .get(0).getAsJsonObject().getAsJsonObject("redeem");
        // The voucher code is the redeem's strId behind a '#'.
        assertEquals("#" + redeem.get("strId").getAsString(), text(voucher, R.id.text_kode));
        assertEquals("Nasi Ayam", text(voucher, R.id.text_produk));

        voucher.findViewById(R.id.image_close).performClick();
        // Closing the voucher leads to the redeem history, where the new redeem is still being
        // processed.
        final RedeemHistoryActivity history = open(RedeemHistoryActivity.class, awaitStarted(voucher));
        final ListView list = (ListView) history.findViewById(R.id.listview);
        await(() -> list.getChildCount() == 1);
        assertEquals("Nasi Ayam", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("Diproses", text(list.getChildAt(0), R.id.tv_status));
        list.getChildAt(0).findViewById(R.id.cardViewItem).performClick();
        assertEquals(RewardFoodSuccessActivity.class.getName(), awaitStarted(history).getComponent().getClassName());
    }

    @Test
    public void redeemIsRefusedWithoutVerificationRidesCoinsOrStock() throws Exception {
        JsonObject pulsa = seed("reward", "{'title':'Pulsa-50rb','price':100,'fields':[],'multiplierOptions':[]," + REWARD + "}");
        assertEquals("Selesaikan verifikasi akun untuk menukar hadiah.", redeemToast(pulsa));
        verify(rina);
        signIn("rina");
        // Once Rina is verified and signed in again, the next refusal is about the ride count.
        assertEquals("Selesaikan 3 trip lagi untuk menukar hadiah.", redeemToast(pulsa));
        verifiedDriverOfThreeRides();
        // With 25 coins against a price of 100, the shortfall is 100 − 25 = 75.
        assertEquals("Koin kamu kurang 75 lagi.", redeemToast(pulsa));

        RewardDetailActivity detail = open(RewardDetailActivity.class,
                detail(seed("reward", "{'title':'Stiker','price':5,'fields':[],'multiplierOptions':[]," + REWARD.replace("'stock':10", "'stock':0") + "}"), MyRewardSchema.REWARD_GLOBAL));
        detail.findViewById(R.id.linearLayout_redeem).performClick();
        confirm();
        // Stock is checked after confirming and the toast arrives asynchronously, so it is
        // awaited; the screen stays open and no redeem is stored.
        await(() -> "Stok hadiah habis".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        assertEquals(0, get("transaction/redeem?user_id=" + rina, token(rina)).getAsJsonArray("result").size());
    }

    @Test
    public void aDiscountedRewardShowsThePayablePriceOfTheChosenOption() throws Exception {
        JsonObject pulsa = seed("reward", "{'title':'Pulsa-10rb','price':20,'discount':0.5,'fields':[],"
                + "'multiplierOptions':[{'option':'10rb','multiplier':1},{'option':'25rb','multiplier':2}]," + REWARD + "}");
        RewardDetailActivity detail = open(RewardDetailActivity.class, detail(pulsa, MyRewardSchema.REWARD_GLOBAL));
        Spinner options = (Spinner) ((ViewGroup) detail.findViewById(R.id.linearLayout_custom_form_global)).getChildAt(0);
        options.setSelection(1);
        // Lets the spinner's selection listener run before the prices are read.
        settle();
        // A price of 20 with the second option's multiplier of 2 gives 40 on the redeem button,
        // and the 0.5 discount makes it 20 on the discount button.
        assertEquals("20", text(detail, R.id.button_discount));
        assertEquals("40", text(detail, R.id.button_redeem));
    }

    /**
     * Taps redeem with no confirm() and returns the latest toast at once, so it suits only
     * refusals shown before any dialog.
     */
    private static String redeemToast(JsonObject reward) {
        RewardDetailActivity detail = open(RewardDetailActivity.class, detail(reward, MyRewardSchema.REWARD_GLOBAL));
        detail.findViewById(R.id.linearLayout_redeem).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The bundle RewardAdapter and RewardFoodAdapter hand to the detail screen. */
    private static Intent detail(JsonObject reward, int type) {
        // Uses the global or food type given by the caller and passes the reward as JSON text.
        return new Intent().putExtra(RewardDetailActivity.KEY_BUNDLE_REWARD_TYPE, type)
                .putExtra(RewardDetailActivity.KEY_BUNDLE_COUNTER, 1)
                .putExtra(RewardDetailActivity.REWARD_SHEMA, reward.toString());
    }
}
